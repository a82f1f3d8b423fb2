package com.torbetra.image;

import android.os.Handler;
import android.os.Message;

final class PicHandler extends Handler {

    final Pic pic;

    PicHandler(Pic pic) {
        super();
        this.pic = pic;
    }

    @Override
    public final void handleMessage(Message message) {
        // Any message closes the progress dialog and then refreshes the image.
        Pic.dismissProgress(pic);
        pic.refreshImage();
    }
}
