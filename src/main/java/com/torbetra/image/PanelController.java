package com.torbetra.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbetra.R;
import com.torbetra.pen.PenConfig;

/**
 * 编辑器工具栏。One ToolbarClickListener serves every button of the bottom bar (img_01..img_08)
 * and of the left bar (lyt_01..lyt_07). lyt_01 shows and hides the panel holding lyt_02..lyt_06,
 * which StatusPoller and StatusHandler hide again once it has been unused for 3 s.
 */
public final class PanelController {

    public static Context context = null;

    /** 保存按钮的图标：disk 时再按即保存退出，savestep 时先保存一步 */
    public static ImageView diskView = null;

    public static boolean diskShown = false;

    public static boolean forceReload = false;

    private static PanelController current = null;

    int lastId = 0;

    int undoIndex = -1;

    int lastUndo = -1;

    int undoCursor = -1;

    View deletePanel;

    boolean deleteVisible = false;

    final StatusHandler handler;

    final StatusPoller poller;

    // The poller while it runs, null once StatusHandler has stopped it.
    Runnable timer = null;

    boolean alive = false;

    long lastSeen = 0L;

    public PanelController(Activity activity, RelativeLayout leftOpen, RelativeLayout bottomOpen) {
        context = activity;
        current = this;
        handler = new StatusHandler(this);
        poller = new StatusPoller(this);
        ToolbarClickListener listener = new ToolbarClickListener(this);
        int[] ids = { R.id.img_01, R.id.img_02, R.id.img_03, R.id.img_04, R.id.img_05,
                R.id.img_06, R.id.img_07, R.id.img_08 };
        for (int id : ids) {
            bottomOpen.findViewById(id).setOnClickListener(listener);
        }
        ids = new int[] { R.id.lyt_01, R.id.lyt_02, R.id.lyt_03, R.id.lyt_04, R.id.lyt_05,
                R.id.lyt_06, R.id.lyt_07 };
        for (int id : ids) {
            leftOpen.findViewById(id).setOnClickListener(listener);
        }
        // lyt_02..lyt_06 sit in the panel that lyt_01 toggles, and lyt_07 shows the disk icon.
        deletePanel = (View) leftOpen.findViewById(R.id.lyt_02).getParent();
        deleteVisible = deletePanel.getVisibility() == View.VISIBLE;
        diskView = (ImageView) ((ViewGroup) leftOpen.findViewById(R.id.lyt_07)).getChildAt(0);
        diskView.setImageResource(R.drawable.savestep);
        diskShown = false;
    }

    /**
     * 关闭面板。An edit made from a panel is not saved yet, so the next lyt_07 saves it as a step.
     */
    public static void closeMenus() {
        if (context instanceof Pic) {
            ((Pic) context).hidePanels();
        }
        if (current != null) {
            current.lastId = 0;
        }
        diskShown = false;
        diskView.setImageResource(R.drawable.savestep);
    }

    /** 画笔粗细与颜色，TouchView 从 PenConfig 读取 */
    public static void setPen(int size, int color) {
        PenConfig.penWidth = size;
        PenConfig.penColor = color;
    }

    /** 新笔画尚未保存为步骤 */
    public static void onStrokeAdded() {
        diskShown = false;
        diskView.setImageResource(R.drawable.savestep);
    }

    /**
     * Marks the panel as seen now. Called with the panel just shown, it starts the poller again
     * when StatusHandler has stopped it.
     */
    static void updateStatus(PanelController controller) {
        controller.alive = false;
        controller.lastSeen = System.currentTimeMillis();
        if (controller.timer == null) {
            controller.timer = controller.poller;
            controller.handler.postDelayed(controller.poller, 1000L);
        }
    }
}
