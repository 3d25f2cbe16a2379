/*
 * Rebuilds its children on every showInstructions call: old steps go first, then one text line per
 * key of the JSON object, each as key, dot, space and the text after UiConfigTextEnricher fills in
 * the device.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.belsario.device.Device;
import tv.belsario.ui.cardtext.UiConfigTextEnricher;

/**
 * The numbered steps of a guided install, one line each, in the order of their keys ("1", "2",
 * ...), with the device's name and type filled in.
 */
public class GuidedInstructionsView extends LinearLayoutCompat {

    public GuidedInstructionsView(Context context) {
        this(context, null);
    }

    public GuidedInstructionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidedInstructionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void showInstructions(Device device, JSONObject instructions) {
        // Clears earlier steps first, so a null object leaves the view empty.
        removeAllViews();
        if (instructions == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = instructions.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Keys sort as strings, so "1", "10", "2" keep that order.
        Collections.sort(keys);
        UiConfigTextEnricher enricher = new UiConfigTextEnricher(getContext());
        for (String key : keys) {
            BelsarioTextView stepView = new BelsarioTextView(getContext());
            // Key "2" with text "Open settings" gives "2. Open settings"; a value that is not a
            // string is turned into its text form.
            stepView.setText(key + ". " + enricher.enrichTemplate(instructions.optString(key), device));
            addView(stepView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
