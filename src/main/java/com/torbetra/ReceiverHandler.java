package com.torbetra;

import android.os.Handler;
import android.os.Message;

// root权限获取结果处理
final class ReceiverHandler extends Handler {

	final NotfBroadcastReceiver receiver;

	ReceiverHandler(NotfBroadcastReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Both codes lead to the same dismissRootDialog call, and the message code is not passed
		// on.
		switch (msg.what) {
		case 1:
			// 没有获取到root权限
			NotfBroadcastReceiver.dismissRootDialog(receiver);
			break;
		case 2:
			// 截屏服务就绪
			NotfBroadcastReceiver.dismissRootDialog(receiver);
			break;
		default:
			break;
		}
	}
}
