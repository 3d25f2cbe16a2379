/*
 * Converts SourceConfig and OfflineSourceConfig to and from a JSON layout in which the stream URL
 * sits under a key naming its format (dash, hls, smooth or progressive). Optional poster, title,
 * description, vr, thumbnailTrack, metadata and drm entries sit beside it. deserialize picks the
 * format key, builds a plain or offline config depending on the requested type, then applies each
 * optional entry it finds, and serialize writes the same keys back. Offline configs add drm_key,
 * cache_dir, state_file and restrict_to_offline, which the static helpers read. Nested objects
 * such as VrConfig and ThumbnailTrack are handed to the Gson context.
 */
package com.bitmovin.player.json;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.offline.OfflineFiles;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceConfigAdapter implements JsonSerializer<SourceConfig>, JsonDeserializer<SourceConfig> {

    @Override
    public SourceConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        String url;
        SourceType type;

        // Keys are checked in the fixed order dash, hls, smooth, progressive, so an object
        // carrying both dash and hls yields a Dash source and the hls URL is ignored.
        if (jsonObject.has("dash")) {
            url = jsonObject.getAsJsonPrimitive("dash").getAsString();
            type = SourceType.Dash;
        } else if (jsonObject.has("hls")) {
            url = jsonObject.getAsJsonPrimitive("hls").getAsString();
            type = SourceType.Hls;
        } else if (jsonObject.has("smooth")) {
            url = jsonObject.getAsJsonPrimitive("smooth").getAsString();
            type = SourceType.Smooth;
        } else if(jsonObject.has("progressive")) {
            url = jsonObject.getAsJsonPrimitive("progressive").getAsString();
            type = SourceType.Progressive;
        }  else {
            throw new JsonParseException("No source is provided");
        }

        SourceConfig sourceConfig;

        // typeOfT is the type Gson was asked for, and only an exact match with
        // OfflineSourceConfig.class produces the offline variant; every other requested type gets
        // a plain SourceConfig.
        if (typeOfT.equals(OfflineSourceConfig.class)) {
            sourceConfig = createOfflineConfig(context, jsonObject, url, type);
        } else {
            sourceConfig = new SourceConfig(url, type);
        }

        // Poster persistence is read from a nested options object, the same place serialize writes
        // it alongside poster.
        if (jsonObject.has("poster")) {
            String posterUrl = jsonObject.getAsJsonPrimitive("poster").getAsString();
            sourceConfig.setPosterSource(posterUrl);
        }
        if (jsonObject.has("options")) {
            JsonObject options = jsonObject.getAsJsonObject("options");

            if (options.has("persistentPoster")) {
                boolean persistentPoster = options.getAsJsonPrimitive("persistentPoster").getAsBoolean();
                sourceConfig.setPosterPersistent(persistentPoster);
            }
        }

        if (jsonObject.has("title")) {
            sourceConfig.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }

        if (jsonObject.has("description")) {
            sourceConfig.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }

        // A JSON null under vr deserializes to null, and the check keeps setVrConfig from being
        // called with it.
        if (jsonObject.has("vr")) {
            VrConfig vrConfig = context.deserialize(jsonObject.get("vr"), VrConfig.class);
            if (vrConfig != null) {
                sourceConfig.setVrConfig(vrConfig);
            }
        }

        if (jsonObject.has("thumbnailTrack")) {
            ThumbnailTrack thumbnailTrack = context.deserialize(jsonObject.get("thumbnailTrack"), ThumbnailTrack.class);
            sourceConfig.setThumbnailTrack(thumbnailTrack);
        }

        // Every metadata value is read with getAsString, so numbers and booleans become their
        // string forms, e.g. {"rank": 3} gives "3"; a nested object as a value makes getAsString
        // throw.
        if (jsonObject.has("metadata")) {
            Map<String, String> metadata = new HashMap<>();
            JsonObject metadataJson = jsonObject.get("metadata").getAsJsonObject();
            for (Map.Entry<String, JsonElement> metadataEntry : metadataJson.entrySet()) {
                String value = metadataEntry.getValue().getAsString();
                metadata.put(metadataEntry.getKey(), value);
            }
            sourceConfig.setMetadata(metadata);
        }

        // Only a widevine entry under drm is turned into a DrmConfig, and LA_URL must be present
        // in it as a string.
        if (jsonObject.has("drm")) {
            JsonObject drm = jsonObject.getAsJsonObject("drm");

            if (drm.has("widevine")) {
                JsonObject wv = drm.getAsJsonObject("widevine");
                String laUrl = wv.getAsJsonPrimitive("LA_URL").getAsString();
                DrmConfig drmConfig = new WidevineConfig(laUrl);
                if (wv.has("headers")) {
                    drmConfig.setHttpHeaders(parseHeaders(wv));
                }
                sourceConfig.setDrmConfig(drmConfig);
            }
        }

        return sourceConfig;
    }

    /**
     * Each offline field is optional and comes back null from its helper when its key is missing;
     * the final constructor argument is always null.
     */
    private static OfflineSourceConfig createOfflineConfig(JsonDeserializationContext context, JsonObject jsonObject, String url, SourceType type) {
        byte[] drmKey = deserializeDrmKey(context, jsonObject);
        File cacheDir = deserializeCacheDir(context, jsonObject);
        File stateFile = deserializeStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);

        // restrict_to_offline is passed as the isRestrictToOffline argument, and false is used when
        // the key is absent.
        return new OfflineSourceConfig(url, type, drmKey, cacheDir, stateFile, restrictToOffline, null);
    }

    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        boolean restrictToOffline = false;
        if (jsonObject.has("restrict_to_offline")) {
            restrictToOffline = jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean();
        }
        return restrictToOffline;
    }

    /**
     * drm_key is decoded by the context as a byte array, which with Gson's default handling is a
     * JSON array of numbers, the shape serialize produces from getDrmId.
     */
    private static byte[] deserializeDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        byte[] drmKey = null;

        if (jsonObject.has("drm_key")) {
            drmKey = context.deserialize(jsonObject.get("drm_key"), byte[].class);
        }
        return drmKey;
    }

    /**
     * state_file and cache_dir go through whatever File handling the Gson instance has, the same
     * handling serialize uses when writing the values from OfflineFiles.
     */
    private static File deserializeStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        File stateFile = null;

        if (jsonObject.has("state_file")) {
            stateFile = context.deserialize(jsonObject.get("state_file"), File.class);
        }
        return stateFile;
    }

    private static File deserializeCacheDir(JsonDeserializationContext context, JsonObject jsonObject) {
        File cacheDir = null;
        if (jsonObject.has("cache_dir")) {
            cacheDir = context.deserialize(jsonObject.get("cache_dir"), File.class);
        }
        return cacheDir;
    }

    /**
     * Expects headers as an array of {name, value} objects, the shape serializeDrmConfigs writes.
     * An entry with an empty name is dropped, and a repeated name keeps the last value because
     * later puts overwrite earlier ones.
     */
    private HashMap<String, String> parseHeaders(JsonObject drm) {
        JsonArray headers = drm.getAsJsonArray("headers");
        HashMap<String, String> httpHeaders = new HashMap<>();

        for (JsonElement headerElement : headers) {
            JsonObject header = headerElement.getAsJsonObject();
            String name = header.getAsJsonPrimitive("name").getAsString();
            String value = header.getAsJsonPrimitive("value").getAsString();

            if (name != null && !name.isEmpty() && value != null) {
                httpHeaders.put(name, value);
            }
        }

        return httpHeaders;
    }

    /**
     * Mirrors deserialize: the URL goes under the key for its SourceType, and a type outside the
     * four handled ones produces no URL key at all.
     */
    @Override
    public JsonElement serialize(SourceConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();

        switch (src.getType()) {
            case Dash:
                json.addProperty("dash", src.getUrl());
                break;
            case Hls:
                json.addProperty("hls", src.getUrl());
                break;
            case Smooth:
                json.addProperty("smooth", src.getUrl());
                break;
            case Progressive:
                json.addProperty("progressive", src.getUrl());
                break;
            default:
                break;
        }

        // persistentPoster is written only when a poster exists, wrapped in an options object so
        // deserialize finds it at options.persistentPoster.
        if (src.getPosterSource() != null && src.getPosterSource() != null) {
            json.addProperty("poster", src.getPosterSource());

            JsonObject posterOptions = new JsonObject();
            posterOptions.addProperty("persistentPoster", src.isPosterPersistent());
            json.add("options", posterOptions);
        }

        if (src.getTitle() != null) {
            json.addProperty("title", src.getTitle());
        }

        if (src.getDescription() != null) {
            json.addProperty("description", src.getDescription());
        }

        ThumbnailTrack thumbnailTrack = src.getThumbnailTrack();
        if (thumbnailTrack != null) {
            json.add("thumbnailTrack", context.serialize(thumbnailTrack));
        }

        // The single DrmConfig is wrapped in a list so serializeDrmConfigs can emit one keyed
        // entry per config under drm.
        if (src.getDrmConfig() != null) {
            List<DrmConfig> drmConfigs = new ArrayList<>();
            drmConfigs.add(src.getDrmConfig());
            json.add("drm", serializeDrmConfigs(drmConfigs));
        }

        // VR settings with content type None are omitted, so a source without VR produces no vr
        // key.
        if (src.getVrConfig() != null && src.getVrConfig().getVrContentType() != VrContentType.None) {
            json.add("vr", context.serialize(src.getVrConfig()));
        }

        if (src.getMetadata() != null) {
            json.add("metadata", context.serialize(src.getMetadata()));
        }

        // Offline fields are added even when null, and the cache directory and state file are
        // resolved through OfflineFiles rather than taken from the config directly.
        if (src instanceof OfflineSourceConfig) {
            OfflineSourceConfig offSrc = (OfflineSourceConfig)src;
            byte[] drmId = offSrc.getDrmId();
            File cacheDir = OfflineFiles.getCacheDir(offSrc);
            File stateFile = OfflineFiles.getStateFile(offSrc);
            boolean restrictToOffline = offSrc.isRestrictToOffline();

            json.add("drm_key", context.serialize(drmId));
            json.add("cache_dir", context.serialize(cacheDir));
            json.add("state_file", context.serialize(stateFile));
            json.add("restrict_to_offline", context.serialize(restrictToOffline));
        }

        return json;
    }

    /**
     * Maps each config to a key by comparing its UUID with the Widevine and PlayReady UUIDs.
     * Configs matching neither, or lacking a license URL, are skipped, and two configs with the
     * same key leave only the later one.
     */
    private JsonObject serializeDrmConfigs(List<DrmConfig> drmConfigs) {
        JsonObject json = new JsonObject();

        for (DrmConfig drmConfig : drmConfigs) {
            String key = null;

            if (drmConfig.getUuid() == WidevineConfig.UUID) {
                key = "widevine";
            }

            if (drmConfig.getUuid() == C.PLAYREADY_UUID) {
                key = "playready";
            }

            if (key != null) {
                if (drmConfig.getLicenseUrl() == null) {
                    continue;
                }

                JsonObject drm = new JsonObject();
                drm.addProperty("LA_URL", drmConfig.getLicenseUrl());

                // Headers become an array of {name, value} objects, and a null or empty header map
                // adds no headers key.
                if (drmConfig.getHttpHeaders() != null && drmConfig.getHttpHeaders().size() > 0) {
                    JsonArray headers = new JsonArray();

                    for (Map.Entry<String, String> header : drmConfig.getHttpHeaders().entrySet()) {
                        JsonObject headerEntry = new JsonObject();
                        headerEntry.addProperty("name", header.getKey());
                        headerEntry.addProperty("value", header.getValue());

                        headers.add(headerEntry);
                    }

                    drm.add("headers", headers);
                }

                json.add(key, drm);
            }
        }

        return json;
    }
}
