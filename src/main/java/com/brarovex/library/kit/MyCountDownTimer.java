/*
 * Countdown on the main thread. start fixes a stop time on the elapsed-realtime clock and posts a
 * tick. The tick reports the time left and posts itself again until nothing remains, then calls
 * onFinish.
 */
package com.brarovex.library.kit;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MyCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private OnCountDownTimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Measured against the stop time instead of counted, so late ticks do not make the
            // timer drift.
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            // The last wait is cut to what is left, so a 1000 ms interval with 300 ms left waits
            // 300 ms.
            handler.postDelayed(this, Math.min(countDownInterval, left));
        }
    };

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cancelling first makes start restart the countdown instead of running two tick chains.
        cancel();
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick runs at once and reports nearly the full time.
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public void onFinish() {
        cancel();
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface OnCountDownTimerListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
