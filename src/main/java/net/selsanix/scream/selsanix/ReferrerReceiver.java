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
        BasePreferences mBasePreferences = new BasePreferences(context);
        mBasePreferences.setString(R.string.shared_key_referrer, referrerString);

        if (!mBasePreferences.getBoolean(R.string.shared_key_reported, false)) {
            mBasePreferences.setBoolean(R.string.shared_key_reported, true);
            TrackingService.startTrackingService(context, mBasePreferences.getString(R.string.shared_key_referrer));
            SelsanixApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("LaunchSelsanix")
                    .setLabel(mBasePreferences.getString(R.string.shared_key_referrer) +
                                TrackingService.TRACKING_URL_PARAM_PLAY +
                                (hasGoogleAcc() ? "true" : "false")).build());

        }
    }

    private boolean hasGoogleAcc() {
        Account[] accArray = AccountManager.get(SelsanixApplication.getContext()).getAccountsByType("com.google");
        return accArray.length >= 1;
    }
}
