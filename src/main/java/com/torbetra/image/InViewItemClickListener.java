package com.torbetra.image;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class InViewItemClickListener implements AdapterView.OnItemClickListener {

    final InView inView;

    InViewItemClickListener(InView inView) {
        this.inView = inView;
    }

    /**
     * Returns the tapped path to the caller, with imgtype "a", and closes the picker. The position
     * indexes imagePaths directly.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.i("test", "*********************************************" + inView.imagePaths.get(position));
        Intent intent = new Intent();
        intent.putExtra("imgtype", "a");
        intent.putExtra("path", (String) inView.imagePaths.get(position));
        inView.setResult(InView.resultCode, intent);
        inView.finish();
    }
}
