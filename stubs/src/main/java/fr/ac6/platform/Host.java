/*
 * Gives the launcher the host's actions on packages as static methods that it calls by name inside
 * the framework. It makes a package through the factory registered for its type id, runs a
 * sequence's tasks by the sequence's name, lists the files under the install folder, and shows a
 * Properties dialog built from the registered property pages. run finds a sequence by its position
 * in SEQUENCES, so it relies on packages generating build, package and clean in that order. Each
 * action prints what it did to standard output.
 */
package fr.ac6.platform;

import fr.ac6.platform.c.core.AbstractCPlatformPackage;
import fr.ac6.platform.core.buildsteps.tasks.AbstractTask;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Stand-in for the host IDE's actions on packages: new package, build, package and Properties.
 * The launcher calls them inside the framework.
 */
public final class Host {

  public static final String PACKAGE_TYPES_POINT = "fr.ac6.platform.packageTypes";

  /** The sequences of a package, in the order it generates them. */
  public static final List<String> SEQUENCES = Arrays.asList("build", "package", "clean");

  private Host() {
  }

  /** Creates a package of the type through the factory registered for it, and describes it. */
  public static IPlatformPackage newPackage(String typeId, String name, String sources) throws CoreException, IOException {
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PACKAGE_TYPES_POINT)) {
      if (typeId.equals(element.getAttribute("id"))) {
        AbstractPackageFactory factory = (AbstractPackageFactory) element.createExecutableExtension("factory");
        IPlatformPackage pkg = factory.newPackage(name, "1.0", "r0", new File(sources), new NullProgressMonitor());
        describe((AbstractCPlatformPackage) pkg);
        return pkg;
      }
    }
    throw new IllegalArgumentException("No package type " + typeId);
  }

  private static void describe(AbstractCPlatformPackage pkg) throws CoreException {
    System.out.println("package " + pkg + ": " + pkg.getClass().getName() + ", type " + pkg.getTypeId());
    for (int i = 0; i < pkg.getSequences().size(); i++) {
      System.out.println(SEQUENCES.get(i) + " sequence:");
      for (Map.Entry<String, AbstractTask> step : pkg.getSequences().get(i).entrySet()) {
        System.out.println("  " + step.getKey() + " -> "
            + (step.getValue() == null ? "not available in this host" : step.getValue().getClass().getName()));
      }
    }
    System.out.println("built-in dependencies: " + pkg.getBuiltInDependencies());
    System.out.println("settings: " + pkg.getSettingStore().getMapInternalSettings());
    IProject project = pkg.getIProject();
    if (!project.exists()) {
      System.out.println("no project: the package's folder does not exist, or making the project failed (see the log)");
      return;
    }
    System.out.println("project " + project.getName() + " at " + project.getLocation() + ", open: " + project.isOpen()
        + ", natures: " + Arrays.toString(project.getWorkspace()
            .loadProjectDescription(project.getLocation().append(".project")).getNatureIds()));
  }

  /** Runs the available steps of the named sequence in order; the others are passed over. */
  public static void run(IPlatformPackage pkg, String sequence) throws IOException, InterruptedException {
    System.out.println(sequence + " of " + pkg + ":");
    for (Map.Entry<String, AbstractTask> step : ((AbstractCPlatformPackage) pkg).getSequences()
        .get(SEQUENCES.indexOf(sequence)).entrySet()) {
      if (step.getValue() == null) {
        System.out.println(" " + step.getKey() + ": not available in this host, passed over");
      } else {
        System.out.println(" " + step.getKey() + ": " + step.getValue().getDescription());
        step.getValue().run(System.out);
      }
    }
  }

  /** The files under the package's install folder, relative to it. */
  public static List<String> installedFiles(IPlatformPackage pkg) throws IOException {
    Path folder = pkg.getIProject().getLocation().append(AbstractTask.INSTALL_FOLDER).toFile().toPath();
    List<String> files = new ArrayList<String>();
    try (Stream<Path> paths = Files.walk(folder)) {
      paths.filter(Files::isRegularFile).forEach(path -> files.add(folder.relativize(path).toString()));
    }
    return files;
  }

  /**
   * Opens the Properties dialog of the package's project with the property pages registered for
   * it, and waits until it is closed. The user, if given, gets the dialog once it shows.
   */
  public static int properties(IPlatformPackage pkg, Consumer<Object> user) throws CoreException {
    IProject project = pkg.getIProject();
    project.open(null);
    PreferenceManager manager = new PreferenceManager();
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.propertyPages")) {
      IConfigurationElement[] enabledWhen = element.getChildren("enabledWhen");
      if (enabledWhen.length == 0 || ExpressionConverter.getDefault().perform(enabledWhen[0].getChildren()[0])
          .evaluate(new EvaluationContext(null, project)) == EvaluationResult.TRUE) {
        PropertyPage page = (PropertyPage) element.createExecutableExtension("class");
        page.setElement(project);
        page.setTitle(element.getAttribute("name"));
        manager.addToRoot(new PreferenceNode(element.getAttribute("id"), page));
      }
    }
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    PreferenceDialog dialog = new PreferenceDialog(shell, manager);
    dialog.create();
    dialog.getShell().setText("Properties for " + project.getName());
    if (user != null) {
      display.asyncExec(() -> user.accept(dialog));
    }
    int code = dialog.open();
    shell.dispose();
    System.out.println("settings: " + pkg.getSettingStore().getMapInternalSettings());
    return code;
  }
}
