/*
 * Checks, for both package types, what a new package is made of: its class and type id, three task
 * sequences resolved from the registered task ids, empty flag settings, and built-in dependencies
 * that name only its own Python. It also checks the workspace project made over the package's
 * folder. A third test calls the type's factory directly: newProject must hand back a project that
 * already exists, and give null when the folder is missing. Each row of a table drives one pass
 * through the same assertions.
 */
package fr.ac6.platform.distutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.launcher.Launcher;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 3, 4, 8 and 9: new packages of both types and their workspace projects. */
public class PackageTest extends FrameworkTestBase {

  @Test
  public void newPackagesResolveTheirTasksAndDependencies() throws Exception {
    // Columns: type id, name part of the bundle, class prefix, the Python dependency expected, and
    // the other Python that must be absent.
    String[][] types = { { DISTUTILS, "distutils", "DistUtils", "python-native", "python3-native" },
        { DISTUTILS3, "distutils3", "DistUtils3", "python3-native", "python-native" } };
    for (String[] type : types) {
      Object pkg = newPackage(type[0], "new-" + type[1], SAMPLE);
      String base = "fr.ac6.platform." + type[1];
      assertEquals(base + ".core." + type[2] + "PlatformPackage", pkg.getClass().getName());
      assertEquals(type[0], Launcher.call(pkg, "getTypeId"));
      List<Map<String, Object>> sequences = sequences(pkg);
      // Build, package and clean, in the order Host.SEQUENCES names them.
      assertEquals(3, sequences.size());
      assertEquals(base + ".core.tasks.CompileTask", sequences.get(0).get(base + ".task.compileTask").getClass().getName());
      assertEquals(base + ".core.tasks.InstallTask", sequences.get(0).get(base + ".task.installTask").getClass().getName());
      assertEquals(base + ".core.tasks.InstallTask", sequences.get(1).get(base + ".task.installTask").getClass().getName());
      // An unregistered id stays in the sequence with null as its task, as generateTaskSequence
      // puts it; Host.run passes such steps over.
      assertTrue(sequences.get(0).containsKey("fr.ac6.platform.default.task.fetchTask"));
      assertNull(sequences.get(0).get("fr.ac6.platform.default.task.fetchTask"));
      // Comparing key order checks that the clean sequence keeps its ids in the given order, which
      // the LinkedHashMap in generateTaskSequence preserves.
      assertEquals(Arrays.asList("fr.ac6.platform.makefile.task.makeCleanTask", "fr.ac6.platform.label.task.cleanTask"),
          Arrays.asList(sequences.get(2).keySet().toArray()));
      // Both flag settings must exist and be empty on a new package.
      assertEquals("", setting(pkg, "distutils_build_other_flags"));
      assertEquals("", setting(pkg, "distutils_install_other_flags"));
      String dependencies = Launcher.call(pkg, "getBuiltInDependencies").toString();
      assertTrue(dependencies, dependencies.contains("buildtime " + type[3]));
      // The host's own toolchain dependency must stay beside the package's Python dependency.
      assertTrue(dependencies, dependencies.contains("buildtime toolchain"));
      assertFalse(dependencies, dependencies.contains("buildtime " + type[4]));
    }
  }

  @Test
  public void newProjectIsCreatedOverThePackageFolderAndClosed() throws Exception {
    for (String type : new String[] { DISTUTILS, DISTUTILS3 }) {
      Object pkg = newPackage(type, "project-" + type, SAMPLE);
      Object project = Launcher.call(pkg, "getIProject");
      assertTrue((Boolean) Launcher.call(project, "exists"));
      // The project is left closed after newPackage, so it is opened before its natures and
      // members are read.
      assertFalse((Boolean) Launcher.call(project, "isOpen"));
      assertTrue(new File(folder(pkg), "setup.py").isFile());
      // The cast passes null as the single monitor argument instead of as a null varargs array.
      Launcher.call(project, "open", (Object) null);
      assertTrue((Boolean) Launcher.call(project, "hasNature", "fr.ac6.platform.packageNature"));
      assertNotNull(Launcher.call(project, "findMember", "setup.py"));
    }
  }

  @Test
  public void existingProjectComesBackAsItIsAndMissingFolderGivesNull() throws Exception {
    String[][] factories = { { DISTUTILS, "fr.ac6.platform.distutils.factory.DistUtilsPackageFactory" },
        { DISTUTILS3, "fr.ac6.platform.distutils3.factory.DistUtils3PackageFactory" } };
    for (String[] type : factories) {
      Object pkg = newPackage(type[0], "existing-" + type[0], SAMPLE);
      Object project = Launcher.call(pkg, "getIProject");
      Launcher.call(project, "open", (Object) null);
      // Loaded from the plug-in's bundle, so the class is the one its bundle defines and not one
      // from the test class path.
      Object factory = Launcher.bundle(framework, Launcher.PLUGIN_ID).loadClass(type[1]).getConstructor().newInstance();
      Object monitor = Launcher.bundle(framework, "org.eclipse.equinox.common")
          .loadClass("org.eclipse.core.runtime.NullProgressMonitor").getConstructor().newInstance();
      // The existing, already open project must come back as the same object and stay open.
      assertSame(project, Launcher.call(factory, "newProject", pkg, folder(pkg), monitor));
      assertTrue((Boolean) Launcher.call(project, "isOpen"));

      // createNewPackage only makes the object, so no folder or project exists for it; newProject
      // must then give null and make no project.
      Object missing = Launcher.call(factory, "createNewPackage", "missing-" + type[0], "1.0", "r0");
      assertNull(Launcher.call(factory, "newProject", missing, new File("target/no-such-folder"), monitor));
      assertFalse((Boolean) Launcher.call(Launcher.call(missing, "getIProject"), "exists"));
    }
  }
}
