package fr.ac6.platform;

import fr.ac6.platform.definitions.IPlatformPackage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the host platform's plug-in: its log, and the packages it knows by project.
 */
public final class PlatformPlugin {

  public static final Map<IProject, IPlatformPackage> PACKAGES = new HashMap<IProject, IPlatformPackage>();

  private PlatformPlugin() {
  }

  public static void log(Throwable e) {
    ILog.of(PlatformPlugin.class).log(Status.error(String.valueOf(e.getMessage()), e));
  }
}
