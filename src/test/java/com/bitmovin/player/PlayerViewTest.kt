/*
 * Checks that PlayerView hands its SurfaceView's holder to whichever player it shows. The holder
 * is set on construction, moved from the old player to the new one when the player property
 * changes, and cleared from the player on onDestroy. SurfaceRecorder delegates every Player call
 * to a real player but records the last holder passed to setSurface, where null means the surface
 * was taken back.
 */
package com.bitmovin.player

import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.bitmovin.player.api.Player
import com.bitmovin.player.core.adplayer.playerBehindLicenseCheck
import com.bitmovin.player.ui.web.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {
    private class SurfaceRecorder(player: Player) : Player by player {
        var holder: SurfaceHolder? = null

        override fun setSurface(surfaceHolder: SurfaceHolder?) {
            holder = surfaceHolder
        }
    }

    @Test
    fun `the view's surface goes to the player it shows and comes back from the one it lets go`() {
        val context = RuntimeEnvironment.getApplication()
        val first = SurfaceRecorder(playerBehindLicenseCheck())
        val second = SurfaceRecorder(playerBehindLicenseCheck())
        val view = PlayerView(context, first)
        // The SurfaceView is the first child of the first child of bmp_content_frame. A change to
        // that layout breaks these casts.
        val surfaceLayout = view.findViewById<ViewGroup>(R.id.bmp_content_frame)!!.getChildAt(0) as ViewGroup
        val surfaceView = surfaceLayout.getChildAt(0) as SurfaceView
        assertSame(surfaceView.holder, first.holder)

        view.player = second
        assertNull(first.holder)
        assertSame(surfaceView.holder, second.holder)

        view.onDestroy()
        assertNull(second.holder)
        first.destroy()
        second.destroy()
    }
}
