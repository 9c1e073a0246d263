package fr.ac6.platform.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The example that does the host's part: boots Equinox with the bundles of the class path, the
 * plug-in as its folder bundle, and runs the stand-in host's actions inside it.
 * Arguments: [--ui] package-type-id package-name source-folder
 */
public final class Launcher {

  public static final String PLUGIN_ID = "fr.ac6.platform.distutils";

  /** Required bundles that Maven Central has no bundle of: they re-export the system bundle. */
  private static final String[][] SYSTEM_ALIASES = { { "org.apache.batik.css", "1.17.0" },
      { "org.apache.commons.jxpath", "1.3.0" } };

  private Launcher() {
  }

  public static void main(String[] args) throws Exception {
    boolean ui = args.length > 0 && args[0].equals("--ui");
    List<String> arguments = Arrays.asList(args).subList(ui ? 1 : 0, args.length);
    if (arguments.size() != 3) {
      System.err.println("usage: [--ui] package-type-id package-name source-folder");
      System.exit(2);
    }
    File area = Files.createTempDirectory("distutils").toFile();
    Framework framework = boot(area);
    Bundle plugin = bundle(framework, PLUGIN_ID);
    Class<?> pluginClass = plugin.loadClass("fr.ac6.platform.distutils.PlatformDistUtilsPlugin");
    System.out.println(PLUGIN_ID + " is " + (plugin.getState() == Bundle.ACTIVE ? "ACTIVE" : "not active")
        + ", getDefault(): " + call(pluginClass, "getDefault") + ", getUniqueIdentifier(): "
        + call(pluginClass, "getUniqueIdentifier") + "\nworkspace: " + new File(area, "workspace"));
    Object pkg = host(framework, "newPackage", arguments.get(0), arguments.get(1), arguments.get(2));
    if ((Boolean) call(call(pkg, "getIProject"), "exists")) {
      if (ui) {
        host(framework, "properties", pkg, null);
      }
      host(framework, "run", pkg, "build");
      host(framework, "run", pkg, "package");
      System.out.println("installed files: " + host(framework, "installedFiles", pkg));
    }
    stop(framework);
    System.out.println("framework stopped, getUniqueIdentifier(): " + call(pluginClass, "getUniqueIdentifier"));
  }

  /**
   * Starts Equinox, storage and workspace in the area, with every bundle of the class path but the
   * framework itself; the packages of the plain jars are served by the system bundle.
   */
  public static Framework boot(File area) throws Exception {
    List<File> bundles = new ArrayList<File>();
    TreeSet<String> systemPackages = new TreeSet<String>();
    for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
      File entry = new File(path).getAbsoluteFile();
      Manifest manifest = manifest(entry);
      String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
      if (name == null || name.startsWith("org.apache.commons.jxpath")) {
        systemPackages.addAll(packages(entry));
      } else if (!name.split(";")[0].trim().equals("org.eclipse.osgi")) {
        bundles.add(entry);
      }
    }
    for (String[] alias : SYSTEM_ALIASES) {
      File folder = new File(area, alias[0] + "/META-INF");
      folder.mkdirs();
      Files.writeString(new File(folder, "MANIFEST.MF").toPath(), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
          + "Bundle-SymbolicName: " + alias[0] + "\nBundle-Version: " + alias[1]
          + "\nRequire-Bundle: system.bundle;visibility:=reexport\n");
      bundles.add(folder.getParentFile().getAbsoluteFile());
    }
    Map<String, String> configuration = new HashMap<String, String>();
    configuration.put("org.osgi.framework.storage", new File(area, "storage").getPath());
    configuration.put("org.osgi.framework.storage.clean", "onFirstInit");
    configuration.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
    configuration.put("eclipse.consoleLog", "true");
    configuration.put("org.osgi.framework.system.packages.extra", String.join(",", systemPackages));
    Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(configuration);
    framework.start();
    List<Bundle> installed = new ArrayList<Bundle>();
    for (File entry : bundles) {
      installed.add(framework.getBundleContext().installBundle("reference:file:" + entry.getPath()));
    }
    framework.adapt(FrameworkWiring.class).resolveBundles(null);
    for (Bundle bundle : installed) {
      if (bundle.getHeaders().get("Fragment-Host") == null) {
        bundle.start(Bundle.START_ACTIVATION_POLICY);
      }
    }
    return framework;
  }

  /** Saves the workspace and stops the framework. */
  public static void stop(Framework framework) throws Exception {
    Class<?> resources = bundle(framework, "org.eclipse.core.resources").loadClass("org.eclipse.core.resources.ResourcesPlugin");
    call(call(resources, "getWorkspace"), "save", true, null);
    framework.stop();
    framework.waitForStop(0);
  }

  public static Bundle bundle(Framework framework, String symbolicName) {
    for (Bundle bundle : framework.getBundleContext().getBundles()) {
      if (symbolicName.equals(bundle.getSymbolicName())) {
        return bundle;
      }
    }
    throw new IllegalArgumentException("No bundle " + symbolicName);
  }

  /** Calls a static method of the stand-in's Host inside the framework. */
  public static Object host(Framework framework, String method, Object... args) throws Exception {
    return call(bundle(framework, "fr.ac6.platform").loadClass("fr.ac6.platform.Host"), method, args);
  }

  /**
   * Calls the method of that name that takes these arguments, public or not, on the target, or
   * statically on it where it is a class.
   */
  public static Object call(Object target, String method, Object... args) throws Exception {
    Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
    List<Method> candidates = new ArrayList<Method>(Arrays.asList(type.getMethods()));
    for (; type != null; type = type.getSuperclass()) {
      candidates.addAll(Arrays.asList(type.getDeclaredMethods()));
    }
    for (Method candidate : candidates) {
      if (candidate.getName().equals(method) && takes(candidate.getParameterTypes(), args)) {
        candidate.trySetAccessible();
        return candidate.invoke(target instanceof Class ? null : target, args);
      }
    }
    throw new NoSuchMethodException(method);
  }

  private static boolean takes(Class<?>[] parameters, Object[] args) {
    for (int i = 0; i < parameters.length && parameters.length == args.length; i++) {
      if (args[i] != null && !parameters[i].isPrimitive() && !parameters[i].isInstance(args[i])) {
        return false;
      }
    }
    return parameters.length == args.length;
  }

  private static Manifest manifest(File entry) throws IOException {
    if (entry.isDirectory()) {
      File file = new File(entry, "META-INF/MANIFEST.MF");
      if (!file.isFile()) {
        return null;
      }
      try (InputStream in = new FileInputStream(file)) {
        return new Manifest(in);
      }
    }
    try (JarFile jar = new JarFile(entry)) {
      return jar.getManifest();
    }
  }

  /** The packages of a plain jar, versioned from its Maven folder. */
  private static TreeSet<String> packages(File entry) throws IOException {
    TreeSet<String> packages = new TreeSet<String>();
    if (entry.isFile()) {
      Matcher version = Pattern.compile("^\\d+(\\.\\d+){0,2}").matcher(entry.getParentFile().getName());
      try (JarFile jar = new JarFile(entry)) {
        for (Enumeration<? extends ZipEntry> entries = jar.entries(); entries.hasMoreElements();) {
          String name = entries.nextElement().getName();
          if (name.endsWith(".class") && name.indexOf('/') > 0 && !name.startsWith("META-INF")) {
            packages.add(name.substring(0, name.lastIndexOf('/')).replace('/', '.')
                + (version.find(0) ? ";version=" + version.group() : ""));
          }
        }
      }
    }
    return packages;
  }
}
