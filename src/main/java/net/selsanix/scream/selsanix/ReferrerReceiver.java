/*
 * Stores the referrer extra carried by an incoming broadcast and, the first time only, passes it
 * to TrackingService and sends a matching analytics event. A reported flag in shared preferences
 * gates that work. TrackingService later overwrites the flag with whether its request succeeded,
 * so a failed send lets a later broadcast try again.
 */
package net.selsanix.scream.selsanix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

import net.selsanix.scream.R;
import net.selsanix.scream.selsanix.service.TrackingService;
import net.selsanix.scream.selsanix.util.BasePreferences;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerString = intent.getExtras().getString("referrer");
        BasePreferences basePreferences = new BasePreferences(context);
        basePreferences.setString(R.string.shared_key_referrer, referrerString);

        // Setting the flag before starting the service stops a second broadcast from starting
        // another report while the first is still pending, because apply updates the in-memory
        // value at once.
        if (!basePreferences.getBoolean(R.string.shared_key_reported, false)) {
            basePreferences.setBoolean(R.string.shared_key_reported, true);
            TrackingService.startTrackingService(context, basePreferences.getString(R.string.shared_key_referrer));
            // The label joins the stored referrer, the googleplay parameter text and true or
            // false; for a referrer "abc" on a device with a Google account it reads
            // "abc&googleplay=true".
            SelsanixApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("LaunchSelsanix")
                    .setLabel(basePreferences.getString(R.string.shared_key_referrer) +
                                TrackingService.TRACKING_URL_PARAM_PLAY +
                                (hasGoogleAcc() ? "true" : "false")).build());

        }
    }

    private boolean hasGoogleAcc() {
        Account[] accArray = AccountManager.get(SelsanixApplication.getContext()).getAccountsByType("com.google");
        return accArray.length >= 1;
    }
}
