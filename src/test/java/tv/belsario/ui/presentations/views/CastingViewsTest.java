/*
 * Robolectric tests that build the casting views straight from the application context, without an
 * activity or layout file. Each test gives a view a title, a status message, an image resource or
 * a set of attributes, then checks what the view shows, or records what it draws. The seek bar
 * test swaps in a recording Canvas so that the colour and height of each drawn rectangle can be
 * compared with the attributes it was given.
 */
package tv.belsario.ui.presentations.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.presentations.CardFixture;

@RunWith(RobolectricTestRunner.class)
public class CastingViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTitledImageViewIsCreatedUnderAThemeWithoutADefaultImage() {
        // the application's theme sets no vzb_titledImageViewStyle
        TitledImageView view = new TitledImageView(context);
        view.setTitle("Match of the day");
        assertTrue(CardFixture.shows(view, "Match of the day"));
        // With no default image in the theme, the image child has no drawable.
        assertNull(((ImageView) view.findViewById(R.id.titledimage_image)).getDrawable());
    }

    @Test
    public void aVideoStatusContainerMadeWithFourArgumentsShowsTheStatus() {
        // Null attributes, and zero for both the style attribute and the style resource.
        VideoStatusContainer container = new VideoStatusContainer(context, null, 0, 0);
        VideoStatusMessage status = new VideoStatusMessage();
        status.setVideoStatus("BUFFERING");
        // A "BUFFERING" status makes the container visible with the text "Buffering".
        container.onVideoStatus(status);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(CardFixture.shows(container, "Buffering"));
    }

    @Test
    public void setImageResourceWithZeroClearsTheImage() {
        BelsarioImageView view = new BelsarioImageView(context);
        view.setImageResource(R.drawable.vzb_ic_phone);
        // Zero as a resource id removes the drawable set just before.
        view.setImageResource(0);
        assertNull(view.getDrawable());
    }

    @Test
    public void aSeekBarDrawsItsTrackAndProgressAtTheHeightsItsLayoutSets() {
        // A stock Material seek bar style plus the custom attributes: a 6px red background track
        // and a 4px blue progress bar.
        BelsarioSeekBar bar = new BelsarioSeekBar(context, Robolectric.buildAttributeSet().setStyleAttribute("@android:style/Widget.Material.SeekBar")
                .addAttribute(R.attr.vzb_backgroundHeight, "6px").addAttribute(R.attr.vzb_backgroundProgressColor, "#FF0000")
                .addAttribute(R.attr.vzb_progressHeight, "4px").addAttribute(R.attr.vzb_progressColor, "#0000FF").build());
        bar.setProgress(50);
        // An exact 200 by 40 measure and layout give the bar a size before it is drawn.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        List<String> lines = new ArrayList<>();
        // Instead of painting, this Canvas records each rectangle as its colour in hex and its
        // height, for both drawRect overloads.
        bar.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                lines.add(Integer.toHexString(paint.getColor()) + " " + (bottom - top));
            }

            @Override
            public void drawRect(Rect rect, Paint paint) {
                lines.add(Integer.toHexString(paint.getColor()) + " " + (float) rect.height());
            }
        });
        // "ffff0000 6.0" is the opaque red track at 6 px and "ff0000ff 4.0" the blue progress at 4
        // px; if either is missing, the recorded lines are shown as the failure message.
        assertTrue(lines.toString(), lines.contains("ffff0000 6.0"));
        assertTrue(lines.toString(), lines.contains("ff0000ff 4.0"));
    }
}
