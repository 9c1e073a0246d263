/*
 * Holds the setting key for the extra distutils build flags, the one for extra install flags, and
 * the native Python package name.
 */
package fr.ac6.platform.distutils.core;

/**
 * DistUtils specific settings
 *
 */
public interface IDistUtilsSetting {
  public static final String PYTHON_NATIVE_PACKAGE_NAME = "python-native";

  public static final String BUILD_OTHER_FLAG = "distutils_build_other_flags";

  public static final String INSTALL_OTHER_FLAG = "distutils_install_other_flags";
}
