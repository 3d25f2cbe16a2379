// Stand-in for the media engine's expired-keys error (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.drm;

public final class KeysExpiredException extends Exception {
}
