/*
 * Moves the text with scrollTo from a Runnable posted every 16 ms. startScroll measures the text
 * and records a start time, and each step computes the position from elapsed time, so late frames
 * skip ahead instead of slowing the text. maxViewWidth sets how far right of the view the text
 * starts, so set it before startScroll.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line marquee: startScroll() moves the text once from the right edge until it has left on
 * the left, then tells the OnScrollEndListener.
 */
public class ScrollForeverTextView extends TextView {

    /** Scroll speed in dp per second. */
    private static final float SPEED = 100f;
    /**
     * Delay between steps in milliseconds, roughly 60 steps per second.
     */
    private static final long FRAME = 16;

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    private OnScrollEndListener onScrollEndListener;
    private int maxViewWidth;
    private int endX;
    private long startTime;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float pxPerMs = SPEED * getResources().getDisplayMetrics().density / 1000;
            // Example: at density 2 the text moves 0.2 px per ms; with maxViewWidth 720 it starts
            // at -720 and is at -520 after one second.
            int x = -maxViewWidth + (int) ((SystemClock.uptimeMillis() - startTime) * pxPerMs);
            // Clamped so the last frame lands exactly on endX before the listener is told.
            scrollTo(Math.min(x, endX), 0);
            if (x < endX) {
                postDelayed(this, FRAME);
            } else if (onScrollEndListener != null) {
                onScrollEndListener.onScrollEnd();
            }
        }
    };

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        onScrollEndListener = listener;
    }

    public void setMaxViewWidth(int width) {
        maxViewWidth = width;
    }

    public void setScrollText(CharSequence text) {
        setText(text);
    }

    public void startScroll() {
        // Drops any pending step so a restart does not run two loops at once.
        removeCallbacks(step);
        // The text's width in pixels for the current paint; the scroll ends once that whole width
        // has passed the left edge.
        endX = (int) getPaint().measureText(getText().toString());
        startTime = SystemClock.uptimeMillis();
        scrollTo(-maxViewWidth, 0);
        postDelayed(step, FRAME);
    }
}
