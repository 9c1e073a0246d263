python setup.py build $distutils_build_other_flags
