/*
 * Declares two notices: active state changes, and page readiness with its close and cache flags.
 */
package com.apptracker.android.listener;

/** Told when a module becomes active or inactive and when its page is ready. */
public interface ModuleStateListener {
    void setActive(boolean active);

    void onReady(String moduleId, boolean manualClose, boolean cached);
}
