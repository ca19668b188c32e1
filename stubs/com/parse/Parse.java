// Plain stand-in for the Parse SDK's Parse class (no network): keeps the app context for the
// installation stand-in.
package com.parse;

import android.content.Context;

public class Parse {

    public static final int LOG_LEVEL_VERBOSE = 2;

    static Context context;

    /** The application id and client key are not used: nothing is sent to a server. */
    public static void initialize(Context ctx, String applicationId, String clientKey) {
        context = ctx.getApplicationContext();
        ParseInstallation.current = null;
    }

    /** The stand-in logs nothing, so the level changes nothing. */
    public static void setLogLevel(int level) {
    }
}
