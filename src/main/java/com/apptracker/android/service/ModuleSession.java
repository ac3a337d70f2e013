/*
 * Keeps one static active flag for the module on show. start sets it and logs the ids. end clears
 * it and logs the reason with the duration BaseModule reports.
 */
package com.apptracker.android.service;

import android.content.Context;

import com.apptracker.android.module.BaseModule;
import com.apptracker.android.util.Logger;

/** The session of the module on show, from its launch to its end. */
public final class ModuleSession {
    private static boolean active = false;

    public static void start(String moduleId, String wallId) {
        active = true;
        Logger.info("session " + moduleId + " " + wallId);
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Clears the flag even when start never ran.
     */
    public static void end(Context context, String moduleId, String reason, boolean wasActive) {
        active = false;
        Logger.info("session " + moduleId + " ended " + reason + " after " + BaseModule.getDuration(moduleId) + " s");
    }
}
