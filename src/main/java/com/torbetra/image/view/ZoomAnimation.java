/*
 * Animates a zoom over 300 ms. Each run clamps the elapsed time to the duration, sets the scale to
 * startScale plus scaleDelta per elapsed millisecond, and reposts itself on the view's handler
 * until the duration is reached. For example, start 1.0 with delta 0.001 gives 1.15 at 150 ms and
 * ends at 1.3.
 */
package com.torbetra.image.view;

final class ZoomAnimation implements Runnable {

    final ImageViewTouchBase view;
    private final long startTime;
    private final float startScale;
    private final float scaleDelta;
    private final float duration;
    private final float targetX;
    private final float targetY;

    ZoomAnimation(ImageViewTouchBase view, long startTime, float scale, float deltaScale, float pointX, float pointY) {
        this.view = view;
        this.duration = 300.0F;
        this.startTime = startTime;
        this.startScale = scale;
        this.scaleDelta = deltaScale;
        this.targetX = pointX;
        this.targetY = pointY;
    }

    public final void run() {
        long now = System.currentTimeMillis();
        float currentMs = Math.min(this.duration, (float) (now - this.startTime));
        float targetScale = this.startScale + this.scaleDelta * currentMs;

        view.zoomTo(targetScale, this.targetX, this.targetY);
        if (currentMs < this.duration)
            this.view.handler.post(this);
    }
}
