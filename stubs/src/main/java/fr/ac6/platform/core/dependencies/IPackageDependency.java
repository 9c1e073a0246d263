package fr.ac6.platform.core.dependencies;

/**
 * Stand-in for the host platform's package dependency.
 */
public interface IPackageDependency {
}
