/*
 * Handler for PanelController status messages: obj "1" changes nothing, while obj "0" clears the
 * timer, hides the delete panel and removes pending poller runs from the controller's handler,
 * which stops StatusPoller's repeating loop.
 */
package com.torbetra.image;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class StatusHandler extends Handler {

    final PanelController controller;

    StatusHandler(PanelController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        String s = message.obj.toString();
        // Exceptions from the stop steps are swallowed.
        try {
            if (s.equals("1"))
                ;
            else if (s.equals("0")) {
                controller.timer = null;
                controller.deleteVisible = false;
                controller.deletePanel.setVisibility(View.GONE);
                controller.handler.removeCallbacks(controller.poller);
            }
        } catch (Exception exception) {
        }
    }
}
