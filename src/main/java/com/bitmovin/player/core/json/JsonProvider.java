/*
 * Singleton that exposes three shared kotlinx Json configurations (default, lenient and strict),
 * and fetches each from JsonInstances on every call.
 */
package com.bitmovin.player.core.json;

import kotlinx.serialization.json.Json;

public final class JsonProvider {
    public static final JsonProvider INSTANCE = new JsonProvider();

    private JsonProvider() {
    }

    public final Json getJson() {
        return JsonInstances.json();
    }

    public final Json getLenientJson() {
        return JsonInstances.lenientJson();
    }

    public final Json getStrictJson() {
        return JsonInstances.strictJson();
    }
}
