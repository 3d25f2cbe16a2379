/*
 * Test helpers shared by the SDK tests. await polls a condition and, between polls, advances
 * Robolectric's main looper and sleeps, so work posted to the UI thread runs while the test waits.
 * sampleConfig reads the config JSON from a path relative to the working directory.
 */
package tv.belsario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the SDK answers on the UI thread. */
public final class TestLoop {

    /**
     * Returns true as soon as done holds, or false once timeoutMs of wall-clock time has passed.
     * With a condition that never holds, it simply pumps the looper for that long; for example,
     * await(() -> false, 200) runs about 200 ms of UI work.
     */
    public static boolean await(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // the looper's clock moves with the time waited, so delayed UI tasks come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt is swallowed here, and the caller sees only a false result.
                return false;
            }
        }
        return true;
    }

    /** The config document that the config service stand-in serves on a run. */
    public static String sampleConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/standin/belsario/config.json")), StandardCharsets.UTF_8);
    }
}
