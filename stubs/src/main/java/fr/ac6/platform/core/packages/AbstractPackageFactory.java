package fr.ac6.platform.core.packages;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * Stand-in for the host platform's package factory, registered per package type.
 */
public abstract class AbstractPackageFactory {

  public abstract IPlatformPackage createNewPackage(String name, String version, String rev);

  protected abstract IProject newProject(IPlatformPackage pkg, File projectDir, IProgressMonitor monitor)
      throws OperationCanceledException;

  /**
   * The host's "new package" action: the given sources are brought into the package's folder in
   * the workspace, in place of the host's fetch and import steps, and the project is made over it.
   * The package has a project if its getIProject() exists.
   */
  public IPlatformPackage newPackage(String name, String version, String rev, File sources, IProgressMonitor monitor)
      throws IOException {
    IPlatformPackage pkg = createNewPackage(name, version, rev);
    Path folder = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name).toFile().toPath();
    if (sources.isDirectory()) {
      try (Stream<Path> paths = Files.walk(sources.toPath())) {
        for (Path path : (Iterable<Path>) paths::iterator) {
          Path target = folder.resolve(sources.toPath().relativize(path).toString());
          if (Files.isDirectory(path)) {
            Files.createDirectories(target);
          } else {
            Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
    IProject project = newProject(pkg, folder.toFile(), monitor);
    if (project != null) {
      PlatformPlugin.PACKAGES.put(project, pkg);
    }
    return pkg;
  }
}
