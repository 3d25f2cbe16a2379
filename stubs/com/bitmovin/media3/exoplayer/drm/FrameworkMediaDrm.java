// Stand-in for the media engine's platform DRM system (com.bitmovin.media3). No platform MediaDrm is opened: ClearKey
// requests are built here as the platform builds them ({"kids":[...],"type":"temporary"} from the key ids of the
// init data) and responses are kept per session; other schemes pass the init data through as the request.
package com.bitmovin.media3.exoplayer.drm;

import android.util.Base64;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.extractor.mp4.PsshAtomUtil;
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FrameworkMediaDrm implements ExoMediaDrm {
    private final UUID uuid;
    private final Map<String, String> properties = new HashMap<>();
    private final Map<String, byte[]> keys = new HashMap<>();
    private int sessionCount;

    public FrameworkMediaDrm(UUID uuid) throws UnsupportedDrmException {
        if (C.UUID_NIL.equals(uuid)) {
            throw new UnsupportedDrmException("Unsupported DRM scheme " + uuid, null);
        }
        this.uuid = uuid;
    }

    /**
     * Lets a subclass change the init data before it goes into a key request.
     */
    public byte[] adjustRequestInitData(UUID uuid, byte[] initData) {
        return initData;
    }

    @Override
    public byte[] openSession() {
        return ("session-" + (++sessionCount)).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void closeSession(byte[] sessionId) {
        keys.remove(new String(sessionId, StandardCharsets.UTF_8));
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, byte[] initData, int keyType, HashMap<String, String> optionalParameters) {
        byte[] data = adjustRequestInitData(uuid, initData);
        if (C.CLEARKEY_UUID.equals(uuid)) {
            StringBuilder kids = new StringBuilder();
            byte[] keyIds = PsshAtomUtil.parseKeyIds(initData);
            for (int i = 0; keyIds != null && i + 16 <= keyIds.length; i += 16) {
                byte[] kid = new byte[16];
                System.arraycopy(keyIds, i, kid, 0, 16);
                if (kids.length() > 0) {
                    kids.append(',');
                }
                kids.append('"').append(Base64.encodeToString(kid, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)).append('"');
            }
            data = ("{\"kids\":[" + kids + "],\"type\":\"temporary\"}").getBytes(StandardCharsets.UTF_8);
        }
        return new KeyRequest(data, "");
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        keys.put(new String(scope, StandardCharsets.UTF_8), response);
        return null;
    }

    /**
     * The license response given to a session, or null.
     */
    public byte[] getKeys(byte[] sessionId) {
        return keys.get(new String(sessionId, StandardCharsets.UTF_8));
    }

    @Override
    public void setPropertyString(String propertyName, String value) {
        properties.put(propertyName, value);
    }

    @Override
    public String getPropertyString(String propertyName) {
        String value = properties.get(propertyName);
        return value == null ? "" : value;
    }

    @Override
    public void release() {
        keys.clear();
    }
}
