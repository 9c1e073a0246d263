package fr.ac6.platform.core.buildsteps.tasks;

import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.TreeSet;

/**
 * Stand-in for the host platform's build step: it runs its script the way the host does.
 */
@SuppressWarnings("serial")
public abstract class AbstractTask implements Serializable {

  /** The package's install folder, $D of the scripts, inside the package's folder. */
  public static final String INSTALL_FOLDER = "image";

  private String name;
  private String description;
  private String scriptName;
  private IPlatformPackage pkg;

  protected AbstractTask() {
  }

  protected AbstractTask(String name, IPlatformPackage pkg) {
    this.name = name;
    this.pkg = pkg;
  }

  public abstract String getClassId();

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setScriptName(String scriptName) {
    this.scriptName = scriptName;
  }

  public void setPackage(IPlatformPackage pkg) {
    this.pkg = pkg;
  }

  /** Names of the package settings that the script reads from its environment. */
  public TreeSet<String> getExtraVariables() {
    return new TreeSet<String>();
  }

  /** The host's own scripts are not part of this stand-in. */
  public File getInternalScriptFile(String scriptName) {
    return null;
  }

  /**
   * Runs the step's script with sh in the package's folder, its extra variables and D in the
   * environment, and shows its output; a non-zero exit fails the step.
   */
  public void run(PrintStream out) throws IOException, InterruptedException {
    File script = getInternalScriptFile(scriptName);
    if (script == null) {
      throw new FileNotFoundException("No script " + scriptName + " for step " + name);
    }
    File folder = pkg.getIProject().getLocation().toFile();
    ProcessBuilder builder = new ProcessBuilder("sh", script.getPath()).directory(folder).redirectErrorStream(true);
    for (String variable : getExtraVariables()) {
      ISetting setting = pkg.getSettingStore().getSetting(variable);
      builder.environment().put(variable, setting == null ? "" : setting.getValue());
    }
    builder.environment().put("D", new File(folder, INSTALL_FOLDER).getPath());
    out.println("  script " + script);
    Process process = builder.start();
    process.getInputStream().transferTo(out);
    int exit = process.waitFor();
    if (exit != 0) {
      throw new IOException(scriptName + " failed with exit code " + exit);
    }
  }
}
