/*
 * Owns two caption text views, one per format, that attach adds to a parent and detach removes.
 * render picks a view by text type and shows the text, onCaptionSettingsUpdated restyles both, and
 * the placement methods size them; both start at 0 by 0, so nothing shows until placed after
 * attach.
 */
package com.valdano.android.player.nexstream;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.valdano.android.player.closedCaption.CaptionSettingsCallback;
import com.valdano.android.player.closedCaption.Settings;

/**
 * Shows the captions that NexPlayer decodes, over the video, in the style of the caption settings: WebVTT text
 * (text type 48) across the video area, CEA-608 text in a 4:3 area centred on it.
 */
class CaptionRenderer implements CaptionSettingsCallback {

	private static final int TEXT_TYPE_WEBVTT = 48;

	final WebVttRenderer webVttRenderer;
	final Cea608Renderer cea608Renderer;

	CaptionRenderer(Activity activity) {
		webVttRenderer = new WebVttRenderer(activity);
		cea608Renderer = new Cea608Renderer(activity);
	}

	void attach(ViewGroup parent) {
		// Zero size until a placement method runs; FrameLayout params give place the margins it
		// needs.
		parent.addView(webVttRenderer, new FrameLayout.LayoutParams(0, 0));
		parent.addView(cea608Renderer, new FrameLayout.LayoutParams(0, 0));
	}

	void detach(ViewGroup parent) {
		parent.removeView(webVttRenderer);
		parent.removeView(cea608Renderer);
	}

	void render(NexClosedCaption caption) {
		CaptionView shown = caption.getTextType() == TEXT_TYPE_WEBVTT ? webVttRenderer : cea608Renderer;
		SpannableString text = new SpannableString(caption.getText());
		// The background colour is a span over the text only, read at this moment, so a settings
		// change colours the next caption, not the one shown.
		text.setSpan(new BackgroundColorSpan(shown.captionBackground), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		shown.setText(text);
		// render only ever shows; clear empties the text but keeps visibility, and only hide makes
		// the views invisible again.
		shown.setVisibility(View.VISIBLE);
	}

	void clear() {
		webVttRenderer.setText("");
		cea608Renderer.setText("");
	}

	void hide() {
		webVttRenderer.setVisibility(View.INVISIBLE);
		cea608Renderer.setVisibility(View.INVISIBLE);
	}

	/** Drops the caption on screen, for a seek or an ad break: the next caption the engine decodes shows again. */
	void blink() {
		clear();
	}

	void release() {
		clear();
	}

	@Override
	public void onCaptionSettingsUpdated(Settings settings) {
		style(webVttRenderer, settings);
		style(cea608Renderer, settings);
	}

	private static void style(CaptionView view, Settings settings) {
		int fg = settings.getFgColor() == Settings.CaptionColor.DEFAULT ? Color.WHITE : settings.getFgColor().getValue();
		int bg = settings.getBgColor() == Settings.CaptionColor.DEFAULT ? Color.BLACK : settings.getBgColor().getValue();
		// Keeps the RGB of the colour and puts the opacity value in the alpha byte, so it must lie
		// in 0 to 255: white with 128 gives 0x80FFFFFF.
		view.setTextColor((fg & 0xffffff) | (settings.getFgOpacity().getValue() << 24));
		view.captionBackground = (bg & 0xffffff) | (settings.getBgOpacity().getValue() << 24);
		view.setTypeface(settings.getTypeface().getCaptionTypeface(Typeface.NORMAL));
		// A size of 0 or less keeps the current text size; the value is in pixels, not scaled
		// units.
		if (settings.getFontSize().getTextSize() > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.getFontSize().getTextSize());
		}
		Settings.CaptionEdge edge = settings.getEdge();
		// Raised and depressed draw the shadow in the darker edge colour, drop shadow and uniform
		// in the plain one; any other edge clears the shadow.
		if (edge == Settings.CaptionEdge.RAISED || edge == Settings.CaptionEdge.DEPRESSED) {
			view.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(), settings.getEdgeColor().getDarkerValue());
		} else if (edge == Settings.CaptionEdge.DROP_SHADOW || edge == Settings.CaptionEdge.UNIFORM) {
			view.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(), settings.getEdgeColor().getValue());
		} else {
			view.setShadowLayer(0, 0, 0, 0);
		}
	}

	private static void place(View view, int left, int top, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only margin-type params can be moved; with others, or before the view is attached, the
		// call does nothing.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, 0, 0);
			params.width = width;
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	/** A caption's text, on the background colour of the settings. */
	static class CaptionView extends TextView {
		int captionBackground = Color.BLACK;

		CaptionView(Activity activity) {
			super(activity);
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
	}

	/** WebVTT cues, laid over the area the video is drawn in. */
	static class WebVttRenderer extends CaptionView {
		WebVttRenderer(Activity activity) {
			super(activity);
		}

		void setVideoSizeInformation(int videoWidth, int videoHeight, int viewWidth, int viewHeight, int left, int top) {
			// The view sizes are not used; the cue area is exactly the video area at its offset.
			place(this, left, top, videoWidth, videoHeight);
		}
	}

	/** CEA-608 captions, in an area given by its centre and size. */
	static class Cea608Renderer extends CaptionView {
		Cea608Renderer(Activity activity) {
			super(activity);
		}

		void setRenderArea(int centerX, int centerY, int width, int height) {
			// Centre to top-left: centre (640, 360) with 480 by 360 gives left 400, top 180; odd
			// sizes lose the half pixel to integer division.
			place(this, centerX - width / 2, centerY - height / 2, width, height);
		}
	}
}
