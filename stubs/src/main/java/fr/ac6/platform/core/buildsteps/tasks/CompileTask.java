package fr.ac6.platform.core.buildsteps.tasks;

import fr.ac6.platform.definitions.IPlatformPackage;

/**
 * Stand-in for the host platform's compile step.
 */
@SuppressWarnings("serial")
public abstract class CompileTask extends AbstractTask {

  public CompileTask() {
  }

  public CompileTask(String name, IPlatformPackage pkg) {
    super(name, pkg);
  }
}
