package com.dormenia.metra;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down using Handler messages. Times come from elapsedRealtime, so changing the wall clock
 * does not affect it.
 */
public abstract class MyCountDownTimer {

    /**
     * The interval in millis that the user receives callbacks
     */
    private long mCountdownInterval;
    /**
     * Elapsed realtime millis when the countdown should stop.
     */
    private long mStopTimeInFuture;

    /**
     * Set by cancel(), so a message already being handled posts no further one.
     */
    private boolean mCancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * The duration is read only in start(). The interval is read on each message, so a change
     * applies from the next tick.
     */
    public void setMillisInFuture(long millis) { mMillisInFuture = millis;
    }
    public void setCountdownInterval(long interval) {mCountdownInterval = interval;}

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Removes pending messages and stops the one being handled, so onFinish is not called.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final MyCountDownTimer start() {
        mCancelled = false;
        // A duration of zero or less finishes at once, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;

    /**
     * The number of millis in the future
     * until the onFinish() is called.
     */
    private long mMillisInFuture;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Uses the same lock as start(), so a restart cannot interleave with a tick.
            synchronized (MyCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
