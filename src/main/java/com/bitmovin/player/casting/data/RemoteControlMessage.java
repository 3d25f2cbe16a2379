/*
 * Pairs an integer message type with a RemoteControlData payload, serialized by Gson under the
 * keys type and data; the three constants are the type codes that CastCallbackAdapter switches on.
 */
package com.bitmovin.player.casting.data;

import com.google.gson.annotations.SerializedName;

/**
 * Defines a container for data sent between player and remote control
 */
public class RemoteControlMessage {

  @SerializedName("type")
  private int type;

  @SerializedName("data")
  private RemoteControlData data;

  public final static int SOURCE_SETUP = 0;
  public final static int PLAYER_API_METHODCALL = 1;
  public final static int CUSTOM_DATA = 2;

  public RemoteControlMessage(int type, RemoteControlData data) {
    this.type = type;
    this.data = data;
  }

  public RemoteControlData getData() {
    return data;
  }

  public int getType() {
    return type;
  }
}
