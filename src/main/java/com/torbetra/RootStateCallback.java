/*
 * Maps screenshot service callbacks to cutset.handler messages: no root sends 1 and ready sends 2.
 * Root granted only prints a line; not ready sends nothing.
 */
package com.torbetra;

// 获取root权限 结果回调
final class RootStateCallback extends
		com.torbetra.screen.manager.ScreenshotCallbackStub {
	final Cutset cutset;

	RootStateCallback(Cutset cutset) {
		super();
		this.cutset = cutset;
	}

	// 是否有root权限
	@Override
	public final void onRootResult(boolean hasRoot) {
		if (!hasRoot)
			cutset.handler.sendEmptyMessage(1);
		else
			System.out.println("root^");
	}

	// 是否截屏就绪
	@Override
	public final void onReady(boolean isReady) {
		if (isReady)
			cutset.handler.sendEmptyMessage(2);
	}
}
