package com.pelralor.realestateprojects;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Info extends Common{

	/**
	 * Set in onCreate and read when sharing; stays null if the lookup fails before it is assigned.
	 */
	CharSequence app_name;
	int width,height;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag=false;
		
		switch (item.getItemId()) {
			
		case R.id.share:

			// ACTION_SEND with type text/plain, wrapped in a chooser, lets the user pick any app
			// that accepts plain text.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "I recommend you to use "+app_name + "\n"+"Visit the link from your android phone.(https://play.google.com/store/apps/details?id=YOUR_APP_ID)";
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Recommended App");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			flag=true;
		break;		
	
		default:
			// Any item other than share goes to Common's handler, and its result is returned.
			flag = super.onOptionsItemSelected(item);
		}	

		return flag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			ViewGroup.inflate(this,R.layout.info, vg);
			
			Resources appR = getApplicationContext().getResources(); 
			// The string resource is found by name at runtime with getIdentifier and the
			// application package name, not through a generated R field.
			app_name = appR.getText(appR.getIdentifier("app_name", "string",getApplicationContext().getPackageName()));
			
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_plan_name);
			// Hides the plan-name bar of the shared layout, which this screen does not use.
			rl.setVisibility(View.GONE);
			
			ImageView iv = (ImageView) findViewById(R.id.img_Info);
			iv.setImageResource(R.drawable.launcher);
		
			TextView tv_app_name = (TextView) findViewById(R.id.tv_application);
			tv_app_name.setText(app_name);
			
			TextView tv_version = (TextView) findViewById(R.id.tv_version);
			// version is a field inherited from Common.
			tv_version.setText(version);		
			
			TextView tv_vendor = (TextView) findViewById(R.id.tv_vendor);
			SpannableString spanString = new SpannableString("Example Vendor Co.");
			// The underline covers the whole text, from index 0 to its length.
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			tv_vendor.setText(spanString);
	
			tv_vendor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.vendor.example"));
					startActivity(i);
				}
			});
			
			TextView tv_email = (TextView) findViewById(R.id.tv_email);
			SpannableString spanString1 = new SpannableString("support@vendor.example");
			spanString1.setSpan(new UnderlineSpan(), 0, spanString1.length(), 0);
			tv_email.setText(spanString1);
	
			tv_email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type keeps the chooser to apps that handle email
					// messages.
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, "");
					intent.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(intent, null));
				}
			});
			
			TextView tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);		
			SpannableString spanString2= new SpannableString("Disclaimer");
			spanString2.setSpan(new UnderlineSpan(), 0, spanString2.length(), 0);
			tv_disclaimer.setText(spanString2);		
				
			tv_disclaimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// root_url comes from Common; the page opens in the app's own ViewUrl screen,
					// which receives its address in the "Url" extra and its title in the
					// "ActivityName" extra.
					String url = root_url+"disclaimer.htm";
					Intent i = new Intent(getApplicationContext(), ViewUrl.class);
					i.putExtra("Url", url);
					i.putExtra("ActivityName", "Disclaimer");
					startActivity(i);
				}
			});
			
			TextView tv_copy_right = (TextView) findViewById(R.id.tv_copyRight);		
			tv_copy_right.setText("Copyright \u00a9 2013-2014 Example Vendor Co.\nAll rights reserved.");
		
		}catch(Exception e){
			e.getMessage();
		}
	}
	}
