// Stand-in for the ad service's SDK, which is not rebuilt here: no ad is fetched or shown. A load
// succeeds on the main looper; a shown "video" is a wait of VIDEO_LENGTH_MS on the main looper,
// after which the viewer is rewarded and the ad closes. pause and resume hold and continue the wait.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final long VIDEO_LENGTH_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean paused;
    /** What is left of the video playing, -1 when none plays. */
    private long remaining = -1;
    private long playingSince;

    private final Runnable finish = () -> {
        remaining = -1;
        if (listener != null) {
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    };

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * adUnitId and request are ignored, and onRewardedVideoAdFailedToLoad is never called. The SDK
     * instead fetches an ad for that unit over the network and can report a failed load.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
        remaining = VIDEO_LENGTH_MS;
        play();
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(finish, remaining);
    }

    public void pause(Context context) {
        if (remaining < 0 || paused) {
            return;
        }
        handler.removeCallbacks(finish);
        remaining -= SystemClock.uptimeMillis() - playingSince;
        paused = true;
    }

    public void resume(Context context) {
        if (!paused) {
            return;
        }
        paused = false;
        play();
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
        paused = false;
        remaining = -1;
    }
}
