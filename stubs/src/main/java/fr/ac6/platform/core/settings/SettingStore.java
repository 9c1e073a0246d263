package fr.ac6.platform.core.settings;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host platform's settings of a package, by name.
 */
@SuppressWarnings("serial")
public class SettingStore implements Serializable {

  private final Map<String, ISetting> settings = new TreeMap<String, ISetting>();

  public ISetting getSetting(String name) {
    return settings.get(name);
  }

  public Map<String, ISetting> getMapInternalSettings() {
    return settings;
  }

  /** A plain setting holding its value. */
  public static class Setting implements ISetting, Serializable {
    private String value;

    public Setting(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }

    @Override
    public void setValue(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }
}
