/*
 * Turns a JSON object of the form {type, data} into a CastCallback. It reads the integer type,
 * picks the payload class from it, and lets the Gson context deserialize data as that class. A
 * missing key, an unknown type code or a null payload each end in a JsonParseException.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.casting.data.RemoteControlMessage;
import com.bitmovin.player.remote.CastCallback;
import com.bitmovin.player.remote.CastMethodCallback;
import com.bitmovin.player.remote.PlayerApiCall;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializes callbacks
 */
public class CastCallbackAdapter implements JsonDeserializer<CastCallback> {

  /**
   * Deserialize data to CastCallback object
   */
  @Override
  public CastCallback deserialize(JsonElement json,
                                  Type typeOfT,
                                  JsonDeserializationContext context
  ) throws JsonParseException {
    JsonObject jsonObject = json.getAsJsonObject();

    if (!jsonObject.has("type")) {
      throw new JsonParseException("Could not find type");
    }
    int type = jsonObject.get("type").getAsInt();

    if (!jsonObject.has("data")) {
      throw new JsonParseException("Could not find data");
    }

    Object returnData;

    // Type 0 yields a PlayerState, 1 a PlayerApiCall and 2 a CastMethodCallback, matching the
    // constants in RemoteControlMessage; any other value, e.g. 3, is rejected.
    switch (type) {
      case RemoteControlMessage.SOURCE_SETUP:
        returnData = context.deserialize(jsonObject.get("data"), PlayerState.class);
        break;
      case RemoteControlMessage.PLAYER_API_METHODCALL:
        returnData = context.deserialize(jsonObject.get("data"), PlayerApiCall.class);
        break;
      case RemoteControlMessage.CUSTOM_DATA:
        returnData = context.deserialize(jsonObject.get("data"), CastMethodCallback.class);
        break;
      default:
        throw new JsonParseException("Invalid message type");
    }

    // A JSON null under data passes the has check above but deserializes to null, so that case is
    // caught here.
    if (returnData == null) {
      throw new JsonParseException("Invalid message data");
    }

    return new CastCallback<>(type, returnData);
  }
}
