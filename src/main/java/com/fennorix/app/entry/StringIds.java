/*
 * Maps string roles to resource ids, from the app's own strings and Android's built-in OK and
 * Cancel; the fields are not final, so they can be reassigned at run time.
 */
package com.fennorix.app.entry;

import cn.sellelin.littledog.R;

public final class StringIds {
    public static int appName = R.string.app_name;
    public static int dialogTitle = R.string.dialog_title;
    public static int exitMessage = R.string.exit_message;
    public static int reloadMessage = R.string.reload_message;
    public static int ok = android.R.string.ok;
    public static int cancel = android.R.string.cancel;
}
