/*
 * A portrait screen that plays rewarded video ads and counts watch time down against the remaining
 * time the server allows. The Start button disables itself and requests a load.
 * onRewardedVideoAdLoaded shows the ad, and onRewardedVideoStarted starts the countdown. Closing,
 * leaving the app, a failed load or a reward all go through stopCountDownTimer, which re-enables
 * the button and reports the accumulated watchedTime. Cached values from the saved
 * AdvertisementObj are shown at once, then refreshed by a message request and, only when a wallet
 * key is stored, a time-left request. Each change is saved back to preferences and redrawn through
 * setupProgress.
 */
package com.obdevel.ui.wallet;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obdevel.android.AndroidUtilities;
import com.obdevel.android.LocaleController;
import com.obdevel.android.R;
import com.obdevel.api.MCallback;
import com.obdevel.api.MIGApi;
import com.obdevel.api.models.MessageAdResponse;
import com.obdevel.api.models.SimpleResponse;
import com.obdevel.api.models.TimeLeftResponse;
import com.obdevel.api.requestModels.UpdateAdTimeRequest;
import com.obdevel.api.requestModels.WalletRequest;
import com.obdevel.ui.ActionBar.BaseFragment;
import com.obdevel.ui.Components.LayoutHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class AdvertisementFragment extends BaseFragment implements RewardedVideoAdListener {
    private Resources resources;
    private Context mContext;
    /**
     * Localized fallback shown in the help text when the ad message is empty.
     */
    private String messageIfHelpEmpty;
    private RewardedVideoAd mRewardedVideoAd;
    private AdvertisementObj advertisementObj;
    private TextView startWatchingButton;
    private ProgressBar timerProgress;
    private TextView textProgress;
    private TextView textTimeLeft;
    private TextView textHelp;
    private ImageView imageHelp;
    private Call<TimeLeftResponse> timeLeftCall;
    private String messageAd;
    private String linkAd;
    /**
     * Remaining watch time in milliseconds; setupProgress converts it to whole seconds for the
     * progress bar's maximum.
     */
    private long allTime;
    private Call<MessageAdResponse> adMessageCall;
    /**
     * Read once in createView; it gates the time-left request and every watched-time report.
     */
    private boolean hasWallet;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the countdown. setupProgress resets it to allTime, each tick updates
     * it, and the next timer starts from it.
     */
    private long timeUntilFinishedChanged = 0;
    /**
     * True from startCountdownTimer until the next stop, so each run is cancelled and reported
     * once.
     */
    private boolean timerStarted;
    private Call<SimpleResponse> watchedTimeCall;
    /**
     * Milliseconds watched that the server has not yet confirmed.
     */
    private long watchedTime = 0L;

    @Override
    public View createView(Context context) {
        resources = context.getResources();
        messageIfHelpEmpty = LocaleController.getString("EmptyHelpMsg", R.string.EmptyHelpMsg);
        mContext = context;
        hasWallet = !Utils.isNullOrEmpty(SharedPreferancesManager.getWalletKey());
        advertisementObj = SharedPreferancesManager.getAdsInfo();
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBarInit();

        MobileAds.initialize(mContext, "ca-app-pub-0000000000000000~0000000000");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        // This fragment's callbacks drive the countdown and the re-enabling of the Start button.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        fragmentView = new FrameLayout(context);
        ((FrameLayout) fragmentView).setBackgroundColor(resources.getColor(R.color.introTextWhiteColor));
        View advertisementView = LayoutInflater.from(context).inflate(R.layout.fragment_advertisement, (ViewGroup) fragmentView, false);
        advertisementView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return true;
            }
        });
        ((FrameLayout) fragmentView).addView(advertisementView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        startWatchingButton = new TextView(mContext);
        startWatchingButton.setText(LocaleController.getString("StartWatching", R.string.StartWatching).toUpperCase());
        startWatchingButton.setGravity(Gravity.CENTER);
        startWatchingButton.setTextColor(resources.getColor(R.color.introTextWhiteColor));
        startWatchingButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        startWatchingButton.setBackgroundColor(resources.getColor(R.color.primaryColor));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator animator = new StateListAnimator();
            animator.addState(new int[]{android.R.attr.state_pressed}, ObjectAnimator.ofFloat(startWatchingButton, "translationZ", AndroidUtilities.dp(2), AndroidUtilities.dp(4)).setDuration(200));
            animator.addState(new int[]{}, ObjectAnimator.ofFloat(startWatchingButton, "translationZ", AndroidUtilities.dp(4), AndroidUtilities.dp(2)).setDuration(200));
            startWatchingButton.setStateListAnimator(animator);
        }
        startWatchingButton.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(10), AndroidUtilities.dp(20), AndroidUtilities.dp(10));

        ((FrameLayout) fragmentView).addView(startWatchingButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 10, 0, 10, 76));
        startWatchingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until stopCountDownTimer re-enables it on close, leaving the app,
                // failed load or reward, so the button cannot request another load in between.
                startWatchingButton.setEnabled(false);
                loadRewardedVideoAd();
            }
        });

        initializeView();
        return fragmentView;
    }


    private void actionBarInit() {
        // Hide the default action bar.
        this.actionBar.setVisibility(View.GONE);
    }

    /**
     * Loading is asynchronous; the ad is shown later from onRewardedVideoAdLoaded through startAd.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }


    private void startAd() {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    private void initializeView() {

        timerProgress = fragmentView.findViewById(R.id.timer);
        textProgress = fragmentView.findViewById(R.id.txtProgress);
        textTimeLeft = fragmentView.findViewById(R.id.left_msg);
        textHelp = fragmentView.findViewById(R.id.text_help);

        imageHelp = fragmentView.findViewById(R.id.iv_help);
        imageHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLinkAd returns "" instead of null, so with no link the tap does nothing.
                if (Utils.isNullOrEmpty(linkAd)) {
                    return;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkAd));
                mContext.startActivity(browserIntent);
            }
        });

        fragmentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        // Stored values are shown first; the two requests below replace them only when the server
        // returns something different.
        allTime = advertisementObj.getAllTime();

        messageAd = advertisementObj.getMessageToShow();
        linkAd = advertisementObj.getLinkAd();
        setupProgress();
        getAdvertisementTimeInfo();
        getAdMessage();
    }

    /**
     * Fetches the current help message and link; when both equal what is shown, nothing happens,
     * otherwise fields, preferences and display are updated.
     */
    private void getAdMessage() {
        cancelAdMessageCall();
        adMessageCall = MIGApi.getInstance(true).getMessageAd();
        adMessageCall.enqueue(new MCallback<MessageAdResponse>() {
            @Override
            public void onSuccess(MessageAdResponse response) {
                String firstMessage = response.getData().getMessage();
                String linkA = response.getData().getLink();
                // Comparing both values skips the preferences write and the redraw when nothing
                // changed.
                if (firstMessage.equals(messageAd) && linkA.equals(linkAd)) {
                    return;
                }
                messageAd = firstMessage;
                linkAd = linkA;
                advertisementObj.setMessageToShow(messageAd);
                advertisementObj.setLinkAd(linkAd);
                SharedPreferancesManager.putAdsInfo(advertisementObj);
                // setupProgress also resets the countdown position to allTime, not only the help
                // text.
                setupProgress();

            }
        });

    }

    private void getAdvertisementTimeInfo() {
        if (!hasWallet) {
            return;
        }
        cancelTimeLeftCall();
        timeLeftCall = MIGApi.getInstance(true).getTimeLeft(new WalletRequest());
        timeLeftCall.enqueue(new MCallback<TimeLeftResponse>() {
            @Override
            public void onSuccess(TimeLeftResponse response) {
                // Used as milliseconds, like the cached allTime it replaces.
                long newValue = (long) response.getData().getTimeLeft();
                if (allTime == newValue) {
                    return;
                }
                allTime = newValue;
                advertisementObj.setAllTime(allTime);
                SharedPreferancesManager.putAdsInfo(advertisementObj);
                setupProgress();
            }
        });
    }

    /**
     * Reports value to the server, but only with a wallet. A cancelled earlier report never
     * subtracts, so its amount is sent again here: with 30000 ms unconfirmed and 20000 more
     * watched, this sends 50000, and success brings watchedTime back to 0.
     */
    private void putWatchedTime(long value) {
        if (!hasWallet) {
            return;
        }
        cancelWatchedTimeCall();
        watchedTimeCall = MIGApi.getInstance(true).updateAdTime(new UpdateAdTimeRequest(value));
        watchedTimeCall.enqueue(new MCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response) {
                // The reported amount is taken off only after the server accepts it; time watched
                // since then stays. If the report fails, the amount stays and is added to the next
                // report.
                watchedTime -= value;
            }
        });
    }


    private void setupProgress() {
        // Whole seconds: allTime 125000 ms gives a maximum of 125.
        timerProgress.setMax((int) (allTime / DateUtils.SECOND_IN_MILLIS));
        timeUntilFinishedChanged = allTime;
        textHelp.setText(Utils.isNullOrEmpty(messageAd) ? messageIfHelpEmpty : messageAd);
        setTextProgress(timeUntilFinishedChanged);
    }

    /**
     * Shows the time as mm:ss in two places and moves the bar to the same whole second.
     */
    private void setTextProgress(long progress) {
        String time = hmsTimeFormatter(progress);

        textProgress.setText(time);
        // The TimeLeft resource is used as a format string with the formatted time as its one
        // argument.
        textTimeLeft.setText(String.format(LocaleController.getString("TimeLeft", R.string.TimeLeft), time));
        timerProgress.setProgress((int) (progress / DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(mContext);
        super.onResume();
        actionBarInit();

    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(mContext);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app ends counting and sends the report, like closing the ad.
        stopCountDownTimer();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        startAd();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        stopCountDownTimer();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        stopCountDownTimer();
    }

    @Override
    public void onRewardedVideoStarted() {
        // Counting starts only once the video actually plays, not when it finishes loading.
        startCountdownTimer();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        stopCountDownTimer();
    }

    private void startCountdownTimer() {
        // Counts down from the value saved at the last tick, so a new video continues where the
        // previous one stopped. Each tick after the first, which comes at once on start, adds a
        // fixed second to watchedTime.
        countDownTimer = new CountDownTimer(timeUntilFinishedChanged, DateUtils.SECOND_IN_MILLIS) {
            private boolean firstTick = true;

            @Override
            public void onTick(long millisUntilFinished) {
                if (!firstTick) {
                    watchedTime += DateUtils.SECOND_IN_MILLIS;
                }
                firstTick = false;
                timeUntilFinishedChanged = millisUntilFinished;
                setTextProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Leaves the position from the last tick, not zero, and timerStarted stays true,
                // so the next stop still cancels and reports.
                setTextProgress(timeUntilFinishedChanged);
            }
        };
        countDownTimer.start();
        timerStarted = true;
    }

    /**
     * The button is re-enabled on every call, even after a failed load with no timer. The report
     * is sent only if a timer was started, so repeated callbacks after one run send one report.
     */
    private void stopCountDownTimer() {
        startWatchingButton.setEnabled(true);
        if (countDownTimer == null || !timerStarted) {
            return;
        }
        countDownTimer.cancel();
        timerStarted = false;
        putWatchedTime(watchedTime);
    }

    /**
     * Whole minutes, then the seconds left over: 125000 ms gives "02:05". Minutes are not capped
     * at 60, so 3700000 ms gives "61:40".
     */
    private String hmsTimeFormatter(long milliSeconds) {

        return String.format(Locale.ENGLISH, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }

    /**
     * These three helpers only cancel and keep the reference; a later request simply overwrites
     * it.
     */
    private void cancelTimeLeftCall() {
        if (timeLeftCall != null) {
            timeLeftCall.cancel();
        }
    }

    private void cancelAdMessageCall() {
        if (adMessageCall != null) {
            adMessageCall.cancel();
        }
    }

    private void cancelWatchedTimeCall() {
        if (watchedTimeCall != null) {
            watchedTimeCall.cancel();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Stopping first sends the last watched-time report before the ad object is destroyed and
        // cleared.
        stopCountDownTimer();
        mRewardedVideoAd.destroy(mContext);
        mRewardedVideoAd = null;
        cancelTimeLeftCall();
        cancelAdMessageCall();
        // The watched-time report that the stop above sent is left to finish.
        super.onFragmentDestroy();
    }

}
