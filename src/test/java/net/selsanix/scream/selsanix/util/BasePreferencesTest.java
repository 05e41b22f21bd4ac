/*
 * Checks that a BasePreferences made with the application and one made with a null Context share
 * one store, and that clearing through either empties it for both.
 */
package net.selsanix.scream.selsanix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.selsanix.scream.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePreferencesTest {

    @Test
    public void valuesWrittenWithAContextAreReadWithoutOneAndCleared() {
        BasePreferences written = new BasePreferences(RuntimeEnvironment.getApplication());
        written.setString(R.string.shared_key_referrer, "utm_source=mail");
        written.setBoolean(R.string.shared_key_reported, true);

        // Reads through a null Context, so it must reach the same store without one.
        BasePreferences read = new BasePreferences(null);
        assertEquals("utm_source=mail", read.getString(R.string.shared_key_referrer));
        assertTrue(read.getBoolean(R.string.shared_key_reported, false));

        read.clearPreferences();
        assertNull(written.getString(R.string.shared_key_referrer));
        assertFalse(written.getBoolean(R.string.shared_key_reported, false));
        // An empty map shows that clearPreferences removes every key, not only the two set here.
        assertTrue(written.getPreferences().getAll().isEmpty());
    }
}
