package com.torbetra.image;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class InViewItemClickListener implements AdapterView.OnItemClickListener {

    final InView view;

    InViewItemClickListener(InView inView) {
        view = inView;
    }

    /**
     * Returns the tapped path to the caller, with imgtype "a", and closes the picker. Position i
     * indexes imagePaths directly.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view1, int i, long l) {
        Log.i("test", (new StringBuilder()).append("*********************************************").append((String) view.imagePaths.get(i)).toString());
        Intent intent = new Intent();
        intent.putExtra("imgtype", "a");
        intent.putExtra("path", (String) view.imagePaths.get(i));
        view.setResult(InView.resultCode, intent);
        view.finish();
    }
}
