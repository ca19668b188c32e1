/*
 * Checks storePreferences' static getters and setters on the app's shared preferences: missing
 * keys read as false, -1 and null, and each written value reads back.
 */
package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class storePreferencesTest {

    @Test
    public void storesValuesAndReadsDefaultsForMissingKeys() {
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(storePreferences.getBoolean(c, "b"));
        assertEquals(-1, storePreferences.getInt(c, "i"));
        assertNull(storePreferences.getString(c, "s"));
        // Each getter right after its setter must already return the new value, with no other call
        // in between.
        storePreferences.setBoolean(c, "b", true);
        storePreferences.setInt(c, "i", 7);
        storePreferences.setString(c, "s", "seven");
        assertTrue(storePreferences.getBoolean(c, "b"));
        assertEquals(7, storePreferences.getInt(c, "i"));
        assertEquals("seven", storePreferences.getString(c, "s"));
    }
}
