/*
 * Loads the attribute list for one specification and shows it as a clickable list. onCreate reads
 * the Spec_Id extra, shows a progress dialog and starts a thread that runs getspec_dtl, which
 * calls the SOAP service and fills the parallel arrays attr_id and attr_name. The thread reports
 * the outcome to a Handler on the main thread. The Handler dismisses the dialog and either binds
 * Spec_dtlAdapter over attr_name, with each row opening a web page, or inserts a no-data label.
 */
package com.pelralor.realestateprojects;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Spec_dtl extends Common {
	
	String spec_id;
	/**
	 * Parallel arrays indexed by row position: attr_id[i] builds the link for the row showing
	 * attr_name[i]. Both stay null until getspec_dtl assigns them.
	 */
	String[] attr_id,attr_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			final ProgressDialog dialog = ProgressDialog.show(this, "","Loading...",true);
			dialog.setCancelable(true);

			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			// The detail layout is placed inside the ll_data container from Common's layout; the
			// no-data label is later inserted at the top of the same container.
			ViewGroup.inflate(Spec_dtl.this, R.layout.project_detail,vg);
		
		spec_id = getIntent().getStringExtra("Spec_Id"); 
		// Created on the UI thread, so handleMessage runs there and may touch views; what is 1 for
		// a parsed result and 0 for a failure.
		final Handler handler = new Handler() { 
			@Override
            public void handleMessage(Message msg) { 
				dialog.dismiss();
                if (msg.what == 1) {
                	try{
                	 ListView lv_spec_dtl = (ListView)findViewById(R.id.lv_proj_dtl);
                	 lv_spec_dtl.setAdapter(new Spec_dtlAdapter(getApplicationContext()));
                	 lv_spec_dtl.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                		@Override
                		public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
                			// pos indexes attr_id directly because the adapter rows follow
                			// attr_name one to one.
                			String url = root_url+"spec.aspx?specid="+attr_id[pos];
                			Intent i = new Intent(getApplicationContext(),ViewUrl.class);
                			i.putExtra("Url", url);
                			i.putExtra("ActivityName", "Specifications");
                			startActivity(i);
                			
                		}
                		 
                	 });
                	
                	
                	}catch (Exception e) {
						e.getMessage();
					}
                }else{
                	TextView tv_no_data = new TextView(getApplicationContext());
                	tv_no_data.setText("No data found");
                	tv_no_data.setVisibility(TextView.VISIBLE);
                	((ViewGroup)findViewById(R.id.ll_data)).addView(tv_no_data, 0);
                }
                	
            } 
		}; 
		
		// The network call and XML parsing run off the UI thread; spec_id must be a decimal
		// integer string for parseInt.
		Thread loader = new Thread() { 
			public void run() { 
					int result = getspec_dtl(Integer.parseInt(spec_id));	
			
				if (result == 0){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
				
			} 
		}; 
		loader.start(); 
	
	  }catch (Exception e) {
		e.getMessage();
	}
  }
   

	public class Spec_dtlAdapter extends BaseAdapter {

		public Context myContext;
		public String[] myRemoteText;

		public Spec_dtlAdapter(Context c) {
			try{
				myContext = c;
				// Captures the array reference at construction, so the list shows whatever
				// getspec_dtl stored before the success message was sent.
				myRemoteText = attr_name;

			}catch (Exception e) {
				e.getMessage();
			}
		}

		public int getCount() {
			return myRemoteText.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.proj_dtl_listitem, parent,
					false);
			TextView tv_proj_spec = (TextView) rowView
					.findViewById(R.id.tv_proj_spec);
			// A null entry leaves the row's text unset but still returns the row.
			if (myRemoteText.length != 0) {
				try {
					if (myRemoteText[position] != null) {
						tv_proj_spec.setText(myRemoteText[position]);
					}
				}catch(Exception e){
					e.getMessage();
				}
			}
			return rowView;
		}

	}

	/**
	 * Returns 1 once the response parses, even with no SpecDetail elements, so an empty reply
	 * gives an empty list rather than the no-data label; any exception in the call or parsing
	 * returns 0.
	 */
	public int getspec_dtl(int Id) {
		try {
		
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_spec_dtl);

			request.addProperty("p_Token", "YOUR_API_TOKEN");
			request.addProperty("p_SpecId", Id);
			String q = webservice(SOAP_ACTION_spec_dtl,request);
			
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			// The SOAP result string is turned into UTF-8 bytes so the DOM parser can read it as a
			// stream.
			InputStream is = new ByteArrayInputStream(q.getBytes("UTF-8"));
			Document dom = docBuilder.parse(is);

			dom.getDocumentElement().normalize();

			NodeList items = dom.getElementsByTagName("SpecDetail");
			int length = items.getLength();
			// Sized to the SpecDetail count so that entry s of the reply lands at index s in both
			// arrays.
			attr_id = new String[length];
			attr_name = new String[length];
			for (int s = 0; s < items.getLength(); s++) {
				Node node = items.item(s);
				// get the content of element from xml
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element firstElement = (Element) items.item(s);
					NodeList id = firstElement
							.getElementsByTagName("Spec_Attribute_Id");
					// Only the first Spec_Attribute_Id in each entry is used, and its first child
					// must be a text node; a missing tag or empty element throws and the whole
					// call returns 0.
					Element idElement = (Element) id.item(0);
					NodeList idList = idElement.getChildNodes();
					attr_id[s] = idList.item(0).getNodeValue().trim();
					NodeList name = firstElement
							.getElementsByTagName("Spec_Attribute_Name");
					Element nameElement = (Element) name.item(0);
					NodeList nameList = nameElement.getChildNodes();
					attr_name[s] = nameList.item(0).getNodeValue().trim();
				}
			}
			return 1;
		}catch (Exception e) {
			e.getMessage();
		}
		return 0;
	}
}
