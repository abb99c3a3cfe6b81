/*
 * Wraps one string, set once at construction and read by no method here.
 */
package com.garnovex.b.a.model;

public class ValueHolder {

    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
