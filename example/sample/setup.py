from distutils.core import setup

setup(name="sample", version="1.0", py_modules=["sample"])
