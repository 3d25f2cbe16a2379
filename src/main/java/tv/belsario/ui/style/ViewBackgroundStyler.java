/*
 * Builds a StateListDrawable for a view from styled attributes and installs it as a background or
 * as a list selector. Colors for the enabled, disabled and pressed states come from the
 * VZBBackgroundStateStyle styleable. Corner radius, stroke width, stroke color and shape come from
 * VZBButton, and each state gets its own GradientDrawable sharing that stroke and shape.
 * Attributes left unset keep the builder's defaults: transparent colors, no corner radius, no
 * stroke width and a rectangle.
 */
package tv.belsario.ui.style;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import tv.belsario.R;

public class ViewBackgroundStyler
{
  public static StateListDrawable applyBackground(View view, AttributeSet attrs, int defStyleAttr, int styleId)
  {
    StateListDrawable drawable = createStateDrawable(view, attrs, defStyleAttr, styleId);
    ViewCompat.setBackground(view,drawable);
    // The drawable is returned so the caller can keep a reference to it.
    return drawable;
  }

  public static void applySelector(ListView listView, AttributeSet attrs, int defStyleAttr, int styleId)
  {
    StateListDrawable drawable = createStateDrawable(listView, attrs, defStyleAttr, styleId);
    // The same state drawable becomes the list's item selector instead of a view background.
    listView.setSelector(drawable);
  }

  public static StateListDrawable createStateDrawable(View view, AttributeSet attrs, int defStyleAttr, int styleId)
  {
    StateDrawableBuilder builder = new StateDrawableBuilder();
    Context context = view.getContext();
    int[] attributeIds = R.styleable.VZBBackgroundStateStyle;
    Resources.Theme theme = context.getTheme();
    // defStyleAttr and styleId supply theme and style values that apply when attrs does not set an
    // attribute.
    TypedArray a = theme.obtainStyledAttributes(attrs, attributeIds, defStyleAttr, styleId);
    // getIndexCount and getIndex visit only attributes that have a value, so builder fields for
    // absent attributes keep their defaults.
    int count = a.getIndexCount();

    for (int i = 0; i < count; ++i)
    {
      int index = a.getIndex(i);
      if (R.styleable.VZBBackgroundStateStyle_vzb_backgroundEnabled == index)
      {
        // A color default of 0x0 is fully transparent.
        builder.setEnabledColor(a.getColor(index, 0x0));
      }
      else if (R.styleable.VZBBackgroundStateStyle_vzb_backgroundDisabled == index)
      {
        builder.setDisabledColor(a.getColor(index, 0x0));
      }
      else if (R.styleable.VZBBackgroundStateStyle_vzb_backgroundSelected == index)
      {
        builder.setSelectedColor(a.getColor(index, 0x0));
      }
    }

    a.recycle();

    // The second lookup reuses the variable a, which is reassigned only after the first array has
    // been recycled.
    a = theme.obtainStyledAttributes(attrs, R.styleable.VZBButton, defStyleAttr, styleId);
    count = a.getIndexCount();

    for (int i = 0; i < count; ++i)
    {
      int index = a.getIndex(i);
      if (R.styleable.VZBButton_vzb_cornerRadius == index)
      {
        // getDimension returns pixels; for example 4dp at density 2 gives 8.0f.
        builder.setCornerRadius(a.getDimension(index, 0.0f));
      }
      else if (R.styleable.VZBButton_vzb_strokeSize == index)
      {
        builder.setStrokeSize(a.getDimension(index, 0.0f));
      }
      else if (R.styleable.VZBButton_vzb_strokeColor == index)
      {
        builder.setStrokeColor(a.getColor(index, 0x0));
      }
      else if (R.styleable.VZBButton_vzb_strokeShape == index)
      {
        // Falls back to RECTANGLE when the value cannot be read.
        builder.setStrokeShape(a.getInt(index, GradientDrawable.RECTANGLE));
      }
    }

    a.recycle();

    return builder.build();
  }

  private static class StateDrawableBuilder
  {
    /**
     * Color fields hold packed ARGB ints, where 0 is transparent; the constructor sets all
     * defaults.
     */
    int enabledColor;
    int disabledColor;
    int selectedColor;
    float cornerRadius;
    float strokeSize;
    int strokeColor;
    int strokeShape;

    StateDrawableBuilder()
    {
      enabledColor = 0x0;
      disabledColor = 0x0;
      selectedColor = 0x0;
      cornerRadius = 0.0f;
      strokeSize = 0.0f;
      strokeColor = 0x0;
      strokeShape = GradientDrawable.RECTANGLE;
    }

    /**
     * topColor fills both gradient stops, so the fill is a solid color; bottomColor is used as the
     * stroke color.
     */
    private GradientDrawable createDrawable(int topColor, int bottomColor, float borderWidth, float cornerRadius, int strokeShape)
    {
      int[] colors = {topColor, topColor};
      GradientDrawable drawable =
              new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
      // The cast truncates: 2.9f gives 2, while 0 or 0.6f gives 0, which becomes 1, so a stroke at
      // least one pixel wide is always drawn.
      int strokeSize = (int) borderWidth;
      if (strokeSize <= 0)
      {
        strokeSize = 1;
      }
      drawable.setStroke(strokeSize, bottomColor);
      drawable.setCornerRadius(cornerRadius);
      // strokeShape takes a GradientDrawable shape constant such as RECTANGLE or OVAL.
      drawable.setShape(strokeShape);

      return drawable;
    }

    public StateListDrawable build()
    {
      // StateListDrawable uses the first entry whose states all match the view, so the order of
      // addState calls decides.
      StateListDrawable background = new StateListDrawable();

      // Set the background drawable to be used with the button when it is clicked
      GradientDrawable selected = createDrawable(selectedColor, strokeColor, strokeSize, cornerRadius, strokeShape);
      // Matches only pressed while enabled; a pressed disabled view falls through to the disabled
      // entry.
      background.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, selected);

      // Drawable for the disabled button; it must also come before the empty catch-all below
      GradientDrawable disabled = createDrawable(disabledColor, strokeColor, strokeSize, cornerRadius, strokeShape);
      background.addState(new int[] {-android.R.attr.state_enabled}, disabled);

      // Set the background drawable for when the button is not pressed
      GradientDrawable enabled = createDrawable(enabledColor, strokeColor, strokeSize, cornerRadius, strokeShape);
      // The empty state set matches every state, so placed earlier it would hide the entries after
      // it.
      background.addState(new int[] {}, enabled);

      return background;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public StateDrawableBuilder setCornerRadius(float cornerRadius)
    {
      this.cornerRadius = cornerRadius;
      return this;
    }

    public StateDrawableBuilder setEnabledColor(int enabledColor)
    {
      this.enabledColor = enabledColor;
      return this;
    }

    public StateDrawableBuilder setStrokeSize(float strokeSize)
    {
      this.strokeSize = strokeSize;
      return this;
    }

    public StateDrawableBuilder setDisabledColor(int disabledColor)
    {
      this.disabledColor = disabledColor;
      return this;
    }

    public StateDrawableBuilder setSelectedColor(int selectedColor)
    {
      this.selectedColor = selectedColor;
      return this;
    }

    public StateDrawableBuilder setStrokeColor(int strokeColor)
    {
      this.strokeColor = strokeColor;
      return this;
    }

    public StateDrawableBuilder setStrokeShape(int strokeShape)
    {
      this.strokeShape = strokeShape;
      return this;
    }
  }

}
