package com.torbetra.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbetra.R;

/**
 * Thumbnail grid over imagePaths. pathMap keeps bitmaps already loaded so cells are not decoded
 * again.
 */
final class InViewAdapter extends BaseAdapter {

    final InView view;

    public InViewAdapter(InView inView) {
        super();
        view = inView;
    }

    private BitmapCache loader = new BitmapCache();

    @Override
    public final int getCount() {
        return view.imagePaths.size();
    }

    @Override
    public final Object getItem(int i) {
        Log.i("li", (new StringBuilder()).append(i).append("bbbbb").toString());
        return null;
    }

    @Override
    public final long getItemId(int i) {
        // Side effect: stores the last requested position in itemSpacing.
        view.itemSpacing = i;
        Log.i("li", (new StringBuilder()).append(i).append("aaaa").toString());
        return i;
    }

    @Override
    public final View getView(int i, View view1, ViewGroup viewgroup) {
        // Builds a new ImageView on every call; view1 is never reused.
        ImageView imageview = new ImageView(view);
        // Four square cells per row after trimming 8 px. A screenWidth of 720 gives (720-8)/4 =
        // 178 px.
        imageview.setLayoutParams(new AbsListView.LayoutParams((view.screenWidth - 8) / 4, (view.screenWidth - 8) / 4));
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setPadding(2, 0, 2, 2);
        imageview.setBackgroundResource(R.drawable.app_border_rect);
        String string = (String) view.imagePaths.get(i);
        Bitmap bitmap = (Bitmap) view.pathMap.get(string);
        if (bitmap != null) {
            imageview.setImageBitmap(bitmap);
        } else {
            // load may return a bitmap at once. Otherwise the callback sets the image later and
            // fills pathMap.
            Bitmap bitmap1 = loader.load(view.assetManager, string, view.itemWidth, new AdapterImageCallback(this, imageview, string));
            if (bitmap1 != null)
                imageview.setImageBitmap(bitmap1);
        }
        return imageview;
    }
}
