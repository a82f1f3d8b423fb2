package com.torbetra;

import android.view.View;
import android.widget.AdapterView;

import com.torbetra.util.Prefs;

final class SettingSpinner3Listener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final Setting setting;

	SettingSpinner3Listener(Setting paramSetting) {
		setting = paramSetting;
	}

	@Override
	public final void onItemSelected(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// Stores the selected position under "sp3", so reordering the spinner entries changes what
		// saved values mean.
		Prefs.putInt(setting, "sp3", paramInt);
	}

	@Override
	public final void onNothingSelected(AdapterView paramAdapterView) {
	}
}
