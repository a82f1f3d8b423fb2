package com.torbetra.image;

import android.os.Handler;
import android.os.Message;

final class PicHandler extends Handler {

    final Pic pic;

    PicHandler(Pic pic2) {
        super();
        pic = pic2;
    }

    @Override
    public final void handleMessage(Message message) {
        // Any message refreshes every view and then the image.
        Pic.refreshAll(pic);
        pic.refreshImage();
    }
}
