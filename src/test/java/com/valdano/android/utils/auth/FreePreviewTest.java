/*
 * Checks the free-preview countdown against the local pass-auth server, with a 4 second allowance,
 * 1 second local ticks and posts every 2 seconds. The service URL template holds a {device}
 * placeholder. The remaining time is fetched first, then four increments count it down. The server
 * must end up recording all 4 seconds for this device's UUID.
 */
package com.valdano.android.utils.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.adobe.PassAuthServer;

@RunWith(RobolectricTestRunner.class)
public class FreePreviewTest {
    @Test
    public void previewTimeCountsDownToZeroAndIsReportedToTheService() throws Exception {
        PassAuthServer server = new PassAuthServer(0);
        FreePreviewConfig config = new FreePreviewConfig();
        config.setServiceUrl(server.getUrl() + "/maitai/mfp/v1/devices/{device}");
        config.setTimeAllowed(4);
        config.setPostInterval(2);
        config.setLocalInterval(1);
        FreePreview preview = FreePreview.getInstance();
        preview.init(RuntimeEnvironment.getApplication(), config);

        // -1 marks that the callback has not run yet; the loop idles the main looper until it has.
        AtomicInteger remaining = new AtomicInteger(-1);
        preview.getTimeRemaining((timeRemaining, message) -> remaining.set(timeRemaining));
        long end = System.currentTimeMillis() + 10000;
        while (remaining.get() < 0) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(4, remaining.get());

        List<Integer> countdown = new ArrayList<>();
        for (int second = 0; second < 4; second++) {
            preview.incrementTimeConsumed(countdown::add);
        }
        assertEquals(List.of(3, 2, 1, 0), countdown);
        // the post interval (2 s) passed twice
        String device = DeviceUUIDFactory.getInstance(RuntimeEnvironment.getApplication(), config.getPrefsFile()).getDeviceUUID().toString();
        // This loop reuses the ten-second deadline set before the first wait, so both waits
        // together must finish within it.
        while (server.getFreePreviewSecondsConsumed(device) < 4) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        server.stop();
    }
}
