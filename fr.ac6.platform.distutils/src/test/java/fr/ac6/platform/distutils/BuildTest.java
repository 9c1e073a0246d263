/*
 * Builds and packages the sample sources with each of the two package types, and checks that the
 * flags stored in a package's settings reach its compile and install scripts. Each test makes a
 * package, sets its flags through reflective calls on the live setting objects, and runs a
 * sequence by name through the host. The results are then checked on disk in the package's folder.
 * A second test checks that a script's non-zero exit ends the build before its install step runs.
 */
package fr.ac6.platform.distutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ac6.platform.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.junit.Test;

/** Jobs 5, 6, 10 and 11: the compile and install steps run their scripts with the package's flags. */
public class BuildTest extends FrameworkTestBase {

  @Test
  public void buildAndPackagePassTheStoredFlags() throws Exception {
    for (String type : new String[] { DISTUTILS, DISTUTILS3 }) {
      Object pkg = newPackage(type, "build-" + type, SAMPLE);
      Launcher.call(settings(pkg).get("distutils_build_other_flags"), "setValue", "--build-base out");
      Launcher.call(settings(pkg).get("distutils_install_other_flags"), "setValue", "--prefix=/usr");
      Launcher.host(framework, "run", pkg, "build");
      assertTrue(new File(folder(pkg), "out/lib/sample.py").isFile());
      // The build sequence's install has already filled image; moving it aside means the files
      // listed after the package sequence come only from that sequence's own install, while
      // built-image/usr shows the build's install used the prefix too.
      new File(folder(pkg), "image").renameTo(new File(folder(pkg), "built-image"));
      Launcher.host(framework, "run", pkg, "package");
      @SuppressWarnings("unchecked")
      List<String> installed = (List<String>) Launcher.host(framework, "installedFiles", pkg);
      // The Python minor version varies in the path, so only its start and end are matched.
      assertTrue(installed.toString(), installed.stream()
          .anyMatch(file -> file.startsWith("usr/lib/python3") && file.endsWith("/site-packages/sample.py")));
      assertTrue(new File(folder(pkg), "built-image/usr").isDirectory());
    }
  }

  @Test
  public void failingScriptFailsItsStep() throws Exception {
    Object pkg = newPackage(DISTUTILS, "failing", SAMPLE);
    Launcher.call(settings(pkg).get("distutils_build_other_flags"), "setValue", "--no-such-option");
    try {
      Launcher.host(framework, "run", pkg, "build");
      fail("the build went on after its compile step failed");
    } catch (InvocationTargetException e) {
      assertEquals(IOException.class, e.getCause().getClass());
      assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("distutils-compile.sh failed"));
    }
    // The compile step threw, so the install step never ran and $D was not created.
    assertTrue(!new File(folder(pkg), "image").exists());
  }
}
