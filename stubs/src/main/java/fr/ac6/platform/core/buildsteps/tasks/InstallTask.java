package fr.ac6.platform.core.buildsteps.tasks;

import fr.ac6.platform.definitions.IPlatformPackage;

/**
 * Stand-in for the host platform's install step.
 */
@SuppressWarnings("serial")
public abstract class InstallTask extends AbstractTask {

  public InstallTask() {
  }

  public InstallTask(String name, IPlatformPackage pkg) {
    super(name, pkg);
  }
}
