package fr.ac6.platform.distutils.factory;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.core.packages.PackageNature;
import fr.ac6.platform.definitions.IPlatformPackage;
import fr.ac6.platform.distutils.core.DistUtilsPlatformPackage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Package factory for DistUtils projects
 *
 */
public class DistUtilsPackageFactory extends AbstractPackageFactory {

	public DistUtilsPackageFactory() {
		super();
	}

	/* (non-Javadoc)
	 * @see fr.ac6.platform.core.packages.AbstractPackageFactory#createNewPackage(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IPlatformPackage createNewPackage(String name, String version,
			String rev) {
		return new DistUtilsPlatformPackage(name, version, rev);
	}

	/**
	 * @param pkg
	 * @param projectDir
	 * @param monitor
	 * @return
	 */
	@Override
	protected IProject newProject(IPlatformPackage pkg, File projectDir, IProgressMonitor monitor)
			throws OperationCanceledException {

		try
		{
			// A missing project directory yields null without touching the workspace.
			if (!projectDir.exists())
				return null;

			IProject project = pkg.getIProject();
			// An existing workspace project is returned as is, with no nature added and no
			// refresh.
			if (project.exists())
				return project;

			monitor.beginTask("Create DistUtils project into workspace (please wait...)", IProgressMonitor.UNKNOWN);
			// Create, then open: the nature is added and the resources refreshed while the project
			// is open, and it is closed again before returning.
			project.create(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
      project.open(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));

      // Add nature
      PackageNature.addNature(project, monitor);

      project.refreshLocal(IResource.DEPTH_INFINITE, SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));

      // Close project
      project.close(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));

			monitor.done();

			return project;
		}
		catch (CoreException e)
		{
			// On CoreException the error is logged, the half-made project is taken out of the
			// workspace (its files stay) so that a new try starts over, and null is returned.
			PlatformPlugin.log(e);
			try {
				pkg.getIProject().delete(false, true, null);
			} catch (CoreException e1) {
				PlatformPlugin.log(e1);
			}
			monitor.done();
		}

		return null;
	}
}
