/*
 * Shows a dialog of eight spinners for editing the caption style and reports the chosen TextFormat
 * to its host. newInstance flattens a TextFormat into the argument Bundle. onCreateDialog gives
 * each spinner an adapter that lists an enum's values as display text, and on first creation
 * selects the positions that match the arguments. On OK the adapters turn the selected positions
 * back into enum values and opacities, and the new format goes to the parent fragment if it
 * implements CaptionsStyleDialogListener, otherwise to the activity. valueToText and textToValue
 * convert between stored value strings and displayed labels.
 */
package com.valdano.android.videoplayer.adobe.captions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.adobe.mediacore.TextFormat;
import com.adobe.mediacore.TextFormatBuilder;
import com.valdano.android.videoplayer.adobe.R;

import java.util.Locale;

public class CaptionsStyleDialogFragment extends DialogFragment {
    /**
     * Argument Bundle keys; they hold the same strings as the preference keys but are separate
     * private constants.
     */
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_FONT_FAMILY = "font_family";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_EDGE_TYPE = "edge_type";
    private static final String KEY_EDGE_COLOR = "edge_color";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_TEXT_OPACITY = "text_opacity";
    private static final String KEY_BACKGROUND_OPACITY = "background_opacity";
    /**
     * Each spinner is paired with the adapter that converts its positions to and from values; the
     * OK listener reads both fields after onCreateDialog has set them.
     */
    private Spinner textSizeSpinner;
    private SizeAdapter textSizeAdapter;
    private Spinner fontFamilySpinner;
    private FontAdapter fontFamilyAdapter;
    private Spinner textColorSpinner;
    private ColorAdapter textColorAdapter;
    private Spinner edgeTypeSpinner;
    private FontEdgeAdapter edgeTypeAdapter;
    private Spinner edgeColorSpinner;
    private ColorAdapter edgeColorAdapter;
    private Spinner backgroundColorSpinner;
    private ColorAdapter backgroundColorAdapter;
    private Spinner textOpacitySpinner;
    private OpacityAdapter textOpacityAdapter;
    private Spinner backgroundOpacitySpinner;
    private OpacityAdapter backgroundOpacityAdapter;

    public static CaptionsStyleDialogFragment newInstance(TextFormat textFormat) {
        CaptionsStyleDialogFragment captionsStyleDialogFragment = new CaptionsStyleDialogFragment();

        // An empty Bundle is still set for a null format, so getArguments is non-null. Missing
        // strings then read as null, which the adapters map to DEFAULT, and missing opacities read
        // as 0, which opacityToText shows as Default.
        Bundle args = new Bundle();

        if (textFormat != null) {
            args.putString(KEY_TEXT_SIZE, textFormat.getSize().getValue());
            args.putString(KEY_FONT_FAMILY, textFormat.getFont().getValue());
            args.putString(KEY_TEXT_COLOR, textFormat.getFontColor());
            args.putString(KEY_EDGE_TYPE, textFormat.getFontEdge().getValue());
            args.putString(KEY_EDGE_COLOR, textFormat.getEdgeColor());
            args.putString(KEY_BACKGROUND_COLOR, textFormat.getBackgroundColor());
            args.putInt(KEY_TEXT_OPACITY, textFormat.getFontOpacity());
            args.putInt(KEY_BACKGROUND_OPACITY, textFormat.getBackgroundOpacity());
        }

        captionsStyleDialogFragment.setArguments(args);

        return captionsStyleDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Inflated with no parent because AlertDialog.Builder.setView attaches the view.
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_captions_style, null);

        this.textSizeSpinner = (Spinner) contentView.findViewById(R.id.text_size);
        this.textSizeAdapter = new SizeAdapter(this.getContext());
        textSizeSpinner.setAdapter(textSizeAdapter);

        this.fontFamilySpinner = (Spinner) contentView.findViewById(R.id.font_family);
        this.fontFamilyAdapter = new FontAdapter(this.getContext());
        this.fontFamilySpinner.setAdapter(fontFamilyAdapter);

        this.textColorSpinner = (Spinner) contentView.findViewById(R.id.text_color);
        this.textColorAdapter = new ColorAdapter(this.getContext());
        this.textColorSpinner.setAdapter(textColorAdapter);

        this.edgeTypeSpinner = (Spinner) contentView.findViewById(R.id.edge_type);
        this.edgeTypeAdapter = new FontEdgeAdapter(this.getContext());
        this.edgeTypeSpinner.setAdapter(edgeTypeAdapter);

        this.edgeColorSpinner = (Spinner) contentView.findViewById(R.id.edge_color);
        this.edgeColorAdapter = new ColorAdapter(this.getContext());
        this.edgeColorSpinner.setAdapter(edgeColorAdapter);

        this.backgroundColorSpinner = (Spinner) contentView.findViewById(R.id.background_color);
        this.backgroundColorAdapter = new ColorAdapter(this.getContext());
        this.backgroundColorSpinner.setAdapter(backgroundColorAdapter);

        this.textOpacitySpinner = (Spinner) contentView.findViewById(R.id.text_opacity);
        this.textOpacityAdapter = new OpacityAdapter(this.getContext());
        this.textOpacitySpinner.setAdapter(textOpacityAdapter);

        this.backgroundOpacitySpinner = (Spinner) contentView.findViewById(R.id.background_opacity);
        this.backgroundOpacityAdapter = new OpacityAdapter(this.getContext());
        this.backgroundOpacitySpinner.setAdapter(backgroundOpacityAdapter);

        Bundle args = this.getArguments();

        // Arguments are applied only on first creation, so a recreated dialog does not overwrite
        // the restored selection with the original values.
        if (args != null && savedInstanceState == null) {
            // A stored color or opacity that matches no item, such as a hex color from the
            // system-style path, selects Default.
            this.textSizeSpinner.setSelection(this.textSizeAdapter.getValuePosition(args.getString(KEY_TEXT_SIZE)));
            this.fontFamilySpinner.setSelection(this.fontFamilyAdapter.getValuePosition(args.getString(KEY_FONT_FAMILY)));
            this.textColorSpinner.setSelection(this.textColorAdapter.getValuePosition(args.getString(KEY_TEXT_COLOR)));
            this.edgeTypeSpinner.setSelection(this.edgeTypeAdapter.getValuePosition(args.getString(KEY_EDGE_TYPE)));
            this.edgeColorSpinner.setSelection(this.edgeColorAdapter.getValuePosition(args.getString(KEY_EDGE_COLOR)));
            this.backgroundColorSpinner.setSelection(this.backgroundColorAdapter.getValuePosition(args.getString(KEY_BACKGROUND_COLOR)));
            this.textOpacitySpinner.setSelection(this.textOpacityAdapter.getOpacityPosition(args.getInt(KEY_TEXT_OPACITY)));
            this.backgroundOpacitySpinner.setSelection(this.backgroundOpacityAdapter.getOpacityPosition(args.getInt(KEY_BACKGROUND_OPACITY)));
        }

        return new AlertDialog.Builder(this.getContext())
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each field is rebuilt from the spinner's position through its adapter.
                        // Colors are saved as the named color's value, never as a hex string, even
                        // when the dialog was opened with a hex color.
                        TextFormat textFormat = new TextFormatBuilder()
                                .setSize(CaptionsStyleDialogFragment.this.textSizeAdapter.getSize(CaptionsStyleDialogFragment.this.textSizeSpinner.getSelectedItemPosition()))
                                .setFont(CaptionsStyleDialogFragment.this.fontFamilyAdapter.getFont(CaptionsStyleDialogFragment.this.fontFamilySpinner.getSelectedItemPosition()))
                                .setFontColor(CaptionsStyleDialogFragment.this.textColorAdapter.getColor(CaptionsStyleDialogFragment.this.textColorSpinner.getSelectedItemPosition()).getValue())
                                .setFontEdge(CaptionsStyleDialogFragment.this.edgeTypeAdapter.getFontEdge(CaptionsStyleDialogFragment.this.edgeTypeSpinner.getSelectedItemPosition()))
                                .setEdgeColor(CaptionsStyleDialogFragment.this.edgeColorAdapter.getColor(CaptionsStyleDialogFragment.this.edgeColorSpinner.getSelectedItemPosition()).getValue())
                                .setBackgroundColor(CaptionsStyleDialogFragment.this.backgroundColorAdapter.getColor(CaptionsStyleDialogFragment.this.backgroundColorSpinner.getSelectedItemPosition()).getValue())
                                .setFontOpacity(CaptionsStyleDialogFragment.this.textOpacityAdapter.getOpacity(CaptionsStyleDialogFragment.this.textOpacitySpinner.getSelectedItemPosition()))
                                .setBackgroundOpacity(CaptionsStyleDialogFragment.this.backgroundOpacityAdapter.getOpacity(CaptionsStyleDialogFragment.this.backgroundOpacitySpinner.getSelectedItemPosition()))
                                .toTextFormat();

                        // The dialog is dismissed before the listener is called, so it has already
                        // been dismissed when the listener runs.
                        CaptionsStyleDialogFragment.this.dismiss();

                        // The parent fragment is checked before the activity, so a nested dialog
                        // reports to its fragment even when the activity also implements the
                        // listener.
                        if (CaptionsStyleDialogFragment.this.getParentFragment() instanceof CaptionsStyleDialogListener) {
                            ((CaptionsStyleDialogListener) CaptionsStyleDialogFragment.this.getParentFragment()).onOkClick(textFormat);
                        } else if (CaptionsStyleDialogFragment.this.getActivity() instanceof CaptionsStyleDialogListener) {
                            ((CaptionsStyleDialogListener) CaptionsStyleDialogFragment.this.getActivity()).onOkClick(textFormat);
                        } else {
                            // Pressing OK with no listener on either host throws and stops the
                            // app.
                            throw new IllegalStateException("Parent fragment or activity must implement CaptionsStyleDialogListener.");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CaptionsStyleDialogFragment.this.dismiss();
                    }
                }).create();
    }

    /**
     * Turns underscores into spaces and capitalizes the first letter when the text is longer than
     * one character: "drop_shadow" gives "Drop shadow". Empty and one-character values are
     * returned unchanged.
     */
    private static String valueToText(String value) {

        String text = value.replace('_', ' ');

        if (text.length() > 1) {
            text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }

        return text;
    }

    /**
     * Inverse of valueToText up to case: "Drop shadow" gives "DROP_SHADOW". The valueOf calls in
     * the adapters need this result to be an exact constant name.
     */
    private static String textToValue(String text) {
        return text.replace(' ', '_').toUpperCase(Locale.US);
    }

    public interface CaptionsStyleDialogListener {
        void onOkClick(TextFormat textFormat);
    }

    private static class SizeAdapter extends ArrayAdapter<String> {

        /* package, nested */ SizeAdapter(@NonNull Context context) {
            // Items are added in Size.values() order, so a spinner position equals the constant's
            // ordinal.
            super(context, R.layout.item_spinner_dropdown);

            TextFormat.Size[] sizes = TextFormat.Size.values();

            for (TextFormat.Size size : sizes) {
                this.add(valueToText(size.getValue()));
            }
        }

        /*package, nested*/ TextFormat.Size getSize(int position) {
            // The label at the position goes back through textToValue to a Size constant.
            return TextFormat.Size.valueOf(textToValue(this.getItem(position)));
        }

        /*package, nested*/ int getValuePosition(String value) {
            // A null value selects DEFAULT. A value with no matching label makes getPosition
            // return -1.
            return this.getPosition(valueToText(value != null ? value : TextFormat.Size.DEFAULT.getValue()));
        }
    }

    private static class FontAdapter extends ArrayAdapter<String> {

        /* package, nested */ FontAdapter(@NonNull Context context) {
            // Fonts are listed in Font.values() order.
            super(context, R.layout.item_spinner_dropdown);

            TextFormat.Font[] fonts = TextFormat.Font.values();

            for (TextFormat.Font font : fonts) {
                this.add(valueToText(font.getValue()));
            }
        }

        /*package, nested*/ TextFormat.Font getFont(int position) {
            return TextFormat.Font.valueOf(textToValue(this.getItem(position)));
        }

        /*package, nested*/ int getValuePosition(String value) {
            // A null value selects the DEFAULT font's label.
            return this.getPosition(valueToText(value != null ? value : TextFormat.Font.DEFAULT.getValue()));
        }
    }

    private static class ColorAdapter extends ArrayAdapter<String> {

        /* package, nested */ ColorAdapter(@NonNull Context context) {
            // Only named colors are listed, so a hex color cannot be shown as an item.
            super(context, R.layout.item_spinner_dropdown);

            TextFormat.Color[] colors = TextFormat.Color.values();

            for (TextFormat.Color color : colors) {
                this.add(valueToText(color.getValue()));
            }
        }

        /*package, nested*/ TextFormat.Color getColor(int position) {
            // The returned constant is converted to its value string by the OK listener.
            return TextFormat.Color.valueOf(textToValue(this.getItem(position)));
        }

        /*package, nested*/ int getValuePosition(String value) {
            int position = this.getPosition(valueToText(value != null ? value : TextFormat.Color.DEFAULT.getValue()));
            // Falls back to the Default label's position whenever getPosition finds no item and
            // returns -1.
            return position >= 0 ? position : this.getPosition(valueToText(TextFormat.Color.DEFAULT.getValue()));
        }
    }

    private static class FontEdgeAdapter extends ArrayAdapter<String> {

        /* package, nested */ FontEdgeAdapter(@NonNull Context context) {
            // Edges are listed in FontEdge.values() order.
            super(context, R.layout.item_spinner_dropdown);

            TextFormat.FontEdge[] fontEdges = TextFormat.FontEdge.values();

            for (TextFormat.FontEdge fontEdge : fontEdges) {
                this.add(valueToText(fontEdge.getValue()));
            }
        }

        /*package, nested*/ TextFormat.FontEdge getFontEdge(int position) {
            return TextFormat.FontEdge.valueOf(textToValue(this.getItem(position)));
        }

        /*package, nested*/ int getValuePosition(String value) {
            // A null value selects the DEFAULT edge's label.
            return this.getPosition(valueToText(value != null ? value : TextFormat.FontEdge.DEFAULT.getValue()));
        }
    }

    private static class OpacityAdapter extends ArrayAdapter<String> {

        /**
         * The label is fixed English text, and textToOpacity compares against it exactly.
         */
        private final static String DEFAULT_TEXT = "Default";
        /**
         * -1 comes first, so Default sits at position 0, which getOpacityPosition relies on as its
         * fallback.
         */
        private final static int[] OPACITY_VALUES = new int[]{-1, 25, 50, 75, 100};

        OpacityAdapter(@NonNull Context context) {
            super(context, R.layout.item_spinner_dropdown);

            for (int opacity : OPACITY_VALUES) {
                this.add(opacityToText(opacity));
            }
        }

        /*package, nested*/ int getOpacity(int position) {
            // Picking Default yields -1, and a percentage item yields its number, so "75%" gives
            // 75.
            return textToOpacity(this.getItem(position));
        }

        /*package, nested*/ int getOpacityPosition(int value) {
            // Values outside the list, such as 99 from convertAlpha, produce text that matches no
            // item, so the Default position 0 is used.
            return Math.max(0, this.getPosition(opacityToText(value)));
        }

        /*package, nested*/ static String opacityToText(int value) {
            // 0 and -1 both map to Default, so a stored 0 comes back as -1 once the dialog is
            // confirmed. Other values format as a percentage: 50 gives "50%".
            if (value == 0 || value == -1) {
                return DEFAULT_TEXT;
            } else {
                return String.format(Locale.US, "%d%%", value);
            }
        }

        /*package, nested*/ static int textToOpacity(String opacity) {
            // Null, Default and text that does not parse as an integer after "%" is removed all
            // give -1.
            if (opacity == null || DEFAULT_TEXT.equals(opacity)) {
                return -1;
            }

            try {
                return Integer.parseInt(opacity.replace("%", ""));
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }
    }
}
