/*
 * Checks that a card subtitle pushed through the UI config comes back with its placeholders filled
 * in: <app_name> becomes the application's label and <icon_cast> becomes a one-character slot
 * carrying an ImageSpan. The test starts the SDK, waits for the context to report active, pushes
 * the config, and then reads the subtitle from the provider. tearDown stops the SDK after each
 * test so the next one starts fresh.
 */
package tv.belsario.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.SdkHost;

@RunWith(RobolectricTestRunner.class)
public class LayoutsConfigProviderTest {

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    @Test
    public void cloudCardTextComesEnrichedWithTheAppNameAndIcons() throws Exception {
        SdkHost.start();
        // The config is pushed only once the context is active. The assertion fails if that does
        // not happen within 20000 ms.
        assertTrue(TestLoop.await(BelsarioContext.getInstance()::isActive, 20000));
        SdkHost.uiConfig(new JSONObject()
                .put("card", new JSONObject().put("castIntroduction", new JSONObject().put("subtitle", "Tap <icon_cast> in <app_name>"))), false);

        CharSequence text = LayoutsConfigProvider.getInstance().getCastIntroductionSubtitle();
        String appName = RuntimeEnvironment.getApplication().getApplicationInfo()
                .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString();
        // "Tap <icon_cast> in <app_name>" becomes "Tap " plus one space for the icon, then " in "
        // plus the label, which is why three spaces separate "Tap" and "in".
        assertEquals("Tap   in " + appName, text.toString());
        ImageSpan[] icons = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        // "Tap " covers indices 0 to 3, so the single icon span starts at 4, on the space that
        // stands for the icon.
        assertEquals(4, ((Spanned) text).getSpanStart(icons[0]));
    }
}
