package com.elranex.sdk.server;

/**
 * One property of a server plug-in, as the client program shows it and the user fills it in.
 */
public class PropertyInfo {

    private String name;
    private String desc;
    private boolean remembered;
    private boolean required;
    private String defaultValue;
    private boolean hidden;
    private boolean extended;
    /**
     * Null until the program sets it with what the user typed.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
