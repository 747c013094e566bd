/*
 * Shows the specification names held in Project_Detail's static arrays as a grid and routes each
 * tap. GridAdapter draws one fixed-size cell per entry of Project_Detail.spec_name. The click
 * listener uses the same position to index Project_Detail.spec_id, so those arrays must line up
 * and be filled before this screen opens.
 */
package com.pelralor.realestateprojects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Specifications extends Common {
	
	Context mcontext;
	String[] text_spec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
        ViewGroup.inflate(Specifications.this, R.layout.specification,vg);
        
		GridView grid = (GridView) findViewById(R.id.gv_spec);
		grid.setAdapter(new GridAdapter(Specifications.this));
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		      @Override
		      public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
		    	  
		    	  // Only the first entry of spec_type decides the route for every cell: "S" opens
		    	  // the spec page for the tapped id directly, anything else opens Spec_dtl to list
		    	  // that spec's attributes.
		    	  if(Project_Detail.spec_type[0].equals("S")){
		    		  
		    		  String url = root_url+"spec.aspx?specid="+Project_Detail.spec_id[pos];
		    		  Intent i = new Intent(getApplicationContext(),ViewUrl.class);
		    		  i.putExtra("Url", url);
		    		  i.putExtra("ActivityName", "Specifications");
		    		  startActivity(i);
		    		  
		    	  }else{
		    	  
		    		  Intent i = new Intent(getApplicationContext(),Spec_dtl.class);
		    		  // Spec_dtl reads this as a string extra and parses it as an int.
		    		  i.putExtra("Spec_Id", Project_Detail.spec_id[pos]);
		    		  startActivity(i);
		    	  }
		      }
		    });
		}catch (Exception e) {
			e.getMessage();
		}
	}

	public class GridAdapter extends BaseAdapter{

		public GridAdapter(Context c) {
			mcontext = c;
			text_spec = Project_Detail.spec_name;
			
		}

		@Override
		public int getCount() {
			return text_spec.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout rLayout = new RelativeLayout(getApplicationContext());
			rLayout.setPadding(1, 1, 1, 1);
			try{
				// Cells scale with the width value inherited from Common; with width 720 each cell
				// is 240 by 144.
				RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams((width / 3),(width/5));
				TextView text = new TextView(mcontext);
				// A null name yields an empty padded cell, which still takes its grid slot.
				if(text_spec[position] != null){
				text.setText(text_spec[position]);
				text.setTextColor(android.graphics.Color.WHITE);
				text.setTextSize(12);
				text.setPadding(3, 2, 2, 2);
				text.setGravity(Gravity.BOTTOM);
				text.setLayoutParams(tParams);
				text.setBackgroundResource(R.drawable.spec);
				rLayout.addView(text);
				}
			}catch (Exception e) {
				e.getMessage();
			}
			return rLayout;
		}
		
	}
}
