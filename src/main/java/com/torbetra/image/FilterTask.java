package com.torbetra.image;

final class FilterTask implements Runnable {

    final MainActivity activity;

    FilterTask(MainActivity mainactivity, int i) {
        super();
        activity = mainactivity;
        index = i;
    }

    private final int index;

    /**
     * Runs on a worker thread. The new filterLevel replaces the old one, and message 0 refreshes
     * on the handler's thread.
     */
    @Override
    public final void run() {
        activity.filterLevel = activity.imageProcessor
                .applyFilter(activity.filterLevel, index);
        activity.handler.sendEmptyMessage(0);
    }
}
