/*
 * Runnable that repeats about once a second on the controller's handler: while the controller is
 * alive it refreshes lastSeen and the status and sends "1", and once it is not alive and more than
 * 3000 ms have passed since lastSeen it sends "0".
 */
package com.torbetra.image;

import android.os.Message;

final class StatusPoller implements Runnable {

    final PanelController controller;

    StatusPoller(PanelController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.alive) {
            controller.lastSeen = System.currentTimeMillis();
            PanelController.updateStatus(controller);
            Message message = new Message();
            message.obj = "1";
            controller.handler.sendMessage(message);
        }
        if (!controller.alive && System.currentTimeMillis() - controller.lastSeen > 3000L) {
            Message message = new Message();
            message.obj = "0";
            controller.handler.sendMessage(message);
        }
        // It reposts every time, even right after queuing "0".
        controller.handler.postDelayed(controller.poller, 1000L);
    }
}
