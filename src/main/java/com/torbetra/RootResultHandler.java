/*
 * Closes Cutset's root dialog for codes 1 and 2, then shows a no-root toast for 1 or a
 * start-success toast for 2; other codes do nothing.
 */
package com.torbetra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 获取root权限 结果通知
final class RootResultHandler extends Handler {
	final Cutset cutset;

	RootResultHandler(Cutset cutset) {
		super();
		this.cutset = cutset;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 成功
		case 2:
			cutset.dismissRootDialog();
			Toast.makeText(cutset, R.string.activity_start_success, Toast.LENGTH_SHORT).show();
			break;
		// 没有root权限
		case 1:
			cutset.dismissRootDialog();
			Toast.makeText(cutset, R.string.activity_no_root, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
