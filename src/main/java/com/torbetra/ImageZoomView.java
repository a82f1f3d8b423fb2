/*
 * Shows one image file on a SurfaceView that two fingers can zoom and rotate. Touches are tracked
 * in a map from pointer index to PointerPoint. While exactly two are held, each move changes scale
 * by the change in their distance and rotation by the change in their angle. It then calls redraw,
 * which locks the canvas and runs onDraw. viewWidth and viewHeight are static, so every instance
 * uses the screen size measured by the latest constructor.
 */
package com.torbetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 自定义View，负责双指缩放、旋转以及矩阵变换显示图像。
 */
public final class ImageZoomView extends SurfaceView implements
		SurfaceHolder.Callback {
	Paint paint;
	Context context;
	Bitmap bitmap;
	static float viewHeight, viewWidth;
	float bitmapHeight, bitmapWidth;
	float scale = 0.8f; // 缩放比例
	float rotation = 0.0f; // 旋转的度数
	float lastSpan = 0.0f; // 记录上次两指间的距离
	HashMap pointers = new HashMap();

	public ImageZoomView(Context context, String filePath) {
		super(context);
		this.context = context;

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Division comes before the multiply: a 1920-pixel height gives 1920/11 = 174, then 1740,
		// not 1745.
		viewHeight = dm.heightPixels / 11 * 10;
		viewWidth = dm.widthPixels;

		getHolder().addCallback(this);

		paint = new Paint();
		paint.setAntiAlias(true);

		bitmap = BitmapFactory.decodeFile(filePath); // TODO nullpoint
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// surfaceChanged follows surfaceCreated, so this call paints the first frame as well as
		// later resizes.
		redraw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * 系统绘图方法
	 */
	@Override
	public void onDraw(Canvas canvas) {

		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

		float showWidth = 1.0f * bitmapWidth * scale;
		float showHeight = 1.0f * bitmapHeight * scale;
		// Centres the scaled image: width 1000 at scale 0.8 shows 800, so a 1080-wide view gives
		// left = 140.
		float left = (viewWidth - showWidth) / 2;
		float top = (viewHeight - showHeight) / 2;
		Matrix mtxTran = new Matrix();
		mtxTran.setTranslate(left, top);
		Matrix mtxScale = new Matrix();
		mtxScale.setScale(scale, scale);
		Matrix mtxTmp1 = new Matrix();
		// setConcat(a, b) makes a·b, so points are scaled, then translated, and the rotation about
		// the view centre comes last.
		mtxTmp1.setConcat(mtxTran, mtxScale);
		Matrix mtxRotate = new Matrix();
		mtxRotate.setRotate(rotation, viewWidth / 2.0f, viewHeight / 2.0f);
		Matrix mtxTmp2 = new Matrix();
		mtxTmp2.setConcat(mtxRotate, mtxTmp1);
		canvas.drawBitmap(bitmap, mtxTmp2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The index of the pointer going down or up sits in the action's upper bits; it serves as
		// both the event index and the map key.
		int id = (event.getAction()) & MotionEvent.ACTION_POINTER_INDEX_MASK;
		id = id >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			pointers.put(id,
					new PointerPoint(event.getX(id), event.getY(id)));
			if (pointers.size() == 2) {
				PointerPoint p1 = (PointerPoint) pointers.get(0);
				PointerPoint p2 = (PointerPoint) pointers.get(1);
				lastSpan = PointerPoint.distance(p1, p2);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointers.remove(id);
			break;
		case MotionEvent.ACTION_UP:
			pointers.clear();
			break;
		case MotionEvent.ACTION_MOVE:
			Set keys = pointers.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext())// 更新点坐标
			{
				int key = (Integer) iter.next();
				try {
					PointerPoint p = (PointerPoint) pointers.get(key);
					p.update(event.getX(key), event.getY(key));
				} catch (Exception ex) {
				}
			}
			if (pointers.size() == 2) {
				PointerPoint p1 = (PointerPoint) pointers.get(0);
				PointerPoint p2 = (PointerPoint) pointers.get(1);
				float span = PointerPoint.distance(p1, p2);
				// 200 pixels of span change alter scale by 1.0, so spreading the fingers 50 pixels
				// adds 0.25; a step that would leave the range 0.2 to 2.0 is undone.
				scale = scale + (span - lastSpan) / 200.0f;
				if (scale > 2.0f || scale < 0.2)
					scale = scale - (span - lastSpan) / 200.0f;
				lastSpan = span;

				if (p1.moved || p2.moved) // 判断角度是否有变化
				{
					double theta0 = Math.atan2(p1.lastY - p2.lastY, p1.lastX - p2.lastX);
					double theta1 = Math.atan2(p1.y - p2.y, p1.x - p2.x);
					rotation = rotation
							+ (float) Math.toDegrees(theta1 - theta0);
				}
				redraw();
			}
			break;
		}
		return true;
	}

	/**
	 * 执行在surface上绘制图形的逻辑
	 */
	private void redraw() {
		SurfaceHolder sfh = getHolder();
		// lockCanvas can return null; the exception from onDraw is then caught and printed and
		// nothing is posted.
		Canvas canvas = sfh.lockCanvas();
		try {
			synchronized (sfh) {
				onDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}
}
