package com.torbetra.image;

import android.os.Handler;
import android.os.Message;

final class DrawHandler extends Handler {

    final Draw draw;

    DrawHandler(Draw draw) {
        super();
        this.draw = draw;
    }

    @Override
    public final void handleMessage(Message message) {
        // Any message, whatever its what or obj, closes the dialog and then refreshes the image.
        Draw.dismissProgressDialog(draw);
        draw.refreshImage();
    }
}
