/*
 * Runs on an IntentService worker thread and turns a referrer string into one GET request to a
 * fixed conversion URL, with a googleplay flag appended. startTrackingService packs the referrer
 * into an intent extra. onHandleIntent unescapes and re-escapes it, and sendTracking makes the
 * request and records in shared preferences whether it counted as reported. ReferrerReceiver
 * checks that same flag, so the value written after a send decides whether a later broadcast
 * retries.
 */
package net.selsanix.scream.selsanix.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.selsanix.scream.R;
import net.selsanix.scream.selsanix.SelsanixApplication;
import net.selsanix.scream.selsanix.util.BasePreferences;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class TrackingService extends IntentService {

    /**
     * Intent extra key shared by startTrackingService, which writes it, and onHandleIntent, which
     * reads it.
     */
    private static final String TRACKING_URL_DATA = "TRACKING_DATA";

    // Base tracking URL address
    private static final String TRACKING_URL_BASE = "http://tracking.example/app/conversion.php?";

    // Parameter names
    private static final String TRACKING_URL_PARAM_ID =       "appid=";
    private static final String TRACKING_URL_PARAM_REF =      "&referrer=";
    private static final String TRACKING_URL_PARAM_IP =       "&clientip=";
    private static final String TRACKING_URL_PARAM_AFF =      "&affid=";
    private static final String TRACKING_URL_PARAM_COUNTRY =  "&country=";
    private static final String TRACKING_URL_PARAM_LAUNCHER = "&launcher_version=";
    public static final String TRACKING_URL_PARAM_PLAY =      "&googleplay=";


    public TrackingService() {
        super("TrackingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String referrerData = intent.getExtras().getString(TRACKING_URL_DATA);

        // Fall back to a placeholder when no referrer data was passed
        if (referrerData == null || referrerData.length() == 0) {
            referrerData = "EMPTY_REFERRER";
        }

        // Stays empty if decoding throws, and the URL then holds only the base followed by the
        // googleplay flag.
        String decodedReferrer = "";

        // Unescaping first and escaping again keeps an already-escaped referrer from being escaped
        // twice. Because '%' is in the allowed set, a '%' left bare after unescaping is rewritten
        // to %25 so it stays literal: "50%25" unescapes to "50%" and goes out as "50%25". Allowing
        // '&' and '=' keeps the referrer's own key=value pairs intact in the query.
        try {
            // what a query can't hold is escaped
            decodedReferrer = Uri.encode(URLDecoder.decode(referrerData, "UTF-8")
                    .replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), ";/?:@&=+$,%");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        String urlToSend = TRACKING_URL_BASE + decodedReferrer + TRACKING_URL_PARAM_PLAY + (hasGoogleAcc() ? "true" : "false");

        sendTracking(urlToSend);
    }

    private String generateTrackingUrl(String appid, String ref, String ip, String aff, String country, String version, String googleAcc) {
        StringBuilder trackingUrl = new StringBuilder(TRACKING_URL_BASE);
        trackingUrl.append(TRACKING_URL_PARAM_ID).append(appid);
        trackingUrl.append(TRACKING_URL_PARAM_REF).append(ref);
        trackingUrl.append(TRACKING_URL_PARAM_IP).append(ip);
        trackingUrl.append(TRACKING_URL_PARAM_AFF).append(aff);
        trackingUrl.append(TRACKING_URL_PARAM_COUNTRY).append(country);
        trackingUrl.append(TRACKING_URL_PARAM_LAUNCHER).append(version);
        trackingUrl.append(TRACKING_URL_PARAM_PLAY).append(googleAcc);
        return trackingUrl.toString();
    }

    private void sendTracking(String trackingUrl) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet;

        // When HttpGet rejects the URL, the method returns before the flag is written, so the true
        // set by ReferrerReceiver stays in place.
        try {
            httpGet = new HttpGet(trackingUrl);
        } catch (IllegalArgumentException e) {
            return; // not a valid url.
        }

        boolean reported = false;
        HttpResponse response;
        try {
            response = httpClient.execute(httpGet, localContext);
            int status = response.getStatusLine().getStatusCode();
            // Any status below 300 counts as reported. An exception from execute leaves reported
            // false, and that false is still stored below.
            reported = status < 300;
        } catch (Exception e) {

        }
        // Runs whether or not execute succeeded, so the client's connections are released on every
        // path that reaches the request.
        httpClient.getConnectionManager().shutdown();
        // unsent, the next referrer broadcast reports it
        new BasePreferences(this).setBoolean(R.string.shared_key_reported, reported);

    }

    private boolean hasGoogleAcc() {
        Account[] accArray = AccountManager.get(SelsanixApplication.getContext()).getAccountsByType("com.google");
        return accArray.length >= 1;
    }


    /**
     * ReferrerReceiver calls this. The service handles the intent on its own worker thread, so the
     * network call never runs on the caller's thread.
     */
    public static void startTrackingService(Context context, String referrerData) {
        Intent intent = new Intent(context, TrackingService.class);
        intent.putExtra(TRACKING_URL_DATA, referrerData);
        context.startService(intent);
    }

}
