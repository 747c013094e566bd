/*
 * Shows the detail screen for one real-estate project and lets the user open each of its sections
 * or keep it in a favorites list. onCreate reads the "Project_Id" extra, shows a progress dialog
 * and starts a thread that runs getproj_dtl. getproj_dtl fetches the project over SOAP, parses the
 * returned XML and fills the static arrays. It then posts 1 or 0 to a Handler on the UI thread,
 * which fills the title, the view count and the section list through Project_dtlAdapter. Tapping a
 * row opens another activity or a web page in ViewUrl, built from root_url and the row's server
 * column name. The options menu shows the stored favorites through showlist and Proj_favAdapter,
 * or adds this project through dbAdapter.
 */
package com.pelralor.realestateprojects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Project_Detail extends Common {
	/**
	 * Row labels shown in the section list, derived from remote_text. getView fills them one
	 * position at a time, so only rows already drawn have a label.
	 */
	public String[] proj_dtl_list;
	/**
	 * Server column names, one per row of the section list, in display order. Project_dtlAdapter
	 * builds this array, and the click handler reads it at the same index as proj_dtl_list.
	 */
	public String[] remote_text;
	/**
	 * Id taken from the launching Intent. It is sent in the SOAP request, put into page URLs and
	 * used as the favorites key.
	 */
	String project_id;	
	/**
	 * Readable project kind, such as "Flats", set from project_kind[0] once loading succeeds. It
	 * is appended in brackets to the stored favorite name.
	 */
	String proj_kind;
	/**
	 * Favorite project names read from dbAdapter each time showlist runs.
	 */
	public String[] proj_list;
	/**
	 * The array Proj_favAdapter displays, set from proj_list when the adapter is built.
	 */
	public String[] remote_fav;
	
	Bundle bundleValues;
	/**
	 * The favorites dialog, kept in a field so the row click and delete handlers can dismiss it.
	 */
	Dialog dialog_fav;
	
	/**
	 * Data parsed by getproj_dtl. These arrays are static, so they outlive this instance. Each
	 * load assigns new arrays to them rather than reusing the old ones. Per-project values sit at
	 * the index of their ProjectDetails element, and the rest hold one entry per sub-element.
	 */
	static String[] Contact;
	static String[] Email;
	static String[] Mobile;
	static String[] builder_id;
	static String[] gallery_img;
	static String[] layout_img;
	static String[] loc_adv_id;
	static String[] loc_adv_img;
	static String[] loc_adv_name;
	static String[] loc_adv_type;
	static String[] map_img;
	static String[] plan_area;
	static String[] plan_bedroom;
	static String[] plan_id;
	static String[] plan_img;
	static String[] plan_name;
	static String[] plan_rate;
	static String[] proj_img;
	static String[] proj_menu;
	static String[] proj_name;
	static String[] proj_view;
	static String[] project_kind;
	static String[] spec_id;
	static String[] spec_name;
	static String[] spec_type;
	
	
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proj_dtl, menu);
        
        return true;
    }
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 boolean isSelected = true;
	        switch (item.getItemId()) {
	            case R.id.fav_list:
	            	showlist();
	            	break;
	            case R.id.add_fav:
	            	if(dbAdapter.ifExisting(project_id)){
	            		notifyuser("Project already exists in favorites list",getBaseContext());
	            	}
	            	else{
	            	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	        				Project_Detail.this);
	        		alertDialogBuilder.setTitle("Add to favorites");
	        		// set dialog message
	        		alertDialogBuilder
	        				.setMessage("Are you sure want to add this project on your favorites list.")
	        				.setCancelable(false)
	        				.setPositiveButton("OK",
	        						new DialogInterface.OnClickListener() {
	        							public void onClick(DialogInterface dialog, int id) {
	        								try {
	        									// The stored name is Proj_Name plus the kind in
	        									// brackets, for example "Green Park (Flats)". When
	        									// the project is reopened from favorites, onCreate
	        									// strips that bracketed suffix again.
	        									dbAdapter.insert_favorites(
	        											project_id,MainActivity.Proj_Name+" ("+proj_kind+")");
	        									
	        										dialog.cancel();
	        										notifyuser("Project is added to favorites list",getBaseContext());
	        								} catch (Exception e) {
	        									e.getMessage();
	        								}
	        							}
	        						})
	        				.setNegativeButton("Cancel",
	        						new DialogInterface.OnClickListener() {
	        							public void onClick(DialogInterface dialog,
	        									int id) {
	        								dialog.cancel();
	        							}
	        						});

	        		// create alert dialog
	        		AlertDialog alertDialog = alertDialogBuilder.create();

	        		// show it
	        		alertDialog.show();
	            	}
	            	break;
	            default:
	                isSelected = super.onOptionsItemSelected(item);
	                break;
	        }
	        return isSelected; 
		
	 }
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
		 // R.id.ll_data must already be in the content view set by the superclass's onCreate. The
		 // project_detail layout is inflated into that container rather than set as the whole
		 // content view.
		 ViewGroup vg = (ViewGroup)findViewById(R.id.ll_data);
	     ViewGroup.inflate(this,R.layout.project_detail,vg);
	     
	     bundleValues = getIntent().getExtras();
	     project_id = bundleValues.getString("Project_Id");
	 		// The dialog stays up until the handler receives the loader's message, and a back
	 		// press can cancel it early.
	 		final ProgressDialog dialog = ProgressDialog.show(Project_Detail.this, "", "Loading...", true);
	 		dialog.setCancelable(true);
	 		// This Handler is created on the UI thread, so handleMessage runs there and may touch
	 		// views. The loader thread itself only calls sendEmptyMessage.
	 		final Handler handler = new Handler() {
	 			final int success = 1;

	 			@Override
	 			public void handleMessage(Message msg) {
	 				dialog.dismiss();

	 				// A what of 1 means getproj_dtl parsed the reply without an exception.
	 				// Anything else adds a "No data found" label at the top of ll_data.
	 				if (msg.what == success) {
	 					try {
	 						// Only the first ProjectDetails entry is used. A one-letter code maps
	 						// to a word, for example "V" becomes "Villas", and an unknown code is
	 						// shown as it came.
	 						proj_kind = project_kind[0];

	 						if (proj_kind.equals("F"))
	 							proj_kind = "Flats";
	 						if (proj_kind.equals("V"))
	 							proj_kind = "Villas";
	 						if (proj_kind.equals("P"))
	 							proj_kind = "Plots";
	 						if (proj_kind.equals("H"))
	 							proj_kind = "FarmHouses";
	 						if (proj_kind.equals("C"))
	 							proj_kind = "Commercial";

	 						// Removes everything from the last "(" onward. A name reopened from
	 						// favorites, such as "Green Park (Flats)", becomes "Green Park "
	 						// before the kind is appended again.
	 						if(MainActivity.Proj_Name.contains("("))
	 							MainActivity.Proj_Name = MainActivity.Proj_Name.substring(0,MainActivity.Proj_Name.lastIndexOf("("));
	 							
	 						String text = "<b>"+MainActivity.Proj_Name+"</b><small><I> ("+proj_kind+") </I></small>";

	 						tv_project_name.setText(Html.fromHtml(text));

	 						// With this pattern DecimalFormat uses the last grouping interval,
	 						// three digits, so a view count of 1234567 is shown as "1,234,567".
	 						DecimalFormat formatter = new DecimalFormat("#,##,###");
	 						String viewed = "<b>Project Detail</b><small><I> - Viewed : "+formatter.format(Integer.parseInt(proj_view[0]))+"</I></small>";
	 						tv_scr_name.setText(Html.fromHtml(viewed));

	 						// The adapter is built only after the arrays are filled, because its
	 						// constructor sizes the rows from proj_menu.
	 						ListView lv_proj_dtl = (ListView)findViewById(R.id.lv_proj_dtl);
	 						lv_proj_dtl.setAdapter(new Project_dtlAdapter(getApplicationContext()));
	 						lv_proj_dtl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	 							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	 								// Dispatch is by the visible label, which getView derived from
	 								// the server column name.
	 								TextView c = (TextView) v.findViewById(R.id.tv_proj_spec);

	 								// Text of selected item
	 								final String sel_text = c.getText().toString();

	 								String col_name = null;
	 								// Find the server column name of the selected menu entry
	 								for(int i=0;i<proj_dtl_list.length;i++){

	 									String str = proj_dtl_list[i];
	 									if(str.contains(sel_text)){
	 										col_name = remote_text[i];
	 										break;
	 									}
	 								}

	 								// Each label matches at most one of the following equals
	 								// checks. A label with no branch does nothing.
	 								if(sel_text.equals("Contact")){
	 									Intent i = new Intent(getApplicationContext(),Contact.class);
	 									startActivity(i);

	 								}

	 								// The map is shown as a page built from root_url and the first
	 								// map_img value.
	 								if(sel_text.equals("Location Map")){

	 									String url = root_url+map_img[0];

	 									Intent i = new Intent(getApplicationContext(),ViewUrl.class);	
	 									i.putExtra("Url", url);
	 									i.putExtra("ActivityName",sel_text);
	 									startActivity(i);
	 								}
	 								if(sel_text.equals("Plan Types")){

	 									Intent i = new Intent(getApplicationContext(),Plan_Types.class);
	 									startActivity(i);
	 								}
	 								if(sel_text.equals("Specifications")){

	 									Intent i = new Intent(getApplicationContext(),Specifications.class);
	 									startActivity(i);
	 								}
	 								// These sections share one server page that takes the project
	 								// id and the column name chosen above.
	 								if(sel_text.equals("About Us")||sel_text.equals("Facilities")||sel_text.equals("PLC Charges")||sel_text.equals("Payment Plans")||
	 										sel_text.equals("Notes")||sel_text.equals("Buy Back")||sel_text.equals("Price List")){	
	 									String url = root_url+"Dynamic.aspx"+"?projectid="+project_id+"&datacolumn="+col_name;

	 									Intent i = new Intent(getApplicationContext(),ViewUrl.class);	
	 									i.putExtra("Url", url);
	 									i.putExtra("ActivityName",sel_text);
	 									startActivity(i);
	 								}
	 								if(sel_text.equals("Location Advantages")){
	 									// A type of "I" opens the native Loc_adv screen. Any other
	 									// value shows the server page for that column instead.
	 									if(loc_adv_type[0].equals("I")){	
	 										Intent i = new Intent(getApplicationContext(),Loc_adv.class);
	 										startActivity(i);
	 									}
	 									else{	
	 										String url = root_url+"LocationAdvantages.aspx"+"?projectid="+project_id+"&datacolumn="+col_name;

	 										Intent i = new Intent(getApplicationContext(),ViewUrl.class);
	 										i.putExtra("Url", url);
	 										i.putExtra("ActivityName",sel_text);
	 										startActivity(i);
	 									}
	 								}
	 								if(sel_text.equals("Layouts")){
	 									Intent i = new Intent(getApplicationContext(),Layouts.class);
	 									startActivity(i);
	 								}
	 								if(sel_text.equals("Builder Info")){

	 									// The builder page is keyed by the first builder_id, not
	 									// by the project id.
	 									String url = root_url+"builder.aspx"+"?builderid="+builder_id[0];

	 									Intent i = new Intent(getApplicationContext(),ViewUrl.class);
	 									i.putExtra("Url", url);
	 									i.putExtra("ActivityName", sel_text);
	 									startActivity(i);
	 								}
	 								if(sel_text.equals("Gallery")){
	 									Intent i = new Intent(getApplicationContext(),Proj_gallery.class);
	 									startActivity(i);
	 								}

	 							 } 
	 							});
	 					} catch (Exception e) {
	 						e.getMessage();
	 					}
	 				} else {
	 					// The label is added at index 0, so it sits above the content already in
	 					// ll_data.
	 					TextView tv_no_data = new TextView(getApplicationContext());
	 					tv_no_data.setText("No data found");
	 					tv_no_data.setVisibility(View.VISIBLE);
	 					((ViewGroup)findViewById(R.id.ll_data)).addView(tv_no_data, 0);
	 				}
	 			}
	 		};
	      // The SOAP call and the XML parse run on this thread, keeping network work off the UI
	      // thread.
	      Thread loader = new Thread() {

	     		@Override
	     		public void run() {
	     			// getproj_dtl returns 0 on any caught exception and 1 otherwise, and that
	     			// value picks the message sent to the handler.
	     			int a = getproj_dtl(Integer.parseInt(project_id));
	     			if (a == 0)
	     				handler.sendEmptyMessage(0);
	     			else
	     				handler.sendEmptyMessage(1);
	     		}
	     	};
	     	loader.start();

	      		
	}
	
	catch(Exception e){
		e.getMessage();
		}
  }
		
		/**
		 * Fetches one project's details and flattens the XML reply into the static arrays. It
		 * returns 1 when the request and the parse finish without an exception.
		 */
		public int getproj_dtl(int Id){
			try {
	     		// The request carries a token and the project id. NAMESPACE, the method and action
	     		// names and webservice come from the superclass.
	     		SoapObject request = new SoapObject(NAMESPACE,
	     				METHOD_NAME_proj_dtl);
	     		request.addProperty("p_Token", "YOUR_API_TOKEN");
	     		request.addProperty("p_ProjectId", Id);

	     		// webservice returns the reply as an XML string, which is encoded as UTF-8 bytes
	     		// so the DOM parser can read it.
	     		String q = webservice(
	     				SOAP_ACTION_proj_dtl,
	     				request);

	     		DocumentBuilder builder = DocumentBuilderFactory.newInstance()
	     				.newDocumentBuilder();
	     		InputStream is = new ByteArrayInputStream(q.getBytes("UTF-8"));

	     		Document dom = builder.parse(is);

	     		Element root = dom.getDocumentElement();

	     		root.normalize();
	     		// getElementsByTagName searches the whole document, so nested ProjectDetails
	     		// elements are also counted.
	     		NodeList items = dom.getElementsByTagName("ProjectDetails");
	     		
	     		// The per-project arrays are sized by the number of ProjectDetails elements. Zero
	     		// elements leaves them empty, but the method still returns 1.
	     		int a = items.getLength();
	     		builder_id = new String[a];
	     		proj_name = new String[a];
	     		proj_img = new String[a];
	     		Mobile = new String[a];
	     		Email = new String[a];
	     		Contact = new String[a];
	     		project_kind = new String[a];
	     		proj_view = new String[a];
	     		map_img = new String[a];
	     		spec_type = new String[a];
	     		loc_adv_type = new String[a];
	      
	      for (int s = 0; s < items.getLength(); s++) {
	   			
   			   if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
   				   
   				   Element firstElement = (Element) items.item(s);
   				   
   				    // Each field is the trimmed text of the first matching descendant. A missing
   				    // tag or an element with no text makes item(0) null, and the exception ends in
   				    // the catch that returns 0.
   				    NodeList id = firstElement.getElementsByTagName("Builder_Id");
	                Element firstlocId = (Element) id.item(0);
	                NodeList idList = firstlocId.getChildNodes();
	                builder_id[s]=(idList.item(0).getNodeValue().trim());
   				   
   				   NodeList name = firstElement.getElementsByTagName("Project_Name");
	                Element firstlocName = (Element) name.item(0);
	                NodeList nameList = firstlocName.getChildNodes();
	                proj_name[s]=(nameList.item(0).getNodeValue().trim());
	                
	                NodeList proj = firstElement.getElementsByTagName("Project_Image");
	                Element firstlocproj = (Element) proj.item(0);
	                NodeList projList = firstlocproj.getChildNodes();
	                proj_img[s]=(projList.item(0).getNodeValue().trim());
	                
	                NodeList mob = firstElement.getElementsByTagName("Project_Mobile");
	                Element firstlocmob = (Element) mob.item(0);
	                NodeList mobList = firstlocmob.getChildNodes();
	                Mobile[s]=(mobList.item(0).getNodeValue().trim());
	                
	                NodeList email = firstElement.getElementsByTagName("Project_Email");
	                Element firstlocemail = (Element) email.item(0);
	                NodeList emailList = firstlocemail.getChildNodes();
	                Email[s]=(emailList.item(0).getNodeValue().trim());
	                
	                NodeList contact = firstElement.getElementsByTagName("Project_Contact");
	                Element firstloccontact = (Element) contact.item(0);
	                NodeList contactList = firstloccontact.getChildNodes();
	                Contact[s]=(contactList.item(0).getNodeValue().trim());
	                
	                NodeList view = firstElement.getElementsByTagName("Project_Viewed");
	                Element firstlocview = (Element) view.item(0);
	                NodeList viewList = firstlocview.getChildNodes();
	                proj_view[s]=(viewList.item(0).getNodeValue().trim());
	                
	                NodeList kind = firstElement.getElementsByTagName("Project_Kind");
	                Element firstlockind = (Element) kind.item(0);
	                NodeList kindList = firstlockind.getChildNodes();
	                project_kind[s]=(kindList.item(0).getNodeValue().trim());
	                
	                NodeList map = firstElement.getElementsByTagName("Map_Image");
	                Element firstlocmap = (Element) map.item(0);
	                NodeList mapList = firstlocmap.getChildNodes();
	                map_img[s]=(mapList.item(0).getNodeValue().trim());
	                
	                NodeList type = firstElement.getElementsByTagName("Spec_Type");
	                Element firstloctype = (Element) type.item(0);
	                NodeList typeList = firstloctype.getChildNodes();
	                spec_type[s]=(typeList.item(0).getNodeValue().trim());
	                
	                NodeList loc_type = firstElement.getElementsByTagName("Location_Advantage_Type");
	                Element firstlocloc_type = (Element) loc_type.item(0);
	                NodeList loc_typeList = firstlocloc_type.getChildNodes();
	                loc_adv_type[s]=(loc_typeList.item(0).getNodeValue().trim());
	                
	                // ProjectSubMenu elements become proj_menu, the server columns that
	                // Project_dtlAdapter lists between the fixed rows.
	                NodeList menu = firstElement.getElementsByTagName("ProjectSubMenu");
	                
	                // Each sub-list array is reallocated on every load, so an empty list leaves
	                // none of the previous project's entries. With several ProjectDetails, the
	                // last one's lists win.
	                int len = menu.getLength();
	                proj_menu = new String[len];
	                if(len !=0){
	                for(int i=0;i<len;i++)
	                {
	                	if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
	                		   
	                		   Element firstElement1 = (Element) menu.item(i);
	                		   
	                	NodeList submenu = firstElement1.getElementsByTagName("ProjectSubMenuName");
	                	Element firstlocsubmenu = (Element) submenu.item(0);
	                	NodeList submenuList = firstlocsubmenu.getChildNodes();
	                	proj_menu[i] = (submenuList.item(0).getNodeValue().trim());
	                }
	                }
	                }
               	   
	                // Layout image links, one per Layout element under this project.
	                NodeList layout = firstElement.getElementsByTagName("Layout");
	                
	                int len_layout = layout.getLength();
	                layout_img = new String[len_layout];
	                if(len_layout !=0){
	                for(int i=0;i<len_layout;i++)
	                {
	                	if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
	                		   
	                		   Element firstElement1 = (Element) layout.item(i);
	                		   
	                	NodeList layoutimg = firstElement1.getElementsByTagName("ImageLink");
	                	Element firstlayoutimg = (Element) layoutimg.item(0);
	                	NodeList layoutimgList = firstlayoutimg.getChildNodes();
	                	layout_img[i] = (layoutimgList.item(0).getNodeValue().trim());
	                }
	                }
	                }
	                // The three location-advantage arrays are filled at the same index from each
	                // Location_Advantage element.
	                NodeList loc_adv = firstElement.getElementsByTagName("Location_Advantage");
	                
	                int len_loc_adv = loc_adv.getLength();
	                loc_adv_id = new String[len_loc_adv];
	                loc_adv_name = new String[len_loc_adv];
	                loc_adv_img = new String[len_loc_adv];
	                if(len_loc_adv !=0){
	                for(int i=0;i<len_loc_adv;i++)
	                {
	                	if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
	                		   
	                		   Element firstElement1 = (Element) loc_adv.item(i);
	                		   
	                		NodeList loc_advid = firstElement1.getElementsByTagName("Location_Advantage_Id");
	                		Element firstloc_advid = (Element) loc_advid.item(0);
	                		NodeList loc_advidList = firstloc_advid.getChildNodes();
	                		loc_adv_id[i] = (loc_advidList.item(0).getNodeValue().trim());
	                		NodeList loc_advname = firstElement1.getElementsByTagName("Location_Advantage_Name");
	                		Element firstloc_advname = (Element) loc_advname.item(0);
	                		NodeList loc_advnameList = firstloc_advname.getChildNodes();
	                		loc_adv_name[i] = (loc_advnameList.item(0).getNodeValue().trim());	
	                		NodeList loc_advimg = firstElement1.getElementsByTagName("Location_Advantage_Image");
	                		Element firstloc_advimg = (Element) loc_advimg.item(0);
	                		NodeList loc_advimgList = firstloc_advimg.getChildNodes();
	                		loc_adv_img[i] = (loc_advimgList.item(0).getNodeValue().trim());
	                		
	                }
	                }
	                }

	                // Spec ids and names stay paired by index.
	                NodeList spec = firstElement.getElementsByTagName("Spec");
	                
	                int len_spec = spec.getLength();
	                spec_id = new String[len_spec];
	                spec_name = new String[len_spec];
	                if(len_spec !=0){
	                for(int i=0;i<len_spec;i++)
	                {
	                	if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
	                		   
	                		   Element firstElement1 = (Element) spec.item(i);
	                		   
	                		NodeList specid = firstElement1.getElementsByTagName("Spec_Id");
	                		Element firstspecid = (Element) specid.item(0);
	                		NodeList specidList = firstspecid.getChildNodes();
	                		spec_id[i] = (specidList.item(0).getNodeValue().trim());
	                		NodeList specname = firstElement1.getElementsByTagName("Spec_Name");
	                		Element firstspecname = (Element) specname.item(0);
	                		NodeList specnameList = firstspecname.getChildNodes();
	                		spec_name[i] = (specnameList.item(0).getNodeValue().trim());
	                }
	                }
	                }

	                // The six plan arrays are paired by index, one entry per Plan element.
	                NodeList plan_type = firstElement.getElementsByTagName("Plan");
	                
	                int len_plan_type = plan_type.getLength();
	                plan_id = new String[len_plan_type];
	                plan_name = new String[len_plan_type];
	                plan_area = new String[len_plan_type];
	                plan_rate = new String[len_plan_type];
	                plan_bedroom = new String[len_plan_type];
	                plan_img = new String[len_plan_type];
	                if(len_plan_type !=0){
	                for(int i=0;i<len_plan_type;i++)
	                {
	                	if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
	                		   
	                		   Element firstElement1 = (Element) plan_type.item(i);
	                		   
	                		NodeList plan_typeid = firstElement1.getElementsByTagName("Plan_Id");
	                		Element firstplan_typeid = (Element) plan_typeid.item(0);
	                		NodeList plan_typeidList = firstplan_typeid.getChildNodes();
	                		plan_id[i] = (plan_typeidList.item(0).getNodeValue().trim());
	                		NodeList plan_typename = firstElement1.getElementsByTagName("Plan_Name");
	                		Element firstplan_typename = (Element) plan_typename.item(0);
	                		NodeList plan_typenameList = firstplan_typename.getChildNodes();
	                		plan_name[i] = (plan_typenameList.item(0).getNodeValue().trim());	
	                		NodeList plan_typearea = firstElement1.getElementsByTagName("Plan_Area");
	                		Element firstplan_typearea = (Element) plan_typearea.item(0);
	                		NodeList plan_typeareaList = firstplan_typearea.getChildNodes();
	                		plan_area[i] = (plan_typeareaList.item(0).getNodeValue().trim());
	                		NodeList plan_typerate = firstElement1.getElementsByTagName("Plan_Rate");
	                		Element firstplan_typerate = (Element) plan_typerate.item(0);
	                		NodeList plan_typerateList = firstplan_typerate.getChildNodes();
	                		plan_rate[i] = (plan_typerateList.item(0).getNodeValue().trim());	
	                		NodeList plan_typebr = firstElement1.getElementsByTagName("Plan_Bedrooms");
	                		Element firstplan_typebr = (Element) plan_typebr.item(0);
	                		NodeList plan_typebrList = firstplan_typebr.getChildNodes();
	                		plan_bedroom[i] = (plan_typebrList.item(0).getNodeValue().trim());
	                		NodeList plan_typeimg = firstElement1.getElementsByTagName("Plan_Image");
	                		Element firstplan_typeimg = (Element) plan_typeimg.item(0);
	                		NodeList plan_typeimgList = firstplan_typeimg.getChildNodes();
	                		plan_img[i] = (plan_typeimgList.item(0).getNodeValue().trim());
	                }
	                }
	                }
	                
	                // Gallery reuses the ImageLink child name that Layout also uses. Each search
	                // starts from its own parent element, so the two lists stay separate.
	                NodeList gallery = firstElement.getElementsByTagName("Gallery");
	                
	                int len_gallery = gallery.getLength();
	                	gallery_img = new String[len_gallery];
	                if(len_gallery !=0){
	                for(int i=0;i<len_gallery;i++)
	                {
	                	if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
	                		   
	                		   Element firstElement1 = (Element) gallery.item(i);
	                		   
	                	NodeList galleryimg = firstElement1.getElementsByTagName("ImageLink");
	                	Element firstgalleryimg = (Element) galleryimg.item(0);
	                	NodeList galleryimgList = firstgalleryimg.getChildNodes();
	                	gallery_img[i] = (galleryimgList.item(0).getNodeValue().trim());
	                }
	                }
	                }
   			   }
	      }
   
			
	}
	
	catch(Exception e){
		// Any failure while fetching or parsing ends here. Arrays assigned before the failure keep
		// what they already hold.
		e.getMessage();
		return 0;
	}	
			
			// Returns 0 when the call or the parse throws, so the caller sends the "no data"
			// message.
			return 1;	
			
		}
		
		
		/**
		 * Reads the favorites fresh each time and shows them in a full-width dialog with no title.
		 * An empty list shows a notice instead of the dialog.
		 */
		public void showlist(){
			try{
				proj_list = dbAdapter.getfavlist();
				if(proj_list.length != 0){
				final ProgressDialog pd = ProgressDialog.show(Project_Detail.this, "", "Loading...", true);
				pd.setCancelable(true);
				// A new Dialog is built on every call and replaces the one held in dialog_fav.
				dialog_fav = new Dialog(Project_Detail.this);
				dialog_fav.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog_fav.setContentView(R.layout.favorite_list);
				dialog_fav.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog_fav.setCancelable(true);
				
				ListView lv_fav = (ListView)dialog_fav.findViewById(R.id.lv_fav);
				lv_fav.setAdapter(new Proj_favAdapter(getApplicationContext()));
				// The row position indexes dbAdapter.fav_proj_id, so that list must be in the same
				// order as the names from getfavlist.
				lv_fav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						try{
						// This screen is finished and a new Project_Detail is started for the
						// chosen id, so the back stack keeps only the new one.
						dialog_fav.dismiss();
						Project_Detail.this.finish();
							
						TextView tv = (TextView) view.findViewById(R.id.tv_favproj_name);

						final String text = tv.getText().toString();
						
						// The chosen name still carries its "(kind)" suffix, and the new screen's
						// onCreate strips it.
						MainActivity.Proj_Name = text;
						// This screen has no address or place for another project: the last
						// project's are not kept for it.
						if(!dbAdapter.fav_proj_id.get(position).equals(project_id))
							MainActivity.Proj_Addr = MainActivity.Proj_lat = MainActivity.Proj_lon = null;
						Intent i = new Intent(getApplicationContext(),Project_Detail.class);
						i.putExtra("Project_Id", dbAdapter.fav_proj_id.get(position));
						startActivity(i);
					}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					

				});
				pd.dismiss();
				dialog_fav.show();
				}
				else{
					notifyuser("There are no projects in favorites list",getApplicationContext());
				}
		}
			catch(Exception e){
				e.getMessage();
		}	
		}
		/**
		 * Lists favorite names in the dialog, each row with a delete icon. It reads from
		 * remote_fav, which is set at construction.
		 */
		public class Proj_favAdapter extends BaseAdapter {
			
            public Context myContext;

		    public Proj_favAdapter(Context c) {
		    	try{
		        myContext = c;
		        
		        // The adapter keeps the array reference from the last showlist call.
		        remote_fav = proj_list;
		    }
		    	catch(Exception e){
		    		e.getMessage();
		    	}
		    }

			public int getCount() {

				return remote_fav.length;

			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * A new row is inflated for every position, and the convertView argument is not
			 * reused.
			 */
			public View getView(final int position, View v, ViewGroup parent) {

				View layout = getLayoutInflater().inflate(
						R.layout.fav_list_item, parent, false);
				
				try{
					
					TextView tv_name = (TextView) layout.findViewById(R.id.tv_favproj_name);
					
					
					ImageView iv_delete = (ImageView)layout.findViewById(R.id.iv_favproj);
					
				if (remote_fav!=null){
					tv_name.setText(remote_fav[position]);
					 iv_delete.setOnClickListener(new View.OnClickListener(){
				            public void onClick(View clickedView) {
				                AlertDialog dialog = new AlertDialog.Builder(Project_Detail.this).create();
				                dialog.setMessage("Do you want to delete this project from list.");
				                dialog.setIcon(R.drawable.delete);
				                dialog.setCancelable(false);
				                dialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int buttonId) {
				                    	
				                    	// The delete is by row position, and then the favorites
				                    	// dialog closes. The next showlist call rereads the names,
				                    	// so the list is not refreshed in place.
				                    	dbAdapter.deleteFavorites(position);
				                    	dialog_fav.dismiss();
				                    	notifyuser("Project has been deleted from list.",myContext);
									dialog.dismiss();
				                    }
				                });

				                dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int buttonId) {
				                    	dialog.dismiss();
				                    }
				                });


				                dialog.show();
				            }

				        });
			}
				}
				catch(Exception e){
					e.getMessage();
				}
				return layout;
			}
	}

		/**
		 * Builds the section list from proj_menu and draws one row per server column name. It also
		 * fills proj_dtl_list, which the click handler in onCreate searches.
		 */
		public class Project_dtlAdapter extends BaseAdapter {

            public Context myContext;

		    public Project_dtlAdapter(Context c) {
		    	try{
		        myContext = c;
		        
		        // Three slots more than the server sub-menus: Contact, Location Map, and Builder
		        // Info. proj_menu is set, empty or not, by every load.
		        proj_dtl_list = new String[proj_menu.length+3];
		        String[] p = new String[proj_menu.length+3];
		        
		        // Contact and Location Map first, the server sub menus next, Builder Info last
		        int a = 0;
		        // For example, with proj_menu of ["Project_About_Us", "Project_Price_List"], p has
		        // 5 slots: Contact, Location_Map, About_Us, Price_List, Builder_Info. With an
		        // empty proj_menu, p has 3 slots: Contact, Location_Map and Builder_Info.
		        for(int i=0;i<p.length;i++){
		        	
		        	if(i==0)
		        		p[i] = "Project_Contact";
		        	else if(i==1)
		        		p[i] = "Project_Location_Map";
		        	else{
		        	// The counter a runs one past the last sub-menu at the final slot, and this
		        	// test stops it from reading past proj_menu there.
		        	if(a<p.length-3)
		        	p[i] = proj_menu[a];
		        	a++;
		        	}
		        	// The last slot is always Builder_Info, and this assignment overwrites
		        	// whatever the loop placed there.
		        	if(i==p.length-1)
			        		p[i] = "Project_Builder_Info";
		        	
		        }
		        
		       // remote_text is assigned only after the loop finishes, and getCount reads it to
		       // size the list.
		       remote_text = p;
		    }
		    	catch(Exception e){
		    		e.getMessage();
		    	}
		    }

			public int getCount() {

				return remote_text.length;

			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * The label comes from the column name, and the icon is chosen by the exact column
			 * name. A name with no matching branch gets a row with no icon.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {

				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View rowView = inflater.inflate(R.layout.proj_dtl_listitem, parent, false);
				
				ImageView iv = (ImageView)rowView.findViewById(R.id.img_icon);

				
				TextView tv_proj_spec = (TextView)rowView.findViewById(R.id.tv_proj_spec);
				
				if (remote_text.length != 0) {
					try{
					// Every underscore becomes a space and every "Project" is removed before
					// trimming. For example, "Project_Plc_Charges" becomes "Plc Charges", and the
					// next test renames it "PLC Charges" to match the click dispatch.
					proj_dtl_list[position] = remote_text[position].replace('_', ' ');
					proj_dtl_list[position] = proj_dtl_list[position].replace("Project", "").trim();
					
					if(proj_dtl_list[position].equals("Plc Charges"))
						proj_dtl_list[position] = "PLC Charges";
						tv_proj_spec.setText(proj_dtl_list[position]);

					// Icons are matched on the raw server name, so the label rewrite above does
					// not affect which icon is chosen.
					if(remote_text[position].equals("Project_Contact"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact));
							
					else if(remote_text[position].equals("Project_About_Us"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.aboutus));
					
					else if(remote_text[position].equals("Project_Location_Map"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.location));
					
					else if(remote_text[position].equals("Project_Plan_Types"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.plan_type));
				
					else if(remote_text[position].equals("Project_Facilities"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.facilities));
					
					else if(remote_text[position].equals("Project_Specifications"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.specifications));
					
					else if(remote_text[position].equals("Project_Payment_Plans"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.payment));
					
					else if(remote_text[position].equals("Project_Plc_Charges"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.plc));
					
					else if(remote_text[position].equals("Project_Notes"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.notes));

					else if(remote_text[position].equals("Project_Buy_Back"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.buyback));
					
					else if(remote_text[position].equals("Project_Location_Advantages"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.loc_adv));
					
					else if(remote_text[position].equals("Project_Price_List"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pricelist));
					
					else if(remote_text[position].equals("Project_Layouts"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.layouts));
					else if(remote_text[position].equals("Project_Builder_Info"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.builder_info));
					else if(remote_text[position].equals("Project_Gallery"))
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.gallery));
			}
			catch(Exception e){
				e.getMessage();
			}
			}
				return rowView;
			}
   }
}
