// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings() {
            private String playerType;
            private String playerVersion;

            @Override
            public void setPlayerType(String playerType) {
                this.playerType = playerType;
            }

            @Override
            public String getPlayerType() {
                return playerType;
            }

            @Override
            public void setPlayerVersion(String playerVersion) {
                this.playerVersion = playerVersion;
            }

            @Override
            public String getPlayerVersion() {
                return playerVersion;
            }

            // Ignored in this stub, as is setDebugMode below; the real settings store both flags.
            @Override
            public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
            }

            @Override
            public void setDebugMode(boolean debugMode) {
            }
        };
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest() {
            private String adTagUrl;
            private Object userRequestContext;

            @Override
            public void setAdTagUrl(String adTagUrl) {
                this.adTagUrl = adTagUrl;
            }

            @Override
            public String getAdTagUrl() {
                return adTagUrl;
            }

            @Override
            public void setUserRequestContext(Object userRequestContext) {
                this.userRequestContext = userRequestContext;
            }

            @Override
            public Object getUserRequestContext() {
                return userRequestContext;
            }

            // Content progress and the VAST timeout are dropped in this stub; the real request
            // keeps them for the ad loader.
            @Override
            public void setContentProgressProvider(ContentProgressProvider contentProgressProvider) {
            }

            @Override
            public void setVastLoadTimeout(float vastLoadTimeoutMs) {
            }
        };
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new AdsRenderingSettings() {
            @Override
            public void setMimeTypes(List<String> mimeTypes) {
            }

            @Override
            public void setDisableUi(boolean disableUi) {
            }

            @Override
            public void setUiElements(Set<UiElement> uiElements) {
            }

            @Override
            public void setLoadVideoTimeout(int loadVideoTimeoutMs) {
            }
        };
    }

    public CompanionAdSlot createCompanionAdSlot() {
        return new CompanionAdSlot() {
            @Override
            public void setContainer(ViewGroup container) {
            }

            @Override
            public void setSize(int width, int height) {
            }
        };
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        // Companion slots, container and player are all ignored in this stub; the real container
        // holds them to show ads.
        return companionSlots -> { };
    }

    public static AdDisplayContainer createAudioAdDisplayContainer(Context context, VideoAdPlayer player) {
        return companionSlots -> { };
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new UnavailableAdsLoader();
    }

    /**
     * Answers every request with an AdErrorEvent on the main thread.
     */
    private static final class UnavailableAdsLoader implements AdsLoader {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            errorListeners.add(adErrorListener);
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            errorListeners.remove(adErrorListener);
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener adsLoadedListener) {
            loadedListeners.add(adsLoadedListener);
        }

        @Override
        public void removeAdsLoadedListener(AdsLoadedListener adsLoadedListener) {
            loadedListeners.remove(adsLoadedListener);
        }

        /**
         * In this stub every request fails on a later main-looper turn with FAILED_TO_REQUEST_ADS,
         * so AdsLoadedListeners are never called. The real loader fetches the ad tag and reports
         * an AdsManager when ads load.
         */
        @Override
        public void requestAds(AdsRequest adsRequest) {
            AdError error = new AdError(AdError.FAILED_TO_REQUEST_ADS, "The IMA ad service is not available: " + adsRequest.getAdTagUrl());
            Object context = adsRequest.getUserRequestContext();
            AdErrorEvent event = new AdErrorEvent() {
                @Override
                public AdError getError() {
                    return error;
                }

                @Override
                public Object getUserRequestContext() {
                    return context;
                }
            };
            handler.post(() -> {
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(event);
                }
            });
        }

        @Override
        public void release() {
            errorListeners.clear();
            loadedListeners.clear();
        }
    }

}
