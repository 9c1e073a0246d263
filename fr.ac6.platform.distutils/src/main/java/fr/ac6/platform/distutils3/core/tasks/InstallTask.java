/*
 * Install step for distutils3 packages. The constructors set the name, the description and the
 * script name distutils3-install.sh, and the script file is looked up among the distutils plugin's
 * internal scripts. getClassId returns the id used in both the build and package sequences, and
 * getExtraVariables lists the single extra variable this step exposes.
 */
package fr.ac6.platform.distutils3.core.tasks;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.definitions.IPlatformPackage;
import fr.ac6.platform.distutils.PlatformDistUtilsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.TreeSet;

public class InstallTask extends fr.ac6.platform.core.buildsteps.tasks.InstallTask {

	/**
	 * Matches the install entry in both DEFAULT_BUILD_SEQUENCE and DEFAULT_PACKAGE_SEQUENCE of
	 * DistUtils3PlatformPackage.
	 */
	public static final String SUPER_ID = "fr.ac6.platform.distutils3.task.installTask";
	public static final String TASK_NAME = "Install";
	public static final String TASK_DESCRIPTION = "Install DistUtils3 project";
	public static final String DEFAULT_SCRIPTNAME = "distutils3-install.sh";

	public InstallTask() {
		super();
		setName(TASK_NAME);
		setDescription(TASK_DESCRIPTION);
		setScriptName(DEFAULT_SCRIPTNAME);
	}
	
	public InstallTask(final IPlatformPackage pkg) {
		super(TASK_NAME, pkg);
		setDescription(TASK_DESCRIPTION);
		setScriptName(DEFAULT_SCRIPTNAME);
	}
	
	public InstallTask(final String name, final IPlatformPackage pkg) {
		super(name, pkg);
		setDescription(TASK_DESCRIPTION);
		setScriptName(DEFAULT_SCRIPTNAME);
	}

	@Override
	public String getClassId() {
		return SUPER_ID;
	}

	@Override
	public TreeSet<String> getExtraVariables() {
		// Each call builds a new set holding only this name; no variables from the superclass are
		// included.
		TreeSet<String> variables = new TreeSet<String>();
		// Add sub-task extra parameters
		variables.add("distutils_install_other_flags");
		return variables;
	}

	@Override
	public File getInternalScriptFile(final String scriptName) {
		try {
			File scriptFile = PlatformDistUtilsPlugin.getInternalScriptFile(scriptName);
			// A missing file and both lookup exceptions all give null; the exceptions are logged
			// first, but a missing file is not.
			if (!scriptFile.exists()) {
				return null;
			}
			return scriptFile;
		} catch (URISyntaxException e) {
			PlatformPlugin.log(e);
			return null;
		} catch (IOException e) {
			PlatformPlugin.log(e);
			return null;
		}
	}
}
