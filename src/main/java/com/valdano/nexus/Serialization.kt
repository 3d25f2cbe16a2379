/*
 * Configures the Gson used for every bridge message. For @Serializable classes it writes each
 * non-null @IDizable field as an integer id from idizedReferencePool. convert uses the same Gson
 * to turn a decoded value into a requested type.
 */
package com.valdano.nexus

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.valdano.nexus.services.idizedReferencePool
import java.lang.reflect.Modifier
import java.lang.reflect.Type

/**
 * Marks a class whose [IDizable] fields the bridge sends by id.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Serializable

/**
 * Marks a field whose value (a view, say) cannot cross the bridge: it stays in [idizedReferencePool]
 * and its id goes instead.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IDizable

private object IDizableAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null lets Gson fall back to its other adapters for every type without the
        // annotation.
        if (!type.rawType.isAnnotationPresent(Serializable::class.java)) return null
        val factory = this
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val json = JsonObject()
                // Only fields declared on the class itself are written; inherited fields are left
                // out, and static ones are skipped.
                for (field in type.rawType.declaredFields) {
                    if (Modifier.isStatic(field.modifiers)) continue
                    field.isAccessible = true
                    val fieldValue = field.get(value)
                    // A non-null IDizable value is stored in the pool and written as its number; a
                    // null one is written as JSON null, like any other field.
                    json.add(field.name,
                        if (fieldValue != null && field.isAnnotationPresent(IDizable::class.java)) JsonPrimitive(idizedReferencePool.put(fieldValue))
                        else gson.toJsonTree(fieldValue))
                }
                gson.toJson(json, out)
            }

            /**
             * Reading passes over this factory to the next adapter Gson would pick, so ids are not
             * turned back into objects here.
             */
            override fun read(reader: JsonReader): T = gson.getDelegateAdapter(factory, type).read(reader)
        }
    }
}

/**
 * The JSON of the bridge's messages. JavaScript numbers come back as Double.
 */
internal val bridgeGson: Gson = GsonBuilder().serializeNulls().registerTypeAdapterFactory(IDizableAdapterFactory).create()

/**
 * Round-trips the value through a JSON tree, so a decoded map such as {count=2.0} becomes an
 * object whose Int field count is 2.
 */
internal fun <T> convert(value: Any?, type: Type): T? =
    if (value == null) null else bridgeGson.fromJson(bridgeGson.toJsonTree(value), type)
