/*
 * Adds the name of the native Python 3 package used as a buildtime dependency.
 */
package fr.ac6.platform.distutils3.core;

import fr.ac6.platform.distutils.core.IDistUtilsSetting;

public interface IDistUtils3Setting extends IDistUtilsSetting {
	public static final String PYTHON3_NATIVE_PACKAGE_NAME = "python3-native";
}
