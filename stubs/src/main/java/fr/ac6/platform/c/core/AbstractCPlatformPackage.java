package fr.ac6.platform.c.core;

import fr.ac6.platform.core.buildsteps.tasks.AbstractTask;
import fr.ac6.platform.core.dependencies.IPackageDependency;
import fr.ac6.platform.core.dependencies.PackageDependency;
import fr.ac6.platform.core.settings.SettingStore;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the host platform's C package: name, version, rev, type id, settings, and its task
 * sequences (build, package, clean, in the order they are generated).
 */
@SuppressWarnings("serial")
public abstract class AbstractCPlatformPackage implements IPlatformPackage, Serializable {

  /** Extension point where plug-ins register their tasks: an id and a class. */
  public static final String TASKS_POINT = "fr.ac6.platform.tasks";

  private final String name;
  private final String version;
  private final String rev;
  private String typeId;
  private final SettingStore settingStore = new SettingStore();
  /** Each sequence maps a task id to its task, or to null where no bundle registers the id. */
  private final List<Map<String, AbstractTask>> sequences = new ArrayList<Map<String, AbstractTask>>();

  public AbstractCPlatformPackage(String name) {
    this(name, null, null);
  }

  public AbstractCPlatformPackage(String name, String version) {
    this(name, version, null);
  }

  public AbstractCPlatformPackage(String name, String version, String rev) {
    this.name = name;
    this.version = version;
    this.rev = rev;
  }

  public String getTypeId() {
    return typeId;
  }

  protected void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  public List<Map<String, AbstractTask>> getSequences() {
    return sequences;
  }

  /**
   * Records the next sequence, resolving each id to a new instance of the task registered under
   * it; the extra variables of each task become settings of the package.
   */
  protected void generateTaskSequence(String[] taskIds) {
    Map<String, AbstractTask> sequence = new LinkedHashMap<String, AbstractTask>();
    for (String id : taskIds) {
      AbstractTask task = null;
      for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(TASKS_POINT)) {
        if (id.equals(element.getAttribute("id"))) {
          try {
            task = (AbstractTask) element.createExecutableExtension("class");
          } catch (CoreException e) {
            throw new IllegalStateException(e);
          }
          task.setPackage(this);
          for (String variable : task.getExtraVariables()) {
            settingStore.getMapInternalSettings().putIfAbsent(variable, new SettingStore.Setting(""));
          }
        }
      }
      sequence.put(id, task);
    }
    sequences.add(sequence);
  }

  protected void setDefaultSetting(Map<String, String> mapDefault) {
    for (Map.Entry<String, String> entry : mapDefault.entrySet()) {
      settingStore.getMapInternalSettings().put(entry.getKey(), new SettingStore.Setting(entry.getValue()));
    }
  }

  /** The host's own built-in dependencies of a C package, in a new set on each call. */
  public Set<IPackageDependency> getBuiltInDependencies() {
    Set<IPackageDependency> dependencies = new HashSet<IPackageDependency>();
    dependencies.add(new PackageDependency("buildtime", "toolchain"));
    return dependencies;
  }

  @Override
  public IProject getIProject() {
    return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
  }

  @Override
  public SettingStore getSettingStore() {
    return settingStore;
  }

  @Override
  public String toString() {
    return name + " " + version + "-" + rev;
  }
}
