/*
 * Base for objects that supply a start hook and a stop hook.
 */
package com.garnovex.map;

public abstract class StartStopTask {
    public abstract void onStart();

    public abstract void onStop();
}
