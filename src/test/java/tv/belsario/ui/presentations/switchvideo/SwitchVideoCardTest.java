package tv.belsario.ui.presentations.switchvideo;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.SyncReceiver;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.api.ScreenType;
import tv.belsario.channel.TvFixture;
import tv.belsario.command.VideoInfo;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.playback.screen.ScreenPlaybackState;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.video.session.CurrentVideoModel;

@RunWith(RobolectricTestRunner.class)
public class SwitchVideoCardTest {

    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        remote.pause().stop().destroy();
        CurrentVideoModel.getInstance().onDisconnect();
        SdkHost.stop();
    }

    @Test
    public void acceptingTheSwitchPlaysTheRequestedVideoOnTheTv() throws Exception {
        // the host app's adapter gives the stream of the video asked for
        SdkHost.start();
        assertTrue(TestLoop.await(BelsarioContext.getInstance()::isActive, 20000));
        TvFixture.start();
        SdkHost.uiConfig(new JSONObject().put("flow", new JSONObject().put("switchVideo", new JSONObject().put("showOnSmartPlay", true))), true);
        SyncReceiver[] receiver = new SyncReceiver[1];
        CardFixture.play(CardFixture.connectedTv("127.0.0.55", receiver), receiver[0]);
        CurrentVideoModel videos = CurrentVideoModel.getInstance();
        // the phone asks for another video while the TV plays the first (the host's videos are titles)
        VideoInfo next = new VideoInfo("Evening news", "Evening news", null, false);
        next.getStreamInfo().setVideoURL("http://127.0.0.1/news.m3u8");
        next.getStreamInfo().setScreenProtocol(ScreenType.Protocol.HLS);
        next.getStreamInfo().setDRM(ScreenType.DRM.NONE);
        videos.setRequestedVideo(next, 0);

        remote = CardFixture.openRemote();
        // the receiver flow's playback step, under the cast entry flow
        new ScreenPlaybackState(UIConfigHolder.getLayoutPresenter().createEntryPointManager()).start();
        View card = CardFixture.awaitCard(SwitchVideoContract.SwitchVideoView.class).getView();
        assertTrue(CardFixture.shows(card, "'Match of the day' is playing on your TV. Play 'Evening news' instead?"));

        card.findViewById(R.id.vzb_switchVideo_confirmSwitchButton).performClick();
        // the first video stops, and the TV starts the requested one
        assertTrue(TestLoop.await(() -> receiver[0].received.lastIndexOf("start_video") > receiver[0].received.indexOf("stop"), 10000));
        assertTrue(TestLoop.await(() -> videos.getCurrentVideo() != null && "Evening news".equals(videos.getCurrentVideo().getGuid()), 10000));
    }
}
