package com.torbetra.image;

final class FilterTask implements Runnable {

    final MainActivity activity;

    FilterTask(MainActivity activity, int index) {
        super();
        this.activity = activity;
        this.index = index;
    }

    private final int index;

    /**
     * Runs on a worker thread. The new currentBitmap replaces the old one, and message 0 refreshes
     * on the handler's thread.
     */
    @Override
    public final void run() {
        activity.currentBitmap = activity.imageProcessor
                .applyFilter(activity.currentBitmap, index);
        activity.handler.sendEmptyMessage(0);
    }
}
