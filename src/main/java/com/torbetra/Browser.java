/*
 * Shows every .jpg and .png found under the Tutu folder and DCIM/Screenshots on external storage
 * in a grid, and lets the user preview, delete, share or edit one. onCreate sizes the grid from
 * the screen width, fills imagePaths through the recursive scanImages, and then hands this
 * activity to BrowserAdapter and BrowserItemListener. A tap in the grid sets currentPath and shows
 * previewLayout. onClick then acts on currentPath for the delete, share, edit and close buttons,
 * or leaves for the Head or Setting screens.
 */
package com.torbetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torbetra.image.Pic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Browser extends Activity
{

	GridView gridView;
	RelativeLayout previewLayout;
	ImageView previewImage;
	LinearLayout viewLayout;
	/**
	 * Stays -1 until a grid item is tapped; BrowserItemListener then stores the tapped position
	 * here.
	 */
	public int selectedIndex=-1;
	List pictures=new ArrayList();
	/**
	 * Absolute paths in scan order, Tutu first and Screenshots second; grid positions index
	 * straight into this list.
	 */
	List<String> imagePaths=new ArrayList<String>();
	int screenWidth;
	private int screenHeight;
	public int thumbSize;
	Map thumbCache=new HashMap();
	/**
	 * Path of the image in the preview; empty until the first tap, and read by the delete, share
	 * and edit buttons.
	 */
	String currentPath="";
	public int lastPosition;
	/**
	 * Walks depth-first. A name ending in .jpg or .png is added, and the match is case-sensitive;
	 * any other entry is descended into when listFiles gives an array, which plain files do not. A
	 * null array, as for a missing folder, throws inside the try and is only printed, so it adds
	 * nothing.
	 */
	private void scanImages(File[] paths){
		try{
		for(int i=0;i<paths.length;i++){
			if(paths[i].getName().endsWith(".jpg")||paths[i].getName().endsWith(".png")){
			imagePaths.add(paths[i].getAbsolutePath());
			}else{
			if(paths[i].listFiles()!=null){
			scanImages(paths[i].listFiles());}
			}
		}}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Dispatches on the view id. The Head and Setting cases finish this activity so that it is
	 * replaced rather than stacked.
	 */
	public void onClick(View v){
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.text1:
			intent.setClass(this, Head.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.text3:
			intent.setClass(this, Setting.class);
			this.startActivity(intent);
			this.finish();
			break;
			case R.id.delimg:
				// The delete listener receives currentPath as it is when the dialog opens.
				new AlertDialog.Builder(this)
				.setTitle("删除该图片")
				.setPositiveButton("确定",new DeleteClickListener(this,currentPath))
				.setNegativeButton("取消",new CancelClickListener(this))
				.show();
				break;
			case R.id.shareimg:
				// The file URI goes out through a chooser; FLAG_ACTIVITY_NEW_TASK starts the
				// chosen app in its own task.
				Intent it=new Intent(Intent.ACTION_SEND);    
				it.setType("image/jpg");    
				it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentPath)));  
				it.putExtra(Intent.EXTRA_SUBJECT, "涂图推荐");  
				it.putExtra(Intent.EXTRA_TEXT, "涂图让手机编图更方便，制作个性头像更是轻松简单。");  
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(Intent.createChooser(it, "分享"));  
				break;
			case R.id.editimg:
				// The preview is hidden before Pic opens, and this activity is not finished, so
				// Back returns to the grid.
				previewLayout.setVisibility(View.GONE);
				intent.setClass(this, Pic.class);
				intent.putExtra("path", currentPath);
				this.startActivity(intent);
				break;
			case R.id.closeimg:
				previewLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		// Example: a 720-px-wide screen gives 720/8 = 90.
		thumbSize=screenWidth/8;
		Log.i("test","w "+screenWidth+" h"+screenHeight);
		gridView=(GridView)findViewById(R.id.allimg);
		previewLayout=(RelativeLayout)findViewById(R.id.lyt);
		previewImage=(ImageView) findViewById(R.id.img);
		viewLayout=(LinearLayout) findViewById(R.id.viewlyt);
		// Four columns with 8 px to spare, for example (720-8)/4 = 178 px each.
		gridView.setColumnWidth((screenWidth-8)/4);
		String dir;
		// Each folder has its own try, so a failure for the first still lets the second be
		// scanned.
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				dir=Environment.getExternalStorageDirectory()+"/Tutu";
				File f=new File(dir);
				Log.i("test", "***********"+f);
				scanImages(f.listFiles());
		}
		}catch(Exception e){
			Toast.makeText(this, "sdcard eorr", 1000).show();
		}
		
		
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				dir=Environment.getExternalStorageDirectory()+"/DCIM/Screenshots";
				File f=new File(dir);
				Log.i("test", "***********"+f);
				scanImages(f.listFiles());
		}
		}catch(Exception e){
			Toast.makeText(this, "sdcard eorr", 1000).show();
		}
		// Set only after both scans, so the adapter sees the full imagePaths list.
		gridView.setAdapter(new BrowserAdapter(this));
		gridView.setOnItemClickListener(new BrowserItemListener(this));
		}

		/**
		 * Deletes children depth-first before the directory itself, because a directory that is
		 * not empty cannot be removed; a path that does not exist is left alone.
		 */
		public static void deleteRecursive(File fileOrDirectory) {
			if (fileOrDirectory.exists()){
		    if (fileOrDirectory.isDirectory()){
		        for (File child : fileOrDirectory.listFiles()) {
		                	deleteRecursive(child);

		    }
		    	}else if(fileOrDirectory.isFile()){
		    		fileOrDirectory.delete();
		    	}
		        fileOrDirectory.delete();
		    }
		}


	
}
