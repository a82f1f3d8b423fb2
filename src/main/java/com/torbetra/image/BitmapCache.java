/*
 * Returns a thumbnail at once when its path is still softly cached; otherwise it starts one
 * decoding thread per request and returns null. Each thread gets a handler that holds this cache,
 * the callback and the path. Both loaders use the same lookup and the same power-of-two
 * downsampling, and differ only in reading a file path or an asset.
 */
package com.torbetra.image;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnail loader. A bitmap already in softCache is returned at once; otherwise null is returned
 * and a thread decodes it, posting the result to the callback on the caller's thread.
 */
public final class BitmapCache {

    /**
     * Keyed by path. Soft references let the runtime reclaim bitmaps under memory pressure, so a
     * key can be present while its bitmap is already gone.
     */
    final Map<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

    private Bitmap cached(String path) {
        SoftReference<Bitmap> ref = softCache.get(path);
        // A missing key and a reclaimed bitmap both come back as null and count as a miss.
        return ref == null ? null : ref.get();
    }

    /**
     * 从文件加载，完成时调用 onBitmapReady。
     */
    public Bitmap loadBitmap(String path, int size, BitmapCallback callback) {
        Bitmap bitmap = cached(path);
        if (bitmap != null)
            return bitmap;
        // Each miss starts its own thread, so two calls for a path not yet cached each decode it.
        new BitmapLoadThread(this, path, size, new BitmapReadyHandler(this, callback, path)).start();
        return null;
    }

    /**
     * 从 assets 加载，完成时调用 onBitmapLoaded。
     */
    public Bitmap load(AssetManager assets, String path, int size, BitmapCallback callback) {
        Bitmap bitmap = cached(path);
        if (bitmap != null)
            return bitmap;
        new AssetBitmapLoadThread(this, assets, path, size, new BitmapLoadedHandler(this, callback, path)).start();
        return null;
    }

    /**
     * The largest power of two that keeps both sides at least size pixels.
     */
    private static int sampleSize(BitmapFactory.Options ops, int size) {
        // Example: a 1000x800 image with size 200 goes 1, 2, 4 and stops because 1000/8 is 125, so
        // it decodes at 250x200. A size of 0 or less keeps 1, the full image.
        int sample = 1;
        while (size > 0 && ops.outWidth / (sample * 2) >= size && ops.outHeight / (sample * 2) >= size)
            sample *= 2;
        return sample;
    }

    static Bitmap decodeBitmap(String path, int size) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels, so the sample
        // size is known before the real decode.
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, ops);
        ops.inSampleSize = sampleSize(ops, size);
        ops.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, ops);
    }

    static Bitmap decodeAssetBitmap(AssetManager assets, String path, int size) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        try {
            InputStream in = assets.open(path);
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, ops);
            in.close();
            ops.inSampleSize = sampleSize(ops, size);
            ops.inJustDecodeBounds = false;
            in = assets.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, ops);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
