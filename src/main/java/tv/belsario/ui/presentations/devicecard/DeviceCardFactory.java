/*
 * Builds the device card layout: createLayout ignores screenType and always returns a new
 * DeviceCard.
 */
package tv.belsario.ui.presentations.devicecard;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;

public class DeviceCardFactory extends BaseLayoutFactory {

    public DeviceCardFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public ContentCallback createLayout(String screenType) {
        return new DeviceCard();
    }
}
