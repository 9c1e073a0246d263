/*
 * Install step for distutils packages: it reuses the parent install task, runs its own shell
 * script, and exposes only the extra install-flags setting. The install id appears in both the
 * build and the packaging sequences, and the script comes from the plugin's resources/scripts
 * folder or is null when it is absent.
 */
package fr.ac6.platform.distutils.core.tasks;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.definitions.IPlatformPackage;
import fr.ac6.platform.distutils.PlatformDistUtilsPlugin;
import fr.ac6.platform.distutils.core.IDistUtilsSetting;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.TreeSet;

@SuppressWarnings("serial")
public class InstallTask extends fr.ac6.platform.core.buildsteps.tasks.InstallTask {

	/**
	 * Value of getClassId; the package lists it after compile in the build sequence and first in
	 * the packaging sequence.
	 */
	public static final String SUPER_ID = "fr.ac6.platform.distutils.task.installTask";

	public static final String TASK_NAME = "Install";

	public static final String TASK_DESCRIPTION = "Install DistUtils project";

	public static final String DEFAULT_SCRIPTNAME = "distutils-install.sh";


	/**
	 * The name is set here because no parent constructor receives it.
	 */
	public InstallTask() {
		this.setName(TASK_NAME);
    this.setDescription(TASK_DESCRIPTION);
    this.setScriptName(DEFAULT_SCRIPTNAME);
	}
	public InstallTask(IPlatformPackage pkg) {
		super(TASK_NAME, pkg);
		this.setDescription(TASK_DESCRIPTION);
		this.setScriptName(DEFAULT_SCRIPTNAME);
	}
	public InstallTask(String customTaskName, IPlatformPackage pkg) {
		super(customTaskName, pkg);
		this.setDescription(TASK_DESCRIPTION);
    this.setScriptName(DEFAULT_SCRIPTNAME);
	}

	@Override
	public String getClassId() {
		return SUPER_ID;
	}

	/* (non-Javadoc)
	 * @see fr.ac6.platform.core.buildsteps.tasks.InstallTask#getExtraVariables()
	 */
  @Override
  public TreeSet<String> getExtraVariables() {
    // Fresh set containing only the install-flags key; the parent's variables are not merged in.
    TreeSet<String> variables = new TreeSet<String>();

    variables.add(IDistUtilsSetting.INSTALL_OTHER_FLAG);

    return variables;
  }

	@Override
	public File getInternalScriptFile(String scriptName) {
		// Gives null either when the script file is absent or after logging a failure to resolve
		// the resource location.
		try {
			File scriptFile = PlatformDistUtilsPlugin.getInternalScriptFile(scriptName);
			if (!scriptFile.exists())
				return null;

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
