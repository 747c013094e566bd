/*
 * Shows the text from the intent's "Message" extra with an OK button; both OK and back close the
 * activity.
 */
package com.pelralor.realestateprojects;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NotificationDialog extends Activity{

	private TextView msg;
	private Button ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		
		// Null when the extra is absent, in which case the text view shows nothing.
		String message = getIntent().getStringExtra("Message");
		
		msg = (TextView) findViewById(R.id.tv_msg);
		msg.setText(message);
		
		ok = (Button)findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
					finish();			
			}
		
		});
	}
	@Override
		public void onBackPressed() {
			finish();
		}
}
