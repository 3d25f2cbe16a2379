/*
 * Turns a public DrmConfig into the internal DrmConfigModel by copying its UUID, license URL and
 * keep-sessions-alive flag; fromConfig only delegates to the private builder.
 */
package com.bitmovin.player.core.drm;

import com.bitmovin.player.api.drm.DrmConfig;

public abstract class DrmConfigMapper {

    public static final DrmConfigModel fromConfig(DrmConfig drmConfig) {
        return buildFromConfig(drmConfig);
    }

    private static final DrmConfigModel buildFromConfig(DrmConfig drmConfig) {
        return new DrmConfigModel(drmConfig.getUuid(), drmConfig.getLicenseUrl(), drmConfig.shouldKeepDrmSessionsAlive());
    }
}
