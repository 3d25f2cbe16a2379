/*
 * Converts SyncMessage objects to and from a version-1 JSON envelope of the form {"h": header,
 * "b": body}. encode builds the body from the command fields plus one section chosen by the
 * message's runtime class, then wraps it in a header. That header takes some fields from the
 * message and others from device and ID utilities. decode reads the optional header and sends the
 * body to a per-command decoder picked from the command's "name" string, then attaches the header
 * to the resulting message. One shared instance is handed out by getInstance, and the codec holds
 * no other state.
 */
package tv.belsario.sync.message.codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.ISyncAdStatus;
import tv.belsario.sync.message.ISyncVideoInfo;
import tv.belsario.sync.message.ISyncVideoStatus;
import tv.belsario.sync.message.OllehMessage;
import tv.belsario.sync.message.SenderTestGetVideoInfoMessage;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.sync.message.SyncMessageHeader;
import tv.belsario.sync.message.SyncTextTrackStatus;
import tv.belsario.sync.message.VideoInfoMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.JSONUtils;
import tv.belsario.utils.Logger;
import tv.belsario.utils.RemoteDeviceUtils;

public class SyncMessageCodecV1 implements ISyncMessageCodec {
	public static final String LOG_TAG = "SyncMessageCodecV1";

	private static SyncMessageCodecV1 instance = null;

	/**
	 * Creates the instance lazily on the first call; every later call returns that same object.
	 */
	public static SyncMessageCodecV1 getInstance() {
		if (instance == null) {
			instance = new SyncMessageCodecV1();
		}
		return instance;
	}

	@Override
	public JSONObject encode(SyncMessage syncMessage) throws JSONException {
		JSONObject json = new JSONObject();

		// The version marker goes inside the body, next to "cmd", not in the header.
		json.put("vers", 1);

		JSONObject encodedCmd = encodeCommand(syncMessage);
		json.put("cmd", encodedCmd);

		// At most one of "hstatus", "vinfo" or "einfo" is added, picked by the first instanceof
		// that matches; other message classes get only "vers" and "cmd" here.
		if (syncMessage instanceof HelloMessage) {
            JSONObject encodedHandshake = new JSONObject();
            HelloMessage helloMessage = (HelloMessage) syncMessage;
            encodedHandshake.put("id", helloMessage.getSenderID());
            encodedHandshake.put("type", helloMessage.getSenderType());
            // "vip" is sent as the string "true" or "false". decodeHello reads it with getBoolean,
            // which org.json accepts for these strings, so it comes back as a boolean.
            encodedHandshake.put("vip", String.valueOf(helloMessage.isVideoInProgress()));
            json.put("hstatus", encodedHandshake);
		} else if (syncMessage instanceof VideoInfoMessage) {
			JSONObject encodedVideoInfo = new JSONObject();
            VideoInfoMessage videoInfoMessage = (VideoInfoMessage) syncMessage;
	    	encodedVideoInfo.put("id",videoInfoMessage.getGUID());
	    	encodedVideoInfo.put("url",videoInfoMessage.getVideoURL());
			encodedVideoInfo.put("islive", videoInfoMessage.isLive());
            json.put("vinfo", encodedVideoInfo);

			// Encode extended video info
            if (shouldIncludeExtendedInfo(syncMessage)) {
                JSONObject encodedVideoInfoExt = new JSONObject();
                encodedVideoInfoExt.put("title", videoInfoMessage.getTitle());
                encodedVideoInfoExt.put("desc", videoInfoMessage.getVideoDescription());
                encodedVideoInfoExt.put("imgurl", videoInfoMessage.getImageURL());

                JSONArray encodedCuepoints = JSONUtils.toJSONArray(videoInfoMessage.getCuepoints());
                encodedVideoInfoExt.put("cuepoints", encodedCuepoints);

                encodedVideoInfoExt.put("custommetadata", videoInfoMessage.getCustomMetadata());
                encodedVideoInfoExt.put("protocoltype", videoInfoMessage.getProtocolType());
                encodedVideoInfoExt.put("drmtype", videoInfoMessage.getDrmType());
                encodedVideoInfoExt.put("drmlicenseurl", videoInfoMessage.getDrmLicenseURL());
                encodedVideoInfoExt.put("drmcustomdata", videoInfoMessage.getDrmCustomData());
                encodedVideoInfoExt.put("customstreaminfo", videoInfoMessage.getCustomStreamInfo());
                json.put("vinfoext", encodedVideoInfoExt);
            }
		} else if (syncMessage instanceof SyncMessageEvent) {
			JSONObject encodedEvent = new JSONObject();
			SyncMessageEvent eventMessage = (SyncMessageEvent) syncMessage;
            encodedEvent.put("type", eventMessage.getEventName());
            encodedEvent.put("data", eventMessage.getEventData());
			json.put("einfo", encodedEvent);
		}

		// Testability
        if (syncMessage instanceof SenderTestGetVideoInfoMessage) {
            SenderTestGetVideoInfoMessage testSyncMessage = (SenderTestGetVideoInfoMessage) syncMessage;
			if (testSyncMessage.error != null) {
				JSONObject encodedError = testSyncMessage.encodeError();
				json.put("error", encodedError);
			}
		}

		// "id", "ss", "ssinfo" and "tx" come from the message's own header, so getHeader must
		// return a header. "nm", "ty" and "st" always describe the local device, whatever the
		// message carries.
		JSONObject jsonHeader = new JSONObject();
		jsonHeader.put("id", syncMessage.getHeader().senderID);
		jsonHeader.put("nm", RemoteDeviceUtils.getRemoteDeviceName());
		jsonHeader.put("ss", syncMessage.getHeader().ss);
		jsonHeader.put("ssinfo", syncMessage.getHeader().ssInfo);
		jsonHeader.put("tx", syncMessage.getHeader().tx);
		jsonHeader.put("ty", IDUtils.getMySenderType());
		jsonHeader.put("st", IDUtils.getMySenderSubType());

		JSONObject jsonFull = new JSONObject();
		// The body built above becomes "b"; decode looks for the same two keys, "h" and "b".
		jsonFull.put("h", jsonHeader);
        jsonFull.put("b", json);

		// Logs the complete envelope, header and body, at debug level.
		Logger.d(LOG_TAG, "encode msg: " + jsonFull.toString());

		return jsonFull;
	}

    private boolean shouldIncludeExtendedInfo(SyncMessage syncMessage) {
        return syncMessage instanceof StartMessage || syncMessage instanceof SenderTestGetVideoInfoMessage;
    }

    /**
     * Writes type, ns and name always, and adds param only when it is not the literal "NONE". For
     * example, param "NONE" gives {"type","ns","name"}, while param "42" adds "param":"42". A null
     * param passes the check, and org.json's put with a null value leaves the key out.
     */
    private JSONObject encodeCommand(SyncMessage syncMessage) throws JSONException {
		JSONObject json = new JSONObject();

		json.put("type", syncMessage.getType());
		json.put("ns", syncMessage.getNamespace());
		json.put("name", syncMessage.getName());
		if (!"NONE".equals(syncMessage.getParam())) {
			json.put("param", syncMessage.getParam());
		}

		return json;
	}

	@Override
	public SyncMessage decode(JSONObject json) throws JSONException {
		SyncMessageHeader header = null;
		if (json.has("h")) {
			JSONObject jsonHeader = json.getJSONObject("h");
			header = decodeHeader(jsonHeader);
		}

		SyncMessage body = null;
		if (json.has("b")) {
			JSONObject jsonBody = json.getJSONObject("b");
			body = decodeBody(jsonBody);
		}

		if (body != null) {
			body.setHeader(header);
		}

		Logger.d(LOG_TAG, "decode msg: " + (body != null ? body.toString() : "null"));

		return body;
	}

	/**
	 * Reads back only "id", "tx" and "ss"; the other header keys written by encode ("nm",
	 * "ssinfo", "ty", "st") are not read. Absent keys leave the fields as SyncMessageHeader's
	 * constructor set them, and a non-numeric "tx" makes getInt throw.
	 */
	private SyncMessageHeader decodeHeader(JSONObject json) throws JSONException {
		SyncMessageHeader header = new SyncMessageHeader();

		if (json.has("id")) {
			header.senderID = json.getString("id");
		}
		if (json.has("tx")) {
			header.tx = json.getInt("tx");
		}
		if (json.has("ss")) {
			header.ss = json.getString("ss");
		}
		return header;
	}

	/**
	 * Works in two steps: the command name maps to an integer code, and the code selects a
	 * decoder. Each decoder receives the whole body object, not just "cmd", because its fields
	 * live in sibling sections such as "hstatus" and "vstatus".
	 */
	private SyncMessage decodeBody(JSONObject json) throws JSONException {
		SyncMessage syncMessage = null;

		if (json.has("cmd")) {
			JSONObject jsonCmd = json.getJSONObject("cmd");
			if (jsonCmd.has("name")) {
				int msgType;
				String cmdName = jsonCmd.getString("name");

                switch (cmdName) {
                    case "hello":
                        msgType = 1;
                        break;
                    case "olleh":
                        msgType = 2;
                        break;
                    case "launch_applet":
                        msgType = 3;
                        break;
                    case "start_video":
                        msgType = 4;
                        break;
                    case "status":
                        msgType = 5;
                        break;
                    case "play":
                        msgType = 6;
                        break;
                    case "pause":
                        msgType = 7;
                        break;
                    case "seek":
                        msgType = 8;
                        break;
                    case "stop":
                        msgType = 9;
                        break;
                    case "exit":
                        msgType = 10;
                        break;
                    case "mute":
                        msgType = 11;
                        break;
                    case "unmute":
                        msgType = 12;
                        break;
                    case "vol_up":
                        msgType = 13;
                        break;
                    case "vol_down":
                        msgType = 14;
                        break;
                    case "ccavailable":
                        msgType = 15;
                        break;
                    case "test_get_video_info":
                        msgType = 16;
                        break;
                    case "event":
                        msgType = 17;
                        break;
                    default:
                        // Any name not listed, for example "rewind", becomes -1 and is handled by
                        // the default branch of the second switch.
                        msgType = -1;
                        break;
                }

				switch (msgType) {
					case 1:
						syncMessage = decodeHello(json);
						break;
					case 2:
						syncMessage = decodeOlleh(json);
						break;
					case 3:
						syncMessage = decodeAppletLaunch(json);
						break;
					case 4:
						syncMessage = decodeVideoStart(json);
						break;
					case 5:
						syncMessage = decodeVideoStatusBody(json);
						break;
					case 6:
						syncMessage = decodeVideoPlay(json);
						break;
					case 7:
						syncMessage = decodeVideoPause(json);
						break;
					case 8:
						syncMessage = decodeVideoSeek(json);
						break;
					case 9:
						syncMessage = decodeVideoStop(json);
						break;
					case 10:
						syncMessage = decodeVideoExit(json);
						break;
					case 11:
						syncMessage = decodeVideoMute(json);
						break;
					case 12:
						syncMessage = decodeVideoUnMute(json);
						break;
					case 13:
						syncMessage = decodeVideoVolumeUp(json);
						break;
					case 14:
						syncMessage = decodeVideoVolumeDown(json);
						break;
					case 15:
						syncMessage = decodeVideoCC(json);
						break;
                    case 16:
                        syncMessage = decodeTestGetVideoInfo(json);
                        break;
                    case 17:
                        syncMessage = decodeEvent(json);
                        break;
					// Unknown commands are decoded as a HelloMessage. decodeSyncCommand still
					// copies the original name, so a "rewind" command yields a HelloMessage named
					// "rewind".
					default:
						syncMessage = decodeHello(json);
						break;
				}
			} else {
				// A "cmd" object without "name" is logged and leaves syncMessage null, so decode
				// returns null.
				Logger.e(LOG_TAG, String.format("Cannot decode SYNC command %s",json != null ? json.toString() : "NULL"));
			}
		} else {
			Logger.e(LOG_TAG, String.format("Cannot decode SYNC command %s",json != null ? json.toString() : "NULL"));
		}

		return syncMessage;
	}

	/**
	 * The handshake fields come from "hstatus". The video sections "vstatus", "vinfo" and
	 * "vinfoext" are siblings of "hstatus" in the body, not nested inside it.
	 */
	private SyncMessage decodeHello(JSONObject json) throws JSONException {
        HelloMessage helloMessage = new HelloMessage();
		if (json.has("cmd")) {
			JSONObject jsonCmd = json.getJSONObject("cmd");
			decodeSyncCommand(helloMessage, jsonCmd);
		}
		if (json.has("hstatus")) {
			JSONObject jsonHandshake = json.getJSONObject("hstatus");
			if (jsonHandshake.has("id")) {
                helloMessage.setSenderID(jsonHandshake.getString("id"));
			}
			if (jsonHandshake.has("type")) {
				String jsonType = jsonHandshake.getString("type");
                helloMessage.setSenderType(jsonType);
			}
			if (jsonHandshake.has("vip")) {
				boolean videoInProgress = jsonHandshake.getBoolean("vip");
                helloMessage.setVideoInProgress(videoInProgress);
				// Video details are read only when "vip" is true; with "vip" false or absent, any
				// video sections in the body are ignored.
				if (videoInProgress) {
					if (json.has("vstatus")) {
						JSONObject videoStatus = json.getJSONObject("vstatus");
						decodeVideoStatus(helloMessage, videoStatus);
                    }
                    if (json.has("vinfo")) {
                        JSONObject videoInfo = json.getJSONObject("vinfo");
                        if (videoInfo.has("islive")) {
                            helloMessage.setIsLive(videoInfo.getBoolean("islive"));
                        }
                    }
					if (json.has("vinfoext")) {
						JSONObject videoInfoExt = json.getJSONObject("vinfoext");
						decodeExtendedVideoInfo(helloMessage, videoInfoExt);
					}
				}
			}
		}
        return helloMessage;
	}

	private SyncMessage decodeVideoUnMute(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoMute(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoExit(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoStop(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoSeek(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoPause(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoPlay(JSONObject json) {
		return null;
	}

	/**
	 * Follows the same handshake path as decodeHello, but when a video is in progress it reads
	 * only "vstatus"; "vinfo" and "vinfoext" are not consulted for an olleh.
	 */
	private SyncMessage decodeOlleh(JSONObject json) throws JSONException {
        OllehMessage ollehMessage = new OllehMessage();
		if (json.has("cmd")) {
			JSONObject jsonCmd = json.getJSONObject("cmd");
			decodeSyncCommand(ollehMessage, jsonCmd);
		}
		if (json.has("hstatus")) {
			JSONObject jsonHandshake = json.getJSONObject("hstatus");
			if (jsonHandshake.has("id")) {
                ollehMessage.setSenderID(jsonHandshake.getString("id"));
			}
			if (jsonHandshake.has("type")) {
				String jsonType = jsonHandshake.getString("type");
                ollehMessage.setSenderType(jsonType);
			}
			if (jsonHandshake.has("vip")) {
				boolean videoInProgress = jsonHandshake.getBoolean("vip");
                ollehMessage.setVideoInProgress(videoInProgress);
				if (videoInProgress) {
					// As in decodeHello, status fields are read from the body's "vstatus" object.
					if (json.has("vstatus")) {
						JSONObject videoStatus = json.getJSONObject("vstatus");
						decodeVideoStatus(ollehMessage, videoStatus);
					}
				}
			}
		}
        return ollehMessage;
	}

	/**
	 * Sections are applied in this order: "vinfo" for islive, then "vinfoext", then "vstatus". A
	 * "vstatus" that also carries "islive" therefore overrides the value taken from "vinfo".
	 */
	private SyncMessage decodeVideoStatusBody(JSONObject json) throws JSONException {
        VideoStatusMessage videoStatusMessage = new VideoStatusMessage();

		if (json.has("cmd")) {
			JSONObject jsonCmd = json.getJSONObject("cmd");
			decodeSyncCommand(videoStatusMessage, jsonCmd);
		}

        if (json.has("vinfo")) {
            JSONObject jsonCmd = json.getJSONObject("vinfo");
            if (jsonCmd.has("islive")) {
                videoStatusMessage.setIsLive(jsonCmd.getBoolean("islive"));
            }
        }

        if (json.has("vinfoext")) {
            JSONObject jsonCmd = json.getJSONObject("vinfoext");
            decodeExtendedVideoInfo(videoStatusMessage, jsonCmd);
        }

		if (json.has("vstatus")) {
			JSONObject videoStatus = json.getJSONObject("vstatus");
			decodeVideoStatus(videoStatusMessage, videoStatus);
		}

		// hasAd is set from whether the key is present, so a status without "adstatus" explicitly
		// gets false.
		boolean hasAd = json.has("adstatus");
		videoStatusMessage.setHasAd(hasAd);

		if (hasAd) {
			JSONObject adStatus = json.getJSONObject("adstatus");

			decodeAdStatus(videoStatusMessage, adStatus);

		}

        return videoStatusMessage;
	}

    private SyncMessage decodeTestGetVideoInfo(JSONObject json) throws JSONException {
        SenderTestGetVideoInfoMessage message = new SenderTestGetVideoInfoMessage();

        // optJSONObject returns null when "cmd" is missing or is not an object, so this path skips
        // it instead of throwing. No other body section is read for this message.
        JSONObject jsonCmd = json.optJSONObject("cmd");
        if (jsonCmd != null) {
            decodeSyncCommand(message, jsonCmd);
        }
        return message;
    }

    /**
     * The command's optional "st" key becomes the message status. Keys that are absent leave the
     * message's existing values untouched.
     */
    private void decodeSyncCommand(SyncMessage syncMessage, JSONObject json) throws JSONException {
		if (json.has("type")) {
			syncMessage.setType(json.getString("type"));
		}
		if (json.has("ns")) {
			syncMessage.setNamespace(json.getString("ns"));
		}
		if (json.has("name")) {
			syncMessage.setName(json.getString("name"));
		}
		if (json.has("param")) {
			syncMessage.setParam(json.getString("param"));
		}
		if (json.has("st")) {
			syncMessage.setStatus(json.getString("st"));
		}
	}

    /**
     * Decodes video status from src to dest
     */
	private void decodeVideoStatus(ISyncVideoStatus dest, JSONObject src) throws JSONException {
        if (src.has("id")) {
            dest.setGUID(src.getString("id"));
        }

		// Here "st" is the video status inside "vstatus", unrelated to the command-level "st"
		// handled in decodeSyncCommand.
		if (src.has("st")) {
            dest.setVideoStatus(src.getString("st"));
		}

		if (src.has("du")) {
            dest.setVideoDuration(src.getLong("du"));
		}

		if (src.has("po")) {
            dest.setVideoPosition(src.getLong("po"));
		}

		if (src.has("vol")) {
			// A "vol" that is present but JSON null is skipped, leaving the volume level as it
			// was; a non-numeric value makes getInt throw.
			if (!src.isNull("vol")) {
                dest.setVolumeLevel(src.getInt("vol"));
			}
		}

		if (src.has("tr")) {
            // optJSONObject gives null when "tr" is not an object, and that null is passed to the
            // SyncTextTrackStatus constructor instead of raising an exception here.
            dest.setClosedCaptions(new SyncTextTrackStatus(src.optJSONObject("tr")));
		}

		if (src.has("caps")) {
            dest.setCapabilities(src.getInt("caps"));
		}

        // islive is applied last among these fields.
        if (src.has("islive")) {
            dest.setIsLive(src.getBoolean("islive"));
        }
	}

	/**
	 * Decodes extended video info from src to dest
	 */
	private void decodeExtendedVideoInfo(ISyncVideoInfo dest, JSONObject src) throws JSONException, NullPointerException {
        // Only title, subtitle, imgurl and desc are read. The cuepoints, metadata, protocol and
        // DRM keys written by encode are not decoded, and encode never writes "subtitle".
        if (src.has("title")) {
            dest.setTitle(src.getString("title"));
        }

        if (src.has("subtitle")) {
            dest.setSubTitle(src.getString("subtitle"));
        }

        if (src.has("imgurl")) {
            dest.setImageURL(src.getString("imgurl"));
        }

        if (src.has("desc")) {
            dest.setVideoDescription(src.getString("desc"));
        }
	}

	/**
	 * Uses the same short keys as the video status ("id", "st", "du", "po") plus "qu" for the
	 * quartile. Values that cannot be converted to the requested type make the getters throw
	 * JSONException.
	 */
	private void decodeAdStatus(ISyncAdStatus dest, JSONObject src) throws JSONException {
        if (src.has("id")) {
            dest.setAdID(src.getString("id"));
        }

		if (src.has("st")) {
            dest.setAdStatus(src.getString("st"));
		}

		if (src.has("du")) {
            dest.setAdDuration(src.getLong("du"));
		}

		if (src.has("po")) {
            dest.setAdPosition(src.getLong("po"));
		}

		if (src.has("qu")) {
            dest.setAdQuartile(src.getInt("qu"));
		}
	}

    private SyncMessage decodeEvent(JSONObject json) throws JSONException {
        Logger.d(LOG_TAG, "Decode event from " + json);

		SyncMessageEvent eventMsg = new SyncMessageEvent();

        if (json.has("cmd")) {
            JSONObject jsonCmd = json.getJSONObject("cmd");
            decodeSyncCommand(eventMsg, jsonCmd);
		}

        // The event name travels as "type" inside "einfo", matching what encode writes from
        // getEventName.
        if (json.has("einfo")) {
            JSONObject eventInfo = json.getJSONObject("einfo");
			if (eventInfo.has("type")) {
                eventMsg.setEventName(eventInfo.getString("type"));
			}
			if (eventInfo.has("data")) {
                // "data" must be a JSON object; any other value makes getJSONObject throw, and the
                // exception propagates out of decode.
                eventMsg.setEventData(eventInfo.getJSONObject("data"));
			}
		}

        return eventMsg;
    }

    private SyncMessage decodeVideoCC(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoVolumeUp(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoVolumeDown(JSONObject json) {
		return null;
	}

	private SyncMessage decodeVideoStart(JSONObject json) {
		return null;
	}

	private SyncMessage decodeAppletLaunch(JSONObject json) {
		return null;
	}

}
