/*
 * Collects feedback text and sends it as one SMS through SmsManager to a fixed number, which needs
 * the SEND_SMS permission. The screen closes once the message is handed over.
 */
package com.torbetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Feedback extends Activity
{
    EditText contentEdit;
    String content="";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		contentEdit=(EditText) findViewById(R.id.content);
	}
	
	public void onclick(View v){
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.smt:
			content=contentEdit.getText().toString();
			// At least 15 characters are required; shorter text only shows a toast and keeps the
			// screen open.
			if(content.length()>14){
			SmsManager smg=SmsManager.getDefault();
			smg.sendTextMessage("15500000000", null, content, null, null);
			finish();
			}else{
				Toast.makeText(this, "内容太短啦", 1000).show();
			}
			break;
		case R.id.backlyt:
			this.finish();
			break;
		}
	}
	
}
