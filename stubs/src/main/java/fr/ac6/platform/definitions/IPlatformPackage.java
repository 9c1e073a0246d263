package fr.ac6.platform.definitions;

import fr.ac6.platform.core.settings.SettingStore;

import org.eclipse.core.resources.IProject;

/**
 * Stand-in for the host platform's package.
 */
public interface IPlatformPackage {

  IProject getIProject();

  SettingStore getSettingStore();
}
