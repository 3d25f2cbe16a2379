/*
 * Stores a caption TextFormat in a private SharedPreferences file and rebuilds one from it.
 * setSavedTextFormat writes each style field, or clears the whole file when given null.
 * getSavedTextFormat reads each field back and uses library defaults for absent keys. The three
 * colors pass through getColorString, so both hex strings and named colors are accepted.
 */
package com.valdano.android.videoplayer.adobe.captions;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.adobe.mediacore.TextFormat;
import com.adobe.mediacore.TextFormatBuilder;

import java.util.Locale;

public class CaptionsPreferenceManager {

    /**
     * The file name is the simple class name, so renaming the class reads and writes a new, empty
     * preferences file.
     */
    private static final String NAME = CaptionsPreferenceManager.class.getSimpleName();

    /**
     * Size, font, edge and color fields are stored as strings; the two opacities are stored as
     * ints.
     */
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_FONT_FAMILY = "font_family";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_EDGE_TYPE = "edge_type";
    private static final String KEY_EDGE_COLOR = "edge_color";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_TEXT_OPACITY = "text_opacity";
    private static final String KEY_BACKGROUND_OPACITY = "background_opacity";

    private final SharedPreferences sharedPreferences;

    public CaptionsPreferenceManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences(CaptionsPreferenceManager.NAME, Context.MODE_PRIVATE);
    }

    public void setSavedTextFormat(@Nullable TextFormat textFormat) {
        if (textFormat == null) {
            // Clearing removes every key, so the next getSavedTextFormat returns all defaults with
            // opacities of -1; apply() commits the change asynchronously.
            this.sharedPreferences.edit().clear().apply();
        } else {
            // Enum fields are stored through getValue(). getSavedTextFormat later uppercases that
            // string and passes it to valueOf, so it must equal a constant name apart from case,
            // or valueOf throws IllegalArgumentException.
            this.sharedPreferences.edit()
                    .putString(KEY_TEXT_SIZE, textFormat.getSize().getValue())
                    .putString(KEY_FONT_FAMILY, textFormat.getFont().getValue())
                    .putString(KEY_TEXT_COLOR, textFormat.getFontColor())
                    .putString(KEY_EDGE_TYPE, textFormat.getFontEdge().getValue())
                    .putString(KEY_EDGE_COLOR, textFormat.getEdgeColor())
                    .putString(KEY_BACKGROUND_COLOR, textFormat.getBackgroundColor())
                    .putInt(KEY_TEXT_OPACITY, textFormat.getFontOpacity())
                    .putInt(KEY_BACKGROUND_OPACITY, textFormat.getBackgroundOpacity())
                    .apply();
        }
    }

    public TextFormat getSavedTextFormat() {

        String textColor = this.getColorString(KEY_TEXT_COLOR);
        String edgeColor = this.getColorString(KEY_EDGE_COLOR);
        String backgroundColor = this.getColorString(KEY_BACKGROUND_COLOR);

        // An absent enum key falls back to that enum's DEFAULT value, and an absent opacity falls
        // back to -1.
        return new TextFormatBuilder()
                .setSize(TextFormat.Size.valueOf(this.sharedPreferences.getString(KEY_TEXT_SIZE, TextFormat.Size.DEFAULT.getValue()).toUpperCase(Locale.US)))
                .setFont(TextFormat.Font.valueOf(this.sharedPreferences.getString(KEY_FONT_FAMILY, TextFormat.Font.DEFAULT.getValue()).toUpperCase(Locale.US)))
                .setFontColor(textColor)
                .setFontEdge(TextFormat.FontEdge.valueOf(this.sharedPreferences.getString(KEY_EDGE_TYPE, TextFormat.FontEdge.DEFAULT.getValue()).toUpperCase(Locale.US)))
                .setEdgeColor(edgeColor)
                .setBackgroundColor(backgroundColor)
                .setFontOpacity(this.sharedPreferences.getInt(KEY_TEXT_OPACITY, -1))
                .setBackgroundOpacity(this.sharedPreferences.getInt(KEY_BACKGROUND_OPACITY, -1))
                .toTextFormat();
    }

    private String getColorString(String key) {
        // An absent color key yields the DEFAULT color's value, which then goes through the same
        // two branches.
        String colorValue = this.sharedPreferences.getString(key, TextFormat.Color.DEFAULT.getValue());

        // A string containing "0x" is taken as a hex color and only lowercased, so "0xFF8800"
        // becomes "0xff8800".
        if (colorValue.indexOf("0x") > -1) {
            return colorValue.toLowerCase(Locale.US);
        } else {
            // Any other string is read as a color constant name and replaced by that constant's
            // own value.
            return TextFormat.Color.valueOf(colorValue.toUpperCase(Locale.US)).getValue();
        }
    }
}
