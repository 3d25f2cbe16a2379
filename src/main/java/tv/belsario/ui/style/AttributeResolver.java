/*
 * Reads one resource-reference attribute from a view's XML attributes and theme, returning 0 when
 * it is unset.
 */
package tv.belsario.ui.style;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class AttributeResolver
{
  public static int resolveResourceId(int index, Context context, AttributeSet attrs, int[] attributeIds, int defStyleAttr)
  {
    int result = 0x0;
    Resources.Theme theme = context.getTheme();
    TypedArray array = theme.obtainStyledAttributes(attrs, attributeIds, defStyleAttr, 0x0);
    // The hasValue check keeps 0 for unset attributes; recycle frees the TypedArray afterwards.
    if (array.hasValue(index))
    {
      result = array.getResourceId(index, 0x0);
    }
    array.recycle();
    return result;
  }
}
