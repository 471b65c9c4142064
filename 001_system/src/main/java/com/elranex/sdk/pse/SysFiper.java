package com.elranex.sdk.pse;

import java.util.Properties;

/**
 * The process-wide configuration. A property that was not set here is taken from the system
 * properties, so that it can be given with -D on the command line.
 */
public class SysFiper {

    private static final SysFiper FIPER_CONFIG = new SysFiper();

    private final Properties properties = new Properties();

    private SysFiper() {
    }

    public static SysFiper getFiperConfig() {
        return FIPER_CONFIG;
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    public String getProperty(String name) {
        return properties.getProperty(name, System.getProperty(name));
    }

    /**
     * @return true when the value is "true" in any case, defaultValue when there is none
     */
    public boolean getPropertyAsBool(String name, boolean defaultValue) {
        String value = getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
