/*
 * Declares the four lifecycle notices a module sends its caller, each keyed by the module id.
 */
package com.apptracker.android.listener;

/** What the caller hears of a module's life. */
public interface ModuleCallback {
    void onModuleStarted(String moduleId);

    void onModuleEnded(String moduleId);

    void onModuleClicked(String moduleId);

    void onModuleClosed(String moduleId, boolean closeable);
}
