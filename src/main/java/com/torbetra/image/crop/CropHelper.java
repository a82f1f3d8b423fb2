/*
 * Holds the state of one crop session over an image view: the working bitmap, the save settings
 * and the crop windows that face detection adds. detectFaces shows a progress dialog and starts a
 * thread. That thread syncs the bitmap into the view on the handler's thread, detects faces
 * itself, then adds crop windows back through the shared handler. applyCrop cuts the selected
 * window out once, and saveBitmap writes a result to external storage as JPEG or PNG.
 */
package com.torbetra.image.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torbetra.R;
import com.torbetra.image.view.CropImageView;
import com.torbetra.image.view.CropWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CropHelper {

	/** The crop window used for cropping, set when exactly one is shown */
	public CropWindow selectedCrop;

	/**
	 * Working image: detectFaces replaces it, the face tasks read its size, and BitmapSwapTask may
	 * recycle and replace it.
	 */
	Bitmap bitmap;

	Context context;

	CropImageView cropView;

	/**
	 * Bound to the thread that builds the helper, so it must be built on a thread with a Looper,
	 * normally the UI thread, since view work is posted here.
	 */
	Handler handler = new Handler();

	/**
	 * JPEG compression quality from 0 to 100, as Bitmap.compress takes it.
	 */
	int quality = 100;

	/**
	 * Any value other than "jpg" makes saveBitmap write PNG.
	 */
	String format = "jpg";

	/**
	 * One instance is reused by every detection run, so its fields carry over from run to run.
	 */
	Runnable faceDetectTask = new FaceDetectTask(this);

	public boolean hasMultipleFaces;

	/**
	 * Guards applyCrop so the crop is cut at most once per helper.
	 */
	public boolean cropApplied;

	public CropHelper(Context context,
			CropImageView cropView, Bitmap bitmap) {
		this.context = context;
		this.cropView = cropView;
		this.bitmap = bitmap;
		// A stored value of the wrong type throws, so each setting falls back to its default
		// instead.
		try {
			this.quality = PreferenceManager.getDefaultSharedPreferences(context).getInt("quality", 100);
		} catch (Exception e) {
			this.quality = 100;
		}
		try {
			this.format = PreferenceManager
					.getDefaultSharedPreferences(context).getString("format",
							"jpg");
		} catch (Exception e) {
			this.format = "jpg";
		}
	}

	public static Bitmap rotate(Bitmap source, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public static Bitmap flip(Bitmap source, int direction) {
		// Direction 0 negates x, mirroring left to right, and 1 negates y, mirroring top to
		// bottom; any other value leaves values null and the method returns null.
		float[] values = null;
		switch (direction) {
		case 0:
			values = new float[] { -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
					0.0F, 0.0F, 1.0F };
			break;
		case 1:
			values = new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F,
					0.0F, 0.0F, 1.0F };
			break;
		}

		if (values != null) {
			Matrix matrix = new Matrix();
			matrix.setValues(values);
			
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), matrix, true);
		}
		return null;
	}

	public static Bitmap scale(Bitmap source, float factor) {
		Matrix matrix = new Matrix();
		matrix.postScale(factor, factor);
		
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Drops every crop window and puts the view back in mode 2, the same mode applyCrop and
	 * FrameHelper leave it in.
	 */
	public final void reset() {
		this.cropView.cropWindows.clear();
		this.cropView.setMode(2);
		this.cropView.invalidate();
	}

	public final void detectFaces(Bitmap bitmap) {
		this.bitmap = bitmap;

		// The context is cast to Activity, so it must be one; nothing starts while that activity
		// is finishing.
		if (!((Activity) context).isFinishing()) {
			String message = context.getResources().getString(R.string.running_face_detection);

			Runnable syncTask = new BitmapSyncTask(this);

			ProgressDialog dialog = ProgressDialog.show(context, null, message);

			// The new thread runs the sync and detection chain, then ProgressTask posts the dialog
			// dismissal back to the handler.
			new Thread(new ProgressTask(this, dialog,
					syncTask, handler)).start();
		}
	}

	public final Bitmap applyCrop(Bitmap source) {
		// Cuts only once and only with a selected window; otherwise source comes back unchanged,
		// though the windows are still cleared below.
		if ((!this.cropApplied) && (this.selectedCrop != null)) {
			this.cropApplied = true;
			final RectF cropRect = this.selectedCrop.cropRect;
			// Float edges are truncated: (10.7, 20.2, 110.9, 220.5) becomes (10, 20, 110, 220),
			// giving a 100 by 200 result.
			Rect cropArea = new Rect((int) cropRect.left,
					(int) cropRect.top, (int) cropRect.right,
					(int) cropRect.bottom);
			
			final int width = cropArea.width();
			final int height = cropArea.height();
			// RGB_565 has no alpha channel, so transparent areas of the source do not survive the
			// crop.
			Bitmap cropped = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(cropped);
			Rect dst = new Rect(0, 0, width, height);

			canvas.drawBitmap(source, cropArea, dst, null);
			
			source = cropped;
		}
		this.cropView.setMode(2);
		this.cropView.cropWindows.clear();
		return source;
	}

	public final String saveBitmap(Bitmap bitmap) {
		String path = "";
		// Files go into a fixed folder on external storage, created on first use.
		String rootPath = Environment.getExternalStorageDirectory().toString()
				+ "/Tutu/pic/";
		File rootFile = new File(rootPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		SimpleDateFormat sdf;
		if (this.format.equals("jpg")) {
			// Names carry the time only to the second, so two saves within one second write to the
			// same file.
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date()) + ".jpg";
			path = rootPath + date;
			try {
				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				// A null return tells the caller the file could not be opened or written.
				path = null;
				e.printStackTrace();
			} catch (IOException e) {
				path = null;
				e.printStackTrace();
			}
		} else {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date()) + ".png";
			path = rootPath + date;
			Log.i("ccc", path);
			try {
				FileOutputStream fos = new FileOutputStream(path);
				// PNG is lossless, so the quality value has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, this.quality, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				path = null;
				e.printStackTrace();
			} catch (IOException e) {
				path = null;
				e.printStackTrace();
			}
		}
		return path;
	}
}
