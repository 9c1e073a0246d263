package fr.ac6.platform.core.dependencies;

import java.util.Objects;

/**
 * Stand-in for the host platform's dependency on a package: its type (such as buildtime) and the
 * package's name, compared by both.
 */
public class PackageDependency implements IPackageDependency {

  private final String type;
  private final String name;

  public PackageDependency(String type, String name) {
    this.type = type;
    this.name = name;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof PackageDependency && type.equals(((PackageDependency) other).type)
        && name.equals(((PackageDependency) other).name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, name);
  }

  @Override
  public String toString() {
    return type + " " + name;
  }
}
