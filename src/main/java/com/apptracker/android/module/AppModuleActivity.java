/*
 * Hosts a module full screen. start stores the module in a static field and launches this activity
 * in a new task. onCreate then installs the cache files, attaches the module as an OverlayModule
 * and starts it. Back and destroy go to the same stored module.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The activity that shows a module over the app. */
public class AppModuleActivity extends Activity {
    /**
     * Shared by all instances; start must run before onCreate, or this is still null when onCreate
     * reads it.
     */
    private static BaseModule module;

    /** Throws ActivityNotFoundException when the manifest lacks this activity. */
    public static void start(Context context, BaseModule module, AdConfig config) {
        AppModuleActivity.module = module;
        context.startActivity(new Intent(context, AppModuleActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleCache.install(this);
        ((OverlayModule) module).attach(this);
        module.onStart(getApplicationContext(), BaseModule.moduleId);
    }

    public void closeModule() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the module cannot close, Back does nothing: super is never called, so the activity
        // does not finish on its own.
        if (module.canClose()) {
            module.onClose(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        module.cleanup(getApplicationContext());
    }
}
