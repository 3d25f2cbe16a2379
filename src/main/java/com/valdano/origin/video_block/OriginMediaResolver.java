/*
 * Builds the resolver factory that turns a media id into a playable stream. The media JSON
 * resolver fetches the stream's description, and the token resolver adds its token. Both resolvers
 * share one OkHttpClient.
 */
package com.valdano.origin.video_block;

import com.valdano.android.videoplayer.playable.PlayablePromiseResolverFactory;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolver;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolverFactory;
import com.valdano.android.videoplayer.playable.media_json.TokenPromiseResolver;

import java.util.Collections;

import okhttp3.OkHttpClient;

/**
 * Resolves the media ids of OriginVideoView sources: the media JSON service (its URL format is the setting
 * origin.media.url, else the resolver's own) gives the stream, and the token service (the setting origin.token.url)
 * tokenizes it.
 */
public class OriginMediaResolver {
    public static PlayablePromiseResolverFactory buildMediaJSONPromiseResolverFactory() {
        // Each call makes a new client and a new factory. A setting that isn't set reaches its
        // resolver as null, since System.getProperty returns null for it.
        OkHttpClient http = new OkHttpClient();
        return new MediaJsonPromiseResolverFactory(new MediaJsonPromiseResolver(http, System.getProperty("origin.media.url")),
                new TokenPromiseResolver(http, Collections.singletonMap("akamai", System.getProperty("origin.token.url")), null));
    }
}
