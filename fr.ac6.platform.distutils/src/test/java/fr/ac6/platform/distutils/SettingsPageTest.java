/*
 * Drives the DistUtils Settings property page through the host's Properties dialog on a real
 * display, reading and setting the page's text fields through its private fields. The dialog runs
 * its own event loop, so the test's work runs in a callback the host schedules once the dialog
 * shows. That work is recorded in a list that is returned after the dialog closes. The tests cover
 * OK storing the previewed flags for the build to use, Restore Defaults going back to the stored
 * values with Cancel keeping them, and a package without the settings storing nothing.
 */
package fr.ac6.platform.distutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.launcher.Launcher;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

/** Job 7: the DistUtils Settings page, in the host's Properties dialog, under a display (Xvfb). */
public class SettingsPageTest extends FrameworkTestBase {

  /**
   * Like Consumer, but allowed to throw checked exceptions from the reflective calls.
   */
  private interface User {
    void use(Object page, List<Object> seen) throws Exception;
  }

  /**
   * Opens the Properties dialog of the package's project; the user works on the page, then presses
   * the dialog's button. Gives what the user saw.
   */
  private static List<Object> properties(Object pkg, String button, User user) throws Exception {
    List<Object> seen = new ArrayList<Object>();
    // The cast fixes the lambda's type as Consumer, which Host.properties takes.
    Launcher.host(framework, "properties", pkg, (Consumer<Object>) dialog -> {
      try {
        Object page = Launcher.call(dialog, "getSelectedPage");
        seen.add(Launcher.call(page, "getTitle"));
        user.use(page, seen);
      } catch (Exception e) {
        // The exception is recorded instead of thrown, so the button is still pressed and the
        // dialog closes; the test's assertEquals on the list then fails and shows it.
        seen.add(e);
      }
      try {
        // Pressing the button ends dialog.open in Host.properties; a failure is rethrown unchecked
        // because Consumer cannot throw checked exceptions.
        Launcher.call(dialog, button);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    return seen;
  }

  private static Object text(Object page, String name) throws Exception {
    // getDeclaredField finds only fields declared on the page's own class, not inherited ones.
    Field field = page.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(page);
  }

  /** Types the text into the named field, and gives what the preview then shows. */
  private static Object type(Object page, String name, String text, String preview) throws Exception {
    Launcher.call(text(page, name), "setText", text);
    // The preview is read right after setText, so it must update at once.
    return Launcher.call(text(page, preview), "getText");
  }

  @Test
  public void okStoresThePreviewsAndTheBuildPassesThem() throws Exception {
    for (String type : new String[] { DISTUTILS, DISTUTILS3 }) {
      Object pkg = newPackage(type, "page-" + type, SAMPLE);
      List<Object> seen = properties(pkg, "okPressed", (page, list) -> {
        list.add(type(page, "buildFlagsText", "  --build-base\n   page-out \n", "previewBuildFlagsText"));
        list.add(type(page, "installFlagsText", "--prefix=/opt\n", "previewInstallFlagsText"));
      });
      assertEquals(Arrays.asList("DistUtils Settings", "--build-base page-out", "--prefix=/opt"), seen);
      assertEquals("--build-base page-out", setting(pkg, "distutils_build_other_flags"));
      assertEquals("--prefix=/opt", setting(pkg, "distutils_install_other_flags"));
      Launcher.host(framework, "run", pkg, "build");
      assertTrue(new File(folder(pkg), "page-out/lib/sample.py").isFile());
      assertTrue(new File(folder(pkg), "image/opt").isDirectory());
    }
  }

  @Test
  public void restoreDefaultsShowsTheStoredValuesAndCancelStoresNothing() throws Exception {
    Object pkg = newPackage(DISTUTILS, "defaults", SAMPLE);
    // The stored "--a --b" shows in the field one flag per line, as "--a\n--b".
    Launcher.call(settings(pkg).get("distutils_build_other_flags"), "setValue", "--a --b");
    List<Object> seen = properties(pkg, "cancelPressed", (page, list) -> {
      list.add(Launcher.call(text(page, "buildFlagsText"), "getText"));
      type(page, "buildFlagsText", "--edited", "previewBuildFlagsText");
      // Restore Defaults must bring back the stored value, not an empty field, with the preview in
      // its joined form.
      Launcher.call(page, "performDefaults");
      list.add(Launcher.call(text(page, "buildFlagsText"), "getText"));
      list.add(Launcher.call(text(page, "previewBuildFlagsText"), "getText"));
      type(page, "installFlagsText", "--cancelled", "previewInstallFlagsText");
    });
    assertEquals(Arrays.asList("DistUtils Settings", "--a\n--b", "--a\n--b", "--a --b"), seen);
    assertEquals("--a --b", setting(pkg, "distutils_build_other_flags"));
    assertEquals("", setting(pkg, "distutils_install_other_flags"));
  }

  @Test
  public void packageWithoutTheSettingsStoresNothing() throws Exception {
    Object pkg = newPackage(DISTUTILS, "no-settings", SAMPLE);
    // Clearing the live map removes both flag settings; the page then shows empty fields, and OK
    // must add nothing back.
    settings(pkg).clear();
    List<Object> seen = properties(pkg, "okPressed", (page, list) -> {
      list.add(Launcher.call(text(page, "buildFlagsText"), "getText"));
      list.add(Launcher.call(text(page, "installFlagsText"), "getText"));
      type(page, "buildFlagsText", "--ignored", "previewBuildFlagsText");
    });
    assertEquals(Arrays.asList("DistUtils Settings", "", ""), seen);
    assertTrue(settings(pkg).isEmpty());
  }
}
