package config;

/**
 * Settings for AdConfig's fetch. No remote-config server exists here, so none are needed.
 */
public class ConfigSettings {

    public static class Builder {
        public ConfigSettings build() {
            return new ConfigSettings();
        }
    }
}
