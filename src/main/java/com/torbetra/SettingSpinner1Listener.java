/*
 * Stores the chosen spinner index as the int preference sp1 through Prefs, overwriting any earlier
 * value; an empty selection leaves the stored value unchanged.
 */
package com.torbetra;

import android.view.View;
import android.widget.AdapterView;

import com.torbetra.util.Prefs;

final class SettingSpinner1Listener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final Setting setting;

	SettingSpinner1Listener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public final void onItemSelected(AdapterView parent,
			View view, int position, long id) {
		Prefs.putInt(setting, "sp1", position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
