/*
 * Builds a grid of text and/or image items, sizes it from the measured items and shows it in a
 * popup window near the bottom-left of the screen. show() toggles: an open window is closed and
 * false returned. The item list is built on the first show and kept until reset(), while
 * measuring, column and row counts, the GridView and the window are redone each time. Item clicks,
 * back or menu key releases and touch-downs on the outer layout all lead to dismiss(), which calls
 * the callback's onDismiss.
 */
package com.torbetra.image.view.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torbetra.R;

import java.util.ArrayList;

public final class GridPopup {

	/**
	 * setTexts keeps the caller's array itself, and measureTexts rewrites its entries in place,
	 * turning null into an empty string and, when truncating, shortening long ones.
	 */
	private String[] texts;

	private int[] imageIds;

	private int selector;

	private int offsetX; // x 轴偏移量

	/**
	 * 0 makes show() size the window to 5/4 of the computed content height; reset() sets it back
	 * to 0.
	 */
	private int popupHeight;

	private int popupWidth; // 弹出布局的宽度

	private int maxTextLength;

	private float textSize;

	private Context context;

	private GridView gridView;

	PopupCallback listener;

	private int textColor; // 文字颜色

	private PopupWindow popupWindow;

	private ArrayList<PopupItem> items;

	private boolean showing; // 是否已弹出

	private int animationStyle; // 进出的动画

	/**
	 * 0 and 1 stack text and image, so cell height is their sum; 2 and 3 set them side by side, so
	 * width is the sum.
	 */
	private int orientation; // 排列方式

	private boolean truncate; // 是否截断文字

	// 背景图
	private int backgroundResId;

	public GridPopup(Context context) {

		this.truncate = true; // 是否截断文字
		texts = new String[0];
		this.imageIds = new int[0];

		textSize = -1.0F;
		this.animationStyle = R.style.popup_show_out; // 进入出如动画
		this.maxTextLength = 4;
		items = new ArrayList<PopupItem>();

		this.orientation = 0; // 排列方式
		this.textColor = -1; // 文字颜色
		this.selector = -1;
		showing = false;

		if (context == null) {
			throw new IllegalStateException();
		}
		this.context = context;
	}

	/**
	 * Grows point to the larger value on each axis: (30,10) with width 20 and height 14 becomes
	 * (30,14).
	 */
	private static void expandMax(Point point, int width, int height) {
		if (point.x < width) { // 图片宽度 或文字宽度
			point.x = width;
		}
		if (point.y < height) { // 图片高度 或文字高度
			point.y = height;
		}
	}

	/**
	 * An item-click listener already set on the grid is kept, and ItemClickForwarder is added only
	 * when none is; the key listener is replaced on each call.
	 */
	private void attachListeners(GridView gridView) {

		if (gridView.getOnItemClickListener() == null) {

			gridView.setOnItemClickListener(new ItemClickForwarder(this));
		}

		gridView.setOnKeyListener(new BackKeyListener(this));

	}

	/**
	 * 测量文字的最大长度
	 * 
	 * @param texts
	 *            文字字符数组
	 * @return Point 文字的最大长度宽和高
	 */
	private Point measureTexts(String[] texts) {
		// Width and height maxima are taken separately, so the result can pair the width of one
		// label with the height of another.
		Point point = new Point();
		Rect rect = new Rect();
		Paint paint = new Paint();

		float size = (this.textSize == -1F ? 16.0f
				* this.context.getResources().getDisplayMetrics().density
				: this.textSize);
		paint.setTextSize(size);
		paint.setColor(textColor == -1 ? Color.BLACK : textColor);

		int length = texts.length;
		// 是否截断文字
		if (truncate) {
			// 截断长度大于最大长度字符串
			for (int j = 0; j < length; j++) {
				String text = texts[j];
				if (text == null) {
					text = "";
				} else if (text.length() > maxTextLength) // 获得GridPopup显示字符串最大长度
				{
					// With maxTextLength 4, a label like Brightness becomes Brig... and the
					// measured bounds include the ellipsis.
					text = text.substring(0, maxTextLength) + "...";
				}
				// Written back so buildItems, which runs later in show(), puts the shortened text
				// into the items.
				texts[j] = text;
				paint.getTextBounds(text, 0, text.length(), rect);
				expandMax(point, rect.width(), rect.height());
			}
		} else {
			for (int j = 0; j < length; j++) {
				String text = texts[j];
				if (text == null) {
					text = "";
				}
				texts[j] = text;
				paint.getTextBounds(text, 0, text.length(), rect);
				expandMax(point, rect.width(), rect.height());
			}
		}
		return point;

	}

	/**
	 * 测量图片尺寸
	 * 
	 * @param ids
	 *            图片资源ID数组
	 */
	private Point measureImages(int[] ids) {

		// Each resource is fully decoded just to read its size, then recycled at once.
		Point point = new Point();
		int len = ids.length;
		for (int i = 0; i < len; ++i) {
			Bitmap imageBitmap = BitmapFactory.decodeResource(
					context.getResources(), ids[i]);
			int width = imageBitmap.getWidth();
			int height = imageBitmap.getHeight();
			imageBitmap.recycle();
			if (point.x < width) {
				point.x = width;
			}
			if (point.y < height) {
				point.y = height;
			}
		}
		return point;

	}

	/**
	 * 1. 构造GridPopup处理图像Icon、文字以及排列方式。 2. 构造List<PopupItem>
	 * PopupItem显示文字+图标的resource
	 */
	private void buildItems() {
		// 给具有通用性的PopupItem设置排列方式和颜色
		PopupItem gridItem = new PopupItem(context);
		// gridItem holds the orientation and colour and is handed to each item's constructor.
		gridItem.setLayoutMode(orientation);
		gridItem.setTextColor(textColor);

		int textLen = texts.length;
		int imageLen = this.imageIds.length;
		// 图像+文字, 只有文字，只有图像
		if ((textLen != 0) && (imageLen != 0)) {
			// With both arrays the image count drives the loop, so texts needs at least that many
			// entries; extra texts are dropped.
			for (int i = 0; i < imageLen; i++) {
				PopupItem item = new PopupItem(context, gridItem);
				item.setImageResId(this.imageIds[i]);
				item.setText(this.texts[i]);

				items.add(item);
			}
		} else if (textLen != 0) {
			for (int i = 0; i < textLen; i++) {
				PopupItem item = new PopupItem(context, gridItem);
				item.setText(this.texts[i]);

				items.add(item);
			}

		} else if (imageLen != 0) {
			for (int i = 0; i < imageLen; i++) {
				PopupItem item = new PopupItem(context, gridItem);
				item.setImageResId(this.imageIds[i]);
				items.add(item);

			}

		}
	}

	public final void useBottomTipBackground() {
		this.backgroundResId = R.drawable.popup_bottom_tip;
	}

	public final void setPopupWidth(int width) {

		popupWidth = width;
	}

	public final void setListener(PopupCallback listener) {
		this.listener = listener;
	}

	public final void setImageIds(int ids[]) {

		if (ids != null) {
			imageIds = ids;
		}

	}

	public final void setTexts(String texts[]) {

		this.texts = texts;

	}

	public final void useLargeText() {

		this.textSize = 16F;
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public final void setTextIds(int ids[]) {
		if (ids != null) {
			Resources r = this.context.getResources();
			int length = ids.length;
			texts = new String[length];
			for (int i = 0; i < length; i++) {
				texts[i] = r.getString(ids[i]);
			}
		}

	}

	/**
	 * 显 示 图像+文字, 只有文字，只有图像等窗口
	 * 
	 * @return 窗口已显示时关闭并返回 false，否则显示并返回 true
	 */
	public final boolean show() {
		boolean flag;
		// 如果窗口已经显示，则关闭
		if (dismiss()) {
			// A show() while open acts as a close; dismiss() has already called onDismiss.
			flag = false;
		} else {
			// 设置标志为真，设置以显示窗口
			showing = true;
			Context context = this.context;
			// 图像，文字构成数组，
			int imageLen = imageIds.length;
			int textLen = texts.length;

			// 单元格尺寸
			Point point = new Point();
			// 图像 和文字
			if ((imageLen != 0) && (textLen != 0)) {
				// 文字最大长度
				Point textPoint = measureTexts(texts);
				Point imagePoint = measureImages(imageIds);
				// An orientation outside 0 to 3 matches no case and leaves the cell at 0 by 0.
				switch (orientation) {
				// 文字在上或下
				case 0:
				case 1:
					// E.g. text 60x20 and image 48x48 give a 60x68 cell here, or 108x48 in cases 2
					// and 3.
					point.x = Math.max(textPoint.x, imagePoint.x);
					point.y = textPoint.y + imagePoint.y;
					break;
				// 文字在左或右
				case 2:
				case 3:
					point.x = textPoint.x + imagePoint.x;
					point.y = Math.max(textPoint.y, imagePoint.y);
					break;
				}
				// 只有图像
			} else if (imageLen != 0) {
				point = measureImages(imageIds);
				// 只有文字
			} else if (textLen != 0) {
				point = measureTexts(texts);
			}
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();

			// popupWidth 为 0 时使用屏幕宽度
			int curPopupWidth = (popupWidth == 0 ? displayMetrics.widthPixels
					: popupWidth);
			float density = displayMetrics.density;
			// 单元格宽高
			int w = point.x;
			int h = point.y;
			// 求列数，每列宽度为 w + 5dp
			int columns = (int) ((curPopupWidth - 5F * density) / (w + 5F * density));
			int itemCount = imageLen != 0 ? imageLen : textLen;
			// With 0 columns rows starts at 0 and the check below lifts it to 1.
			int rows = columns != 0 ? itemCount / columns : 0;

			// 行数向上取整
			if (columns * rows < itemCount) {
				// Rounds up: 10 items in 7 columns gives 10 / 7 = 1, and 7 < 10 makes it 2.
				rows++;
			}

			// 设置弹出视图
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// 上变缘0
			linearLayout.setFadingEdgeLength(0);
			// gravity
			linearLayout.setGravity(Gravity.CENTER);
			// 绑定事件
			linearLayout.setOnTouchListener(new DismissOnTouchListener(this));
			GridView gridView = this.gridView;
			if (gridView == null) {
				// 新建Items
				if (items.isEmpty()) {
					// Items are built only while the list is empty, so texts or images changed
					// later take effect only after reset().
					buildItems();
				}
				if (this.gridView != null) {
					gridView = this.gridView;
				} else {
					gridView = new GridView(context);
					// GridView 布局尺寸
					gridView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));

					gridView.setAdapter(new PopupAdapter(items));
					// 行间距
					gridView.setVerticalSpacing(0);
					// 列数
					gridView.setNumColumns(columns);

					gridView.setGravity(Gravity.CENTER);
					// 无垂直滚动条
					gridView.setVerticalScrollBarEnabled(false);
					if (backgroundResId != 0) {
						gridView.setBackgroundResource(backgroundResId);
					}
					if (selector != -1) {
						gridView.setSelector(selector);
					}
					// 无水平滚动条
					gridView.setHorizontalScrollBarEnabled(false);
					attachListeners(gridView);
				}

			} else {
				attachListeners(gridView);
			}
			// 加控件
			linearLayout.addView(gridView,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));

			// 视图高度

			int wh = 0; // 试图高度
			if (orientation == 2 || orientation == 3) {
				// Side by side: rows times cell height plus 5dp, e.g. 2 rows, h 48, density 1.5
				// gives 103.
				wh = (int) (rows * h + 5F * density);
				Log.i("ccc", "height1......" + wh);
			} else if (orientation == 0 || orientation == 1) {
				// Stacked: each row adds 20dp, e.g. 2 rows, h 68, density 1.5 gives 2 * (30 + 68)
				// = 196.
				wh = (int) (rows * (20F * density + h));
				Log.i("ccc", "height2......" + wh);
			}

			if (textLen != 0) {
				// Any text adds 20dp more, e.g. 196 + 30 = 226, and with popupHeight 0 the window
				// then gets 226 * 5 / 4 = 282.
				wh = (int) (wh + 20F * density);
				Log.i("ccc", "height3......" + wh + "   density" + density);
			}

			Log.i("ccc", "height4......" + wh + "   density" + density);
			// 实例化出PopupWindow
			popupWindow = new PopupWindow(context);
			// 宽度
			popupWindow.setWidth(curPopupWidth);
			// 未指定高度时取内容高度的 5/4
			popupWindow.setHeight(popupHeight == 0 ? (wh * 5) / 4 : popupHeight);
			popupWindow.setContentView(linearLayout);
			// 布局为：可以获得焦点
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(null);
			// 窗口动画效果
			if (animationStyle != 0) {
				popupWindow.setAnimationStyle(animationStyle);
			}
			popupWindow.showAtLocation(linearLayout, Gravity.BOTTOM
					| Gravity.LEFT, this.offsetX, (int) (80F * density));
			flag = true;
		}
		return flag;
	}

	/**
	 * 关闭窗口
	 * 
	 * @return 窗口原先是否显示
	 */
	public final boolean dismiss() {
		boolean flag;
		// Only a window still showing counts; otherwise nothing changes, the callback is not
		// called and false is returned.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			if (listener != null) {
				listener.onDismiss();
			}
			showing = false;
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * 清空条目与尺寸设置
	 */
	public final void reset() {
		// Lets the next show() rebuild items from newly set texts and images; offset, listener,
		// orientation and styling are kept.
		items.clear();
		gridView = null;
		texts = new String[0];
		this.imageIds = new int[0];
		this.popupWidth = 0;
		this.popupHeight = 0;
	}
}
