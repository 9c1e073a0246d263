/*
 * Describes a package type for Python 3 distutils projects. Each constructor passes its arguments
 * to the base class, sets TYPE_ID, turns the build, package and clean task-id arrays into task
 * sequences in that order, then applies the shared default settings map. The static dependency set
 * is filled once at class load and is merged into the base class's built-in dependencies whenever
 * they are requested.
 */
package fr.ac6.platform.distutils3.core;

import fr.ac6.platform.c.core.AbstractCPlatformPackage;
import fr.ac6.platform.core.dependencies.IPackageDependency;
import fr.ac6.platform.core.dependencies.PackageDependency;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DistUtils3PlatformPackage extends AbstractCPlatformPackage {

	/**
	 * @name Eclipse references & properties
	 */
	// @{
	public static final String TYPE_ID = "fr.ac6.platform.c.distutils3";
	// @}

	/**
	 * @name Default tasks behaviors & properties
	 */
	// @{
	public static final String[] DEFAULT_BUILD_SEQUENCE = new String[] {
		"fr.ac6.platform.default.task.fetchTask",
		"fr.ac6.platform.default.task.importTask",
		"fr.ac6.platform.default.task.resourcesTask",
		"fr.ac6.platform.default.task.patchTask",
		"fr.ac6.platform.default.task.configureTask",
		"fr.ac6.platform.distutils3.task.compileTask",
		"fr.ac6.platform.distutils3.task.installTask",
		"fr.ac6.platform.default.task.populateSysrootTask",
		"fr.ac6.platform.label.task.buildTask" };

	/**
	 * The install task id is listed first here as well as in the build sequence.
	 */
	public static final String[] DEFAULT_PACKAGE_SEQUENCE = new String[] {
		"fr.ac6.platform.distutils3.task.installTask",
		"fr.ac6.platform.default.task.splitTask",
		"fr.ac6.platform.default.task.packageTask",
		"fr.ac6.platform.label.task.buildTask" };

	public static final String[] DEFAULT_CLEAN_SEQUENCE = new String[] {
		"fr.ac6.platform.makefile.task.makeCleanTask",
		"fr.ac6.platform.label.task.cleanTask" };
	// @}

	/**
	 * @name Default settings
	 */
	// @{
	public static final Map<String, String> mapDefaultSettings = new HashMap<String, String>();
	// @}

	/**
	 * @name Default dependencies
	 */
	// @{
	public static final Set<IPackageDependency> setDefaultDependencies = new HashSet<IPackageDependency>();
	static {
		// Static and shared by every instance; its one entry is a buildtime dependency on the
		// native Python 3 package named in IDistUtils3Setting.
		setDefaultDependencies.add(new PackageDependency("buildtime", IDistUtils3Setting.PYTHON3_NATIVE_PACKAGE_NAME));
	}
	// @}

	/**
	 * @name Constructor
	 */
	// @{
	public DistUtils3PlatformPackage(final String name) {
		// Each of the three constructors repeats these steps after its own super call, so a change
		// to the task setup must be made in all three.
		super(name);
		setTypeId(TYPE_ID);
		// Configure tasks
		generateTaskSequence(DEFAULT_BUILD_SEQUENCE);
		generateTaskSequence(DEFAULT_PACKAGE_SEQUENCE);
		generateTaskSequence(DEFAULT_CLEAN_SEQUENCE);
		setDefaultSetting(mapDefaultSettings);
	}

	public DistUtils3PlatformPackage(final String name, final String version) {
		super(name, version);
		setTypeId(TYPE_ID);
		// Configure tasks
		generateTaskSequence(DEFAULT_BUILD_SEQUENCE);
		generateTaskSequence(DEFAULT_PACKAGE_SEQUENCE);
		generateTaskSequence(DEFAULT_CLEAN_SEQUENCE);
		setDefaultSetting(mapDefaultSettings);
	}

	public DistUtils3PlatformPackage(final String name, final String version, final String rev) {
		super(name, version, rev);
		setTypeId(TYPE_ID);
		// Configure tasks
		generateTaskSequence(DEFAULT_BUILD_SEQUENCE);
		generateTaskSequence(DEFAULT_PACKAGE_SEQUENCE);
		generateTaskSequence(DEFAULT_CLEAN_SEQUENCE);
		setDefaultSetting(mapDefaultSettings);
	}

	/**
	 * Only delegates to the base class; this class puts no entry in mapDefaultSettings, so
	 * anything it holds comes from other code and applies to every instance.
	 */
	@Override
	protected void setDefaultSetting(final Map<String, String> mapDefault) {
		super.setDefaultSetting(mapDefault);
	}

	@Override
	public Set<IPackageDependency> getBuiltInDependencies() {
		Set<IPackageDependency> deps = super.getBuiltInDependencies();
		// The static defaults are added into the set the base class returned, and that same set is
		// returned.
		deps.addAll(setDefaultDependencies);
		return deps;
	}
	// @}
}
