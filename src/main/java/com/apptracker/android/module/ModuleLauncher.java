/*
 * Starts a module: launch records its start through BaseModule and marks a ModuleSession active,
 * and openUrl hands a URL to whichever activity handles ACTION_VIEW.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.apptracker.android.listener.ModuleCallback;
import com.apptracker.android.service.ModuleSession;

public final class ModuleLauncher {
    /** Records the module's start and starts its session. */
    public static void launch(ModuleCallback callback, String moduleId, String wallId, boolean replay,
                              boolean cached) {
        BaseModule.recordStart(callback, moduleId, replay);
        ModuleSession.start(moduleId, wallId);
    }

    /** Opens the URL outside the module. */
    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
