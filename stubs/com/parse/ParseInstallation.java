// Plain stand-in for the Parse SDK's ParseInstallation (no network): one installation per app,
// its id made once and kept with its saved fields in the app's SharedPreferences.
package com.parse;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParseInstallation {

    private static final String PREFS = "parse_installation";
    private static final String KEY_ID = "installationId";
    static ParseInstallation current;

    private final SharedPreferences prefs;
    private final String installationId;
    private final Map<String, Object> fields = new HashMap<String, Object>();

    private ParseInstallation() {
        prefs = Parse.context.getSharedPreferences(PREFS, 0);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        installationId = id;
    }

    /** Needs Parse.initialize first. */
    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null)
            current = new ParseInstallation();
        return current;
    }

    public synchronized void put(String key, Object value) {
        fields.put(key, value);
    }

    /** Writes the fields to the device; apply() does the disk write off the calling thread. */
    public synchronized void saveInBackground() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : fields.entrySet())
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        editor.apply();
    }

    public String getInstallationId() {
        return installationId;
    }
}
