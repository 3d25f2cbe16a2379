/*
 * Holds a channel's publish key, subscribe key and encryption key, and converts them to and from a
 * flat JSON object under the keys pub_key, sub_key and encryption_key. serialize and deserialize
 * are static and share those key constants, so the output of one is the input of the other.
 */
package tv.belsario.config.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfig implements Serializable {

    public static final String PUB_KEY = "pub_key";
    public static final String SUB_KEY = "sub_key";
    public static final String ENCRYPTION_KEY = "encryption_key";

    public String mPubKey;
    public String mSubKey;
    public String mEncryptionKey;

    public ChannelConfig() {
    }


    public ChannelConfig(String pubKey, String subKey, String encKey) {
        mPubKey = pubKey;
        mSubKey = subKey;
        mEncryptionKey = encKey;
    }

    /**
     * A missing key or malformed input is only logged. The config still comes back, never null,
     * with the fields read before the failure and null for the rest.
     */
    public static ChannelConfig deserialize(String serialized) {
        ChannelConfig config = new ChannelConfig();

        try {
            JSONObject json = new JSONObject(serialized);

            config.mPubKey = json.getString(PUB_KEY);
            config.mSubKey = json.getString(SUB_KEY);
            config.mEncryptionKey = json.getString(ENCRYPTION_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    public static String serialize(ChannelConfig config) {
        JSONObject serializedChannelConfig = new JSONObject();

        try {
            serializedChannelConfig.put(PUB_KEY, config.mPubKey);
            serializedChannelConfig.put(SUB_KEY, config.mSubKey);
            serializedChannelConfig.put(ENCRYPTION_KEY, config.mEncryptionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return serializedChannelConfig.toString();
    }

    /**
     * True only when all three keys are null or empty; one non-empty key is enough to make it
     * false.
     */
    public boolean isIncomplete() {
        return (mPubKey == null || mPubKey.isEmpty()) &&
                (mSubKey == null || mSubKey.isEmpty()) &&
                (mEncryptionKey == null || mEncryptionKey.isEmpty());
    }


    @Override
    public String toString() {
        return "ChannelConfig{" +
                "mPubKey='" + mPubKey + '\'' +
                ", mSubKey='" + mSubKey + '\'' +
                ", mEncryptionKey='" + mEncryptionKey + '\'' +
                '}';
    }
}
