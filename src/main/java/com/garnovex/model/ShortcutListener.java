/*
 * Callback contract that ShortcutKeyManager calls for its three key actions: save point, previous
 * stake point and next stake point.
 */
package com.garnovex.model;

/**
 * 快捷键监听类
 */
public abstract class ShortcutListener {
    public abstract void onSavePoint();
    public abstract void onStakePrePoint();
    public abstract void onStakeNextPoint();
}
