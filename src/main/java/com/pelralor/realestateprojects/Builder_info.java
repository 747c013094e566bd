/*
 * Shows the selected project's name and address. super.onCreate builds the shared Common frame
 * first, then the builder_info layout is inflated into its ll_data container and filled from
 * MainActivity's static Proj_Name and Proj_Addr.
 */
package com.pelralor.realestateprojects;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class Builder_info extends Common {
	Bundle bundleValues;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			ViewGroup vg = (ViewGroup)findViewById(R.id.ll_data);
			ViewGroup.inflate(this, R.layout.builder_info, vg);
			TextView tv_builder_name = (TextView)findViewById(R.id.tv_builder_name);
			tv_builder_name.setText(MainActivity.Proj_Name);
			TextView tv_builder_addr = (TextView)findViewById(R.id.tv_builder_addr);
			tv_builder_addr.setText(MainActivity.Proj_Addr);
		}
		catch(Exception e)
		{
			e.getMessage();
			
		}
	}
}
