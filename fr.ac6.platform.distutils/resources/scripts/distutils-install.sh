python setup.py install --root="$D" $distutils_install_other_flags
