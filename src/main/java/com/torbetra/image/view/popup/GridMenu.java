/*
 * Shows a bottom-centred popup window holding a grid of PopupItem cells built from image resource
 * ids and/or texts set beforehand. show measures the largest cell content and derives the column
 * count, row count and window height from it. It then builds and caches the items once and wires
 * the click, key, touch and dismiss listeners. The dismiss listener is the one place that clears
 * the window and the showing flag and reports onDismiss.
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
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torbetra.R;

import java.util.ArrayList;

/**
 * 自定义弹出窗口, 使用GridView布局
 */
public final class GridMenu {
	/**
	 * Both start empty and the setters ignore null, so neither is ever null; when both are set,
	 * the images decide the item count.
	 */
	private int[] imageIds = {};
	private String[] texts = {};
	PopupCallback callback;
	private int animationStyle = R.style.popup_in_out;
	/**
	 * -1 means unset: measuring then uses 16 times the display density, and items keep TextView's
	 * default size; any set value is used as pixels.
	 */
	private float textSize = -1;
	private int textColor = -1;

	/** 这里具体描述图片在文字的排列样式 */
	private int orientation = 0;
	private int popupWidth;
	private int popupHeight;
	private GridView gridView;
	private PopupWindow popupWindow;
	private int selector = -1;
	private int maxTextLength = 4;
	private boolean showing = false;
	private boolean truncate = true;
	/**
	 * Cached cells, built by show only when empty, so changing content after a show needs reset
	 * first.
	 */
	private ArrayList<PopupItem> items = new ArrayList<PopupItem>();
	private int backgroundResId;

	private Context context;

	public GridMenu(final Context context) {
		if (context == null) {
			throw new IllegalStateException();
		}

		this.context = context;
	}

	/**
	 * Returns the largest text bounds in pixels, and also rewrites the array in place: null
	 * entries become empty and, with truncate on, long ones are cut, e.g. maxTextLength 4 turns
	 * "Settings" into "Sett...". show measures before buildItems, so cells display the rewritten
	 * texts.
	 */
	private Point measureTexts(final String[] texts) {
		final Context context = this.context;
		final Point point = new Point();
		final Rect rect = new Rect();

		// 初始化画笔
		final Paint p = new Paint();
		p.setTextSize(this.textSize != -1 ? this.textSize : context
				.getResources().getDisplayMetrics().density * 16);
		p.setColor(this.textColor != -1 ? this.textColor : Color.BLACK);

		if (this.truncate) {
			// 启用截取文字

			final int max = this.maxTextLength;
			String newText;
			final int length = texts.length;
			String str;

			// 遍历
			for (int i = 0; i < length; i++) {
				str = texts[i];
				newText = (str == null) ? "" : ((max < str.length()) ? (str
						.substring(0, max) + "...") : str);
				// 重新赋值
				texts[i] = newText;
				p.getTextBounds(newText, 0, newText.length(), rect);
				expandMax(point, rect.width(), rect.height());
			}
		} else {
			// 不截取文字
			final int length = texts.length;
			String str;

			// 遍历
			for (int i = 0; i < length; i++) {
				str = texts[i];
				texts[i] = str = (str == null ? "" : str);
				p.getTextBounds(str, 0, str.length(), rect);
				expandMax(point, rect.width(), rect.height());
			}
		}

		return point;
	}

	private static void expandMax(final Point maxPoint, final int newWidth,
			final int newHeight) {
		if (maxPoint.x < newWidth) {
			maxPoint.x = newWidth;
		}

		if (maxPoint.y < newHeight) {
			maxPoint.y = newHeight;
		}
	}

	/**
	 * The item click listener is set only if none is present, while the key listener is replaced
	 * on every call.
	 */
	private void attachListeners(final GridView gridView) {

		if (null == gridView.getOnItemClickListener()) {
			gridView.setOnItemClickListener(new GridItemClickListener(this));
		}

		// 对回退键和菜单键监听, 按下时弹出窗口消失
		gridView.setOnKeyListener(new BackKeyDismissListener(this));
	}

	/**
	 * 计算 图片 最大的宽高
	 * 
	 * @param imageIds
	 *            资源图片
	 */
	private Point measureImages(final int[] imageIds) {
		// Decodes each resource only to read its size and recycles the bitmap at once; an empty
		// array yields (0, 0).
		final Context context = this.context;
		final Point point = new Point();
		int resId;
		final int length = imageIds.length;

		Bitmap bitmap;
		int width;
		int height;

		// 遍历
		for (int i = 0; i < length; i++) {
			resId = imageIds[i];
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			bitmap.recycle();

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
	 * 根据setImageIds和setTextIds方法设置的内容, 构建item
	 * 
	 */
	private void buildItems() {
		// The template copies the style to every cell. When both arrays are set, one cell is made
		// per image id, paired with texts[i], so texts needs at least as many entries as imageIds,
		// and any extra texts are not shown.
		final PopupItem base = new PopupItem(this.context);
		base.setLayoutMode(this.orientation);
		base.setTextColor(this.textColor);
		base.setTextSize(this.textSize != -1 ? (int) this.textSize : 0);

		final ArrayList<PopupItem> items = this.items;

		final String[] texts = this.texts;
		final int length = texts.length;
		final int[] imageIds = this.imageIds;
		final int imagesLength = imageIds.length;

		int i = 0;

		if (length == 0 || imagesLength == 0) {
			// 只有文字, 只有图片 的情况
			if (length != 0) {
				//此处为只有文字的情况
				for (; i < length; i++) {
					final PopupItem item = new PopupItem(this.context, base);
					item.setText(texts[i]);

					items.add(item);
				}

			} else if (imagesLength != 0) {
				//此处为只有图片的情况
				for (; i < imagesLength; i++) {
					final PopupItem item = new PopupItem(this.context, base);
					item.setImageResId(imageIds[i]);
					items.add(item);				
				}
			}
		} else {
			// 有文字, 也有图片的情况
			for (; i < imagesLength; i++) {
				final PopupItem item = new PopupItem(this.context, base);
				item.setImageResId(imageIds[i]);
				item.setText(texts[i]);

				items.add(item);
			}
		}
	}

	/**
	 * 设置弹出窗口的背景
	 */
	public final void setBackground() {
		// show applies this drawable to the grid only when it is nonzero.
		this.backgroundResId =R.drawable.popup;
	}

	/** 设置事件点击后回调 */
	public final void setCallback(final PopupCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置图片资源ID
	 * 
	 */
	public final void setImageIds(final int[] imageIds) {
		// Keeps the caller's array by reference; null leaves the previous ids in place.
		if (imageIds != null) {
			this.imageIds = imageIds;
		}
	}

	/** 使用大号的文字,设为16 */
	public final void useLargeText() {
		this.textSize = 16;
	}

	/**
	 * 设置文字资源ID
	 * 
	 */
	public final void setTextIds(final int[] strings) {
		// Resolves every string when called into a new array that replaces texts; null keeps the
		// previous texts.
		if (strings != null) {
			final Context context = this.context;
			final Resources resources = context.getResources();
			final int length = strings.length;

			final String[] texts = this.texts = new String[length];

			// 遍历
			for (int i = 0; i < length; i++) {
				final int id = strings[i];
				final String string = resources.getString(id);

				texts[i] = string;
			}
		}

	}

	public final boolean show() {
		// While a window is open, this call only closes it and returns false, so show toggles;
		// true means a window was shown.
		if (this.dismiss()) {
			return false;
		}

		this.showing = true;

		// 创建一个GridMenu类型的容器内置的显示视图, 准备显示窗口
		final Context context = this.context;
		final int[] imageIds = this.imageIds;
		final int imagesLength = imageIds.length;
		final String[] texts = this.texts;
		final int length = texts.length;

		final Point size = new Point();

		// The cell size is the largest image or text, or, when both exist, the two combined along
		// the orientation's axis; e.g. vertical modes with text 80x40 and image 64x64 give 80x104.
		if (imagesLength == 0 || length == 0) {
			if (imagesLength != 0) {
				// 只有图片
				Point pointNew = this.measureImages(imageIds);
				size.x = pointNew.x;
				size.y = pointNew.y;
			} else if (length != 0) {
				// 只有文字
				Point pointNew =  this.measureTexts(texts);
				size.x = pointNew.x;
				size.y = pointNew.y;
			}
		} else {
			// 有文字,也有图片
			Point textPoint = this.measureTexts(texts);
			Point imagePoint = this.measureImages(imageIds);

			switch (this.orientation) {
			case 0:
			case 1:
				size.x = Math.max(textPoint.x, imagePoint.x);
				size.y = textPoint.y + imagePoint.y;
				break;

			case 2:
			case 3:
				size.x = textPoint.x + imagePoint.x;
				size.y = Math.max(textPoint.y, imagePoint.y);
				break;

			}
		}

		final DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		final float density = displayMetrics.density;

		int numColumns;
		int rows;
		{
			final int w;
			if (this.popupWidth == 0) {
				w = displayMetrics.widthPixels;
			} else {
				w = this.popupWidth;
			}

			final float gridSpacingPx = 5 * density;

			// Columns that fit with 5dp spacing, e.g. width 1080 px, density 3 and cell width 120
			// give (1080 - 15) / 135 = 7.
			numColumns = (int) ((w - gridSpacingPx) / (size.x + gridSpacingPx));

			// Rows round up: 10 cells over 7 columns give 1, then 2. With zero columns rows starts
			// at 0 and becomes 1 when there is any content.
			final int total = (imagesLength == 0 ? length : imagesLength);
			rows = (numColumns == 0 ? 0 : (total / numColumns));
			if (numColumns * rows < total) {
				rows++;
			}

		}

		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setFadingEdgeLength(0);
		layout.setGravity(Gravity.CENTER);

		// Touches that reach the root layout itself close the menu.
		layout.setOnTouchListener(new TouchDismissListener(this));

		GridView gridView;
		gridView = this.gridView;
		if (gridView == null) {
			if (this.items.isEmpty()) {
				this.buildItems();
			}

			if (this.gridView != null) {
				gridView = this.gridView;
			} else {

				// Each new grid gets the column count computed above and an adapter over the
				// cached items.
				GridView tempGridView = new GridView(context);
				tempGridView
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));

				final PopupAdapter itemAdapter = new PopupAdapter(this.items);
				tempGridView.setAdapter(itemAdapter);
				tempGridView.setVerticalSpacing(0);

				tempGridView.setNumColumns(numColumns);
				tempGridView.setGravity(Gravity.CENTER);
				tempGridView.setVerticalScrollBarEnabled(false);
				
				if (this.backgroundResId != 0) {
					tempGridView.setBackgroundResource(this.backgroundResId);
				}

				if (this.selector != -1) {
					tempGridView.setSelector(this.selector);
				}
				tempGridView.setHorizontalScrollBarEnabled(false);
				gridView = tempGridView;
				attachListeners(gridView);			
			}

		} else {

			attachListeners(gridView);
		}
		
		layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			

		final int contentHeight;
		// Side-by-side modes add a single 5dp gap; stacked modes add 10dp per row, e.g. 2 rows of
		// 100 px at density 3 give 2 * 130 = 260.
		if (this.orientation == 2 || this.orientation == 3) {
			// 设定每一行item高度及间距
			contentHeight = (int) (rows * size.y + 5 * density);
		} else if(this.orientation == 0 || this.orientation == 1){
			contentHeight = (int) (rows * (size.y + 10 * density));
		} else {
			contentHeight = 0;
		}
		int totalHeight;

		// With texts present, 15dp more is added: 260 becomes 305 at density 3.
		if (length == 0) {
			totalHeight = contentHeight;
		} else {
			totalHeight = (int) (contentHeight + 15 * density);		
		}

		final PopupWindow popupWindow = new PopupWindow(context);
		this.popupWindow = popupWindow;

		popupWindow.setWidth(this.popupWidth == 0 ? displayMetrics.widthPixels : this.popupWidth);

		// Without a fixed height the window is a quarter taller than the content, in integer
		// maths: 305 * 5 / 4 = 381.
		int popupHeight2 = this.popupHeight == 0 ? (totalHeight * 5) / 4 : this.popupHeight; // 动态改变高度
		popupWindow.setHeight(popupHeight2);
		popupWindow.setContentView(layout);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(null);
		// However the window closes (dismiss(), Back, a touch outside), the menu is closed once.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Clearing the window makes dismiss return false and lets show open a new one.
				GridMenu.this.popupWindow = null;
				GridMenu.this.showing = false;
				if (GridMenu.this.callback != null) {
					GridMenu.this.callback.onDismiss();
				}
			}
		});
		if (this.animationStyle != 0) {
			popupWindow.setAnimationStyle(this.animationStyle);
		}
		popupWindow.showAtLocation(layout, Gravity.CENTER | Gravity.BOTTOM, 0,
				0);

		return true;
	}

	public final boolean dismiss() {
		final PopupWindow popupWindow = this.popupWindow;
		// Returns true only when an open window was dismissed; the state reset itself happens in
		// the dismiss listener set up in show.
		if (popupWindow == null || !popupWindow.isShowing()) {
			return false;
		}

		popupWindow.dismiss();

		return true;
	}

	public final boolean isShowing() {
		return this.showing;
	}

	public final void reset() {
		// Clears the content, the cached cells and the fixed size, so the next show rebuilds from
		// new setter calls; the callback, text style, orientation and background are kept.
		this.items.clear();
		this.gridView = null;
		this.texts = new String[0];
		this.imageIds = new int[0];
		this.popupWidth = this.popupHeight = 0;
	}

}
