/*
 * Deserializes a method callback in two steps. methodCallData is read first, its method name is
 * looked up in CastMethodRegistry.methods, and the resulting MethodSpec supplies the Java type
 * used to deserialize returnValue. The order matters because the type of returnValue is unknown
 * until the method is resolved. A missing key or an unregistered method throws a
 * JsonParseException.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.remote.CastMethodCallback;
import com.bitmovin.player.remote.CastMethodRegistry;
import com.bitmovin.player.remote.MethodCallData;
import com.bitmovin.player.remote.MethodSpec;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializes method callbacks
 */
public class CastMethodCallbackAdapter implements JsonDeserializer<CastMethodCallback> {

  /**
   * Deserialize data to CastMethodCallback object
   */
  @Override
  public CastMethodCallback deserialize(JsonElement json,
                                        Type typeOfT,
                                        JsonDeserializationContext context
  ) throws JsonParseException {
    JsonObject jsonObject = json.getAsJsonObject();

    if (!jsonObject.has("methodCallData")) {
      throw new JsonParseException("Could not find methodCallData");
    }

    MethodCallData methodCallData = context.deserialize(
            jsonObject.get("methodCallData"),
            MethodCallData.class
    );

    // A method absent from the registry has no known return type, so the callback is rejected
    // instead of deserializing returnValue untyped.
    MethodSpec methodSpec = CastMethodRegistry.methods.get(methodCallData.getMethod());
    if (methodSpec == null) {
      throw new JsonParseException("Unsupported method callback");
    }

    if (!jsonObject.has("returnValue")) {
      throw new JsonParseException("Could not find returnValue");
    }

    Object returnValue = context.deserialize(
            jsonObject.get("returnValue"),
            methodSpec.getReturnType()
    );

    return new CastMethodCallback<>(methodCallData, returnValue);
  }
}
