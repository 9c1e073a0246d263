package fr.ac6.platform.core.settings;

/**
 * Stand-in for the host platform's package setting.
 */
public interface ISetting {

  String getValue();

  void setValue(String value);
}
