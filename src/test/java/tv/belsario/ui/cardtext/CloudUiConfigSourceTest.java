/*
 * Stacks CardTextSource layers, with DefaultUiConfigSource under LayoutsConfigSource, then
 * LegacyCloudConfigSource and CloudUiConfigSource on top. It checks that a cloud UI config
 * overrides one card text while other texts fall through to the lower layers, and that resetConfig
 * brings the default back.
 */
package tv.belsario.ui.cardtext;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.SdkHost;
import tv.belsario.config.api.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class CloudUiConfigSourceTest {

    private static CardTextSource chain() {
        CardTextSource layouts = new LayoutsConfigSource(new DefaultUiConfigSource(),
                LayoutsConfig.getDefaultLayoutForBelsarioFutura());
        ConfigManager configManager = ConfigManager.getInstance();
        // Both cloud layers hold the same ConfigManager.getInstance() that the test resets, so a
        // reset is seen through the whole chain.
        return new CloudUiConfigSource(new LegacyCloudConfigSource(layouts, configManager), configManager);
    }

    @After
    public void dropConfig() {
        ConfigManager.getInstance().resetConfig();
    }

    @Test
    public void cloudTextOverridesTheDefaultsAndUnsetFieldsFallThrough() throws Exception {
        CardTextSource source = chain();
        // Defaults are read before any config is set, so the later asserts compare against the
        // chain's own output rather than fixed strings.
        String defaultHeader = source.getCastIntroductionTitle();
        String defaultSearching = source.getSearchingMessage();

        SdkHost.uiConfig(new JSONObject()
                .put("card", new JSONObject().put("castIntroduction", new JSONObject().put("title", "Watch it on the TV"))), false);

        assertEquals("Watch it on the TV", source.getCastIntroductionTitle());
        assertEquals(defaultSearching, source.getSearchingMessage());

        ConfigManager.getInstance().resetConfig();
        assertEquals(defaultHeader, source.getCastIntroductionTitle());
    }
}
