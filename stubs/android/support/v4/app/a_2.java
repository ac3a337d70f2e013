/*
 * Stand-in for the support library's permission check under its shrunk name: b answers as
 * ContextCompat.checkSelfPermission does.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class a_2 {
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
