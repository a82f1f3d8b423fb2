/*
 * Adds frames to an image in two ways: by laying a stretched mask picture over it, or by building
 * a border of eight tile pictures around a white mat. A frame can also first be shown as an
 * overlay on the view, then drawn into the image using the overlay's transform. showFrame or
 * showFrameResource must run before applyFrameToImage, which consumes the stored frame bitmap and
 * overlay.
 */
package com.torbetra.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.torbetra.R;
import com.torbetra.image.view.CropImageView;
import com.torbetra.image.view.ImageOverlay;

public final class FrameHelper {

	/**
	 * Frame stored by the last show call; applyFrameToImage recycles it and clears this field.
	 */
	private Bitmap frameBitmap;
	/**
	 * Overlay whose matrix places frameBitmap when it is drawn into the image.
	 */
	private ImageOverlay overlay;
	/**
	 * Eight pieces in order counterclockwise from the top-left corner: even indexes are corners
	 * and odd indexes are sides, as buildFrame reads them.
	 */
	private final int[] cornerFramesA = { R.drawable.frame_around1_left_top,
			R.drawable.frame_around1_left, R.drawable.frame_around1_left_bottom,
			R.drawable.frame_around1_bottom, R.drawable.frame_around1_right_bottom,
			R.drawable.frame_around1_right, R.drawable.frame_around1_right_top,
			R.drawable.frame_around1_top };
	/**
	 * Second frame style, with the pieces in the same order.
	 */
	private final int[] cornerFramesB = { R.drawable.frame_around2_left_top,
			R.drawable.frame_around2_left, R.drawable.frame_around2_left_bottom,
			R.drawable.frame_around2_bottom, R.drawable.frame_around2_right_bottom,
			R.drawable.frame_around2_right, R.drawable.frame_around2_right_top,
			R.drawable.frame_around2_top };

	private Context context;

	private CropImageView cropView;

	private Bitmap resultBitmap;

	public FrameHelper(Context context,
			CropImageView cropView, Bitmap bitmap) {
		this.context = context;
		this.cropView = cropView;
		this.resultBitmap = bitmap;
	}

	/**
	 * Stretches to exactly width by height, so the aspect ratio is not kept.
	 */
	private static Bitmap scaleBitmap(Bitmap source, int width,
			int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / sourceWidth, (float) height / sourceHeight);
		
		return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
	}

	/**
	 * The mask is stretched to the image's size and drawn over it; the result's size comes from
	 * the layers' intrinsic size.
	 */
	public static Bitmap composeFrame(Bitmap bitmap, Bitmap mask) {
		Drawable[] layers = new Drawable[2];
		layers[0] = new BitmapDrawable(bitmap);
		mask = scaleBitmap(mask, bitmap.getWidth(), bitmap.getHeight());
		layers[1] = new BitmapDrawable(mask);
		LayerDrawable drawable = new LayerDrawable(layers);
		return drawableToBitmap(drawable);
	}

	/* Frame built with n cornerFrame pieces */

	private Bitmap buildFrame(Bitmap image, int[] pieces) {
		// The first corner's size sets the tile step for every piece, both along the border and at
		// the corners.
		Bitmap cornerFrameBitmap = loadBitmap(pieces[0]);
		int cornerW = cornerFrameBitmap.getWidth();
		int cornerH = cornerFrameBitmap.getHeight();
		
		int w = image.getWidth();
		int h = image.getHeight();
		
		// Enough tiles to cover the image, rounded up: a 500 by 300 image with 40 by 40 pieces
		// gives nX 13 and nY 8, so the frame is 600 by 400.
		int nX = (int) Math.ceil(w * 1.0D / cornerW);
		int nY = (int) Math.ceil(h * 1.0D / cornerH);
		
		int frameW = (nX + 2) * cornerW;
		int frameH = (nY + 2) * cornerH;
		
		Bitmap frame = Bitmap.createBitmap(frameW, frameH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		
		
		Paint paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRect(new Rect(0, 0, frameW, frameH), paint
				);
		// White mat inside the border; rounding up can leave it larger than the image.
		Rect innerRect = new Rect(cornerW, cornerH, frameW
				- cornerW, frameH - cornerH);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(innerRect, paint);
		// Centers the image on the mat: in the example, 40 + (520 - 500) / 2 = 50 on both axes.
		canvas.drawBitmap(image, cornerW + (frameW
				- cornerW * 2 - image.getWidth()) / 2, cornerH
				+ (frameH - cornerH * 2 - image.getHeight()) / 2, null);
		int rightX = frameW - cornerW;
		int bottomY = frameH - cornerH;
		Bitmap leftTop = loadBitmap(pieces[0]);
		Bitmap leftBottom = loadBitmap(pieces[2]);
		Bitmap rightBottom = loadBitmap(pieces[4]);
		Bitmap rightTop = loadBitmap(pieces[6]);
		canvas.drawBitmap(leftTop, 0.0F, 0.0F, null);
		canvas.drawBitmap(leftBottom, 0.0F, bottomY, null);
		canvas.drawBitmap(rightBottom, rightX, bottomY, null);
		canvas.drawBitmap(rightTop, rightX, 0.0F, null);
		leftTop.recycle();
		leftBottom.recycle();
		rightBottom.recycle();
		rightTop.recycle();

		Bitmap left = loadBitmap(pieces[1]);
		Bitmap right = loadBitmap(pieces[5]);
		// Side tiles start one corner below the top and stop before the bottom corner; the loop
		// below does the same across for top and bottom.
		for (int row = 0; row < nY; row++) {
			int y = (row + 1) * cornerH;
			canvas.drawBitmap(left, 0.0F, y, null);
			canvas.drawBitmap(right, rightX, y, null);
		}
		left.recycle();
		right.recycle();
		Bitmap bottom = loadBitmap(pieces[3]);
		Bitmap top = loadBitmap(pieces[7]);
		for (int column = 0; column < nX; column++) {
			int x = (column + 1) * cornerW;
			canvas.drawBitmap(bottom, x, bottomY, null);
			canvas.drawBitmap(top, x, 0.0F, null);
		}
		bottom.recycle();
		top.recycle();
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return frame;
	}

	/**
	 * The bitmap takes the drawable's intrinsic size, so the drawable must report one.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		// Any opacity other than OPAQUE gets ARGB_8888 so transparency survives.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private Bitmap loadBitmap(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Type 1 lays the mask resource id over the image, as composeFrame does. Type 2 passes id on
	 * as applyFrame's style number, so it must be 1 or 2. Any other type gives null.
	 */
	public final Bitmap applyFrameResource(int type, Bitmap bitmap, int id) {
		Bitmap result = null;
		switch (type) {
		case 1:
			Bitmap maskBitmap = loadBitmap(id);
			Drawable[] layers = new Drawable[2];
			layers[0] = new BitmapDrawable(bitmap);
			maskBitmap = scaleBitmap(maskBitmap, bitmap.getWidth(),
					bitmap.getHeight());
			layers[1] = new BitmapDrawable(maskBitmap);
			LayerDrawable drawable = new LayerDrawable(layers);
			result = drawableToBitmap(drawable);
			break;
		case 2:
			result = applyFrame(bitmap, id);
		}
		return result;
	}

	/**
	 * Style 1 or 2 picks the piece set; any other value returns null.
	 */
	public final Bitmap applyFrame(Bitmap bitmap, int type) {
		Bitmap result = null;
		switch (type) {
		case 1:
			result = buildFrame(bitmap, this.cornerFramesA);
			break;
		case 2:
			result = buildFrame(bitmap, this.cornerFramesB);
			break;
		}
		return result;
	}

	public final void reset() {
		this.cropView.setMode(2);
		this.cropView.invalidate();
	}

	/**
	 * Centers the frame in the view at its own pixel size: a 600 by 800 frame in a 720 by 1000
	 * view sits at (60, 100).
	 */
	public final void showFrameResource(int id) {
		Bitmap frameFile = loadBitmap(id);
		frameBitmap = frameFile;

		ImageOverlay imageOverlay = new ImageOverlay(cropView);
		overlay = imageOverlay;

		int[] array = new int[2];
		cropView.getLocationInWindow(array);
		imageOverlay.setBitmap(
				(cropView.getWidth() - frameFile.getWidth()) / 2,
				(cropView.getHeight() - frameFile.getHeight()) / 2,
				frameFile);
		cropView.addOverlay(imageOverlay);
	}

	/**
	 * Works like showFrameResource for a bitmap the caller already holds; applyFrameToImage later
	 * recycles that same bitmap.
	 */
	public final void showFrame(Bitmap bitmap) {
		this.frameBitmap = bitmap;
		ImageOverlay imageOverlay = new ImageOverlay(this.cropView);
		this.overlay = imageOverlay;
		int[] array = new int[2];
		this.cropView.getLocationInWindow(array);
		imageOverlay.setBitmap(
				(this.cropView.getWidth() - bitmap.getWidth()) / 2,
				(this.cropView.getHeight() - bitmap.getHeight()) / 2, bitmap);
		this.cropView.addOverlay(imageOverlay);
	}

	/**
	 * Needs a prior show call. It draws the stored frame over an image-sized copy using the
	 * overlay's current matrix, then recycles the frame, so a second call without showing again
	 * finds no frame.
	 */
	public final Bitmap applyFrameToImage(Bitmap image) {
		Bitmap result = Bitmap.createBitmap(image.getWidth(),
				image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, 0.0F, 0.0F, null);

		canvas.drawBitmap(frameBitmap, overlay.getMatrix(), null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		frameBitmap.recycle();
		this.frameBitmap = null;
		this.resultBitmap = result;
		cropView.setMode(2);
		return result;
	}
}
