/*
 * Creates DistUtils3PlatformPackage instances and registers a package's existing directory as a
 * workspace project. newProject returns null when the directory is missing and returns the
 * package's project unchanged when it already exists. Otherwise it creates the project, opens it,
 * tags it with the package nature, refreshes it and closes it, all under one progress task.
 */
package fr.ac6.platform.distutils3.factory;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.core.packages.PackageNature;
import fr.ac6.platform.definitions.IPlatformPackage;
import fr.ac6.platform.distutils3.core.DistUtils3PlatformPackage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;

public class DistUtils3PackageFactory extends AbstractPackageFactory {

	@Override
	public IPlatformPackage createNewPackage(final String name, final String version, final String rev) {
		return new DistUtils3PlatformPackage(name, version, rev);
	}

	@Override
	protected IProject newProject(final IPlatformPackage pkg, final File projectDir, final IProgressMonitor monitor) throws OperationCanceledException {
		IProject project = null;
		try {
			// With no directory on disk, nothing in the workspace is touched.
			if (!projectDir.exists()) {
				return null;
			}
			project = pkg.getIProject();
			// An existing project is returned as it is, without adding the nature or refreshing.
			if (project.exists()) {
				return project;
			}
			monitor.beginTask("Create DistUtils3 project into workspace (please wait...)", IProgressMonitor.UNKNOWN);
			// The nature is added only after open, since an Eclipse project must be open to change
			// its description. The refresh then picks up files already in projectDir before the
			// project is closed again.
			project.create(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			project.open(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			PackageNature.addNature(project, monitor);
			project.refreshLocal(IResource.DEPTH_INFINITE, SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			project.close(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			monitor.done();

			return project;
		} catch (CoreException e) {
			// Any CoreException is logged and ends in null; a project that was already created is
			// taken out of the workspace (its files stay) so that a new try starts over.
			PlatformPlugin.log(e);
			try {
				// The arguments are deleteContent false and force true, with no progress monitor.
				project.delete(false, true, null);
			} catch (CoreException e1) {
				PlatformPlugin.log(e1);
			}
			// Ends the progress task on the failure path as well, after which null is returned.
			monitor.done();
		}
		return null;
	}
}
