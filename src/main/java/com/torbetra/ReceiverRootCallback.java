/*
 * Turns screenshot service callbacks into handler messages for the receiver: root refused posts 1
 * and ready posts 2. Root granted only prints, and not-ready is ignored.
 */
package com.torbetra;

// root权限获取 结果回调
final class ReceiverRootCallback extends
		com.torbetra.screen.manager.ScreenshotCallbackStub {
	final NotfBroadcastReceiver receiver;

	ReceiverRootCallback(NotfBroadcastReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	// 是否获取到root权限
	@Override
	public final void onRootResult(boolean rootResult) {
		if (!rootResult) {
			// 没有root权限
			receiver.handler.sendEmptyMessage(1);
		} else {
			System.out.println("root^");
		}
	}

	// 截屏就绪回调
	@Override
	public final void onReady(boolean ready) {
		if (ready) {
			// 就绪
			receiver.handler.sendEmptyMessage(2);
		}

	}
}
