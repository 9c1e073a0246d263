/*
 * Defines a package type whose projects build with Python distutils. Every constructor runs the
 * same steps: pass its arguments to the parent constructor, set the type id, turn the build,
 * package and clean step arrays into task sequences, and apply the shared default-settings map.
 * The dependencies the type reports are the parent's set plus a buildtime dependency on the native
 * Python package, held in a static set that is filled once when the class loads.
 */
package fr.ac6.platform.distutils.core;

import fr.ac6.platform.c.core.AbstractCPlatformPackage;
import fr.ac6.platform.core.dependencies.IPackageDependency;
import fr.ac6.platform.core.dependencies.PackageDependency;
import fr.ac6.platform.distutils.core.tasks.CompileTask;
import fr.ac6.platform.distutils.core.tasks.InstallTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *<b>DistUtils package</b> is a project that define its own compilation steps
 *using python distutils.
 *
 *It depends on Python native and defines this dependency by default.
 *
 * DistUtils project provide "compile" and "install" tasks. Both process extra flags:<br>
 *   distutils_build_other_flags<br>
 *   distutils_install_other_flags<br>
 *
 */
@SuppressWarnings("serial")
public class DistUtilsPlatformPackage extends AbstractCPlatformPackage {

	/**
	 * Type id that every constructor sets, so each package made here reports this id whichever
	 * constructor is used.
	 */
	public static final String TYPE_ID = "fr.ac6.platform.c.distutils";

	/**
	 * Default compile steps sequence
	 */
  public static final String[] DEFAULT_BUILD_SEQUENCE = {
    "fr.ac6.platform.default.task.fetchTask",
    "fr.ac6.platform.default.task.importTask",
    "fr.ac6.platform.default.task.resourcesTask",
    "fr.ac6.platform.default.task.patchTask",
    "fr.ac6.platform.default.task.configureTask",
    CompileTask.SUPER_ID,
    InstallTask.SUPER_ID,
    "fr.ac6.platform.default.task.populateSysrootTask",
    "fr.ac6.platform.label.task.buildTask"
  };

  /**
   * Default packaging steps sequence
   */
  public static final String[] DEFAULT_PACKAGE_SEQUENCE = {
    InstallTask.SUPER_ID,
    "fr.ac6.platform.default.task.splitTask",
    "fr.ac6.platform.default.task.packageTask",
    "fr.ac6.platform.label.task.buildTask"
  };

  /*
   * Default clean step sequence
   */
  public static final String[] DEFAULT_CLEAN_SEQUENCE = {
    "fr.ac6.platform.makefile.task.makeCleanTask",
    "fr.ac6.platform.label.task.cleanTask"
  };

  /**
   * One static map shared by all instances and passed to setDefaultSetting by each constructor, so
   * any entry put into it applies to every package built afterwards.
   */
  public static final Map<String, String> mapDefaultSettings = new HashMap<String, String>();

  /**
   * Default extra dependencies that are added to the package
   */
  public static final Set<IPackageDependency> setDefaultDependencies = new HashSet<IPackageDependency>();

  static {
    // Runs once per class load, so the set holds this single buildtime dependency on python-native
    // however many packages are created.
    setDefaultDependencies.add(new PackageDependency("buildtime", IDistUtilsSetting.PYTHON_NATIVE_PACKAGE_NAME));
  }

  /**
   * @see AbstractCPlatformPackage
   */
  public DistUtilsPlatformPackage(String name) {
    super(name);

    setTypeId(TYPE_ID);

    // The sequences are generated in the order build, package, clean; in the build array the
    // distutils compile and install tasks come after configure and before populate-sysroot.
    generateTaskSequence(DEFAULT_BUILD_SEQUENCE);
    generateTaskSequence(DEFAULT_PACKAGE_SEQUENCE);
    generateTaskSequence(DEFAULT_CLEAN_SEQUENCE);

    // Default settings are applied after the task sequences are generated.
    setDefaultSetting(mapDefaultSettings);
  }

  /**
   * @see AbstractCPlatformPackage
   */
  public DistUtilsPlatformPackage(String name, String version) {
    // Same steps as the name-only constructor; only the parent constructor called differs.
    super(name, version);

    setTypeId(TYPE_ID);

    generateTaskSequence(DEFAULT_BUILD_SEQUENCE);
    generateTaskSequence(DEFAULT_PACKAGE_SEQUENCE);
    generateTaskSequence(DEFAULT_CLEAN_SEQUENCE);

    setDefaultSetting(mapDefaultSettings);
  }

  /**
   * @see AbstractCPlatformPackage
   */
  public DistUtilsPlatformPackage(String name, String version, String rev) {
    // Same steps again, with the revision also passed to the parent.
    super(name, version, rev);

    setTypeId(TYPE_ID);

    generateTaskSequence(DEFAULT_BUILD_SEQUENCE);
    generateTaskSequence(DEFAULT_PACKAGE_SEQUENCE);
    generateTaskSequence(DEFAULT_CLEAN_SEQUENCE);

    setDefaultSetting(mapDefaultSettings);
  }

  /**
   * @see AbstractCPlatformPackage#setDefaultSetting(Map)
   */
  @Override
  protected void setDefaultSetting(Map<String, String> mapDefault) {
    // Only delegates, so the parent decides how the shared map is applied.
    super.setDefaultSetting(mapDefault);
  }

  /**
   * @see AbstractCPlatformPackage#getBuiltInDependencies()
   */
  @Override
  public Set<IPackageDependency> getBuiltInDependencies() {
    // Starts from whatever set the parent returns, so the parent's built-in dependencies are kept.
    Set<IPackageDependency> deps = super.getBuiltInDependencies();
    // Adds the python-native buildtime dependency to that set before it is returned.
    deps.addAll(setDefaultDependencies);
    return deps;
  }

}
