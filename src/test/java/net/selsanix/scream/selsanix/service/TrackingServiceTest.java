/*
 * Runs the stub tracking server as a child JVM around each test and reports an empty referrer and
 * then an encoded one through TrackingService. It then compares the query strings the server
 * printed. The expected output shows the service URL-decoding the referrer, sending EMPTY_REFERRER
 * for an empty one, and appending googleplay=true only once a com.google account exists.
 */
package net.selsanix.scream.selsanix.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Process server;
    private BufferedReader serverOutput;

    @Before
    public void startTrackingServer() throws IOException {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Runs the source file directly, so the relative path needs the project root as working
        // directory; stderr is merged so one reader sees all output.
        server = new ProcessBuilder(java, "stubs/TrackingServer.java").redirectErrorStream(true).start();
        serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the listening line appears, so no request is sent before the port is bound,
        // and discards it so only queries remain.
        serverOutput.readLine(); // it listens
    }

    @After
    public void stopTrackingServer() {
        // Still runs when a test fails before it stops the server itself.
        server.destroy();
    }

    @Test
    public void serverGetsTheDecodedReferrerAndWhetherAGoogleAccountIsThere() throws InterruptedException {
        report("");
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        report("utm_source%3Dmail%26appid%3D7");

        // the server prints each query before it answers; stopped, it has printed all
        server.toHandle().destroy();
        server.waitFor();
        assertEquals(List.of("EMPTY_REFERRER&googleplay=false", "utm_source=mail&appid=7&googleplay=true"),
                serverOutput.lines().collect(Collectors.toList()));
    }

    private void report(String referrer) {
        TrackingService.startTrackingService(app, referrer);
        // Handles the started intent synchronously on this thread.
        Robolectric.buildIntentService(TrackingService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
    }
}
