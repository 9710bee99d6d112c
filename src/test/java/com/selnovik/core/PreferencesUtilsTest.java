/*
 * Checks that PreferencesUtils stores values by key and that getValue chooses how to read one from
 * the runtime type of the default. String, int, boolean and long come back typed, while a double
 * is written as its text. A null default gives null, and after removeValue the default is
 * returned.
 */
package com.selnovik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {

    @Test
    public void valuesComeBackAsTheTypeOfTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.putValue(context, "s", "abc");
        PreferencesUtils.putValue(context, "i", 7);
        PreferencesUtils.putValue(context, "b", true);
        PreferencesUtils.putValue(context, "l", 9L);
        PreferencesUtils.putValue(context, "d", 1.5d);
        assertEquals("abc", PreferencesUtils.getValue(context, "s", ""));
        // The boxed Integer default 0 selects the int read, so 7 comes back as an Integer.
        assertEquals(7, PreferencesUtils.getValue(context, "i", 0));
        assertEquals(true, PreferencesUtils.getValue(context, "b", false));
        assertEquals(9L, PreferencesUtils.getValue(context, "l", 0L));
        // other types are stored as their text
        assertEquals("1.5", PreferencesUtils.getValue(context, "d", ""));
        // A null default has no type to choose a read by, so null comes back even though "s" holds
        // "abc".
        assertNull(PreferencesUtils.getValue(context, "s", null));
        PreferencesUtils.removeValue(context, "s");
        assertEquals("none", PreferencesUtils.getValue(context, "s", "none"));
    }
}
