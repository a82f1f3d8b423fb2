/*
 * Keeps the latest save toast so that the next capture start can cancel it. After each capture it
 * shows the saved path and asks the media scanner to index the file as a JPEG; onCaptureStart
 * before any capture does nothing.
 */
package com.torbetra.screen.manager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

// 截屏提示：告诉用户截图保存在哪里，并让图库看到新截图
public final class CaptureFeedback {
    private final Context context;
    private Toast toast;

    public CaptureFeedback(Context context) {
        this.context = context;
    }

    // 截屏前收起上一次的提示，免得它被截进图里；震动告诉用户正在截屏
    public final void onCaptureStart() {
        if (toast != null)
            toast.cancel();
    }

    public final void onCaptureDone(String path) {
        toast = Toast.makeText(context, "截图已保存到 " + path, Toast.LENGTH_LONG);
        toast.show();
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
    }
}
