/*
 * Converts Thumbnail objects to and from Gson JSON objects. Start, end, url and text are handled
 * directly, and the four integer fields go through ThumbnailJsonHelper. Serialization writes the
 * same key names that deserialization reads. Width and height are stored under the short keys "w"
 * and "h".
 */
package com.bitmovin.player.json

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ThumbnailAdapter : JsonSerializer<Thumbnail>, JsonDeserializer<Thumbnail> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Thumbnail {
        // Fails if the element is not a JSON object. The values below are required: a missing or
        // wrongly typed value makes the read throw rather than falling back to a default.
        val jsonObject = json.asJsonObject
        val start = jsonObject["start"].asDouble
        val end = jsonObject["end"].asDouble
        val x = ThumbnailJsonHelper.readInt(jsonObject, "x")
        val y = ThumbnailJsonHelper.readInt(jsonObject, "y")
        val w = ThumbnailJsonHelper.readInt(jsonObject, "w")
        val h = ThumbnailJsonHelper.readInt(jsonObject, "h")
        // Uri.parse does not validate its input, so any string is accepted as the thumbnail URI.
        val uri = Uri.parse(jsonObject["url"].asString)
        val text = jsonObject["text"].asString

        return Thumbnail(start, end, x, y, w, h, uri, text)
    }

    override fun serialize(src: Thumbnail, typeOfSrc: Type, context: JsonSerializationContext): JsonObject {
        return JsonObject().also { json ->
            json.addProperty("start", src.start)
            json.addProperty("end", src.end)
            json.addProperty("url", src.uri.toString())
            json.addProperty("text", src.text)
            // The integer fields are written after the plain properties, and the key order has no
            // effect on reading.
            ThumbnailJsonHelper.addInt(json, "x", src.x)
            ThumbnailJsonHelper.addInt(json, "y", src.y)
            ThumbnailJsonHelper.addInt(json, "w", src.width)
            ThumbnailJsonHelper.addInt(json, "h", src.height)
        }
    }
}
