/*
 * Checks the plug-in's lifecycle inside the running framework, and that each of the four task
 * classes finds its scripts among the bundle's resources. Stopping the bundle must clear the
 * default instance, while the unique identifier stays available as the fixed bundle name. The
 * bundle is started again at the end, so later tests of the class find it active.
 */
package fr.ac6.platform.distutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import fr.ac6.platform.launcher.Launcher;

import java.io.File;

import org.junit.Test;
import org.osgi.framework.Bundle;

/** Jobs 1 and 2: the plug-in starts and stops in the framework, and its tasks find its scripts. */
public class PluginTest extends FrameworkTestBase {

  @Test
  public void startsAndStops() throws Exception {
    Bundle bundle = Launcher.bundle(framework, Launcher.PLUGIN_ID);
    Class<?> plugin = bundle.loadClass("fr.ac6.platform.distutils.PlatformDistUtilsPlugin");
    assertEquals(Bundle.ACTIVE, bundle.getState());
    // getDefault is static, so it is called on the Class object.
    assertSame(bundle, Launcher.call(Launcher.call(plugin, "getDefault"), "getBundle"));
    assertEquals(bundle.getSymbolicName(), Launcher.call(plugin, "getUniqueIdentifier"));
    bundle.stop();
    assertNull(Launcher.call(plugin, "getDefault"));
    assertEquals("fr.ac6.platform.distutils", Launcher.call(plugin, "getUniqueIdentifier"));
    bundle.start();
  }

  @Test
  public void tasksFindTheirScripts() throws Exception {
    Bundle bundle = Launcher.bundle(framework, Launcher.PLUGIN_ID);
    String[][] tasks = { { "fr.ac6.platform.distutils.core.tasks.CompileTask", "distutils-compile.sh" },
        { "fr.ac6.platform.distutils.core.tasks.InstallTask", "distutils-install.sh" },
        { "fr.ac6.platform.distutils3.core.tasks.CompileTask", "distutils3-compile.sh" },
        { "fr.ac6.platform.distutils3.core.tasks.InstallTask", "distutils3-install.sh" } };
    for (String[] task : tasks) {
      Object instance = bundle.loadClass(task[0]).getConstructor().newInstance();
      // The expected path assumes the bundle's resources are read from target/classes; an unknown
      // script name must give null rather than throw.
      assertEquals(new File("target/classes/resources/scripts/" + task[1]).getAbsoluteFile(),
          Launcher.call(instance, "getInternalScriptFile", task[1]));
      assertNull(Launcher.call(instance, "getInternalScriptFile", "no-such-script.sh"));
    }
  }
}
