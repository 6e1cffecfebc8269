package com.zenvidor.hongyan.android.function.recommend.starbeauty;

/**
 * Counts the star-beauty requests running; the listener is told on each start and end whether
 * any still runs.
 */
public class StarBeautyProgress {

    private static final StarBeautyProgress INSTANCE = new StarBeautyProgress();

    private int running;
    private ProgressListener listener;

    public static StarBeautyProgress getInstance() {
        return INSTANCE;
    }

    public void onRequestStart() {
        running++;
        notifyListener();
    }

    /**
     * The listener hears only whether requests still run, whatever the outcome.
     */
    public void onRequestFinished(boolean success) {
        if (running > 0) {
            running--;
        }
        notifyListener();
    }

    public boolean isRunning() {
        return running > 0;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onProgress(isRunning());
        }
    }

    public interface ProgressListener {
        void onProgress(boolean isRunning);
    }

    /**
     * A page that reloads its data on demand.
     */
    public interface Refreshable {
        void refresh();
    }
}
