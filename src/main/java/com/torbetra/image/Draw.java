/*
 * Edits an image shown in a CropImageView: flips it with an animation, lays frames over it, and
 * adjusts hue, saturation and lightness through seek bars. It also keeps the pen colour and size,
 * set by four ARGB bars and a size bar, in Prefs. originalBitmap is the base image and workBitmap
 * the edited result, and the crop, frame and menu helpers are built around originalBitmap, so they
 * are rebuilt whenever onActivityResult loads a new image. Every seek bar reports to
 * onProgressChanged, which tells the bars apart by the tag set in onCreate. Colour changes redraw
 * from workBitmap into originalBitmap, and later flips and frames start from that.
 */
package com.torbetra.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torbetra.R;
import com.torbetra.image.crop.CropHelper;
import com.torbetra.image.crop.FrameHelper;
import com.torbetra.image.crop.MenuHelper;
import com.torbetra.image.crop.PivotRotateAnimation;
import com.torbetra.image.view.CropImageView;
import com.torbetra.util.Prefs;

import java.io.IOException;
import java.io.InputStream;

public class Draw extends Activity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Pivot for the flip animation; while a value is zero, applyFlip turns about the view's centre
	 * on that axis instead.
	 */
	private int pivotX;
	private int pivotY;
	/**
	 * Editing mode last passed to resetPreview, one of the mode constants below.
	 */
	private int mode;
	int screenWidth;
	int screenHeight;
	// 主要布局
	RelativeLayout leftPanel;
	RelativeLayout bottomPanel;
	Bitmap originalBitmap;
	/**
	 * Bitmap produced by the last edit; refreshImage shows it, and resetPreview sets it back to
	 * originalBitmap.
	 */
	private Bitmap workBitmap;
	// 翻转控件
	LinearLayout flipPanel;
	LinearLayout flip1Layout;
	LinearLayout flip2Layout;
	// 色彩控件
	LinearLayout channelPanel;
	LinearLayout argbPanel;
	SeekBar saturationBar;
	SeekBar hueBar;
	SeekBar lightnessBar;
	SeekBar alphaBar;
	SeekBar redBar;
	SeekBar greenBar;
	SeekBar blueBar;
	SeekBar sizeBar;
	/**
	 * Each is created on the first hue, saturation or lightness change and keeps its last setting,
	 * so all three combine in resultMatrix.
	 */
	private ColorMatrix saturationMatrix;
	private ColorMatrix hueMatrix;
	private ColorMatrix lightnessMatrix;
	private ColorMatrix resultMatrix;
	/**
	 * Pen colour channels and width, read from and written to Prefs; color packs the four channels
	 * into one value.
	 */
	int alpha;
	int red;
	int green;
	int blue;
	int size;
	int color;
	// 画布
	private CropImageView cropView;
	private CropHelper flipEffect;
	private FrameHelper frameOverlay;
	private MenuHelper imageProcessor;
	private PivotRotateAnimation rotateAnimation;
	LinearLayout gridPanel;
	GridView gridView;
	ProgressDialog progressDialog;
	public static boolean debugFlag = false;
	/**
	 * The editing modes, as in Pic.
	 */
	private final int modeCrop = 1;
	private final int modeFrame = 2;
	private final int modeScale = 4;
	private final int modeOriginal = 8;
	private final int modeFlip = 16;
	private Handler uiHandler = null;
	public boolean panelOpen = false;
	int defaultValue = 99;
	/**
	 * These only shape the image once their bar has set them, since each matrix starts as identity
	 * and is filled only in its own case.
	 */
	private float lightness = 1;
	private float saturation = 0;
	private float hue = 0;
	/**
	 * 127; a bar at this point leaves its effect neutral: scale 1 for hue and saturation, a
	 * 0-degree turn for lightness.
	 */
	private final int midpoint = 0xFF >> 1;
	Bitmap previewBitmap = null;

	/**
	 * Scales by width only and rounds the ratio: a 3000-pixel width with reqWidth 1080 gives
	 * round(2.78) = 3, and widths at or below reqWidth keep 1.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth) {
		final int width = options.outWidth;
		int sampleSize = 1;
		if (width > reqWidth) {
			sampleSize = Math.round((float) width / (float) reqWidth);
		}
		return sampleSize;
	}

	/**
	 * An imgtype of "a" reads path from the assets, and any other value treats it as a file path.
	 * Both branches decode twice: first for bounds only, to size the sample against screenWidth,
	 * then for the pixels.
	 */
	private Bitmap decodeImage(String imgtype, String path) {
		Bitmap bitmap;
		InputStream is = null;
		if (imgtype.equals("a")) {
			AssetManager am = getAssets();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 1.读取取bitmap大小
			try {
				is = am.open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			BitmapFactory.decodeStream(is, null, options);

			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 2.计算取样率
			options.inSampleSize = calculateSampleSize(options, screenWidth);
			// 3.填充数据
			options.inJustDecodeBounds = false;
			// The first stream was used up by the bounds pass, so the asset is opened again.
			try {
				is = am.open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateSampleSize(options, screenWidth);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		return bitmap;
	}

	public Draw() {

	}

	/**
	 * Both flip buttons run the same steps with a different flip type, then hide the option panels
	 * and close the menus.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.flip1:
				Log.i("ccc", "del.....");
				applyFlip(0);
				hidePanels();
				PanelController.closeMenus();
				break;
			case R.id.flip2:
				Log.i("ccc", "del.....");
				applyFlip(1);
				hidePanels();
				PanelController.closeMenus();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		uiHandler = new DrawHandler(this);
		setContentView(R.layout.pic);

		// Starting point for screen size.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// 获取主布局
		leftPanel = (RelativeLayout) findViewById(R.id.left_open);
		bottomPanel = (RelativeLayout) findViewById(R.id.bottom_open);
		new PanelController(this, leftPanel, bottomPanel);
		// Load initial image.
		originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw);
		// A mutable ARGB_8888 copy, so workBitmap can be changed without touching originalBitmap.
		workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

		// 画布添加图片
		cropView = (CropImageView) findViewById(R.id.crop_image);
		cropView.setImageBitmap(originalBitmap);
		cropView.setSourceBitmap(originalBitmap);

		// Both helpers are bound to this bitmap, which is why onActivityResult rebuilds them after
		// loading another image.
		flipEffect = new CropHelper(this, cropView, originalBitmap);
		frameOverlay = new FrameHelper(this, cropView, originalBitmap);
		cropView.setCropHelper(flipEffect);
		imageProcessor = new MenuHelper(this);

		// A value already stored wins. Nothing stored, or a read that throws, gives an opaque
		// black brush of size 10.
		try {
			alpha = Prefs.getInt(this, "abarnum", 255);
		} catch (Exception e) {
			alpha = 255;
		}
		try {
			red = Prefs.getInt(this, "rbarnum", 0);
		} catch (Exception e) {
			red = 0;
		}
		try {
			green = Prefs.getInt(this, "gbarnum", 0);
		} catch (Exception e) {
			green = 0;
		}
		try {
			blue = Prefs.getInt(this, "bbarnum", 0);
		} catch (Exception e) {
			blue = 0;
		}
		try {
			size = Prefs.getInt(this, "pbarnum", 10);
		} catch (Exception e) {
			size = 10;
		}

		// 翻转控件
		flipPanel = (LinearLayout) findViewById(R.id.flip);
		flip1Layout = (LinearLayout) findViewById(R.id.flip1);
		flip2Layout = (LinearLayout) findViewById(R.id.flip2);
		// 色彩控件
		channelPanel = (LinearLayout) findViewById(R.id.ch);
		saturationBar = (SeekBar) findViewById(R.id.ch1);
		// Colour bars span 0 to 255, and the three effect bars start at midpoint so the image
		// begins unchanged.
		saturationBar.setMax(0xFF);
		saturationBar.setProgress(midpoint);
		// Tags 1 to 8 are what onProgressChanged switches on to know which bar moved.
		saturationBar.setTag(1);
		hueBar = (SeekBar) findViewById(R.id.ch2);
		hueBar.setMax(0xFF);
		hueBar.setProgress(midpoint);
		hueBar.setTag(2);
		lightnessBar = (SeekBar) findViewById(R.id.ch3);
		lightnessBar.setMax(0xFF);
		lightnessBar.setProgress(midpoint);
		lightnessBar.setTag(3);
		argbPanel = (LinearLayout) findViewById(R.id.argb);
		alphaBar = (SeekBar) findViewById(R.id.abar);
		alphaBar.setMax(0xFF);
		alphaBar.setProgress(alpha);
		alphaBar.setTag(4);
		redBar = (SeekBar) findViewById(R.id.rbar);
		redBar.setMax(0xFF);
		redBar.setProgress(red);
		redBar.setTag(5);
		greenBar = (SeekBar) findViewById(R.id.gbar);
		greenBar.setMax(0xFF);
		greenBar.setProgress(green);
		greenBar.setTag(6);
		blueBar = (SeekBar) findViewById(R.id.bbar);
		blueBar.setMax(0xFF);
		blueBar.setProgress(blue);
		blueBar.setTag(7);
		sizeBar = (SeekBar) findViewById(R.id.pbar);
		// Brush width runs from 0 to 30.
		sizeBar.setMax(30);
		sizeBar.setProgress(size);
		sizeBar.setTag(8);
		// Attached after the starting values are set, so those don't reach onProgressChanged.
		for (SeekBar bar : new SeekBar[] { saturationBar, hueBar, lightnessBar, alphaBar, redBar, greenBar, blueBar, sizeBar })
			bar.setOnSeekBarChangeListener(this);
		gridPanel = (LinearLayout) findViewById(R.id.gvlyt);
		gridView = (GridView) findViewById(R.id.gv);

		Log.i("aaa", counter + ".......");

		Log.i("aaa", counter + "######");

		// Runs BitmapSaveTask on a separate thread, passing this activity.
		new Thread(new BitmapSaveTask(this)).start();

		Log.i("aaa", counter + "@@@@@@@");

		saveColorSettings();
	}

	int counter = 0;
	boolean loaded = false;

	/**
	 * Stores all five values and passes the pen to PanelController. It is also called at the end
	 * of onCreate, so the pen matches the bars from the start even when nothing was stored. With
	 * the defaults the colour is Color.argb(255, 0, 0, 0), opaque black.
	 */
	private void saveColorSettings() {
		Prefs.putInt(this, "abarnum", alpha);
		Prefs.putInt(this, "rbarnum", red);
		Prefs.putInt(this, "gbarnum", green);
		Prefs.putInt(this, "bbarnum", blue);
		Prefs.putInt(this, "pbarnum", size);
		color = Color.argb(alpha, red, green, blue);
		Log.i("aaa", color + "  " + blue);
		PanelController.setPen(size, color);
	}

	/**
	 * Request 1 loads a new base image, 2 lays a frame over it, and 3 shows a frame in frame mode.
	 * Every exception is swallowed, so a cancelled pick whose data is null leaves the image as it
	 * is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode > 0) {
				PanelController.closeMenus();
			}
			switch (requestCode) {
				case 1:
					String path = data.getStringExtra("path");
					Bitmap bm = decodeImage(data.getStringExtra("imgtype"), path);

					Bitmap bmp = bm;

					// Both branches scale to exactly screenWidth wide and keep the aspect ratio: a
					// 540 by 720 image on a 1080-wide screen gets scale 2.0 and becomes 1080 by
					// 1440.
					if (bmp.getWidth() > screenWidth) {//将原图按比例缩小
						//图片缩放
						float scale = ((float) screenWidth) / bmp.getWidth();
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					} else if (bmp.getWidth() < screenWidth) {
						//图片缩放
						float scale = ((float) screenWidth) / bmp.getWidth();
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					}

					// Everything tied to the old image is rebuilt against the new one before it is
					// shown.
					originalBitmap = bmp;
					workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
					cropView = (CropImageView) findViewById(R.id.crop_image);
					cropView.setImageBitmap(originalBitmap);
					cropView.setSourceBitmap(originalBitmap);
					flipEffect = new CropHelper(this, cropView, originalBitmap);
					frameOverlay = new FrameHelper(this, cropView, originalBitmap);
					cropView.setCropHelper(flipEffect);
					imageProcessor = new MenuHelper(this);
					refreshImage();
					break;
				case 2:
					path = data.getStringExtra("path");
					String imgtype = data.getStringExtra("imgtype");
					// A path naming one of the two built-in frames uses that frame's index; any
					// other image is decoded and composed over originalBitmap.
					if (path.indexOf("frame_around1") >= 0) {
						applyOverlay(1);
					} else if (path.indexOf("frame_around2") >= 0) {
						applyOverlay(2);
					} else {
						bm = decodeImage(imgtype, path);
						workBitmap = frameOverlay.composeFrame(originalBitmap, bm);
						refreshImage();
					}
					break;
				case 3:
					path = data.getStringExtra("path");
					bm = decodeImage(data.getStringExtra("imgtype"), path);
					// Reverts to originalBitmap in frame mode, with view mode 1, before the chosen
					// frame is shown.
					resetPreview(modeFrame, 1);
					frameOverlay.showFrame(bm);
					refreshImage();
					break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Each frame is applied to originalBitmap, so picking another frame replaces the last one
	 * instead of stacking on it.
	 */
	private void applyOverlay(int index) {
		workBitmap = frameOverlay.applyFrame(originalBitmap, index);
		refreshImage();
	}

	// Clear crop rect, revert to original bitmap, and add crop handling.
	private void resetPreview(int nextMode, int mode) {
		// Drops any edit held in workBitmap; nextMode is stored in this activity, while mode goes
		// to the view.
		workBitmap = originalBitmap;
		cropView.setImageBitmap(originalBitmap);
		flipEffect.cropApplied = true;
		cropView.cropWindows.clear();
		flipEffect.cropApplied = false;
		// A flip animation still attached is cancelled and dropped before the view's mode changes.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
		cropView.clearCrop();
		this.mode = nextMode;
		cropView.setMode(mode);
		cropView.invalidate();
	}

	final void refreshImage() {
		cropView.setImageBitmap(workBitmap);
		cropView.setVisibility(View.VISIBLE);
		cropView.invalidate();
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	static void dismissProgressDialog(Draw draw) {
		if (draw.progressDialog != null) {
			draw.progressDialog.dismiss();
			draw.progressDialog = null;
		}
	}

	/**
	 * Also records that no panel is open.
	 */
	private void hidePanels() {
		panelOpen = false;
		flipPanel.setVisibility(View.GONE);
		channelPanel.setVisibility(View.GONE);
		argbPanel.setVisibility(View.GONE);
		gridPanel.setVisibility(View.GONE);
	}

	/**
	 * Each flip starts from originalBitmap because resetPreview puts it into workBitmap first, so
	 * two flips in a row don't combine.
	 */
	private void applyFlip(int flipType) {
		final int valUP_DOWN = 0;
		final int valLEFT_RIGHT = 1;
		resetPreview(modeFlip, 2);
		int direction = 0;
		// Direction equals flipType for 0 and 1; any other value leaves it at 0.
		switch (flipType) {
			case valLEFT_RIGHT:
				direction = 1;
				break;

			case valUP_DOWN:
				direction = 0;
				break;
		}
		// With no pivot set, a 1080 by 1500 view turns about (540, 750).
		int pX = (pivotX == 0) ? cropView.getWidth() / 2 : pivotX / 2;
		int pY = (pivotY == 0) ? cropView.getHeight() / 2 : pivotY / 2;
		rotateAnimation = new PivotRotateAnimation(pX, pY);
		rotateAnimation.setDirection(direction);
		rotateAnimation.setDuration(1000);
		// Fill-after keeps the final turned frame on screen once the one-second animation ends.
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		cropView.startAnimation(rotateAnimation);
		// The flipped pixels are computed as soon as the animation has started.
		workBitmap = flipEffect.flip(workBitmap, flipType);
	}

	/**
	 * Bars 1 to 3 set a colour effect and redraw. Bars 4 to 8 only set a pen value and leave mode
	 * at -1, so the else branch saves the settings.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int mode = -1;
		switch ((Integer) seekBar.getTag()) {
			case 1:
				// Progress 0 to 255 maps to 0 to about 2.01; 0 gives grey and 127 leaves colours
				// as they are.
				saturation = (float) (progress * 1.0 / midpoint);
				Log.i("hhh", "mSaturationValue" + saturation);
				mode = 1;
				break;
			case 2:
				// Same range as saturation, used as an equal scale on red, green and blue, so 0
				// makes the image black and 255 about doubles each channel.
				hue = (float) (progress * 1.0 / midpoint);
				Log.i("hhh", "mHueValue" + hue);
				mode = 0;
				break;
			case 3:
				// Degrees from -180 at 0 to about 181.4 at 255; for example 191 gives 64 / 127 *
				// 180, about 90.7.
				lightness = (float) ((progress - midpoint) * 1.0 / midpoint * 180);
				Log.i("hhh", "mLightnessValue" + lightness);
				mode = 2;
				break;
			case 4:
				alpha = progress;
				break;
			case 5:
				red = progress;
				break;
			case 6:
				green = progress;
				break;
			case 7:
				blue = progress;
				break;
			case 8:
				size = progress;
				break;
		}
		if (mode >= 0) {
			// The source is always workBitmap and the result goes into originalBitmap, so repeated
			// moves don't compound.
			Bitmap inBitmap = workBitmap;
			Bitmap resultBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			Paint pt = new Paint();
			pt.setAntiAlias(true);
			if (resultMatrix == null) {
				resultMatrix = new ColorMatrix();
			}
			if (lightnessMatrix == null) {
				lightnessMatrix = new ColorMatrix();
			}
			if (saturationMatrix == null) {
				saturationMatrix = new ColorMatrix();
			}
			if (hueMatrix == null) {
				hueMatrix = new ColorMatrix();
			}
			// R' = a*R + b * G + c * B + d * 255 + e;  
			// G' = f*R + g * G + h * B + i * 255 + j;  
			// B' = k*R + l * G + m * B + n * 255 + o;  
			// A' = p*R + q * G + r * B + s * 255 + t;  
			switch (mode) {
				case 0:
					// 改变色相  
					hueMatrix.reset();
					hueMatrix.setScale(hue, hue, hue, 1);
					Log.d("may", "改变色相");
					break;
				case 1:
					// 改变饱和度  
					saturationMatrix.reset();
					saturationMatrix.setSaturation(saturation);
					Log.d("may", "改变饱和度");
					break;
				case 2:
					// 改变亮度  
					lightnessMatrix.reset();
					lightnessMatrix.setRotate(0, lightness);
					// setRotate starts afresh, so each further axis is turned in its own matrix and
					// concatenated.
					ColorMatrix axisMatrix = new ColorMatrix();
					// Rotate green.  
					axisMatrix.setRotate(1, lightness);
					lightnessMatrix.postConcat(axisMatrix);
					// Rotate blue.  
					axisMatrix.setRotate(2, lightness);
					lightnessMatrix.postConcat(axisMatrix);
					Log.d("may", "改变亮度");
					break;
			}
			Log.i("fff", "mSaturationValue" + saturation);
			Log.i("fff", "mHueValue" + hue);
			Log.i("fff", "mLightnessValue" + lightness);
			// Rebuilt from identity each time; postConcat makes hue apply first, then saturation,
			// then lightness.
			resultMatrix.reset();
			// R' = a*R + b * G + c * B + d * 255 + e;  
			// G' = f*R + g * G + h * B + i * 255 + j;  
			// B' = k*R + l * G + m * B + n * 255 + o;  
			// A' = p*R + q * G + r * B + s * 255 + t;      
			resultMatrix.postConcat(hueMatrix);
			resultMatrix.postConcat(saturationMatrix);
			resultMatrix.postConcat(lightnessMatrix);
			pt.setColorFilter(new ColorMatrixColorFilter(resultMatrix));
			canvas.drawBitmap(inBitmap, 0, 0, pt);
			// Later flips and frames start from this adjusted bitmap.
			originalBitmap = resultBitmap;
			cropView.setSourceBitmap(originalBitmap);
			cropView.redraw();
		} else {
			// Each pen change is written to Prefs and passed to PanelController at once.
			saveColorSettings();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
