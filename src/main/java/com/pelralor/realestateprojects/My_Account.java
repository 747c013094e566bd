/*
 * Lets the user edit a name, phone number, email and notification preference, all kept through
 * Common's getdbvalues and dbAdapter. onCreate fills the fields from the stored values. On submit
 * the code first sends a registration change whenever the checkbox differs from the last known
 * preference, then checks the email and saves all four keys. The fields notification and
 * last_notification carry the preference state between clicks.
 */
package com.pelralor.realestateprojects;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

public class My_Account extends Common {
	/**
	 * Preference as the string "true" or "false", the form it is stored in.
	 */
	String notification = "true";
	/**
	 * Last preference loaded or sent; each submit compares the checkbox with it.
	 */
	String last_notification = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			ViewGroup.inflate(this,R.layout.myaccount, vg);
			
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_plan_name);
			rl.setVisibility(View.GONE);
			
			final EditText et_name = (EditText)findViewById(R.id.et_name);
			final EditText et_phone = (EditText)findViewById(R.id.et_phone);
			final EditText et_email = (EditText)findViewById(R.id.et_email);
			final CheckBox cb_notification = (CheckBox) findViewById(R.id.cb_notftion);
			
				// getdbvalues is called twice for each key, once to test for null and once to read
				// the value.
				if(getdbvalues("User_Name")!=null)
					et_name.setText(getdbvalues("User_Name"));
			
				if(getdbvalues("Mobile")!=null)
					et_phone.setText(getdbvalues("Mobile"));
				
				if(getdbvalues("Email")!=null)
					et_email.setText(getdbvalues("Email"));
				
				// With no stored preference, the box starts checked and last_notification stays "".
				// The first submit then always sends a registration call.
				if(getdbvalues("Notifications")!=null){
					last_notification = getdbvalues("Notifications");
					
					// A stored value other than "true" leaves the checkbox as the layout defines
					// it.
					if(last_notification.equals("true"))
						cb_notification.setChecked(true);
				}else
					cb_notification.setChecked(true);
				
				Button btn_submit = (Button)findViewById(R.id.btn_submit);
				btn_submit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						try {
							String user_name = et_name.getText().toString();
							String phone = et_phone.getText().toString();
							String email = et_email.getText().toString();
						
							if(cb_notification.isChecked())
								notification = "true";
							else
								notification = "false";
							
							// Only a change from the last state sent calls sendreg_id: "R" when
							// checked, "U" when unchecked.
							if(!last_notification.equals(notification))
							{
								// The registration id from GCMRegistrar goes to sendreg_id with
								// "R" or "U".
								String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
								// Updated first, so the next submit compares against the new
								// state. Example: stored "false", box checked, submit: "true"
								// differs, so "R" is sent; submitting again unchanged sends
								// nothing. This step does not depend on the email check below.
								last_notification = notification;
							
								if(notification.equals("true"))
									GCMIntentService.sendreg_id(regId, "R");
								else
									GCMIntentService.sendreg_id(regId, "U");
							}
							
							if(email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+") || email.length()==0)
							{
								// For each key, insert or update is chosen by whether getdbvalues
								// returns null.
								if(getdbvalues("User_Name")==null)
									dbAdapter.insert_param("User_Name", user_name);
								else
									dbAdapter.update_param("User_Name", user_name);							
								if(getdbvalues("Mobile")==null)
									dbAdapter.insert_param("Mobile", phone);
								else
									dbAdapter.update_param("Mobile", phone);
								if(getdbvalues("Email")==null)
									dbAdapter.insert_param("Email", email);
								else
									dbAdapter.update_param("Email", email);
								
								if(getdbvalues("Notifications")==null)
									dbAdapter.insert_param("Notifications", notification);
								else
									dbAdapter.update_param("Notifications", notification);
								
								Toast.makeText(getApplicationContext(), "Settings are saved successfully.", Toast.LENGTH_SHORT).show();
							}else
								Toast.makeText(getApplicationContext(), "Invalid Email.", Toast.LENGTH_SHORT).show();	
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
			
		}catch(Exception e){
			e.getMessage();
		}
	}
}
