/*
 * Callback contract with two argument-free hooks, onStart and onEnd.
 */
package com.garnovex.basiccommon;

public interface LifecycleCallback {
    void onStart();
    void onEnd();
}
