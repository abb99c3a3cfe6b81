/*
 * Callback contract with a single argument-free hook, onDone.
 */
package com.garnovex.basiccommon;

public interface SimpleCallback {
    void onDone();
}
