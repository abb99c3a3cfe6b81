/*
 * Holds a text value, an integer code and an active flag.
 */
package com.garnovex.gnss.devicepar;

public class ParamValue {

    public String text = "";
    public int code = 0;
    public boolean active = false;
}
