/*
 * Grid adapter for InView's picker: it counts inView.imagePaths and builds a square ImageView for
 * each position. A bitmap already in inView.pathMap is shown at once; otherwise its BitmapCache
 * loads it from the assets, and AdapterImageCallback fills the view and pathMap when the load
 * ends.
 */
package com.torbetra.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbetra.R;

final class InViewAdapter extends BaseAdapter {

    final InView inView;

    public InViewAdapter(InView inView) {
        super();
        this.inView = inView;
    }

    /**
     * Each adapter has its own BitmapCache, whose soft cache is keyed by image path.
     */
    private BitmapCache loader = new BitmapCache();

    @Override
    public final int getCount() {
        return inView.imagePaths.size();
    }

    @Override
    public final Object getItem(int position) {
        Log.i("li", position + "bbbbb");
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Side effect: stores the last requested position in lastPosition.
        inView.lastPosition = position;
        Log.i("li", position + "aaaa");
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new ImageView on every call; convertView is never reused.
        ImageView imageView = new ImageView(inView);
        // Four cells per row: for example, screenWidth 488 gives (488 - 8) / 4 = 120 pixel
        // squares.
        imageView.setLayoutParams(new AbsListView.LayoutParams((inView.screenWidth - 8) / 4, (inView.screenWidth - 8) / 4));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(2, 0, 2, 2);
        imageView.setBackgroundResource(R.drawable.app_border_rect);
        String path = (String) inView.imagePaths.get(position);
        Bitmap bitmap = (Bitmap) inView.pathMap.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // A non-null return is shown now; otherwise the cell stays empty until
            // AdapterImageCallback delivers the loaded bitmap.
            bitmap = loader.load(inView.assetManager, path, inView.itemWidth, new AdapterImageCallback(this, imageView, path));
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }
}
