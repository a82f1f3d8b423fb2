/*
 * Shows a grid of asset images from the folder chosen by the "type" extra, or lets the user pick
 * one from the gallery instead, and returns the path to the caller. onCreate lists the folder and
 * hands the paths to InViewAdapter and InViewItemClickListener. For type 3 it keeps only names
 * containing the "typepath" extra. A gallery pick returns imgtype "s" with the path, under the
 * static resultCode set from the type.
 */
package com.torbetra.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torbetra.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InView extends Activity {
	List imagePaths = new ArrayList();
	int screenWidth;
	AssetManager assetManager;
	private List assetNames = new ArrayList();
	private String pathFilter = "";
	private int screenHeight;
	List filteredPaths = new ArrayList();
	public int itemWidth;
	public int lastPosition;
	List cachedPaths = new ArrayList();
	Map pathMap = new HashMap();
	private GridView imageGrid;
	String typeName;
	/**
	 * Static, so it holds the code set by the most recent onCreate across instances; setResult
	 * uses it as the result code.
	 */
	static int resultCode = 0;
	RelativeLayout rootLayout;
	ImageView previewView;
	LinearLayout viewLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only gallery picks are handled here; a cancelled pick whose data is null throws
			// inside the try and is ignored.
			if (requestCode == 1) {
				Uri uri = data.getData();
				Log.d("may", "uri=" + uri + ", authority=" + uri.getAuthority());
				// 判断是否是第三方应用发送过来的Uri
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 根据返回的URI查询对应的图片的地址
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// With no usable row a toast is shown and the activity stays open.
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						Toast.makeText(this, R.string.no_found, Toast.LENGTH_SHORT).show();
					} else {
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						Log.d("may", "path=" + path);

						Intent intent = new Intent();
						// imgtype "s" marks a file path rather than an asset path.
						intent.putExtra("imgtype", "s");
						intent.putExtra("path", path);
						setResult(InView.resultCode, intent);
						this.finish();
					}
					if (cursor != null)
						cursor.close();
				} else {
					Log.d("may", "path=" + uri.getPath());
					Intent intent = new Intent();
					intent.putExtra("imgtype", "s");
					intent.putExtra("path", uri.getPath());
					setResult(InView.resultCode, intent);
					this.finish();
				}
			}
		} catch (Exception e) {

		}
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.oth:
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
				break;
			// Back closes without setting a result.
			case R.id.backlyt:
				this.finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.inview);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// An eighth of the screen width, e.g. 135 on a 1080-pixel screen. The grid's column width
		// is four columns with eight pixels taken off, e.g. (1080 - 8) / 4 = 268.
		itemWidth = screenWidth / 8;
		Log.i("test", "w " + screenWidth + " h" + screenHeight);

		imageGrid = (GridView) findViewById(R.id.allimg);
		rootLayout = (RelativeLayout) findViewById(R.id.lyt);
		previewView = (ImageView) findViewById(R.id.img);
		viewLayout = (LinearLayout) findViewById(R.id.viewlyt);

		//设置gridview的组件宽度
		imageGrid.setColumnWidth((screenWidth - 8) / 4);
		//试着获取intent的值
		switch (Integer.parseInt(this.getIntent().getStringExtra("type"))) {
			// A type other than 1 to 3 leaves typeName null and resultCode at its last value.
			case 1:
				typeName = "in1";
				resultCode = 1;
				break;
			case 2:
				typeName = "in2";
				resultCode = 2;
				break;
			case 3:
				typeName = "in3";
				resultCode = 3;
				pathFilter = this.getIntent().getStringExtra("typepath");
				break;
		}

		//assets管理器
		assetManager = InView.this.getAssets();
		//获取所有的资源
		try {
			assetNames = Arrays.asList(assetManager.list(typeName));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Types 1 and 2 keep every file, and type 3 keeps only names containing pathFilter. Each
		// entry is stored relative to the assets root, as the folder name, a slash and the file
		// name.
		for (int i = 0; i < this.assetNames.size(); i++) {
			if (resultCode < 3) {
				imagePaths.add(typeName + "/" + (String) this.assetNames.get(i));
			} else if (((String) this.assetNames.get(i)).indexOf(this.pathFilter) >= 0) {
				imagePaths.add(typeName + "/" + (String) this.assetNames.get(i));
			}
		}

		imageGrid.setAdapter(new InViewAdapter(this));
		imageGrid.setOnItemClickListener(new InViewItemClickListener(this));
	}
}
