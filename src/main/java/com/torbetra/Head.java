/*
 * Home screen that leads to picture editing: choosing from the gallery (request 1) or taking a
 * photo into the Tutu folder (request 4) ends in Pic with a "path" extra, and other buttons open
 * Pic empty, Cutset, Browser or Setting. onActivityResult turns each result into a file path.
 * Results for requests 2 and 8 are also handled: 2 shows the bitmap at a returned path, and 8 is
 * resolved like 1. currentPhotoPath is set before the camera starts and read when result 4
 * arrives.
 */
package com.torbetra;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbetra.image.Pic;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Head extends Activity
{
	ImageView resultView;
	public static String currentPhotoPath="";
	/**
	 * All handling is inside one try. Requests 1 and 8 do not check resultCode, so a cancelled
	 * pick has null data; the resulting exception is only logged.
	 */
	protected void  onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		Log.i("test", ""+requestCode);
		try{
			switch(requestCode){
			case 1:	
					Uri result=data.getData();
					 Log.d("may", "uri=" + result +
			                    ", authority=" + result.getAuthority());

			            String path = null;
			            if (TextUtils.isEmpty(result.getAuthority())) {
			                path = result.getPath();
			            } else {
			                final ContentResolver resolver = getContentResolver();
			                Cursor c = resolver.query(result, new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
			                // When there is no cursor, a toast is shown and nothing opens.
			                if (c == null) {
			                    Toast.makeText(this, R.string.no_found, Toast.LENGTH_SHORT).show();
			                    return;
			                }
			                // Only the first row is read.
			                c.moveToFirst();
			                final int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
			                path = c.getString(columnIndex);
			                c.close();
			            }
			            Log.d("may", "path=" + path);
			            Intent intent=new Intent(Head.this, Pic.class);
						intent.putExtra("path", path);
						this.startActivity(intent);
				break;
			case 2:
				// Expects the path as a string extra and decodes the full-size bitmap into
				// resultView.
				String datas=data.getStringExtra("path");
				Log.d("may", datas);
				resultView.setVisibility(View.VISIBLE);
				resultView.setImageBitmap(BitmapFactory.decodeFile(datas));
				break;
			case 4:
				// The camera writes to the EXTRA_OUTPUT file, so the returned intent is not used;
				// only RESULT_OK opens the saved photo.
				if (resultCode == RESULT_OK) {
		            Intent intent2 = new Intent(Head.this, Pic.class);
		            intent2.putExtra("path",currentPhotoPath);
		            this.startActivity(intent2);
		        }
				break;	
			case 8:
				// Resolved exactly as request 1: a file URI gives its path directly, and any other
				// URI goes through the MediaStore DATA column.
				Uri cropResult=data.getData();
				 Log.d("may", "uri=" + cropResult +
			                    ", authority=" + cropResult.getAuthority());

			            String cropPath = null;
			            if (TextUtils.isEmpty(cropResult.getAuthority())) {
			                cropPath = cropResult.getPath();
			            } else {
			                final ContentResolver resolver = getContentResolver();

			                Cursor c = resolver.query(cropResult, new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
			                if (c == null) {
			                    Toast.makeText(this, R.string.no_found, Toast.LENGTH_SHORT).show();
			                    return;
			                }
			                c.moveToFirst();
			                final int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
			                cropPath = c.getString(columnIndex);
			                c.close();
			            }
			            Log.d("may", "path=" + cropPath);
			            Intent cropIntent=new Intent(Head.this, Pic.class);
						cropIntent.putExtra("path", cropPath);
						this.startActivity(cropIntent);
				break;
			}
		}catch(Exception e){
			Log.i("ccc", e.toString());
		}
	}

	public void onClick(View v){
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.lyt1:
			Toast.makeText(this, "美化", 1000).show();
			// A gallery pick of any image type, answered in onActivityResult as request 1.
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			 startActivityForResult(intent, 1);
			break;
		case R.id.lyt2:
			Toast.makeText(this, "原画", 1000).show();
			// Opens Pic without a "path" extra.
			Intent intent1=new Intent(Head.this, Pic.class);
			startActivity(intent1);
			break;
		case R.id.lyt3:
			Toast.makeText(this, "截屏", 1000).show();
			intent.setClass(this, Cutset.class);
			this.startActivity(intent);
			
			break;
		case R.id.lyt4:
			Toast.makeText(this, "照相", 1000).show();
			// The photo goes to Tutu, named with a second-resolution timestamp (yyyyMMddHHmmss),
			// so two shots within one second get the same name.
			Intent intentCamera=new Intent("android.media.action.IMAGE_CAPTURE");
			String currentPath=Environment.getExternalStorageDirectory().toString()+"/Tutu/";
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = dateFormat.format(new Date())+".jpg";
            Log.i("ccc", fileName);
            File file = new File(currentPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            File photoFile = new File(currentPath, fileName);
            // Kept static so that the value written here is still available when result 4 is
            // delivered.
            currentPhotoPath = currentPath+fileName;
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
            intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intentCamera, 4);
            Log.i("ccc", currentPhotoPath);
			break;
		case R.id.text2:
			// Text2 and text3 finish this screen, so the target screen replaces it.
			intent.setClass(this, Browser.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.text3:
			intent.setClass(this, Setting.class);
			this.startActivity(intent);
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head);
		resultView=(ImageView) findViewById(R.id.imgeview);
	}
}
