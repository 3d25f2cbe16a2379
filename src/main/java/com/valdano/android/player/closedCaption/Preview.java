/*
 * Draws a sample caption line styled by the current caption settings. Each setter stores a value
 * from a Settings enum and schedules a redraw, and onDraw paints from those fields. The text is
 * laid out one character per cell: each cell gets a background rectangle, then its glyph, with
 * shadow passes for the chosen edge style. onDraw also sets the view's height to two lines of font
 * spacing through its layout params. It finishes with a grey outline around the drawn cells.
 */
package com.valdano.android.player.closedCaption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valdano.android.ConfigLoader;
import com.valdano.android.player.closedCaption.Settings.CaptionBgOpacity;
import com.valdano.android.player.closedCaption.Settings.CaptionColor;
import com.valdano.android.player.closedCaption.Settings.CaptionEdge;
import com.valdano.android.player.closedCaption.Settings.CaptionFgOpacity;
import com.valdano.android.player.closedCaption.Settings.CaptionFont;
import com.valdano.android.player.closedCaption.Settings.CaptionFontSize;

/**
 * Draws a sample line of closed-caption text using the current caption settings.
 */
public class Preview extends View {

    private static String logTag = "CVP_CaptionPreview";

    /**
     * Static, so when any instance loads a non-null configured copy, that text replaces the sample
     * for every Preview.
     */
    private static String            sampleText        = " Lorem ipsum dolor sit amet. ";
    private        CaptionFont       typeface          = CaptionFont.SERIF;
    /**
     * Passed to Paint.setTextSize in onDraw, so it is in pixels.
     */
    private        int               fontSize          = 26;
    private        int               fontColor         = CaptionColor.WHITE.getValue();
    private        int               fontBackgroundColor = CaptionColor.BLACK.getValue();
    /**
     * Used as the paint alpha in onDraw, not as a percentage.
     */
    private        int               fgOpacity         = CaptionFgOpacity.PERCENT_100.getValue();
    private        int               bgOpacity         = CaptionBgOpacity.PERCENT_100.getValue();
    private        CaptionEdge       edge              = CaptionEdge.NONE;
    /**
     * Unlike the font colors, DEFAULT is kept as is; its darker and lighter values colour the edge
     * shadows.
     */
    private        CaptionColor      edgeColor         = CaptionColor.DEFAULT;
    private        Paint             paint             = null;

    public Preview(Context context) {
        super(context);
        loadPreviewCopy();
    }

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPreviewCopy();
    }

    public Preview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadPreviewCopy();
    }

    private void loadPreviewCopy() {
        if (ConfigLoader.getCcPreviewCopy() != null) {
            sampleText = ConfigLoader.getCcPreviewCopy();
        }
    }
    
    public void setTypefaceName(CaptionFont typeface) {
        this.typeface = typeface;
        refresh();
    }
    
    public void setFontSize(CaptionFontSize size) {
        this.fontSize = size.getTextSize();
        refresh();
    }
    
    public void setFontColor(CaptionColor color) {
        // DEFAULT shows as white text, matching the field's initial value.
        if (color == CaptionColor.DEFAULT) {
            this.fontColor = CaptionColor.WHITE.getValue();
        } else {
            this.fontColor = color.getValue();
        }
        refresh();
    }
    
    public void setFontBackgroundColor(CaptionColor color) {
        // DEFAULT shows as a black background, matching the field's initial value.
        if (color == CaptionColor.DEFAULT) {
            this.fontBackgroundColor = CaptionColor.BLACK.getValue();
        } else {
            this.fontBackgroundColor = color.getValue();
        }
        refresh();
    }
    
    public void setFgOpacity(CaptionFgOpacity opacity) {
        this.fgOpacity = opacity.getValue();
        refresh();
    }
    
    public void setBgOpacity(CaptionBgOpacity opacity) {
        this.bgOpacity = opacity.getValue();
        refresh();
    }
    
    public void setEdge(CaptionEdge edge) {
        this.edge = edge;
        refresh();
    }

    public void setEdgeColor(CaptionColor color) {
        edgeColor = color;
        refresh();
    }
    
    private void refresh() {
        // postInvalidate only schedules onDraw, which reads the fields, and it can be called off
        // the UI thread.
        postInvalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the measure mode, so an UNSPECIFIED spec can yield
        // zero.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The Paint is created once and reused; reset() clears the previous draw's stroke style,
        // colour and shadow.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        
        Rect r = new Rect();
        Rect emRect = new Rect();
        Rect charRect = new Rect();
        Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
        
        r.top = 0;
        
        Paint p = paint;
        p.reset();
        
        p.setTypeface(typeface.getCaptionTypeface(Typeface.NORMAL));
        double spacingx = typeface.getSpacingX();
        p.setTextSize(this.fontSize);
        
        Log.v(logTag, "textSize="+fontSize+"|typeface="+typeface);
                
        // Preview height is two lines of font spacing, e.g. a spacing of 30 gives 60.
        r.bottom = r.top + (int) (p.getFontSpacing() * 2.0f);

        // setup for the lp.height setup
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = r.height();
        setLayoutParams(lp);
        
        // center horizontally
        p.getTextBounds(new char[] { 'M' }, 0, 1, emRect);
        // The measured width starts at two em widths and gains one cell width per character. For
        // example, with an em of 20, spacingx 0.1 and a glyph 10 wide, a cell adds 10 + 2 = 12.
        int width = (emRect.width() * 2);
        for (int i = 0; i < sampleText.length(); ++i) {
            char character = sampleText.charAt(i);
            // Whitespace has empty bounds, so it is measured as 'M' to give it a visible cell.
            if (Character.isWhitespace(character)) {
                p.getTextBounds(new char[] { 'M' }, 0, 1, charRect);
            }
            else {
                p.getTextBounds(new char[] { character }, 0, 1, charRect);
            }
            width += charRect.width() + (int) (emRect.width() * spacingx);
        }
        // For example, a view 400 wide and text 300 wide start drawing at x = 200 - 150 = 50.
        int x = ((getWidth() / 2) - (width / 2));  // center it

        // draw long string
        for (int i = 0; i < sampleText.length(); ++i) {
            char character = sampleText.charAt(i);

            // background
            r.left = x;

            // measure text need for drawing on background
            char[] temp = new char[1];
            temp[0] = character;
            
            if (Character.isWhitespace(character)) {
                p.getTextBounds(new char[] { 'M' }, 0, 1, charRect);
            }
            else {
                p.getTextBounds(temp, 0, temp.length, charRect);
            }
    
            // get font metrics
            p.getFontMetricsInt(fmi);
            
            // draw background with opacity
            p.setColor(fontBackgroundColor);
            // setColor replaces the whole ARGB value, so the alpha must be set after it.
            p.setAlpha(bgOpacity);
            p.setStyle(Paint.Style.FILL);
            // Same cell formula as the measuring loop, so the drawn cells line up with the
            // measured width.
            r.right = r.left + charRect.width() + (int) (emRect.width() * spacingx);
            canvas.drawRect(r, p);

            // draw text
            p.setColor(this.fontColor);
            p.setAlpha(fgOpacity);
            p.getFontMetricsInt(fmi);
            
            // set edges
			if ( edge == CaptionEdge.RAISED ) {
				// The shadow colour and offsets depend on the edge style; NONE sets no shadow
				// layer.
				p.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(),
						edgeColor.getDarkerValue());
			}
			else if (edge == CaptionEdge.DEPRESSED ) {
				p.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(),
						edgeColor.getDarkerValue());
			}
			else if ( edge == CaptionEdge.DROP_SHADOW
					|| edge == CaptionEdge.UNIFORM) {
				p.setShadowLayer(edge.getRadius(), edge.getDx(), edge.getDy(),
						edgeColor.getValue());
			}
			                 
            // draw text within rect in middle
			canvas.drawText(temp, 0, 1, r.left,
                    r.top + ((r.height() - fmi.ascent - fmi.descent) / 2), p);
			
			//set edges
			if (edge == CaptionEdge.RAISED) {
				// Raised text gets a second pass using the depressed offsets in a lighter colour,
				// so the glyph shows both a dark and a light shadow. The baseline r.top + (height
				// - ascent - descent) / 2 centres the glyph, since ascent is negative. For
				// example, height 60, ascent -22 and descent 6 give 38.
				p.setShadowLayer(CaptionEdge.DEPRESSED.getRadius(),
						CaptionEdge.DEPRESSED.getDx(),
						CaptionEdge.DEPRESSED.getDy(),
						edgeColor.getLighterValue());
				canvas.drawText(temp, 0, 1, r.left,
						r.top + ((r.height() - fmi.ascent - fmi.descent) / 2),
						p);
			} else if ( edge == CaptionEdge.DEPRESSED ) {
				// Depressed text mirrors the raised case, using the raised offsets for the lighter
				// pass.
				p.setShadowLayer( CaptionEdge.RAISED.getRadius(),
						CaptionEdge.RAISED.getDx(),
						CaptionEdge.RAISED.getDy(),
						edgeColor.getLighterValue() );
				canvas.drawText( temp, 0, 1, r.left,
						r.top + ((r.height() - fmi.ascent - fmi.descent) / 2),
						p );
			}
			
			//clear shadow layer
			p.clearShadowLayer();
            
            // The next cell starts at this cell's right edge, so the cells sit edge to edge.
            x = r.right;
        }

        // draw outline around preview
        r.left = ((getWidth() / 2) - (width / 2));
        // r.left goes back to the start x, and r.right is still the last cell's right edge, so the
        // outline spans the drawn cells.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3.0f);
        p.setColor(0xFF7F7F7F);
        
        // Bottom sits one pixel inside the height set above, so the stroke stays within the view.
        r.bottom = (lp.height - 1);
        canvas.drawRect(r, p);
    }

}
