/*
 * Walks the install flow by hand under Robolectric and prints logs to the console. It broadcasts
 * the Play Store referrer intent, lets the receivers run, then runs TrackingService on the intent
 * they started.
 */
package net.selsanix.scream.selsanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.selsanix.scream.selsanix.service.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Android's part on install, with the referrer given as -Dreferrer
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerExample {

    @Test
    public void install() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", System.getProperty("referrer", "")));
        // Broadcasts are delivered on the main looper, so it must drain before any service has
        // been started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(TrackingService.class, service).create().handleIntent();
    }
}
