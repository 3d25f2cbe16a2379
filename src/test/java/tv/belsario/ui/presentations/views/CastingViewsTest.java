/*
 * Robolectric tests of three cast views built straight from the application context. A
 * TitledImageView keeps the title it is given and has no drawable by default. A
 * VideoStatusContainer made with the four-argument constructor becomes visible and shows a label
 * for a BUFFERING status. A BelsarioImageView drops its earlier drawable when given resource 0.
 */
package tv.belsario.ui.presentations.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertNull(((ImageView) view.findViewById(R.id.titledimage_image)).getDrawable());
    }

    @Test
    public void aVideoStatusContainerMadeWithFourArgumentsShowsTheStatus() {
        // The null attribute set and the zero style attribute and style resource give the
        // container no theme defaults to lean on.
        VideoStatusContainer container = new VideoStatusContainer(context, null, 0, 0);
        VideoStatusMessage status = new VideoStatusMessage();
        status.setVideoStatus("BUFFERING");
        // The raw status BUFFERING is expected to show as the readable text Buffering.
        container.onVideoStatus(status);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(CardFixture.shows(container, "Buffering"));
    }

    @Test
    public void setImageResourceWithZeroClearsTheImage() {
        BelsarioImageView view = new BelsarioImageView(context);
        view.setImageResource(R.drawable.vzb_ic_phone);
        // Resource id 0 is expected to clear the phone icon set just before, not to keep it.
        view.setImageResource(0);
        assertNull(view.getDrawable());
    }
}
