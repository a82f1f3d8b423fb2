/*
 * Shows a SeekBarPanel in a popup window as wide as the screen, anchored at the bottom centre.
 * show() toggles: it closes an open window and returns false, otherwise it builds a new panel and
 * window and returns true. The listener methods forward to the current panel, so they need a prior
 * show() and must be repeated after each one. A touch-down on the panel closes the window through
 * PanelTouchListener.
 */
package com.torbetra.image.view.popup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.torbetra.R;
import com.torbetra.image.view.SeekBarPanel;

/**
 * 调色板窗 口
 * 
 */

public final class SeekBarPopup {

	private Context context; // 上下文

	/**
	 * Set in show() and cleared in dismiss(); isShowing() reports this flag, not the window's own
	 * state.
	 */
	private boolean showing; // 调色板是否显示
	private PopupWindow popupWindow; // 弹出窗口
	private SeekBarPanel seekBarPanel; // 调色板控件

	public SeekBarPopup(Context context) {
		this.context = context;
	}

	/**
	 * 添加调色板事件监听器
	 * @param listener -- 监视器
	 */
	public final void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
		// seekBarPanel is null until show() has run once.
		seekBarPanel.setOnSeekBarChangeListener(listener);
	}

	public final boolean show() {
		boolean flag = false;
		if (!dismiss()) {
			flag = true; // 调色板显示
			Context context = this.context;
			showing = true; // 调色板已显示
			popupWindow = new PopupWindow(context); // 创调色板窗口
			DisplayMetrics metrics = context.getResources()
					.getDisplayMetrics();

			// 设置调色板
			seekBarPanel = new SeekBarPanel(context);
			View panelView = seekBarPanel.getView();
			panelView.setBackgroundResource(R.drawable.popup);
			panelView.setOnTouchListener(new PanelTouchListener(this));
			float scale = metrics.density;
			// 设置窗口长 宽
			popupWindow.setWidth(metrics.widthPixels);
			// 105dp in pixels, e.g. 157 at density 1.5 after truncation.
			popupWindow.setHeight((int) (105F * scale));
			popupWindow.setContentView(panelView);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.showAtLocation(panelView, Gravity.BOTTOM
					| Gravity.CENTER, 0, 0);
		}
		return flag;
	}

	/**
	 * 添加调色板监听器
	 */
	public final void addSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {

		seekBarPanel.addOnSeekBarChangeListener(listener);
	}

	/**
	 * 关闭调色板
	 */
	public final boolean dismiss() {
		boolean flag = false;
		// The window's own state is checked, so a window closed some other way lets the next
		// show() open again.
		if (popupWindow != null && popupWindow.isShowing()) {
			showing = false;
			popupWindow.dismiss();
			popupWindow = null;
			flag = true;
		}
		return flag;
	}

	/**
	 *  移去调色板事件监听器
	 */
	public final void removeSeekBarListener(
			SeekBar.OnSeekBarChangeListener listener) {
		seekBarPanel.removeOnSeekBarChangeListener(listener);
	}

	/**
	 * 调色板是否显示
	 */
	public final boolean isShowing() {
		return showing;
	}

	public final SeekBarPanel getPanel() {
		return seekBarPanel;
	}
}
