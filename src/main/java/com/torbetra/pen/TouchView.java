/*
 * Lets the user draw freehand strokes over a picture, either passed in or loaded from
 * PenConfig.imagePath and stretched to the screen. Finished strokes are painted into
 * overlayBitmap, which starts as a copy of the picture, so getOverlayBitmap returns the picture
 * with its strokes. A touch-down starts a path in PenConfig's colour and width, moves extend it
 * with smoothed curves, and lift-up bakes it in, records it and calls
 * PanelController.onStrokeAdded. undo rebuilds the overlay and replays the remaining recorded
 * strokes.
 */
package com.torbetra.pen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torbetra.image.PanelController;

import java.util.ArrayList;
import java.util.List;

public class TouchView extends View {
	/**
	 * Null when no picture was given or decoded; onDraw then draws nothing, while touch handling
	 * and undo need it and the canvas set.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap overlayBitmap;
	private Canvas drawCanvas;

	private Paint bitmapPaint;
	/**
	 * A new Paint is made at each touch-down and kept by that stroke, so recorded strokes keep
	 * their own colour and width.
	 */
	private Paint strokePaint;
	private Path currentPath;
	private Stroke currentStroke;
	/**
	 * Static, so all instances share it, and each setupCanvas replaces it with an empty list.
	 */
	private static List<Stroke> savedStrokes;// 固定笔画
	private static List<Stroke> tempStrokes;// 临时笔画

	private float lastX, lastY;
	private int viewWidth, viewHeight;

	public static int defaultColor = Color.parseColor("#fe0000");// 笔画颜色

	public static int strokeWidth = 15;// 笔画宽度

	private int reserved = 0;

	Bitmap decodedBitmap;

	Bitmap tempBitmap;

	Bitmap sourceBitmap = null;

	int unusedSize = 7;

	// 屏幕尺寸
	private DisplayMetrics dm = new DisplayMetrics();

	/**
	 * context must be an Activity, since it is cast to read the display size into dm.
	 */
	public TouchView(Context context, Bitmap backgroundBitmap) {
		super(context);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		// 如果背景图不为空，则回收
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.overlayBitmap.recycle();
			this.backgroundBitmap = null;
			this.overlayBitmap = null;
		}
		this.backgroundBitmap = backgroundBitmap;
		Log.i("eee", this.backgroundBitmap.getWidth() + "       ^^^^^1.0^^^^^     "
				+ this.backgroundBitmap.getHeight());
		setupCanvas(this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());

	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		// 如果背景图不为空，则回收
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			overlayBitmap.recycle();
			backgroundBitmap = null;
			overlayBitmap = null;
		}
		getResources();
		// With an empty imagePath, or one that does not decode, no bitmaps, canvas or paints are
		// created here.
		if (!PenConfig.imagePath.equals("")) {// 图片路径不为空
			backgroundBitmap = loadScaledBitmap(PenConfig.imagePath);
			if (backgroundBitmap != null)
				setupCanvas(backgroundBitmap.getWidth(), backgroundBitmap
						.getHeight());
		}

	}

	public TouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		// 如果背景图不为空，则回收
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			overlayBitmap.recycle();
			backgroundBitmap = null;
			overlayBitmap = null;
		}
		getResources();
		if (!PenConfig.imagePath.equals("")) {// 图片路径不为空
			backgroundBitmap = loadScaledBitmap(PenConfig.imagePath);
			if (backgroundBitmap != null)
				setupCanvas(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
		}
	}

	// 通过缩放加载位图
	private Bitmap loadScaledBitmap(String imagePath) {
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
			if (backgroundBitmap != null) {
				backgroundBitmap = null;
			}
			if (decodedBitmap != null) {
				decodedBitmap = null;
			}
			if (tempBitmap != null) {
				tempBitmap = null;
			}
		}
		int width, height;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
		// Sample size is width / 550 rounded down: a 2200-pixel-wide file gives 4, and anything
		// under 550 gives 0, raised to 1.
		int sampleSize = options.outWidth / 550;
		if (sampleSize <= 0) {
			sampleSize = 1;
		}// 采样率
		options.inSampleSize = sampleSize;
		Log.v("nnn", "scu" + sampleSize);
		options.inJustDecodeBounds = false;
		sourceBitmap = BitmapFactory.decodeFile(imagePath, options);// 图片信息
		if (sourceBitmap != null) {
			width = sourceBitmap.getWidth();// 图片的宽
			height = sourceBitmap.getHeight();// 图片的高
			Log.v("nnn", "宽" + width + "高" + height);
			// Separate x and y scales stretch the image to fill the screen exactly, ignoring
			// aspect ratio; 550x400 on 1080x1920 scales by about 1.96 and 4.8.
			float scaleWidth = ((float) dm.widthPixels)
					/ width;

			float scaleHeight = ((float) dm.heightPixels) / height;
			Matrix matrix = new Matrix();
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight);
			Log.v("nnn", "可以www");
			Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height,
					matrix, true);
			// At the screen's own size createBitmap hands back sourceBitmap itself, which is kept.
			if (scaledBitmap == sourceBitmap || sourceBitmap.isRecycled() || sourceBitmap == null) {
				return scaledBitmap;
			} else {
				sourceBitmap.recycle();
				sourceBitmap = null;
				Log.v("nnn", "回收");
				System.gc();
			}
			return scaledBitmap;
		}

		return null;
	}

	// 准备画布
	private void setupCanvas(int width, int height) {
		Log.i("eee", width + "       ^^^^^2^^^^^     " + height);
		// backgroundBitmap must be set first; it is painted into the new overlay of the same size.
		viewWidth = width;
		viewHeight = height;
		overlayBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
				Bitmap.Config.ARGB_8888);
		// 设置画笔大小
		strokeWidth = PenConfig.penWidth;
		// 画布
		drawCanvas = new Canvas(overlayBitmap);
		// 生成画笔
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		// 将背景绘制到画布
		drawCanvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);

		// 设置画笔风格
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE); // 线条 空心 ＆下面线条粗细半径
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(defaultColor); // 默认画笔为红色

		// Replacing the shared lists drops strokes from any earlier canvas, so undo can no longer
		// reach them.
		savedStrokes = new ArrayList<Stroke>();
		tempStrokes = new ArrayList<Stroke>();
	}

	// 撤销
	public final int undo() {
		// Strokes are baked into the overlay's pixels, so undo rebuilds it from the background
		// instead of erasing one path.
		Log.i("线程", "________---");
		// 画布
		viewWidth = backgroundBitmap.getWidth();
		viewHeight = backgroundBitmap.getHeight();
		overlayBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
				Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(overlayBitmap);
		// 生成画笔
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		drawCanvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);

		// 设置画笔
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(defaultColor);

		if (savedStrokes != null && savedStrokes.size() > 0) {
			// Drops the newest stroke, then replays the rest with their own paints.
			savedStrokes.remove(savedStrokes.size() - 1);
			// 重绘剩余笔画
			for (Stroke stroke : savedStrokes) {
				drawCanvas.drawPath(stroke.path, stroke.paint);
			}
			invalidate();
			// Returns the strokes left, e.g. 3 before the call gives 2, and -1 below when none was
			// recorded.
			return savedStrokes.size();
		}
		return -1;
	}

	public final Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}

	// 绘制图像
	public void onDraw(Canvas canvas) {
		// Nothing to draw without a picture.
		if (backgroundBitmap == null)
			return;
		// 绘制背景图
		canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
		// 绘制更新图
		canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
		// The path in progress is drawn on top each frame until lift-up bakes it into the overlay.
		if (currentPath != null)
			canvas.drawPath(currentPath, strokePaint);
	}

	// 触摸绘制笔画
	public boolean onTouchEvent(MotionEvent event) {

		float eventX = event.getX();
		float eventY = event.getY();
		switch (event.getAction()) {
		// Colour and width come from PenConfig at each touch-down, so changes apply from the next
		// stroke.
		case MotionEvent.ACTION_DOWN:
			Log.i("线程", "-------->>");
			// 设置画笔
			strokePaint = new Paint();
			// 设置画笔宽度
			strokeWidth = PenConfig.penWidth;
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStrokeWidth(strokeWidth); // 设置画笔宽度
			strokePaint.setColor(PenConfig.penColor); // 设置画笔颜色

			tempStrokes = new ArrayList<Stroke>();
			currentPath = new Path();
			currentStroke = new Stroke(this);
			// 路径起始点复位
			currentPath.moveTo(eventX, eventY);
			// 将起始位置保存为上一次位置
			lastX = eventX;
			lastY = eventY;

			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:

			// 路径与前一点的差值
			float dx = Math.abs(eventX - lastX);
			// Moves under 4 pixels from the last accepted point on both axes are skipped and do
			// not update it.
			float dy = Math.abs(eventY - lastY);
			// 触发坐标变化最小距离
			if (dx >= 4 || dy >= 4) {
				// 设置贝塞尔曲线的操作点为起点和终点的一半
				float cX = (lastX + eventX) / 2;
				// E.g. last point (10,10) and event (20,14): a curve controlled by (10,10) ends at
				// (15,12), so the path trails the finger by half a step.
				float cY = (lastY + eventY) / 2;
				// 二次贝塞尔曲线，操作点为上次的坐标，终点为两次坐标的中点
				currentPath.quadTo(lastX, lastY, cX, cY);
				// 保存现在的位置现上一次位置
				lastX = eventX;
				lastY = eventY;
			}
			// 更新画布
			invalidate();

			break;

		case MotionEvent.ACTION_UP:

			// Closes the gap from the last midpoint to the last accepted point; the lift-up
			// position itself is not added.
			currentPath.lineTo(lastX, lastY);
			// Baked into the overlay before being recorded, so only undo's replay can remove it.
			drawCanvas.drawPath(currentPath, strokePaint);
			currentStroke.path = currentPath;
			currentStroke.paint = strokePaint;
			savedStrokes.add(currentStroke);
			// 笔画完成后回调
			PanelController.onStrokeAdded();
			// 笔画路径为空
			currentPath = null;
			// 更新视图
			invalidate();
			break;

		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;

	}
}
