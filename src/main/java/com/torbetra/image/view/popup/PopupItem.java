/*
 * Holds one grid cell's content and style and turns them into a LinearLayout in buildView. The
 * copy constructor takes only the text colour, text size and layout mode from a template, not its
 * text or image. buildView adds a TextView only for non-empty text and an ImageView only for a
 * nonzero resource id, then arranges them by layoutMode; each call builds a new layout.
 */
package com.torbetra.image.view.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自己弹出框item
 */
public final class PopupItem {

	private LinearLayout layout;
	private int layoutMode = 0;
	private int imageResId = 0;
	private String text = null;
	/**
	 * 0 for colour or size keeps the TextView default; the size is applied in pixels.
	 */
	private int textColor;
	private int textSize;
	private Context context;

	/**
	 * Starts with no text, no image, default style and mode 0.
	 */
	public PopupItem(final Context context) {
		this(context, 0, 0, 0);
	}

	private PopupItem(final Context context, final int textColor,
			final int textSize, final int layoutMode) {
		super();
		this.textColor = textColor;
		this.textSize = textSize;
		this.layoutMode = layoutMode;
		this.context = context;
	}

	/**
	 * GridMenu.buildItems uses this to stamp one template's style onto each cell.
	 */
	public PopupItem(final Context context, final PopupItem item) {
		this(context, item.textColor, item.textSize, item.layoutMode);
	}

	/**
	 * Decodes the resource only to read its pixel size, then recycles the bitmap; it is called
	 * only when imageResId is nonzero.
	 */
	private Point measureImage(final Context context) {
		final Point point = new Point();

		final Bitmap bitmap = BitmapFactory.decodeResource(context
				.getResources(), imageResId);
		point.x = bitmap.getWidth();
		point.y = bitmap.getHeight();
		bitmap.recycle();

		return point;
	}

	public final View buildView() {
		final Context context = this.context;
		this.layout = new LinearLayout(context);

		// AbsListView.LayoutParams, the kind a GridView expects from its children.
		this.layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.layout.setGravity(Gravity.CENTER);

		// 构建TextView
		final TextView textView;
		if (TextUtils.isEmpty(this.text)) {
			textView = null;
		} else {
			textView = new TextView(context);
			if (this.textColor != 0) {
				textView.setTextColor(this.textColor);
			}
			if (this.textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			}
			textView.setText(text);
			textView.setGravity(Gravity.CENTER);
		}

		// 构建ImageView
		final ImageView imageView;
		if (this.imageResId == 0) {
			imageView = null;
		} else {
			imageView = new ImageView(context);
			imageView.setImageResource(this.imageResId);
		}

		if (textView != null && imageView != null) {
			// 有文字,也有图片的情况
			final Point imagePoint = this.measureImage(context);
			// Modes 0 and 1 stack the image above or below the text and fix its height to the
			// bitmap height; 2 and 3 place it right or left of the text and fix its width. Any
			// other mode adds neither view, so the cell stays empty.
			switch (this.layoutMode) {

			case 0:
				this.layout.setOrientation(LinearLayout.VERTICAL);
				this.layout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						imagePoint.y));
				this.layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				break;

			case 1:
				this.layout.setOrientation(LinearLayout.VERTICAL);
				this.layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				this.layout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						imagePoint.y));
				break;

			case 2:
				this.layout.setOrientation(LinearLayout.HORIZONTAL);
				this.layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				this.layout.addView(imageView, new ViewGroup.LayoutParams(imagePoint.x,
						ViewGroup.LayoutParams.MATCH_PARENT));
				break;
			case 3:
				this.layout.setOrientation(LinearLayout.HORIZONTAL);
				this.layout.addView(imageView, new ViewGroup.LayoutParams(imagePoint.x,
						ViewGroup.LayoutParams.MATCH_PARENT));
				this.layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				break;
			}

		} else if (textView != null) {
			// 只有文字的情况
			this.layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		} else if (imageView != null) {
			// 只有图片情况
			final Point imagePoint = this.measureImage(context);
			// An image-only cell is sized to the bitmap's own pixel dimensions.
			this.layout.addView(imageView, new ViewGroup.LayoutParams(imagePoint.x,
					imagePoint.y));

		}

		// With neither text nor image the layout is returned empty.
		return this.layout;
	}

	public final void setImageResId(final int imageResId) {
		this.imageResId = imageResId;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final void setTextSize(final int px) {
		this.textSize = px;
	}

	public final void setTextColor(final int color) {
		this.textColor = color;
	}

	/**
	 * 设置GridMenu的Item的显示样式
	 */
	public final void setLayoutMode(final int mode) {
		this.layoutMode = mode;
	}

}
