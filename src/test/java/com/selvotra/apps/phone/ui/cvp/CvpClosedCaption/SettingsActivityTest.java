/*
 * Checks that the caption style screen writes the chosen style to a file on external storage once
 * it closes. The test mounts external storage, removes any earlier file, restores the defaults,
 * picks a yellow foreground and a drop-shadow edge through the two spinners, draws the preview,
 * finishes the screen and then reads the file back with the player's own deserializer to compare
 * both choices.
 */
package com.selvotra.apps.phone.ui.cvp.CvpClosedCaption;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.Spinner;

import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.closedCaption.Settings;
import com.valdano.android.player.closedCaption.Settings.CaptionColor;
import com.valdano.android.player.closedCaption.Settings.CaptionEdge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The caption style screen, started by an intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theChosenStyleIsStoredWhenTheScreenCloses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File stored = new File(Environment.getExternalStorageDirectory(), CvpPlayer.CAPTION_SETTING_FILENAME);
        // The wait below only checks for a non-zero length, so a file left by an earlier run would
        // pass it at once; deleting it first means only this run's write can satisfy the wait.
        stored.delete();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Restoring the defaults first leaves every other setting at its default, so only the two
        // spinner choices differ.
        screen.findViewById(R.id.restoreDefault).performClick();
        ((Spinner) screen.findViewById(R.id.colorSpinner)).setSelection(CaptionColor.YELLOW.getIndex());
        ((Spinner) screen.findViewById(R.id.edgeSpinner)).setSelection(CaptionEdge.DROP_SHADOW.getIndex());
        // the preview draws its sample text in the chosen style
        screen.findViewById(R.id.preview).draw(new Canvas(Bitmap.createBitmap(480, 120, Bitmap.Config.ARGB_8888)));
        screen.finish();

        // The file is written after finish is called, so the test waits for it to have content
        // before reading it.
        TestApp.await(() -> stored.length() > 0);
        Settings read = Settings.deserialze(new String(Files.readAllBytes(stored.toPath())));
        assertEquals(CaptionColor.YELLOW, read.getFgColor());
        assertEquals(CaptionEdge.DROP_SHADOW, read.getEdge());
    }
}
