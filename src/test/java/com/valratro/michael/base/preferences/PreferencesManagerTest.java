/*
 * Checks PreferencesManager's round trip for one key. getString returns the caller's default while
 * the key is absent, setString makes hasKey true, and removeKey brings the default back. The value
 * is also read straight from the private "PREF_FILE" preferences, which fixes the file name in
 * place.
 */
package com.valratro.michael.base.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    @Test
    public void valueIsStoredCheckedAndRemoved() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("sin valor", PreferencesManager.getString(c, "email", "sin valor"));
        assertFalse(PreferencesManager.hasKey(c, "email"));

        PreferencesManager.setString(c, "email", "dueno@mail.example");
        assertTrue(PreferencesManager.hasKey(c, "email"));
        assertEquals("dueno@mail.example", PreferencesManager.getString(c, "email", ""));
        // the file the app's services read
        assertEquals("dueno@mail.example",
                c.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).getString("email", null));

        PreferencesManager.removeKey(c, "email");
        assertFalse(PreferencesManager.hasKey(c, "email"));
        // After removal, the caller's default is returned again.
        assertEquals("", PreferencesManager.getString(c, "email", ""));
    }
}
