/*
 * Prunes the user's video history of entries that the server reports as not playable. Each history
 * key is turned into an id and looked up both as an episode and as a movie. A lookup that succeeds
 * with a non-playable result removes that id through the user manager's data manager. Lookups run
 * asynchronously, and failures are ignored.
 */
package com.selvotra.apps.phone.user;

import com.android.volley.VolleyError;
import com.valdano.android.vectorform.gigya.DataManager;
import com.valdano.android.vectorform.gigya.User;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.RestApi;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;

import java.util.Map;

public class UserUtil {


    private static final String TAG = UserUtil.class.getSimpleName();

    /**
     * This function checks that all the videos in the user history are still playable.
     * If they are not they are removed.
     */
    public static void checkUserVideos(RestApi mApi, final UserManager manager) {
        final Map<String, User.VideoHistory> videos = manager.getVideoHistory();
        // With a null history no requests are made.
        if (videos != null)
            for (String key : videos.keySet()) {
                int cvpId = DataManager.getId(key);
                // Each key yields two requests with the same id, an episode lookup and a movie
                // lookup, so three history keys issue six requests.
                mApi.getEpisode(cvpId, new AsyncCallback<ImplEpisode, VolleyError>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(ImplEpisode result) {
                        if (!result.isPlayable()) {
                            try {
                                // Removal uses the id from the server result, not the history key,
                                // and any exception from it is discarded.
                                manager.getDataManager().removeVideo(result.getId());
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void failure(VolleyError error) {

                    }

                    @Override
                    public void complete() {

                    }
                });
                mApi.getMovie(cvpId, new AsyncCallback<ImplMovie, VolleyError>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(ImplMovie result) {

                        // Same pruning rule as the episode lookup, applied to a movie result.
                        if (!result.isPlayable()) {
                            try {
                                manager.getDataManager().removeVideo(result.getId());
                            } catch (Exception e) {

                            }
                        }

                    }

                    @Override
                    public void failure(VolleyError error) {

                    }

                    @Override
                    public void complete() {

                    }
                });
            }

    }


}
