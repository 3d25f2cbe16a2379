/*
 * Holds a viewer's closed-caption choices (on/off, track, font, size, colors, opacities, edge) and
 * stores them as Base64 text of a Java-serialized object in a file on external storage. Appearance
 * setters only mark the object dirty; persist() then posts a settings-update event, runs the
 * registered callbacks and saves. Turning captions on or off, or changing the track, instead posts
 * a start or stop event and saves at once. deserialze rebuilds an instance from that text,
 * rejecting classes outside a fixed name list, and resets the transient state.
 * setBlockWidthAndHeight measures a sans font against the caption area and stores a pixel size on
 * each CaptionFontSize constant, so those sizes are shared by every instance, while the nested
 * enums map between display labels, indexes and drawing values.
 */
package com.valdano.android.player.closedCaption;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.valdano.android.commons.PlayerUtils;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Settings implements Serializable {

	/**
	 * Scale applied to the caption area before fitting text for LARGER and SMALLER;
	 * CaptionFontSize reads these once when it is initialized, and that read initializes Settings
	 * first, so the static block below has already run.
	 */
	private static double largerSizeFactor = 1.2;
	private static double smallerSizeFactor = 0.9;
	static {
		// On this one device model the larger factor drops to 1.09, so LARGER grows the fitted
		// area by 9% instead of 20%.
		if ((Build.MODEL.equalsIgnoreCase("Kindle Fire"))) {
			largerSizeFactor = 1.09;
		}
	}

	private boolean ccEnabled;
	private CaptionFont typeface;
	private CaptionFontSize fontSize;
	private CaptionColor fgColor;
	private CaptionFgOpacity fgOpacity;
	private CaptionColor bgColor;
	private CaptionBgOpacity bgOpacity;
	private CaptionEdge edge;
	private CaptionColor edgeColor;
	/**
	 * Set by any setter that changes a value and cleared by saveSettings; being transient it is
	 * never written to storage.
	 */
	private transient boolean dirty = false;
	/**
	 * Last caption-area size given to setBlockWidthAndHeight, used only to skip a refit when the
	 * size repeats; zero until the first call and after deserialization.
	 */
	private transient int blockWidth;
	private transient int blockHeight;
	private ClosedCaptionTrack ccTrack = ClosedCaptionTrack.DEFAULT_TRACK;
	private transient Set<CaptionSettingsCallback> captionCallbacks = new HashSet<CaptionSettingsCallback>();

	/**
	 * New instances start with captions off, the default track and the appearance from
	 * applyDefaults.
	 */
	public Settings() {
		applyDefaults();
	}

	/**
	 * Transient fields are left out, and enum fields are written by constant name only, so values
	 * held on enum constants such as textSize or icon ids are not kept.
	 */
	private String serialize() throws IOException {
		String results = null;
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		ObjectOutputStream objectStream = new ObjectOutputStream(byteOutput);
		objectStream.writeObject(this);
		objectStream.close();
		results = new String(Base64.encode(byteOutput.toByteArray(), 0));
		return results;
	}

	/**
	 * Reverses serialize(): the resolveClass override refuses any class whose name fails
	 * isSettingsClass with InvalidClassException before it is loaded. Bad Base64 makes decode
	 * throw IllegalArgumentException, and a top-level object that is not Settings fails the cast
	 * with ClassCastException.
	 */
	public static Settings deserialze(String s) throws IOException, ClassNotFoundException {
		byte[] objectData = Base64.decode(s, 0);
		ObjectInputStream objectInput = new ObjectInputStream(new ByteArrayInputStream(objectData)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isSettingsClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in caption settings");
				}
				return super.resolveClass(desc);
			}
		};
		Settings settings = (Settings) objectInput.readObject();
		objectInput.close();
		// Field initializers do not run during deserialization and transient fields come back as
		// zero, false and null, so each is set here; the fresh set keeps
		// addCaptionSettingsCallback and postSettingsUpdateEvent from hitting a null set.
		settings.blockHeight = 0;
		settings.blockWidth = 0;
		settings.dirty = false;
		settings.captionCallbacks = new HashSet<CaptionSettingsCallback>();
		return settings;
	}

	/**
	 * Accepts names starting with the com.valdano.android. prefix plus five exact java.lang names;
	 * any other class named in the stream, including collections and array types, is rejected.
	 */
	private static boolean isSettingsClass(String name) {
		return name.startsWith("com.valdano.android.") || name.equals("java.lang.Enum") || name.equals("java.lang.String")
				|| name.equals("java.lang.Number") || name.equals("java.lang.Integer") || name.equals("java.lang.Boolean");
	}

	/**
	 * Does nothing unless dirty. Serialization runs on the calling thread, so the snapshot matches
	 * the state at call time; only the file write moves to a new thread, which writes only when
	 * external storage is mounted and logs any failure.
	 */
	private void saveSettings() {
		if (dirty) {
			try {
				final String serialized = serialize();
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								File file = new File(Environment.getExternalStorageDirectory(), CvpPlayer.CAPTION_SETTING_FILENAME);
								FileOutputStream fos = new FileOutputStream(file);
								fos.write(serialized.getBytes());
								fos.close();
							} else
								Log.v("CVP_CvpCaptionSetting", "SaveCaptionSetting failed - not Environment.MEDIA_MOUNTED");

						} catch (Exception e) {
							Log.v("CVP_CvpCaptionSetting", "Save captionSetting failed", e);
						}
					}
				};
				t.start();
			} catch (IOException ie) {
				Log.v("CVP_CvpCaptionSetting", "captionSetting serialization failed ", ie);
			}
			// Cleared whether or not serialization succeeded and before the background write
			// finishes, so another save happens only after a further change.
			dirty = false;
		}
	}

	/**
	 * Meant to follow a batch of appearance setters: the update event and callbacks fire only
	 * while dirty, so they must run before saveSettings, which clears the flag.
	 */
	public void persist() {
		if (dirty)
			postSettingsUpdateEvent();
		saveSettings();
	}

	/**
	 * Refits the three font sizes when the caption area changes; results live on the
	 * CaptionFontSize constants, so the last call from any instance wins. For a 680-wide area
	 * DEFAULT gets a 680/34 = 20 pixel cell width and LARGER at 1.2 gets 816/34 = 24.
	 */
	public void setBlockWidthAndHeight(final int width, final int height) {
		if (blockWidth == width && blockHeight == height) {
			// no-op
		} else {
			this.blockWidth = width;
			this.blockHeight = height;

			// Sizes are always measured with the sans font in normal style, whatever typeface the
			// user chose.
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setTypeface(CaptionFont.SANS.getCaptionTypeface(Typeface.NORMAL));
			Log.v("CVP_CvpCaptionSetting", "width=" + blockWidth + "|height=" + blockHeight);
			CaptionFontSize.DEFAULT.setTextSize(computeTextSize(p, width, height));
			CaptionFontSize.LARGER.setTextSize(computeTextSize(p, (int) (width * CaptionFontSize.LARGER.getSizeFactor()),
					(int) (height * CaptionFontSize.LARGER.getSizeFactor())));
			CaptionFontSize.SMALLER.setTextSize(computeTextSize(p, (int) (width * CaptionFontSize.SMALLER.getSizeFactor()),
					(int) (height * CaptionFontSize.SMALLER.getSizeFactor())));
		}
	}

	// Largest text size whose glyph fits a 1/34 x 1/16 cell of the given block.
	private int computeTextSize(Paint paint, int width, int height) {
		// Integer division gives one cell of a 34 by 16 grid; an area narrower than 34 or shorter
		// than 16 gives 0, the loop never runs and 1 is returned.
		width = width / 34;
		height = height / 16;

		Rect bounds = new Rect();
		int textsize = 2;
		paint.setTextSize(textsize);
		int textHeight = (int) paint.getFontSpacing();
		double spacingx = CaptionFont.SANS.getSpacingX();
		int textWidth = 1;
		paint.getTextBounds(new char[] { 'M' }, 0, textWidth, bounds);
		// Grows the size while line spacing stays below the cell height and the M glyph widened by
		// spacingX (times 1.9 for SANS) stays below the cell width. Each pass measures the current
		// size and then increments, so when the loop has run at least once the decrement returns
		// the last size measured.
		while (textHeight < height && bounds.width() * (1 + spacingx) < width) {
			paint.setTextSize(textsize);
			textHeight = (int) paint.getFontSpacing();
			paint.getTextBounds(new char[] { 'M' }, 0, textWidth, bounds);
			textsize++;
		}
		textsize--;
		Log.v("CaptionPreview", "CaptionPreview|width=" + width + "|height=" + height + "|textSize=" + textsize);
		return textsize;
	}

	public boolean isCcEnabled() {
		return ccEnabled;
	}

	/**
	 * Only a real change acts, and the whole object is saved at once. Because saving clears dirty,
	 * appearance changes still pending are written here too and a later persist() no longer posts
	 * the update event for them.
	 */
	public void setCcEnabled(boolean paramBoolean) {
		if (ccEnabled != paramBoolean) {
			ccEnabled = paramBoolean;
			if (paramBoolean)
				postCaptionStartEvent();
			else
				postCaptionStopEvent();
			dirty = true;
			saveSettings();
		}
	}

	public CaptionFont getTypeface() {
		return typeface;
	}

	public ClosedCaptionTrack getCcTrack() {
		return ccTrack;
	}

	/**
	 * Replaces the track when none is set, or when the new one is non-null with a language that
	 * differs ignoring case; a null argument over an existing track, or a track with the same
	 * language on another channel, changes nothing. A replacement posts a start event and saves
	 * immediately, even while captions are off.
	 */
	public void setCcTrack(ClosedCaptionTrack ccTrack) {
		if (this.ccTrack == null || (ccTrack != null && !this.ccTrack.getLang().equalsIgnoreCase(ccTrack.getLang()))) {
			this.ccTrack = ccTrack;
			postCaptionStartEvent();
			dirty = true;
			saveSettings();
		}
	}

	/**
	 * Appearance setters like this one compare by identity, which is exact for enum constants, and
	 * only mark the object dirty; nothing is saved or announced until persist().
	 */
	public void setTypeface(CaptionFont typeface) {
		if (this.typeface != typeface) {
			this.typeface = typeface;
			dirty = true;
		}
	}

	public CaptionColor getFgColor() {
		return fgColor;
	}

	public void setFgColor(CaptionColor fgColor) {
		if (this.fgColor != fgColor) {
			this.fgColor = fgColor;
			dirty = true;
		}
	}

	public CaptionColor getBgColor() {
		return bgColor;
	}

	public void setBgColor(CaptionColor bgColor) {
		if (this.bgColor != bgColor) {
			this.bgColor = bgColor;
			dirty = true;
		}
	}

	public CaptionFontSize getFontSize() {
		return fontSize;
	}

	public void setFontSize(CaptionFontSize fontSize) {
		if (this.fontSize != fontSize) {
			this.fontSize = fontSize;
			dirty = true;
		}
	}

	public CaptionFgOpacity getFgOpacity() {
		return fgOpacity;
	}

	public void setFgOpacity(CaptionFgOpacity fgOpacity) {
		if (this.fgOpacity != fgOpacity) {
			this.fgOpacity = fgOpacity;
			dirty = true;
		}
	}

	public CaptionBgOpacity getBgOpacity() {
		return bgOpacity;
	}

	public void setBgOpacity(CaptionBgOpacity bgOpacity) {
		if (this.bgOpacity != bgOpacity) {
			this.bgOpacity = bgOpacity;
			dirty = true;
		}
	}

	public CaptionEdge getEdge() {
		return edge;
	}

	public void setEdge(CaptionEdge edge) {
		if (this.edge != edge) {
			this.edge = edge;
			dirty = true;
		}
	}

	public CaptionColor getEdgeColor() {
		return edgeColor;
	}

	public void setEdgeColor(CaptionColor edgeColor) {
		if (this.edgeColor != edgeColor) {
			this.edgeColor = edgeColor;
			dirty = true;
		}
	}

	/**
	 * Resets the appearance fields only; ccEnabled and ccTrack keep their values, and storage
	 * changes only after persist().
	 */
	public void toDefault() {
		applyDefaults();
		dirty = true;
	}

	private void applyDefaults() {
		bgColor = CaptionColor.DEFAULT;
		fgColor = CaptionColor.DEFAULT;
		edgeColor = CaptionColor.DEFAULT;
		edge = CaptionEdge.DEFAULT;
		fgOpacity = CaptionFgOpacity.PERCENT_100;
		bgOpacity = CaptionBgOpacity.PERCENT_100;
		typeface = CaptionFont.SANS;
		fontSize = CaptionFontSize.DEFAULT;
	}

	@Override
	public String toString() {
		// The track is not part of this text.
		StringBuffer buff = new StringBuffer();
		buff.append("enabled=" + ccEnabled).append("|typeface=" + typeface).append("|fontSize=" + fontSize).append("|fgColor=" + fgColor)
				.append("|bgColor=" + bgColor).append("|fgOpacity=" + fgOpacity).append("|bgOpacity=" + bgOpacity).append("|edge=" + edge)
				.append("|edgeColor=" + edgeColor);
		return buff.toString();
	}

	/**
	 * Besides the track's language, channel id, channel and label, the event carries fixed method,
	 * type and format values; DEFAULT_TRACK stands in when no track is set.
	 */
	private void postCaptionStartEvent() {
		Map<String, String> events = new HashMap<String, String>();
		events.put("contentId", CvpPlayer.getCurrentVideoId());
		events.put("method", "click");
		events.put("trackType", "embedded");
		events.put("trackFormat", "608");
		ClosedCaptionTrack track = ccTrack;
		if (ccTrack == null)
			track = ClosedCaptionTrack.DEFAULT_TRACK;

		events.put("trackLang", track.getLang());
		events.put("trackId", Integer.toString(track.getChannelId())); // string value of channelId
		events.put("trackChannel", track.getChannel());
		events.put("trackLabel", track.getLabel());

		// The video's data map is attached only while the soft reference exists and is not
		// cleared; otherwise null is passed.
		SoftReference<VideoXmlBean> ref = CvpPlayer.getVideoXmlBean(CvpPlayer.getCurrentVideoId());
		PlayerUtils.postAspenEventItem("closedCaptionStart", events, ref != null && ref.get()!=null ? ref.get().getDataMap() : null);
	}

	private void postCaptionStopEvent() {
		Map<String, String> events = new HashMap<String, String>();
		events.put("contentId", CvpPlayer.getCurrentVideoId());

		SoftReference<VideoXmlBean> ref = CvpPlayer.getVideoXmlBean(CvpPlayer.getCurrentVideoId());
		PlayerUtils.postAspenEventItem("closedCaptionStop", events, ref != null && ref.get()!=null ? ref.get().getDataMap() : null);
	}

	/**
	 * Reports every appearance field by label, then runs each registered callback synchronously on
	 * the calling thread in HashSet order, which is not fixed. A field set to null through its
	 * setter makes getLabel throw here.
	 */
	private void postSettingsUpdateEvent() {
		Map<String, String> events = new HashMap<String, String>();
		events.put("contentId", CvpPlayer.getCurrentVideoId()); // content id of current clip

		events.put("fontFamily", typeface.getLabel());
		events.put("fontSize", fontSize.getLabel());
		events.put("fontColor", fgColor.getLabel());
		events.put("fontOpacity", fgOpacity.getLabel());
		events.put("fontEdge", edge.getLabel());
		events.put("fontEdgeColor", edgeColor.getLabel());
		events.put("bgColor", bgColor.getLabel());
		events.put("bgOpacity", bgOpacity.getLabel());

		SoftReference<VideoXmlBean> ref = CvpPlayer.getVideoXmlBean(CvpPlayer.getCurrentVideoId());
		PlayerUtils.postAspenEventItem("closedCaptionSettingsUpdate", events, ref != null && ref.get() != null ? ref.get().getDataMap() : null);
		for (CaptionSettingsCallback c : captionCallbacks) {
			c.onCaptionSettingsUpdated(this);
		}
	}

	/**
	 * A callback equal to one already added is kept once.
	 */
	public void addCaptionSettingsCallback(CaptionSettingsCallback c) {
		captionCallbacks.add(c);
	}

	/**
	 * Passing null removes every callback rather than one.
	 */
	public void removeCaptionSettingsCallback(CaptionSettingsCallback c) {
		if (c == null)
			captionCallbacks.clear();
		else
			captionCallbacks.remove(c);
	}

	/**
	 * The label doubles as the family name passed to Typeface.create, and spacingX is the extra
	 * width fraction computeTextSize adds to the M glyph, where only the SANS value is used.
	 */
	public static enum CaptionFont {

		SERIF(0, "Droid Serif", 0.4), SANS(1, "Default", 0.9), MONOSPACE(2, "Droid Sans Mono", 0.8);
		private int index;
		private String label;
		private double spacingX;

		CaptionFont(int index, String fontDisplayName, double spacingx) {
			this.index = index;
			this.label = fontDisplayName;
			this.spacingX = spacingx;
		}

		/**
		 * Labels come in declaration order, so each label's array position equals its index.
		 */
		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionFont value : values()) {
				names.add(value.label);
			}
			return names.toArray(new String[names.size()]);
		}

		/**
		 * Linear search, as in the other enums; returns null when no constant has the index.
		 */
		public static CaptionFont fromIndex(int enumIndex) {
			CaptionFont retVal = null;
			for (CaptionFont font : values()) {
				if (font.index == enumIndex) {
					retVal = font;
					break;
				}
			}
			return retVal;
		}

		/**
		 * Case-insensitive match; an unknown label or a null argument returns null.
		 */
		public static CaptionFont fromLabel(String enumLabel) {
			CaptionFont retVal = null;
			for (CaptionFont font : values()) {
				if (font.label.equalsIgnoreCase(enumLabel)) {
					retVal = font;
					break;
				}
			}
			return retVal;
		}

		public int getIndex() {
			return index;
		}

		public String getLabel() {
			return label;
		}

		public double getSpacingX() {
			return spacingX;
		}

		/**
		 * Changes the constant itself, so every instance is affected; a new SANS value is used at
		 * the next refit, which happens only when the caption size changes.
		 */
		public void setSpacingX(double spacingX) {
			this.spacingX = spacingX;
		}

		public Typeface getCaptionTypeface(int style) {
			return Typeface.create(label, style);
		}
	}

	/**
	 * sizeFactor scales the caption area before fitting, and textSize holds the pixel size from
	 * the latest setBlockWidthAndHeight, staying 0 before that.
	 */
	public static enum CaptionFontSize {
		LARGER(0, "Larger", largerSizeFactor), DEFAULT(1, "Default", 1), SMALLER(2, "Smaller", smallerSizeFactor);

		private int iconResourceId;
		private String label;
		private double sizeFactor;
		private int textSize;
		private int index;

		CaptionFontSize(int index, String displayName, double sizeFactor) {
			this.label = displayName;
			this.sizeFactor = sizeFactor;
			this.index = index;
		}

		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionFontSize value : values()) {
				names.add(value.label);
			}
			return names.toArray(new String[names.size()]);
		}

		public static CaptionFontSize fromIndex(int enumIndex) {
			CaptionFontSize retVal = null;
			for (CaptionFontSize font : values()) {
				if (font.index == enumIndex) {
					retVal = font;
					break;
				}
			}
			return retVal;
		}

		public static CaptionFontSize fromLabel(String enumLabel) {
			CaptionFontSize retVal = null;
			for (CaptionFontSize font : values()) {
				if (font.label.equalsIgnoreCase(enumLabel)) {
					retVal = font;
					break;
				}
			}
			return retVal;
		}

		public int getIconImageResourceId() {
			return iconResourceId;
		}

		public void setIconImageResourceId(int value) {
			iconResourceId = value;
		}

		/**
		 * Private, so only Settings sets sizes, through setBlockWidthAndHeight.
		 */
		private void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public int getTextSize() {
			return textSize;
		}

		public int getIndex() {
			return index;
		}

		public double getSizeFactor() {
			return sizeFactor;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Each color carries a main value plus darker and lighter variants; DEFAULT uses a transparent
	 * main value and zero variants.
	 */
	public static enum CaptionColor {

		DEFAULT(0, "Default", Color.TRANSPARENT, 0, 0), BLACK(1, "Black", Color.BLACK, 0xff000000, 0xff7f7f7f), BLUE(2, "Blue", Color.BLUE, 0xff0000e6,
				0xff7f7fff), CYAN(3, "Cyan", Color.CYAN, 0xff00e6e6, 0xff7fffff), GREEN(4, "Green", Color.GREEN, 0xff00e600, 0xff7fff7f), MAGENTA(5,
				"Magenta", Color.MAGENTA, 0xffe600e6, 0xffff7fff), RED(6, "Red", Color.RED, 0xffe60000, 0xffff7f7f), WHITE(7, "White", Color.WHITE,
				0xffe6e6e6, 0xffffffff), YELLOW(8, "Yellow", Color.YELLOW, 0xffe6e600, 0xffffff7f);

		private int iconResourceId;
		private int value;
		private int darkerValue;
		private int lighterValue;
		private int index;
		private String label;

		CaptionColor(int index, String displayName, int value, int darkerValue, int lighterValue) {
			this.index = index;
			this.label = displayName;
			this.value = value;
			this.lighterValue = lighterValue;
			this.darkerValue = darkerValue;
		}

		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionColor value : values()) {
				names.add(value.label);
			}
			return names.toArray(new String[names.size()]);
		}

		public static CaptionColor fromIndex(int enumIndex) {
			CaptionColor retVal = null;
			for (CaptionColor v : values()) {
				if (v.index == enumIndex) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public static CaptionColor fromLabel(String enumLabel) {
			CaptionColor retVal = null;
			for (CaptionColor v : values()) {
				if (v.label.equalsIgnoreCase(enumLabel)) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public String getLabel() {
			return label;
		}

		public int getIconImageResourceId() {
			return iconResourceId;
		}

		public void setIconImageResourceId(int value) {
			iconResourceId = value;
		}

		public int getIndex() {
			return index;
		}

		public int getValue() {
			return value;
		}

		public int getLighterValue() {
			return lighterValue;
		}

		public int getDarkerValue() {
			return darkerValue;
		}
	}

	/**
	 * value rises with the labelled percentage up to 0xff for 100%; unlike CaptionBgOpacity there
	 * is no 0% entry.
	 */
	public static enum CaptionFgOpacity {
		PERCENT_100(0, "100%", 0xff), PERCENT_75(1, "75%", 0xbf), PERCENT_50(2, "50%", 0x80), PERCENT_25(3, "25%", 0x40);

		private int value;
		private int iconResourceId;
		private int index;
		private String label;

		CaptionFgOpacity(int index, String displayName, int value) {
			this.index = index;
			this.label = displayName;
			this.value = value;
		}

		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionFgOpacity value : values()) {
				names.add(value.label);
			}
			return names.toArray(new String[names.size()]);
		}

		public static CaptionFgOpacity fromIndex(int enumIndex) {
			CaptionFgOpacity retVal = null;
			for (CaptionFgOpacity v : values()) {
				if (v.index == enumIndex) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public static CaptionFgOpacity fromLabel(String enumLabel) {
			CaptionFgOpacity retVal = null;
			for (CaptionFgOpacity v : values()) {
				if (v.label.equalsIgnoreCase(enumLabel)) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public int getIconImageResourceId() {
			return iconResourceId;
		}

		public void setIconImageResourceId(int value) {
			iconResourceId = value;
		}

		public int getIndex() {
			return index;
		}

		public String getLabel() {
			return label;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * Adds a PERCENT_0 entry with value 0 to the foreground levels.
	 */
	public static enum CaptionBgOpacity {

		PERCENT_100(0, "100%", 0xff), PERCENT_75(1, "75%", 0xbf), PERCENT_50(2, "50", 0x80), PERCENT_25(3, "25%", 0x40), PERCENT_0(
				4, "0%", 0);

		private int value;
		private int iconResourceId;
		private int index;
		private String label;

		CaptionBgOpacity(int index, String displayName, int value) {
			this.index = index;
			this.label = displayName;
			this.value = value;
		}

		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionBgOpacity value : values()) {
				names.add(value.label);
			}
			return names.toArray(new String[names.size()]);
		}

		public static CaptionBgOpacity fromIndex(int enumIndex) {
			CaptionBgOpacity retVal = null;
			for (CaptionBgOpacity v : values()) {
				if (v.index == enumIndex) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public static CaptionBgOpacity fromLabel(String enumLabel) {
			CaptionBgOpacity retVal = null;
			for (CaptionBgOpacity v : values()) {
				if (v.label.equalsIgnoreCase(enumLabel)) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public int getIconImageResourceId() {
			return iconResourceId;
		}

		public void setIconImageResourceId(int value) {
			iconResourceId = value;
		}

		public int getIndex() {
			return index;
		}

		public String getLabel() {
			return label;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * Each style carries a radius and x/y offsets; DEFAULT and NONE both have all three at zero.
	 */
	public static enum CaptionEdge {

		DEFAULT(0, "Default", 0, 0, 0), NONE(1, "None", 0, 0, 0), DROP_SHADOW(2, "Drop Shadow", 1.5f, 3, 3), RAISED(3, "Raised", 0.1f, -2, -2), DEPRESSED(
				4, "Depressed", 0.1f, 2, 1), UNIFORM(5, "Uniform", 0.1f, 1, 1);

		private int iconResourceId;
		private float radius;
		private float dx;
		private float dy;
		private String label;
		private int index;

		CaptionEdge(int index, String displayName, float radius, float dx, float dy) {
			this.index = index;
			this.radius = radius;
			this.dx = dx;
			this.dy = dy;
			this.label = displayName;
		}

		/**
		 * Only DEFAULT, NONE and DROP_SHADOW are listed, so the array holds three labels whose
		 * positions match indexes 0 to 2; the other styles stay reachable through fromIndex and
		 * fromLabel.
		 */
		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionEdge value : values()) {
				if (value == DEFAULT || value == NONE || value == DROP_SHADOW) {
					names.add(value.label);
				}
			}
			return names.toArray(new String[names.size()]);
		}

		public static CaptionEdge fromIndex(int enumIndex) {
			CaptionEdge retVal = null;
			for (CaptionEdge v : values()) {
				if (v.index == enumIndex) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public static CaptionEdge fromLabel(String enumLabel) {
			CaptionEdge retVal = null;
			for (CaptionEdge v : values()) {
				if (v.label.equalsIgnoreCase(enumLabel)) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public float getRadius() {
			return radius;
		}

		public float getDx() {
			return dx;
		}

		public float getDy() {
			return dy;
		}

		public int getIndex() {
			return index;
		}

		public int getIconImageResourceId() {
			return iconResourceId;
		}

		public void setImageIconResourceId(int value) {
			iconResourceId = value;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Same index and label lookups as the other enums; fromIndex and fromLabel return null when
	 * nothing matches.
	 */
	public static enum CaptionChannel {
		ENGLISH(0, "English"), FRENCH(1, "French"), SPANISH(2, "Spanish");

		private int index;
		private String label;

		CaptionChannel(int index, String displayName) {
			this.index = index;
			this.label = displayName;
		}

		public static String[] getLabels() {
			List<String> names = new ArrayList<String>();
			for (CaptionChannel value : values()) {
				names.add(value.label);
			}
			return names.toArray(new String[names.size()]);
		}

		public static CaptionChannel fromIndex(int enumIndex) {
			CaptionChannel retVal = null;
			for (CaptionChannel v : values()) {
				if (v.index == enumIndex) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public static CaptionChannel fromLabel(String enumLabel) {
			CaptionChannel retVal = null;
			for (CaptionChannel v : values()) {
				if (v.label.equalsIgnoreCase(enumLabel)) {
					retVal = v;
					break;
				}
			}
			return retVal;
		}

		public int getIndex() {
			return index;
		}

		public String getLabel() {
			return label;
		}
	}
}
