/*
 * Checks DefaultPlaybackPolicyHandler in each playback mode, and checks that Session falls back to
 * it. In LIVE mode pause is refused, skip gives -1 and a seek gives back its third argument, 1000.
 * After the switch to VOD the same calls allow everything, and the seek gives its first argument,
 * 5000.
 */
package com.velnodex.admanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultPlaybackPolicyHandlerTest {

    private final List<AdBreak> breaks = Collections.emptyList();

    @Test
    public void liveRefusesPauseSkipAndSeekWhileOtherModesAllowThem() {
        final DefaultPlaybackPolicyHandler policy = new DefaultPlaybackPolicyHandler(Session.PlaybackMode.LIVE);
        assertFalse(policy.canPause(1000, breaks));
        assertEquals(-1, policy.canSkip(1000, breaks, 0));
        assertEquals(1000, policy.willSeekTo(5000, breaks, 1000));

        policy.setPlaybackMode(Session.PlaybackMode.VOD);
        assertTrue(policy.canPause(1000, breaks));
        assertEquals(0, policy.canSkip(1000, breaks, 0));
        assertEquals(5000, policy.willSeekTo(5000, breaks, 1000));
        assertTrue(policy.canStop(1000, breaks) && policy.canClickThrough("http://c", 1000, breaks));
    }

    @Test
    public void sessionAsksTheDefaultPolicyWhenTheAppsPolicyFails() {
        final Session session = new SessionLive(null, null);
        session.setPlaybackPolicyHandler((PlaybackPolicyHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlaybackPolicyHandler.class}, (proxy, method, args) -> {
                    throw new IllegalStateException("app policy fault");
                }));
        assertTrue(session.canStop());

        // With no app policy, the live session's default policy refuses skipping and gives -1.
        session.setPlaybackPolicyHandler(null);
        assertEquals(-1, session.canSkip());
    }
}
