/*
 * Settings screen for two switches, auto clean (isautoclean, default true) and auto boot
 * (isautoboot, default false), stored through Prefs. It also has three spinners whose positions
 * are restored from sp1, sp2 and sp3, a Feedback link, and navigation to Head and Browser. The
 * spinner listeners receive this activity.
 */
package com.torbetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.torbetra.util.Prefs;

public class Setting extends Activity
{
	
	ImageView autoCleanToggle,autoBootToggle;
	
	Spinner picSpinner,styleSpinner;
	
	ArrayAdapter  picAdapter,styleAdapter;
	
	Spinner sizeSpinner;
	
	/**
	 * These defaults hold until onCreate reads the stored values.
	 */
	boolean autoClean=true,autoBoot=false;
	
	
			
	/**
	 * Text1 and text2 finish this screen when navigating; feedback keeps it in the back stack.
	 */
	public void onClick(View v){
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.text1:
			intent.setClass(this, Head.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.text2:
			intent.setClass(this, Browser.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.img1:
			if(autoClean){
				autoCleanToggle.setImageResource(R.drawable.off_on);
				autoClean=false;
				
				}
			else{autoCleanToggle.setImageResource(R.drawable.on_off);
				
				autoClean=true;}
				// Written after every flip, so the stored value always matches the image just set.
				Prefs.putBoolean(this, "isautoclean", autoClean);
			break;
		case R.id.img2:
			if(autoBoot){
				autoBootToggle.setImageResource(R.drawable.off_on);
				autoBoot=false;
				}
			else{autoBootToggle.setImageResource(R.drawable.on_off);
				autoBoot=true;}
				Prefs.putBoolean(this, "isautoboot", autoBoot);
			break;
			case R.id.feedback:
				intent.setClass(this, Feedback.class);
				this.startActivity(intent);
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		autoCleanToggle=(ImageView) findViewById(R.id.img1);
		autoBootToggle=(ImageView) findViewById(R.id.img2);
		picSpinner=(Spinner) findViewById(R.id.spinner1);
		styleSpinner=(Spinner) findViewById(R.id.spinner2);
		sizeSpinner=(Spinner) findViewById(R.id.spinner3);		
		 // If reading fails, both defaults are written back and used.
		 try{
			 autoClean=Prefs.getBoolean(this, "isautoclean", true);
			 autoBoot=Prefs.getBoolean(this, "isautoboot", false);
			}catch(Exception e){  Prefs.putBoolean(this, "isautoclean", true);autoClean=true;Prefs.putBoolean(this, "isautoboot", false);autoBoot=false;}
			
		 if(autoClean){
			 
			 autoCleanToggle.setImageResource(R.drawable.on_off);
			}
			else
			{
				autoCleanToggle.setImageResource(R.drawable.off_on);
				
			}
		 if(autoBoot){
			 
			 autoBootToggle.setImageResource(R.drawable.on_off);
			}
			else
			{
				autoBootToggle.setImageResource(R.drawable.off_on);
				
			}
			
		// The pic and sp arrays supply the spinner entries.
		picAdapter=ArrayAdapter.createFromResource(this, R.array.pic, android.R.layout.simple_spinner_item);
		 styleAdapter=ArrayAdapter.createFromResource(this, R.array.sp, android.R.layout.simple_spinner_item);
		 picAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			picSpinner.setAdapter(picAdapter);
		    styleSpinner.setAdapter(styleAdapter);
		    // The size spinner shares styleAdapter, so it shows the same list as the style
		    // spinner.
		    sizeSpinner.setAdapter(styleAdapter);
		    
		    
		    // Restores each position, with sp3 defaulting to index 2, the third entry. On failure
		    // the defaults are stored, and only the size spinner is set explicitly, since the
		    // other two are already at 0.
		    try{
		    	picSpinner.setSelection(Prefs.getInt(this, "sp1",0));
		    	styleSpinner.setSelection(Prefs.getInt(this, "sp2",0));
		    	sizeSpinner.setSelection(Prefs.getInt(this, "sp3",2));
		    }catch(Exception e){
			    	Prefs.putInt(this, "sp1", 0);
			    	Prefs.putInt(this, "sp2", 0);
			    	Prefs.putInt(this, "sp3", 2);
		    	sizeSpinner.setSelection(2);
		    }
		    // Listeners are attached after the restored positions are set.
		    picSpinner.setOnItemSelectedListener(new SettingSpinner1Listener(this));
		    styleSpinner.setOnItemSelectedListener(new SettingSpinner2Listener(this));
		    sizeSpinner.setOnItemSelectedListener(new SettingSpinner3Listener(this));
		
	}
}
