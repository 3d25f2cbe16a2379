/*
 * Lets the user choose closed-caption styling from eight spinners while a preview view shows the
 * result, then writes the choice back to the player's shared caption settings. onCreate gives each
 * spinner an adapter over one caption enum's labels and a listener that passes the chosen constant
 * to the preview. updateWidgets then selects each spinner from the object returned by
 * CvpPlayer.getCaptionSetting(). Spinner positions and enum indexes are used interchangeably
 * through getLabels, fromIndex and getIndex, so each enum's label order must match its index
 * order. The settings object changes only when the restore button resets it, or when finish copies
 * every spinner position into it and persists it.
 */
package com.selvotra.apps.phone.ui.cvp.CvpClosedCaption;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.closedCaption.Preview;
import com.valdano.android.player.closedCaption.Settings;
import com.valdano.android.player.closedCaption.Settings.CaptionBgOpacity;
import com.valdano.android.player.closedCaption.Settings.CaptionColor;
import com.valdano.android.player.closedCaption.Settings.CaptionEdge;
import com.valdano.android.player.closedCaption.Settings.CaptionFgOpacity;
import com.valdano.android.player.closedCaption.Settings.CaptionFont;
import com.valdano.android.player.closedCaption.Settings.CaptionFontSize;

import java.util.ArrayList;

/**
 * The activity keeps no caption values of its own; until finish writes them out, the spinners'
 * current positions are the working copy of the user's choice.
 */
public class SettingsActivity extends Activity {

    private static String TAG = "CaptionSettingActivity";

    /**
     * There is one spinner per caption attribute. Each is read back in updatePlayerCaptionSetting,
     * and its adapter's drop-down compares row positions against it to mark the current choice.
     */
    private Spinner fontSpinner;
    private Spinner colorSpinner;
    private Spinner opacitySpinner;
    private Spinner bColorSpinner;
    private Spinner bOpacitySpinner;
    private Spinner sizeSpinner;
    private Spinner edgeSpinner;
    private Spinner edgeColorSpinner;
    private TextView infoText;
    private Button restoreDefaultButton;
    /**
     * The preview shows only the pending choice; updating it does not touch the player's settings
     * object.
     */
    private Preview captionPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cvp_cc_settings);

        // Looked up before the listeners are attached, because every selection listener below
        // writes to it.
        captionPreview = (Preview) findViewById(R.id.preview);

        restoreDefaultButton = (Button) findViewById(R.id.restoreDefault);
        // The reset is applied to the shared settings at once, not deferred to finish.
        // updateWidgets then moves each spinner to the restored values, and the listeners update
        // the preview. finish still copies the spinners back, so the restored values are what gets
        // persisted unless the user changes them again.
        restoreDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Settings capSetting = CvpPlayer.getCaptionSetting();
                capSetting.toDefault();
                updateWidgets();
            }
        });

        infoText = (TextView) findViewById(R.id.txtInfo);
        // Render the HTML copy with clickable links
        infoText.setText(Html.fromHtml(getString(R.string.cc_more_info_copy)));
        // Without a link movement method the HTML links would be drawn but would not react to
        // taps.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
        // The same pattern repeats for each spinner. This adapter holds CaptionFont labels, so
        // picking position 2 makes the listener pass CaptionFont.fromIndex(2) to the preview, and
        // finish later stores CaptionFont.fromIndex(2) as well. The CaptionSettingType tag tells
        // the adapter which spinner and enum its rows belong to.
        fontSpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionFont.getLabels(), CaptionSettingType.Font));
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only the preview changes here; the choice reaches the settings object when
                // finish runs.
                captionPreview.setTypefaceName(CaptionFont.fromIndex(pos));

            }

            // Nothing needs undoing when the selection clears; the preview keeps its last value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        colorSpinner = (Spinner) findViewById(R.id.colorSpinner);
        // The CaptionColor label list is shared with the background and edge-colour spinners, so a
        // position means the same colour in all three.
        colorSpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionColor.getLabels(),
                CaptionSettingType.FontColor));
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                captionPreview.setFontColor(CaptionColor.fromIndex(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sizeSpinner = (Spinner) findViewById(R.id.sizeSpinner);
        // Font size; the collapsed spinner shows the size icon rather than the label text (see
        // getView).
        sizeSpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionFontSize.getLabels(),
                CaptionSettingType.FontSize));
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                captionPreview.setFontSize(CaptionFontSize.fromIndex(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        opacitySpinner = (Spinner) findViewById(R.id.opacitySpinner);
        // Text opacity, mapped through CaptionFgOpacity, which has its own label set separate from
        // background opacity.
        opacitySpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionFgOpacity.getLabels(),
                CaptionSettingType.FontOpacity));
        opacitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                captionPreview.setFgOpacity(CaptionFgOpacity.fromIndex(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bColorSpinner = (Spinner) findViewById(R.id.backgroundColorSpinner);
        // Background colour reuses the CaptionColor labels and icons but writes to the preview's
        // background setter.
        bColorSpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionColor.getLabels(),
                CaptionSettingType.BgColor));
        bColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                captionPreview.setFontBackgroundColor(CaptionColor.fromIndex(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bOpacitySpinner = (Spinner) findViewById(R.id.backgroundOpacitySpinner);
        // Background opacity, mapped through CaptionBgOpacity.
        bOpacitySpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionBgOpacity.getLabels(),
                CaptionSettingType.BgOpacity));
        bOpacitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                captionPreview.setBgOpacity(CaptionBgOpacity.fromIndex(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edgeSpinner = (Spinner) findViewById(R.id.edgeSpinner);
        edgeSpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionEdge.getLabels(), CaptionSettingType.EDGE));
        // This listener reads edgeColorSpinner, which is assigned further down in onCreate, so no
        // edge selection callback may run before that assignment.
        edgeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                captionPreview.setEdge(CaptionEdge.fromIndex(pos));
                // With no visible edge (NONE or DEFAULT), the edge colour is reset to
                // CaptionColor.DEFAULT and locked, so finish stores the default colour for it. Any
                // other edge style re-enables the colour spinner and keeps its current position.
                if (CaptionEdge.fromIndex(pos) == CaptionEdge.NONE
                        || CaptionEdge.fromIndex(pos) == CaptionEdge.DEFAULT) {
                    edgeColorSpinner.setSelection(CaptionColor.DEFAULT.getIndex());
                    edgeColorSpinner.setEnabled(false);
                } else {
                    edgeColorSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edgeColorSpinner = (Spinner) findViewById(R.id.edgeColorSpinner);
        // Edge colour is the third spinner over the CaptionColor labels; the edge listener above
        // may move it and disable it.
        edgeColorSpinner.setAdapter(new CaptionSettingSpinnerAdapter(getLayoutInflater(), this,
                R.layout.cvp_cc_settings_row_text, CaptionColor.getLabels(),
                CaptionSettingType.EDGE_COLOR));
        edgeColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                captionPreview.setEdgeColor(CaptionColor.fromIndex(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Called only after every adapter and listener exists, so the first selections come from
        // the stored settings and reach the preview through the listeners.
        updateWidgets();
    }

    /**
     * Copies the stored settings into the spinners using getIndex, the inverse of the fromIndex
     * calls that read them back. The edge spinner is selected before the edge-colour spinner.
     */
    private void updateWidgets() {
        Settings captionSetting = CvpPlayer.getCaptionSetting();
        fontSpinner.setSelection(captionSetting.getTypeface().getIndex());
        colorSpinner.setSelection(captionSetting.getFgColor().getIndex());
        bColorSpinner.setSelection(captionSetting.getBgColor().getIndex());
        opacitySpinner.setSelection(captionSetting.getFgOpacity().getIndex());
        bOpacitySpinner.setSelection(captionSetting.getBgOpacity().getIndex());
        sizeSpinner.setSelection(captionSetting.getFontSize().getIndex());
        edgeSpinner.setSelection(captionSetting.getEdge().getIndex());
        edgeColorSpinner.setSelection(captionSetting.getEdgeColor().getIndex());
    }

    /**
     * Turns each spinner position back into its enum constant with fromIndex and sets it on the
     * shared settings object. persist is called once, after all eight setters, so the saved state
     * is a full set of choices, including any edge colour forced by the edge listener.
     */
    private void updatePlayerCaptionSetting() {
        Settings captionSetting = CvpPlayer.getCaptionSetting();
        captionSetting.setTypeface(CaptionFont.fromIndex(fontSpinner.getSelectedItemPosition()));
        captionSetting.setFontSize(CaptionFontSize.fromIndex(sizeSpinner.getSelectedItemPosition()));
        captionSetting.setFgColor(CaptionColor.fromIndex(colorSpinner.getSelectedItemPosition()));
        captionSetting.setFgOpacity(CaptionFgOpacity.fromIndex(opacitySpinner
                .getSelectedItemPosition()));
        captionSetting.setBgColor(CaptionColor.fromIndex(bColorSpinner.getSelectedItemPosition()));
        captionSetting.setBgOpacity(CaptionBgOpacity.fromIndex(bOpacitySpinner
                .getSelectedItemPosition()));
        captionSetting.setEdge(CaptionEdge.fromIndex(edgeSpinner.getSelectedItemPosition()));
        captionSetting.setEdgeColor(CaptionColor.fromIndex(edgeColorSpinner
                .getSelectedItemPosition()));

        // Saving happens only here, and this method is called only from finish.
        captionSetting.persist();
    }

    /**
     * Child views of a drop-down row, cached as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView label;
        public RelativeLayout layout;
    }

    /**
     * Holder for the collapsed font spinner, which shows text only.
     */
    static class TextViewHolder {
        public TextView label;
    }

    /**
     * Holder for the collapsed face of every other spinner, which shows only an icon.
     */
    static class IconViewHolder {
        public ImageView icon;

    }

    /**
     * Declared as an inner class so getDropDownView can read the activity's spinner fields to find
     * which row is selected. Items are label strings; to draw an icon, fromLabel maps a label back
     * to its enum constant.
     */
    public class CaptionSettingSpinnerAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;
        private CaptionSettingType captionSettingType;

        /**
         * Takes the labels as an array, which is how every spinner in onCreate is built.
         */
        public CaptionSettingSpinnerAdapter(LayoutInflater inflater, Context context,
                int textViewResourceId, String[] objects, CaptionSettingType captionSettingType) {
            super(context, textViewResourceId, objects);
            this.mInflater = inflater;
            this.captionSettingType = captionSettingType;
        }

        /**
         * Same as the array constructor, for labels held in an ArrayList.
         */
        public CaptionSettingSpinnerAdapter(LayoutInflater inflater, Context context,
                int textViewResourceId, java.util.ArrayList<String> objects,
                CaptionSettingType captionSettingType) {
            super(context, textViewResourceId, objects);
            this.mInflater = inflater;
            this.captionSettingType = captionSettingType;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            // reuse views
            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.cvp_cc_settings_row, null);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.label = (TextView) rowView.findViewById(R.id.label);
                viewHolder.icon = (ImageView) rowView.findViewById(R.id.image);
                viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.panel);

                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // Every row attribute is reset before the switch, because a recycled row may still be
            // bold, highlighted or showing an icon from the position it held before.
            holder.label.setTypeface(null, Typeface.NORMAL);
            holder.label.setText(getItem(position));
            holder.label.setTextColor(Color.BLACK);
            holder.icon.setImageDrawable(null);
            holder.layout.setBackgroundColor(Color.WHITE);

            // Each case compares this row's position with its own spinner's current position and
            // draws the match in bold on an opaque fill. For example, if colorSpinner sits at 3,
            // only row 3 of the font-colour list is highlighted.
            switch (captionSettingType) {
                case FontColor:
                    if (colorSpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    // The icon's resource id comes from the static block at the end of this class,
                    // which assigns ids to the enum constants.
                    holder.icon.setImageResource(CaptionColor.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;

                case FontOpacity:
                    if (opacitySpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageResource(CaptionFgOpacity.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;
                case BgColor:
                    if (bColorSpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageResource(CaptionColor.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;
                case EDGE_COLOR:
                    if (edgeColorSpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageResource(CaptionColor.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;
                case BgOpacity:
                    if (bOpacitySpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageResource(CaptionBgOpacity.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;

                case FontSize:
                    if (sizeSpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageResource(CaptionFontSize.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;

                // Font rows have no icon; the label is their only content.
                case Font:
                    if (fontSpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageDrawable(null);
                    break;

                case EDGE:
                    if (edgeSpinner.getSelectedItemPosition() == position) {
                        holder.label.setTypeface(null, Typeface.BOLD);
                        holder.layout.setBackgroundColor(0xFFFFFACD);
                    }
                    holder.icon.setImageResource(CaptionEdge.fromLabel(getItem(position))
                            .getIconImageResourceId());
                    break;

                // Every CaptionSettingType value has a case above, so this branch runs only if a
                // new type is added without one.
                default:
                    holder.icon.setImageDrawable(null);
                    break;
            }

            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (captionSettingType == CaptionSettingType.Font) {
                if (rowView == null) {

                    rowView = mInflater.inflate(R.layout.cvp_cc_settings_row_text, null);
                    // configure view holder
                    TextViewHolder viewHolder = new TextViewHolder();
                    viewHolder.label = (TextView) rowView.findViewById(R.id.rowTextlabel);
                    rowView.setTag(viewHolder);
                }

                // fill data
                TextViewHolder holder = (TextViewHolder) rowView.getTag();
                holder.label.setText(getItem(position));
                holder.label.setTextColor(Color.BLACK);
            } else {
                if (rowView == null) {
                    rowView = mInflater.inflate(R.layout.cvp_cc_settings_row_image, null);
                    // configure view holder
                    IconViewHolder viewHolder = new IconViewHolder();
                    viewHolder.icon = (ImageView) rowView.findViewById(R.id.rowImageItem);
                    rowView.setTag(viewHolder);
                }

                // fill data
                IconViewHolder holder = (IconViewHolder) rowView.getTag();
                // The three colour types share CaptionColor icons; each remaining type looks up
                // its own enum.
                switch (captionSettingType) {
                    case FontColor:
                    case BgColor:
                    case EDGE_COLOR:
                        holder.icon.setImageResource(CaptionColor.fromLabel(getItem(position))
                                .getIconImageResourceId());
                        break;
                    case FontSize:
                        holder.icon.setImageResource(CaptionFontSize.fromLabel(getItem(position))
                                .getIconImageResourceId());
                        break;
                    case FontOpacity:
                        holder.icon.setImageResource(CaptionFgOpacity.fromLabel(getItem(position))
                                .getIconImageResourceId());
                        break;
                    case BgOpacity:
                        holder.icon.setImageResource(CaptionBgOpacity.fromLabel(getItem(position))
                                .getIconImageResourceId());
                        break;
                    case EDGE:
                        holder.icon.setImageResource(CaptionEdge.fromLabel(getItem(position))
                                .getIconImageResourceId());
                        break;
                    // Font is handled in the outer branch, so no type reaches this default.
                    default:
                        break;
                }

            }

            return rowView;
        }
    }

    /**
     * Saving is tied to finish, so each close that goes through finish stores the current spinner
     * positions. The settings are written before super.finish runs.
     */
    @Override
    public void finish() {
        updatePlayerCaptionSetting();
        super.finish();
    }

    /**
     * Names the attribute an adapter serves; the adapter's switches use it to pick the spinner and
     * the enum for each row.
     */
    private enum CaptionSettingType {
        Font, FontColor, FontSize, FontOpacity, EDGE, EDGE_COLOR, BgColor, BgOpacity
    }

    static {
        // Runs once when the class loads, before any adapter can ask an enum constant for its
        // icon. It sets drawables on the shared enum constants from the player library, so the
        // assignments stay on those constants for any later reader.
        CaptionColor.DEFAULT.setIconImageResourceId(R.drawable.cvp_cc_none);
        CaptionColor.BLACK.setIconImageResourceId(R.drawable.cvp_cc_color_black);
        CaptionColor.RED.setIconImageResourceId(R.drawable.cvp_cc_color_red);
        CaptionColor.BLUE.setIconImageResourceId(R.drawable.cvp_cc_color_blue);
        CaptionColor.CYAN.setIconImageResourceId(R.drawable.cvp_cc_color_cyan);
        CaptionColor.GREEN.setIconImageResourceId(R.drawable.cvp_cc_color_green);
        CaptionColor.MAGENTA.setIconImageResourceId(R.drawable.cvp_cc_color_magenta);
        CaptionColor.WHITE.setIconImageResourceId(R.drawable.cvp_cc_color_white);
        CaptionColor.YELLOW.setIconImageResourceId(R.drawable.cvp_cc_color_yellow);

        // Font size icons for the three sizes set here.
        CaptionFontSize.DEFAULT.setIconImageResourceId(R.drawable.cvp_cc_font_100);
        CaptionFontSize.LARGER.setIconImageResourceId(R.drawable.cvp_cc_font_200);
        CaptionFontSize.SMALLER.setIconImageResourceId(R.drawable.cvp_cc_font_50);

        // Text opacity icons; each constant is paired with the drawable named on its line.
        CaptionFgOpacity.PERCENT_100
                .setIconImageResourceId(R.drawable.cvp_cc_font_opacity_100_percent);
        CaptionFgOpacity.PERCENT_75.setIconImageResourceId(R.drawable.cvp_cc_font_opacity_75_percent);
        CaptionFgOpacity.PERCENT_25.setIconImageResourceId(R.drawable.cvp_cc_font_opacity_50_percent);

        // Background opacity icons, including a fully transparent option, PERCENT_0.
        CaptionBgOpacity.PERCENT_100
                .setIconImageResourceId(R.drawable.cvp_cc_background_opacity_100_percent);
        CaptionBgOpacity.PERCENT_75
                .setIconImageResourceId(R.drawable.cvp_cc_background_opacity_75_percent);
        CaptionBgOpacity.PERCENT_25
                .setIconImageResourceId(R.drawable.cvp_cc_background_opacity_25_percent);
        CaptionBgOpacity.PERCENT_0
                .setIconImageResourceId(R.drawable.cvp_cc_background_opacity_0_percent);

        // Edge icons; DEFAULT uses the same drawable as CaptionColor.DEFAULT.
        CaptionEdge.DEFAULT.setImageIconResourceId(R.drawable.cvp_cc_none);
        CaptionEdge.NONE.setImageIconResourceId(R.drawable.cvp_cc_edge_none);
        CaptionEdge.DROP_SHADOW.setImageIconResourceId(R.drawable.cvp_cc_edge_shadow_right);
        CaptionEdge.DEPRESSED.setImageIconResourceId(R.drawable.cvp_cc_edge_depressed);
        CaptionEdge.RAISED.setImageIconResourceId(R.drawable.cvp_cc_edge_raised);
        CaptionEdge.UNIFORM.setImageIconResourceId(R.drawable.cvp_cc_edge_uniform);

    }

}
