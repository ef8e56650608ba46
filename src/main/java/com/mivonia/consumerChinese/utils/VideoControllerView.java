/*
 * Button and seek-bar listeners call the MediaPlayerControl, refresh the icons, and call
 * show(SHOW_TIMEOUT), which restarts the hide countdown. All timing runs through one main-looper
 * Handler with two runnables: one hides the controls, the other refreshes the progress. mShowing
 * tracks whether this view is attached to mAnchor. mDragging pauses progress refreshes while the
 * user moves the thumb.
 */
package com.mivonia.consumerChinese.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivonia.consumerChinese.R;

import java.util.Locale;

/**
 * Playback controls laid over a video (layout media_controller): play/pause, elapsed and total
 * time, a seek bar and a full-screen toggle. The screen that plays the video implements
 * MediaPlayerControl and hands itself to setMediaPlayer; setAnchorView names the view the controls
 * sit at the bottom of. show() does nothing until both are set, and the controls hide themselves a
 * few seconds after the last touch.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds from the last show(SHOW_TIMEOUT) until the controls hide.
     */
    private static final int SHOW_TIMEOUT = 3000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private final ImageButton mPauseButton;
    private final ImageButton mFullscreenButton;
    private final SeekBar mProgress;
    private final TextView mEndTime;
    private final TextView mCurrentTime;
    /**
     * True exactly while this view is a child of mAnchor, so show does not add it a second time.
     */
    private boolean mShowing;
    private boolean mDragging;
    /**
     * Bound to the main looper, so both runnables run on the UI thread and may touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    // Refreshes the seek bar and times once a second while the controls show and the video plays.
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                // Waits until the next whole second of playback; for example, at position 2350 the
                // next run is 650 ms later, at 3000. The loop stops when paused, hidden or
                // dragging, and the next show() restarts it.
                mHandler.postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        // Attaching to this FrameLayout makes the layout's views its children, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
        mPauseButton = findViewById(R.id.pause);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgress = findViewById(R.id.mediacontroller_progress);
        mEndTime = findViewById(R.id.time);
        mCurrentTime = findViewById(R.id.time_current);

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updatePausePlay();
                // Restarts the hide countdown and the progress loop after each tap.
                show(SHOW_TIMEOUT);
            }
        });
        mFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                mPlayer.toggleFullScreen();
                updateFullScreen();
                show(SHOW_TIMEOUT);
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The controls stay up while the thumb is dragged.
                show(0);
                mDragging = true;
                mHandler.removeCallbacks(mProgressRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress moves the bar with fromUser false, so only the user's own drags
                // seek.
                if (!fromUser || mPlayer == null) {
                    return;
                }
                // The bar runs 0..1000 over the whole duration.
                int position = (int) ((long) mPlayer.getDuration() * progress / 1000L);
                // For example, duration 90000 ms at progress 250 gives 90000 * 250 / 1000 = 22500
                // ms; the long product keeps long videos from overflowing int.
                mPlayer.seekTo(position);
                mCurrentTime.setText(stringForTime(position));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before show, because setProgress skips its work while dragging, and the
                // restarted loop would then not refresh the bar.
                mDragging = false;
                updatePausePlay();
                show(SHOW_TIMEOUT);
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    /**
     * The controls are added to this view (at its bottom) each time they show and removed when
     * they hide.
     */
    public void setAnchorView(ViewGroup view) {
        // Detaches from the old anchor first; otherwise the view stays there while hide later
        // removes it from the new one.
        if (mShowing && mAnchor != view) {
            hide();
        }
        mAnchor = view;
    }

    public void show() {
        show(SHOW_TIMEOUT);
    }

    /** timeout 0 keeps the controls up until the next show or hide. */
    private void show(int timeout) {
        // Calls made before both the player and the anchor are set are dropped.
        if (mAnchor == null || mPlayer == null) {
            return;
        }
        if (!mShowing) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mShowing = true;
        }
        // Enabled states are read from the player on every show.
        mPauseButton.setEnabled(mPlayer.canPause());
        mProgress.setEnabled(mPlayer.canSeekBackward() || mPlayer.canSeekForward());
        updatePausePlay();
        updateFullScreen();
        // Removing before posting keeps a single progress loop, however often show is called.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
        // A timeout of 0 leaves no hide pending, since the old one was removed just above.
        if (timeout > 0) {
            mHandler.postDelayed(mHideRunnable, timeout);
        }
    }

    private void hide() {
        // Removing both callbacks stops the loop and stops a queued hide from firing later.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
        if (mAnchor != null && mShowing) {
            mAnchor.removeView(this);
        }
        mShowing = false;
    }

    private int setProgress() {
        // Leaves the bar alone under the user's finger.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // Skipped for a zero duration to avoid dividing by zero; position 30000 of 120000 gives
        // 250.
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage, 0..100, is scaled by 10 to the bar's 0..1000 scale, so 45 gives
        // 450.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mEndTime.setText(stringForTime(duration));
        mCurrentTime.setText(stringForTime(position));
        return position;
    }

    private void updatePausePlay() {
        if (mPlayer != null) {
            mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
        }
    }

    private void updateFullScreen() {
        if (mPlayer != null) {
            mFullscreenButton.setImageResource(mPlayer.isFullScreen()
                    ? R.drawable.ic_media_fullscreen_shrink : R.drawable.ic_media_fullscreen_stretch);
        }
    }

    /** 65000 ms gives "01:05"; an hour or more gives "1:00:05". */
    private static String stringForTime(int timeMs) {
        // Negative times count as 0; 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5,
        // shown as "1:02:05".
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device's locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * What the controls need from the player's screen.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        /**
         * Times here are in milliseconds, as stringForTime and the seek math expect.
         */
        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }
}
