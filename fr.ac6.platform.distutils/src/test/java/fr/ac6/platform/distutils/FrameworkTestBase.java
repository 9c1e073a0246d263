/*
 * Boots one framework per test class in a new temporary folder under target and stops it after the
 * class, so the tests of a class share one workspace and give their packages distinct names. The
 * package classes live in the framework's bundles, so the helpers reach them only through
 * Launcher's reflective calls. They give a package's project folder, its settings map, one
 * setting's value, and its task sequences.
 */
package fr.ac6.platform.distutils;

import fr.ac6.platform.launcher.Launcher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.osgi.framework.launch.Framework;

/** Boots the framework as the launcher does, with a workspace of its own for each test class. */
public abstract class FrameworkTestBase {

  protected static final String DISTUTILS = "fr.ac6.platform.c.distutils";
  protected static final String DISTUTILS3 = "fr.ac6.platform.c.distutils3";
  /**
   * Relative to the working directory, as is the target folder used at boot.
   */
  protected static final String SAMPLE = "../example/sample";

  protected static Framework framework;

  @BeforeClass
  public static void boot() throws Exception {
    framework = Launcher.boot(Files.createTempDirectory(Paths.get("target"), "framework").toFile());
  }

  @AfterClass
  public static void stop() throws Exception {
    Launcher.stop(framework);
  }

  protected static Object newPackage(String typeId, String name, String sources) throws Exception {
    return Launcher.host(framework, "newPackage", typeId, name, sources);
  }

  protected static File folder(Object pkg) throws Exception {
    return (File) Launcher.call(Launcher.call(Launcher.call(pkg, "getIProject"), "getLocation"), "toFile");
  }

  @SuppressWarnings("unchecked")
  protected static Map<String, Object> settings(Object pkg) throws Exception {
    // Tests change a setting by calling setValue on an entry of this map.
    return (Map<String, Object>) Launcher.call(Launcher.call(pkg, "getSettingStore"), "getMapInternalSettings");
  }

  protected static String setting(Object pkg, String name) throws Exception {
    return (String) Launcher.call(settings(pkg).get(name), "getValue");
  }

  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> sequences(Object pkg) throws Exception {
    return (List<Map<String, Object>>) Launcher.call(pkg, "getSequences");
  }
}
