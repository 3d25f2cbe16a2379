/*
 * Translates media3 Format role and selection flags into player-level information. It provides a
 * list of DASH-role MediaTrackRoles, forced and trick-play checks, and a MediaFilter level test on
 * an integer role flag.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.Format
import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.core.dash.DashRole
import com.bitmovin.player.core.util.hasFlag

internal object TrackRoles {
    fun Format.toMediaTrackRoles(): List<MediaTrackRole> {
        val roles = mutableListOf<MediaTrackRole>()

        // Each bit is tested independently, so a format with several flags gets several roles in
        // this fixed order. All roles share the same DASH role scheme URI, and a format with no
        // flags set gets an empty list.
        if (roleFlags and C.ROLE_FLAG_MAIN != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Main.value))
        if (roleFlags and C.ROLE_FLAG_ALTERNATE != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Alternate.value))
        if (roleFlags and C.ROLE_FLAG_SUPPLEMENTARY != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Supplementary.value))
        if (roleFlags and C.ROLE_FLAG_COMMENTARY != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Commentary.value))
        if (roleFlags and C.ROLE_FLAG_DUB != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Dub.value))
        if (roleFlags and C.ROLE_FLAG_EMERGENCY != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Emergency.value))
        if (roleFlags and C.ROLE_FLAG_CAPTION != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Caption.value))
        if (roleFlags and C.ROLE_FLAG_SUBTITLE != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Subtitle.value))
        if (roleFlags and C.ROLE_FLAG_SIGN != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Sign.value))
        if (roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Description.value))
        // A raw bit value is tested here instead of a C constant, and isForced tests the same bit.
        if (roleFlags and 0x100000 != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.ForcedSubtitle.value))
        if (roleFlags and C.ROLE_FLAG_ENHANCED_DIALOG_INTELLIGIBILITY != 0) roles.add(MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.EnhancedAudioIntelligibility.value))

        // Returns a copy so callers do not receive the mutable list being built.
        return roles.toList()
    }

    /**
     * Returns true if the Format is marked with the forced subtitle role flag or the forced selection flag.
     */
    fun Format.isForced(): Boolean = roleFlags.hasFlag(0x100000) ||
        selectionFlags.hasFlag(C.SELECTION_FLAG_FORCED)

    /**
     * Returns true if the Format is marked with a trick play role flag.
     */
    fun Format.isTrickPlay(): Boolean = roleFlags.hasFlag(C.ROLE_FLAG_TRICK_PLAY)

    /**
     * Returns true if [dashRoleFlag] meets the minimum level required by this MediaFilter.
     */
    fun MediaFilter.includes(dashRoleFlag: Int): Boolean = when (this) {
        // Strict needs 4 or more and Loose needs 3 or more, so a value of 3 passes Loose but not
        // Strict. None accepts every value.
        MediaFilter.Strict -> dashRoleFlag >= 4
        MediaFilter.Loose -> dashRoleFlag >= 3
        MediaFilter.None -> true
    }
}
