/*
 * Checks that only the first referrer broadcast is reported: it is saved, marked as reported,
 * passed still URL-encoded to TrackingService and sent as one analytics event. A later broadcast
 * only overwrites the saved referrer. Hits are read back from the log lines the stub Tracker
 * writes.
 */
package net.selsanix.scream.selsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import net.selsanix.scream.R;
import net.selsanix.scream.selsanix.service.TrackingService;
import net.selsanix.scream.selsanix.util.BasePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BasePreferences preferences = new BasePreferences(app);

    @Test
    public void firstReferrerIsReportedOnceAndLaterOnesOnlySaved() {
        broadcastReferrer("utm_source%3Dmail");

        assertEquals("utm_source%3Dmail", preferences.getString(R.string.shared_key_referrer));
        assertTrue(preferences.getBoolean(R.string.shared_key_reported, false));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TrackingService.class.getName(), service.getComponent().getClassName());
        assertEquals("utm_source%3Dmail", service.getStringExtra("TRACKING_DATA"));
        // The expected hit follows the stub Tracker's log format, and its label is the raw
        // referrer followed by &googleplay=false.
        assertEquals(List.of("hit for UA-00000000-0: {category=Action, action=LaunchSelsanix, "
                + "label=utm_source%3Dmail&googleplay=false}"), analyticsHits());

        broadcastReferrer("utm_source%3Dweb");

        assertEquals("utm_source%3Dweb", preferences.getString(R.string.shared_key_referrer));
        // The first started service was already taken above, so null means the second broadcast
        // started none.
        assertNull(shadowOf(app).getNextStartedService());
        // Still one hit, so the second broadcast sent no event.
        assertEquals(1, analyticsHits().size());
    }

    private void broadcastReferrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Drains the main looper so the receiver has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> analyticsHits() {
        // Collects the message of every line logged under the stub Tracker's tag.
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
