package com.garnovex.southcxxlib.dicsvg;

/** Stand-in for a property (field) definition of the vendor library's data dictionary. */
public class DicProperty {
    String name = "";
    int length;
    boolean required;
    String defaultValue = "";
    int autoIncrement;

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setAutoIncrement(int autoIncrement) {
        this.autoIncrement = autoIncrement;
    }
}
