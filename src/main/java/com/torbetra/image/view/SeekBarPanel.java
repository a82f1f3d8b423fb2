/*
 * Builds a vertical layout of three seek bars, each ranging 0 to 255 and given equal height
 * (height 0, weight 1), and passes every progress change, touch start and touch stop of any bar on
 * to a list of listeners. The panel registers itself on each bar, so callers attach to the panel,
 * not the bars, and tell the bars apart by the SeekBar argument. The list never holds null or the
 * same listener twice: set replaces the whole list, add appends and remove drops one.
 */
package com.torbetra.image.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * 调色板控件: 红、绿、蓝三条拖动条, 每次变化都通知所有监听器
 */
public final class SeekBarPanel implements SeekBar.OnSeekBarChangeListener {

	private LinearLayout layout;

	private ArrayList<SeekBar.OnSeekBarChangeListener> listeners = new ArrayList<SeekBar.OnSeekBarChangeListener>();

	public SeekBarPanel(Context context) {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 每条拖动条取值 0..255, 依次为 红 绿 蓝
		for (int i = 0; i < 3; i++) {
			SeekBar seekBar = new SeekBar(context);
			seekBar.setMax(255);
			seekBar.setOnSeekBarChangeListener(this);
			layout.addView(seekBar, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
		}
	}

	public final View getView() {
		return layout;
	}

	/**
	 * 只留下这一个监听器
	 */
	public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		listeners.clear();
		addOnSeekBarChangeListener(listener);
	}

	public final void addOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each dispatch loops over a copy of the list, so a listener that adds or removes
		// listeners inside its callback does not disturb the iteration.
		for (SeekBar.OnSeekBarChangeListener listener : new ArrayList<SeekBar.OnSeekBarChangeListener>(listeners)) {
			listener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		for (SeekBar.OnSeekBarChangeListener listener : new ArrayList<SeekBar.OnSeekBarChangeListener>(listeners)) {
			listener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		for (SeekBar.OnSeekBarChangeListener listener : new ArrayList<SeekBar.OnSeekBarChangeListener>(listeners)) {
			listener.onStopTrackingTouch(seekBar);
		}
	}
}
