/*
 * Contact screen for the current project. It shows the contact name and mobile from
 * Project_Detail's static arrays and prefills the visitor's name, mobile and email from saved
 * settings. The button handler checks that those three fields are filled, that the email format is
 * valid and that the device is online. sendemail then calls the SendEmail service on a worker
 * thread behind a progress dialog and reports the outcome as a toast.
 */
package com.pelralor.realestateprojects;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;

public class Contact extends Common
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			ViewGroup vg = (ViewGroup)findViewById(R.id.ll_data);
			ViewGroup.inflate(this, R.layout.contact, vg);
			TextView tv_name = (TextView)findViewById(R.id.tv_name);
			// Project_Detail's arrays must be filled before this screen opens; if they aren't, the
			// exception skips the rest of the setup, including the send button.
			tv_name.setText(Project_Detail.Contact[0]);
			TextView tv_number = (TextView)findViewById(R.id.tv_num);
			tv_number.setText(Project_Detail.Mobile[0]);
			final EditText et_user_name = (EditText)findViewById(R.id.et_name);
			final EditText et_user_number = (EditText)findViewById(R.id.et_mobile);
			final EditText et_user_email = (EditText)findViewById(R.id.et_email);
			final EditText et_email_body = (EditText)findViewById(R.id.et_body);
			et_user_name.setText(getdbvalues("User_Name"));
			et_user_number.setText(getdbvalues("Mobile"));
			et_user_email.setText(getdbvalues("Email"));		 
			Button btn_email = (Button)findViewById(R.id.btn_email);
			btn_email.setOnClickListener(new View.OnClickListener()
	    	{
	    		@Override
				public void onClick(View v) 
	    		{
	    			String user_name = et_user_name.getText().toString();
	    			String user_number = et_user_number.getText().toString();
	    			String user_email = et_user_email.getText().toString();
	    			String email_body = et_email_body.getText().toString();
	    			// Name, mobile and email are required; the message body may be left empty.
	    			if(!user_name.equals("") && !user_number.equals("") && !user_email.equals(""))
	    			{
	    				if(Common.isEmailValid(user_email) == false)
					    {	
					    	Common.notifyuser("Email is not valid.",getApplicationContext());
					    }
	    				else
	    				{
	    					if(isOnline())
		    				{
	    						// The fields are cleared as soon as the request thread starts, not
	    						// after it succeeds, and the body field keeps its text.
	    						sendemail(user_name, user_number, user_email, email_body);	    						
	    						et_user_name.setText("");
	    		    			et_user_number.setText("");
	    		    			et_user_email.setText("");
		    				}	    					
	    				}
	    			}
	    			else
	    				Common.notifyuser("All the fields are mandatory.",getApplicationContext());
	    		}
	    	});
		 }
		catch(Exception e)
		{
			e.getMessage();
		}
	}

	 /**
	  * Returns 1 at once, before the request finishes; the outcome reaches the user only through
	  * the toast posted from the worker thread.
	  */
	 public int sendemail(final String user_name, final String user_number, final String user_email, final String email_body)
    {
    	try
		{
			final ProgressDialog pd = ProgressDialog.show(Contact.this, "", "Sending Email...", true);
			new Thread()
			{
				@SuppressWarnings("static-access")
				public void run()
				{
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_contact);
					request.addProperty("p_Token", "YOUR_API_TOKEN");
					// The recipient comes from Project_Detail.Email[0], and p_ProjectId carries
					// Project_Detail.builder_id[0].
					request.addProperty("p_EmailTo", Project_Detail.Email[0]);
					request.addProperty("p_Subject", "Potential Buying Request");
					request.addProperty("p_EmailBody", email_body);
					request.addProperty("p_ProjectId", Project_Detail.builder_id[0]);
					request.addProperty("p_ProjectName", MainActivity.Proj_Name);
					request.addProperty("p_CustName", user_name);
					request.addProperty("p_CustMobile", user_number);
					request.addProperty("p_CustEmail", user_email);
					final String q=webservice(SOAP_ACTION_contact, request);
					pd.dismiss(); 
					Contact.this.runOnUiThread(new Runnable(){
						public void run(){
							// Any reply other than exactly "Success", including webservice's
							// "Failure", is reported as a failure.
							if(q.equals("Success"))
								notifyuser("Email has been sent successfully",getApplicationContext());
							else
								notifyuser("Email has been failed. Try again later.",getApplicationContext());
						}
					});
					
				}
			}.start();
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		return 1;
    }
}
