/*
 * Groups five public string fields with no behaviour; callers read and write them directly.
 */
package com.garnovex.util;

public class StringHolder {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
}
