package fr.ac6.platform.distutils;

import fr.ac6.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * This class represents the plugin - basics settings, loads the resource
 * bundle RESOURCE_ID on plugin loading and provide helps
 * functions for getting internal scripts.
 * 
 * @see AbstractUIPlugin
 */
public class PlatformDistUtilsPlugin extends AbstractUIPlugin {
  // Plugin identifier

  public static final String PLUGIN_ID = "fr.ac6.platform.distutils";

  // ID for the language resource bundle
  public static final String RESOURCE_ID = "fr.ac6.platform.distutils.resource";

  /**
   * A missing resource bundle is swallowed so loading this class never fails on it.
   */
  static
  {
    try {
      ResourceBundle.getBundle(RESOURCE_ID);
    } catch (MissingResourceException e) {}
  }

  // static reference to this plugin
  private static PlatformDistUtilsPlugin plugin;


  /**
   * Constructor
   */
  public PlatformDistUtilsPlugin() {
      // Set here as well as in start so getDefault is non-null as soon as the instance exists.
      plugin = this;
  }

  /**
  * This method is called upon plug-in activation
  *
  * @param context
  * @throws Exception
  */
  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    plugin = this;
  }

  /**
  * This method is called when the plug-in is stopped
  *
  * @param context
  * @throws Exception
  */
  @Override
  public void stop(BundleContext context) throws Exception {
    // Cleared before super.stop, so from here on getUniqueIdentifier falls back to PLUGIN_ID.
    plugin = null;
    super.stop(context);
  }

  /**
  * Returns the shared instance
  *
  * @return
  */
  public static PlatformDistUtilsPlugin getDefault() {
    return plugin;
  }

  /**
   * Returns the bundle's symbolic name while the plugin is active, otherwise the constant
   * PLUGIN_ID.
   */
  public static String getUniqueIdentifier() {
    if (getDefault() == null) {
      // If the default instance is not yet initialized,
      // return a static identifier.
      return PLUGIN_ID;
    }
    return getDefault().getBundle().getSymbolicName();
  }

  /**
  * Get the resource location
  *
  * @return
  * @throws URISyntaxException
  * @throws IOException
  */
  public static String getResourceLocation() throws URISyntaxException, IOException {
    Bundle bundle = Platform.getBundle(PlatformDistUtilsPlugin.getUniqueIdentifier());
    URL fileURL = bundle.getEntry("resources");
    // FileLocator.resolve turns the bundle entry URL into a local URL, so the result is a file
    // system path.
    return new File(FileUtils.fixFileURL(FileLocator.resolve(fileURL))).getAbsolutePath();
  }

  /**
  * Returns the internal script file
  *
  * @param scriptName name of the script relative to the plug-in resources/scripts folder
  * @return
  * @throws URISyntaxException
  * @throws IOException
  */
  public static File getInternalScriptFile(String scriptName) throws URISyntaxException, IOException {
    // The file may not exist; callers check. Example: "distutils-compile.sh" gives
    // <resources>/scripts/distutils-compile.sh.
    return new File(getResourceLocation() + File.separatorChar + "scripts" + File.separatorChar + scriptName);
  }
}
