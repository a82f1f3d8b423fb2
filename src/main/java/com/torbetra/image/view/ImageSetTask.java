/*
 * Wraps one call to setImageResetBase with the image and flag given at construction, so the call
 * can run later when something executes this Runnable.
 */
package com.torbetra.image.view;

import com.torbetra.image.crop.CropImage;

final class ImageSetTask implements Runnable {

    final ImageViewTouchBase view;
    private final CropImage image;
    private final boolean resetBase;

    ImageSetTask(ImageViewTouchBase view, CropImage image, boolean resetBase) {
        this.view = view;
        this.image = image;
        this.resetBase = resetBase;
    }

    public final void run() {
        this.view.setImageResetBase(this.image, this.resetBase);
    }
}
