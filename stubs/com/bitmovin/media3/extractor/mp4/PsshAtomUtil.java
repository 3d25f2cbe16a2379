// Stand-in for the media engine's PSSH box reader (com.bitmovin.media3): the system id, key ids and scheme data of a
// 'pssh' box (version 0 or 1).
package com.bitmovin.media3.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {
    private static final int TYPE_PSSH = 0x70737368;

    private PsshAtomUtil() {
    }

    /**
     * Builds a 'pssh' box; version 1 when key ids are given.
     */
    public static byte[] buildPsshAtom(UUID systemId, UUID[] keyIds, byte[] data) {
        int dataLength = data == null ? 0 : data.length;
        int size = 32 + dataLength + (keyIds == null ? 0 : 4 + 16 * keyIds.length);
        ByteBuffer box = ByteBuffer.allocate(size);
        box.putInt(size).putInt(TYPE_PSSH).putInt(keyIds == null ? 0 : 0x01000000);
        box.putLong(systemId.getMostSignificantBits()).putLong(systemId.getLeastSignificantBits());
        if (keyIds != null) {
            box.putInt(keyIds.length);
            for (UUID keyId : keyIds) {
                box.putLong(keyId.getMostSignificantBits()).putLong(keyId.getLeastSignificantBits());
            }
        }
        box.putInt(dataLength);
        if (dataLength > 0) {
            box.put(data);
        }
        return box.array();
    }

    /**
     * The scheme data of the box, or null when it is no 'pssh' box of the given system.
     */
    public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
        ByteBuffer box = header(atom);
        if (box == null || !uuid.equals(new UUID(box.getLong(12), box.getLong(20)))) {
            return null;
        }
        // Any version other than 1 is read as version 0 here, where media3 gives null for a
        // version above 1.
        int position = 28 + keyIdsLength(box);
        if (position + 4 > atom.length) {
            return null;
        }
        int dataLength = box.getInt(position);
        // Bytes after the data are let through here, where media3 gives null unless the data size
        // equals what is left of the box.
        if (position + 4 + dataLength > atom.length) {
            return null;
        }
        byte[] data = new byte[dataLength];
        System.arraycopy(atom, position + 4, data, 0, dataLength);
        return data;
    }

    /**
     * The key ids of a version 1 box, 16 bytes each, or null.
     */
    public static byte[] parseKeyIds(byte[] atom) {
        ByteBuffer box = header(atom);
        if (box == null || box.get(8) != 1) {
            return null;
        }
        int length = keyIdsLength(box) - 4;
        byte[] keyIds = new byte[length];
        System.arraycopy(atom, 32, keyIds, 0, length);
        return keyIds;
    }

    private static ByteBuffer header(byte[] atom) {
        if (atom == null || atom.length < 32) {
            return null;
        }
        ByteBuffer box = ByteBuffer.wrap(atom);
        return box.getInt(0) == atom.length && box.getInt(4) == TYPE_PSSH ? box : null;
    }

    private static int keyIdsLength(ByteBuffer box) {
        return box.get(8) == 1 ? 4 + 16 * box.getInt(28) : 0;
    }
}
