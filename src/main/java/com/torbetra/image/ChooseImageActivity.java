/*
 * Lets the user pick a gallery image and passes its file path to MainActivity, and shows an image
 * decoded from a returned path in the result view. onClick starts the picker with request code 1.
 * onActivityResult turns the returned URI into a path and starts MainActivity with it as the
 * "path" extra. For request code 2 it decodes its "path" extra into resultImage. onCreate also
 * builds a small test bitmap and logs its pixels.
 */
package com.torbetra.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbetra.R;

import java.util.Arrays;

/**
 * Demo class
 * 
 */
public class ChooseImageActivity extends Activity {
	private ImageView resultImage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 1:
					Uri uri = data.getData();
					Log.d("may", "uri=" + uri + ", authority=" + uri.getAuthority());
					// 判断是否是第三方应用发送过来的Uri
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 根据返回的URI查询对应的图片的地址
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						// A null or empty cursor, or one without the data column, ends the pick with a
						// toast; nothing is started.
						if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							Toast.makeText(this, R.string.no_found, Toast.LENGTH_SHORT).show();
						} else {
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							Log.d("may", "path=" + path);

							Intent intent = new Intent(this, MainActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
						// Closed after either branch, so the cursor is released whether or not a
						// path was found.
						if (cursor != null)
							cursor.close();
					} else {
						// With no authority the URI's own path is passed on unchanged, as for a
						// plain file URI.
						Log.d("may", "path=" + uri.getPath());
						Intent intent = new Intent(this, MainActivity.class);
						intent.putExtra("path", uri.getPath());
						startActivity(intent);
					}
					break;
				case 2:
					String path = data.getStringExtra("path");
					Log.d("may", path);

					// Decodes the file at full size; decodeFile returns null when the path can't
					// be decoded.
					resultImage.setImageBitmap(BitmapFactory.decodeFile(path));
					break;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_img:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);
		resultImage = (ImageView) findViewById(R.id.image);

		//构筑一个 4列 5行的位图，写入ARGB颜色数据
		Bitmap bitmap = Bitmap.createBitmap(4, 5, Bitmap.Config.RGB_565);
		for (int y = 0; y < 5; y++) {
			for (int x = 0; x < 4; x++) {
				// Even columns are red and odd ones black, so each row reads red, black, red,
				// black.
				if (x % 2 == 0) {
					bitmap.setPixel(x, y, Color.RED);
				} else {
					bitmap.setPixel(x, y, Color.BLACK);
				}
			}
		}
		// With stride 4 the array holds row y at indices 4*y to 4*y+3, 20 entries in all.
		int[] colors = new int[4 * 5];
		// int[] pixels, int offset, int stride, int x, int y, int width, int height
		bitmap.getPixels(colors, 0, 4, 0, 0, 4, 5);
		//数组字符串化。
		Log.d("may", Arrays.toString(colors));
		// i*5+u runs from 0 to 19 exactly once each, so every entry is logged one per line in
		// array order.
		for (int i = 0; i < 4; i++) {
			for (int u = 0; u < 5; u++) {
				Log.d("may", colors[i * 5 + u] + "");
			}
		}
	}
}
