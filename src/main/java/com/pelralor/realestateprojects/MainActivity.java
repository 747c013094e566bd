/*
 * Shows real-estate projects for a city as coloured markers on a map, with a city spinner, a popup
 * list of projects, a filter dialog and a favourites dialog. The selected country, city and filter
 * choices are kept as named settings, read through Common.getdbvalues and written through
 * Common.dbAdapter.update_param. getcountries, getcities and getprojects send those settings to a
 * SOAP service through Common.webservice, parse the XML reply with DOM and replace parallel String
 * arrays held in fields, which the map, the popup list and the favourites lookup then index by
 * position. Start-up registers for GCM and a broadcast receiver, then ProgressAsync loads the
 * cities and calls setupUI, whose spinner selection loads projects and hands them to showMap.
 * Service calls run on worker threads, and view changes return to the main thread through
 * handlers, runOnUiThread or a post to the main looper.
 */
package com.pelralor.realestateprojects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends FragmentActivity{	
	/**
	 * Parallel arrays filled from the service replies: country_ by getcountries, city_id by
	 * getcities and the proj_ ones, except proj_list, by getprojects. Within each group index i is
	 * the same record, so a list row or marker position can index all the arrays of its group
	 * directly.
	 */
	String[] country_name,country_id,city_id,country_lat,country_lon,proj_id,proj_list,proj_addr,proj_lat,proj_lon,proj_name,proj_type;
	/**
	 * Static, so they are shared by every instance of this activity; getcities and getprojects
	 * replace them on each load.
	 */
	static String[] proj_views,city_name;
	/**
	 * Details of the project last picked from the map, the popup list or the favourites, set right
	 * before Project_Detail is started; the project id itself travels as the Project_Id extra.
	 */
	static String Proj_Name,Proj_Addr,Proj_lat,Proj_lon;
	/**
	 * Backs sp_adapter; it is cleared and refilled in place rather than replaced, so
	 * sp_adapter.notifyDataSetChanged picks up the new cities.
	 */
	private ArrayList<String> city_list = new ArrayList<String>();
	ProgressDialog progress;
	ArrayAdapter<String> sp_adapter,adapter_country ;
	Spinner sp_city;
	Button btn_search;
	ImageView iv_menu;
	static CharSequence app_name;
	/**
	 * width is the screen width in pixels used to size the popup, cnty_id the stored country read
	 * at start-up, City_id the city whose projects are loaded, and length the city count set by
	 * getcities.
	 */
	int width,pos,length,sp_pos,Proj_id,cnty_id,City_id,zoom;
	/**
	 * Set by the filter dialog's country spinner: true when the chosen country differs from the
	 * stored one, which makes the save step store the first city of the new country.
	 */
	boolean flag = false;
	String db_city;
	Database dbadapter;
	/**
	 * Kept as a field so the delete confirmation inside Proj_favAdapter can close the favourites
	 * dialog.
	 */
	Dialog dialog_fav;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Known menu ids open the filter dialog, the info screen, the favourites dialog or the account
	 * screen and report the item as handled; any other id goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch(item.getItemId()){
		case R.id.filter:
			openfilter();
			break;
		case R.id.info:
			Intent i = new Intent(getApplicationContext(),Info.class);
			startActivity(i);
			break;
		case R.id.fav_list:
			show_favoritelist();
			break;
		case R.id.my_account:
			Intent intent = new Intent(getApplicationContext(),My_Account.class);
			startActivity(intent);
			break;
		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}
	
	/**
	 * Views are set up only after the layout is set, because setupUI, which runs when
	 * ProgressAsync finishes, looks them up in it. If the stored Country_Id is not a number,
	 * parseInt throws, the remaining lines are skipped and the cities never load, so the spinner
	 * and search button stay without set-up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			checkNotNull("YOUR_SENDER_ID", "SENDER_ID");
	        // Make sure the device has the proper dependencies.
	        GCMRegistrar.checkDevice(this);
	        // Make sure the manifest was properly set.
	        GCMRegistrar.checkManifest(this);
	        // Broadcasts with this action reach mHandleMessageReceiver until onDestroy.
	        registerReceiver(mHandleMessageReceiver,
	                new IntentFilter(Common.DISPLAY_MESSAGE_ACTION));
	        // GCMRegistrar returns an empty string until this device is registered, so
	        // registration is requested only then; a failing request is printed and start-up goes
	        // on.
	        final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
	        if (regId.equals("")){
	                try {
						GCMRegistrar.register(getApplicationContext(), "YOUR_SENDER_ID");
					} catch (Exception e) {
						e.printStackTrace();
					}
	        }
			setContentView(R.layout.main);
			Display display = getWindowManager().getDefaultDisplay();            
			// Screen width in pixels; the project popup is two thirds of it, and listadapter rows
			// give two thirds minus 30 to their text column.
			width = display.getWidth();
			dbadapter = new Database(this);
			// One-element arrays hold the stored country's coordinates until getcountries, run
			// from the filter dialog, replaces them with one entry per country.
			country_lat = new String[1];
			country_lon = new String[1];
			cnty_id = Integer.parseInt(Common.getdbvalues("Country_Id"));
			country_lat[0] = Common.getdbvalues("Country_lat");
			country_lon[0] = Common.getdbvalues("Country_lon");
			// Loads the stored country's cities on a background thread, then runs setupUI on the
			// main thread.
			new ProgressAsync().execute(0);
		} catch (NumberFormatException e) {
			e.getMessage();
		}catch(Resources.NotFoundException e){
			e.getMessage();
		}
	}
	
	/**
	 * Binds the city spinner and the search button; it needs city_id and city_name already filled
	 * by getcities, which ProgressAsync ensures. If city_name is still null because getcities
	 * failed, the first loop throws and the catch at the end skips the rest of the set-up.
	 */
	public void setupUI() {
		try {			 				
			// Finds the index of the stored city: with cities {A, B, C} and B stored, i stops at
			// 1; with no match i ends equal to the length, 3.
			String db_city = Common.getdbvalues("City_Name");
			int i=0;
			for (i = 0; i < city_name.length; i++) {
				if(db_city.equals(city_name[i])){
					break;
				}
			}
			for(int j=0;j<city_name.length;j++){
				city_list.add(city_name[j]);
			}
			sp_city = (Spinner)findViewById(R.id.spinner_city);
			sp_adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,city_list);
			sp_adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
			sp_city.setAdapter(sp_adapter); 
			// A Spinner also delivers its initial selection to the listener set below, which is
			// how the stored city's projects first load.
			sp_city.setSelection(i);
			sp_city.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
					String Text = sp_city.getSelectedItem().toString();
					Common.dbAdapter.update_param("City_Name", Text);
					Common.dbAdapter.update_param("City_Id", city_id[position]);
					City_id = Integer.parseInt(city_id[position]);
					final ProgressDialog dialog1 = ProgressDialog.show(MainActivity.this, "",
							"Loading...", true);
					dialog1.setCancelable(true);
					// Created inside the listener, which runs on the main thread, so handleMessage
					// runs there too. Message 1 means getprojects succeeded; on 0 only the dialog
					// closes and the previous markers stay.
					final Handler handler1 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							dialog1.dismiss();							
							if (msg.what == 1) {
								try {	
									showMap(proj_lat,proj_lon,proj_name,proj_addr,proj_views,proj_type,10);
								} catch (Exception e) {
									e.getMessage();
								}
							}
						}
					};
					Thread loader = new Thread() {
						public void run() {
							int a = getprojects(City_id,"");
							if(a==0)
								handler1.sendEmptyMessage(0);
							else
								handler1.sendEmptyMessage(1);
						}
					};
					loader.start();					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
				}
			});	

			btn_search = (Button)findViewById(R.id.btn_search);
			// Turns the stored Kind code into the button label: F, V, P and H become Flats,
			// Villas, Plots and FarmHouses, while any other code, C included, is shown as the
			// stored letter until the filter is saved.
			String text = Common.getdbvalues("Kind");
			if(text.equals("F")){
				text = "Flats";
			}
			if(text.equals("V")){
				text = "Villas";
			}
			if(text.equals("P")){
				text = "Plots";
			}
			if(text.equals("H")){
				text = "FarmHouses";
			}
			btn_search.setText(text);
			// Opens the popup list of the projects currently loaded.
			btn_search.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popup_builder_list();					
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}		
	}
	
	/**
	 * Redraws the map with one marker per index of the parallel arrays. The work is posted to the
	 * main looper, so the filter's worker thread can call this too; both callers pass the proj_
	 * fields, which the marker click handler below also reads.
	 */
	public void showMap(final String[] lat,final String[] lon,final String[] name,final String[] addr,final String[] view,final String[] type,final int zoom){
		 try {
			 final GoogleMap mMap = ((SupportMapFragment) getSupportFragmentManager()
					 .findFragmentById(R.id.map)).getMap();
				// When getMap gives no map, nothing is drawn and no message is shown.
				if (mMap != null) {					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Earlier markers are removed first, so each call shows only the
							// current result.
							mMap.clear();
							// An empty result shows a toast instead, after the old markers have
							// already been cleared.
							if(lat.length != 0){
								for (int i = 0; i < lat.length; i++) {
									BitmapDescriptor bitmapMarker = null;
										// Types R, O and G pick red, orange and green markers; any
										// other type leaves bitmapMarker null.
										if(type[i].equals("R"))
											bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
										else if(type[i].equals("O"))
											bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
										else if(type[i].equals("G"))
											bitmapMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);											
										LatLng latlng = new LatLng(Double.valueOf(lat[i]),Double.valueOf(lon[i]));
										// With several grouping separators DecimalFormat uses the
										// size of the last group, so this pattern groups by
										// threes: 1234567 views show as 1,234,567. parseInt needs
										// the view count to be a whole number within int range.
										NumberFormat formatter = new DecimalFormat("#,##,###");
										mMap.addMarker(new MarkerOptions()
										.position(latlng)
										.title(name[i])
										.snippet(addr[i]+"\nViewed : "+formatter.format(Integer.parseInt(view[i])))								
										.icon(bitmapMarker));
										// The camera moves on every marker, so it ends centred on
										// the last project at the given zoom; with three projects
										// it stops on the third.
										mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							                    latlng, zoom));									
								}
								// getInfoWindow always returns a complete balloon view, so the map
								// never falls back to getInfoContents; the balloon shows the title
								// and the snippet with address and view count.
								mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
									@Override
									public View getInfoWindow(Marker marker) {
										View myContentsView = getLayoutInflater().inflate(R.layout.balloon_overlay, null);										
										TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.balloon_item_title));										
										tvTitle.setText(marker.getTitle());										
										TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.balloon_item_snippet));									
										tvSnippet.setText(marker.getSnippet());
										return myContentsView;
									}
									@Override
									public View getInfoContents(Marker marker) {
										return null;										
									}									
								});															
								
								// Maps the clicked marker back to its project by name: with no
								// match pos stays 0, and with duplicate names the last match wins,
								// e.g. names {A, B, A} and title A give pos 2.
								mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
									
									@Override
									public void onInfoWindowClick(Marker marker) {
										String title = marker.getTitle();
										int pos = 0;
										for (int i = 0; i < proj_name.length; i++) {
											if(proj_name[i].equals(title)){
												pos = i;
											}
										}										
										MainActivity.Proj_Name = proj_name[pos];
										MainActivity.Proj_Addr = proj_addr[pos];
										MainActivity.Proj_lat = proj_lat[pos];
										MainActivity.Proj_lon = proj_lon[pos];
				        				Intent i = new Intent(MainActivity.this,Project_Detail.class);
				        				i.putExtra("Project_Id",proj_id[pos]);
				        				startActivity(i);
									}
								});																
							}else{
								Toast.makeText(getApplicationContext(), 
										"No projects found for the selected criteria.", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
		} catch (Exception e) {
			e.getMessage();
		}			
	}
	
	/**
	 * Shows the loaded projects in a centred popup two thirds of the screen wide; with width 1000
	 * that is 1000/3*2 = 333*2 = 666 pixels, since the division truncates first. Before any
	 * projects load, proj_name is null and the catch swallows the exception, so nothing appears.
	 */
	public void popup_builder_list(){
		try {
			if(proj_name.length != 0){
				LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.builder_list, 
						(ViewGroup)findViewById(R.layout.main),true);
				final PopupWindow pw = new PopupWindow(layout, 
				width/3*2, LayoutParams.WRAP_CONTENT, true);
				pw.showAtLocation(layout,Gravity.CENTER,
				0, 0);
				ImageView iv_close = (ImageView)layout.findViewById(R.id.img_close);
				iv_close.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pw.dismiss();						
					}
				});				
				ListView lv = (ListView)layout.findViewById(R.id.lv_builder);
				// listadapter keeps the proj_name reference it sees when constructed, so the rows
				// show the projects loaded when the popup opens.
				lv.setAdapter(new listadapter(getApplicationContext()));				
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						// Rows follow proj_name order, so the row position indexes all the proj_
						// arrays.
						MainActivity.Proj_Name = proj_name[position];
						MainActivity.Proj_Addr = proj_addr[position];
						MainActivity.Proj_lat = proj_lat[position];
						MainActivity.Proj_lon = proj_lon[position];
        				Intent i = new Intent(getApplicationContext(),Project_Detail.class);
        				i.putExtra("Project_Id",proj_id[position]);
        				startActivity(i);
        				pw.dismiss();
					}
				});				
			}else{
				Toast.makeText(getApplicationContext(), 
						"No projects found for the selected criteria.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.getMessage();
		}		
	}
	
	/**
	 * Loads the country list on a worker thread, then builds the filter dialog on the main thread
	 * from the stored settings. Saving writes the settings, stores the chosen country, reloads its
	 * cities and then the projects on another worker thread, and redraws the map at zoom 11.
	 */
	public void openfilter(){
		final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);
		pd.setCancelable(true);
		// Created on the main thread, so handleMessage, which builds the dialog, runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what == 1) {
					// Index of the stored country; with no match i ends equal to the number of
					// countries.
					final String C_id = Common.getdbvalues("Country_Id");
					int i = 0;
					for (i = 0; i < country_id.length; i++) {
						if(C_id.equals(country_id[i])){
							break;
						}
					}
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.filter);
					dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					dialog.setCancelable(true);
					final EditText et_keyword = (EditText)dialog.findViewById(R.id.et_keyword);
					final Spinner sp_country = (Spinner)dialog.findViewById(R.id.sp_country);
					adapter_country = new ArrayAdapter<String>(getApplicationContext() ,android.R.layout.simple_spinner_item, country_name);
					adapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_country.setAdapter(adapter_country);
					sp_country.setSelection(i);
					// The spinner also reports its initial selection, which matches C_id and so
					// clears flag. Picking another country resets the city spinner to its first
					// entry and sets flag so the save step stores that city.
					sp_country.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
							if(!C_id.equals(country_id[position])){
								sp_city.setSelection(0);
								flag = true;
							}
							else
								flag = false;
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) { }						
					});
					final CheckBox cb_coming = (CheckBox)dialog.findViewById(R.id.cb_coming);
					final CheckBox cb_going = (CheckBox)dialog.findViewById(R.id.cb_going);
					final CheckBox cb_ready = (CheckBox)dialog.findViewById(R.id.cb_ready);
					// Each status box starts checked only when its stored value is exactly Y.
					if(Common.getdbvalues("In_Coming").equals("Y")){
						cb_coming.setChecked(true);
					}if(Common.getdbvalues("On_Going").equals("Y")){
						cb_going.setChecked(true);
					}if(Common.getdbvalues("Ready").equals("Y")){
						cb_ready.setChecked(true);
					}					
					final LinearLayout ll_bedroom = (LinearLayout)dialog.findViewById(R.id.ll_bedroom);	
					final RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.rg);
					// Registered before the Kind radio button is restored below, so restoring
					// Flats or Villas also shows the bedroom row.
					rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {						
							if((rg.getCheckedRadioButtonId() == R.id.rb_flats) || (rg.getCheckedRadioButtonId() == R.id.rb_villas))
								ll_bedroom.setVisibility(View.VISIBLE);
							else
								ll_bedroom.setVisibility(View.GONE);							
						}
					});
					final RadioButton rb_flat = (RadioButton)dialog.findViewById(R.id.rb_flats);
					final RadioButton rb_villas = (RadioButton)dialog.findViewById(R.id.rb_villas);
					final RadioButton rb_plots = (RadioButton)dialog.findViewById(R.id.rb_plots);
					final RadioButton rb_farmh = (RadioButton)dialog.findViewById(R.id.rb_farmh);
					final RadioButton rb_comm = (RadioButton)dialog.findViewById(R.id.rb_comm);
					// Kind codes are F flats, V villas, P plots, H farm houses and C commercial;
					// an unknown code leaves no button checked.
					if(Common.getdbvalues("Kind").equals("F")){
						rb_flat.setChecked(true);
					}
					if(Common.getdbvalues("Kind").equals("V")){
						rb_villas.setChecked(true);
					}
					if(Common.getdbvalues("Kind").equals("P")){
						rb_plots.setChecked(true);
					}
					if(Common.getdbvalues("Kind").equals("H")){
						rb_farmh.setChecked(true);
					}
					if(Common.getdbvalues("Kind").equals("C")){
						rb_comm.setChecked(true);
					}
					final CheckBox cb_1bhk = (CheckBox)dialog.findViewById(R.id.cb_1);
					final CheckBox cb_2bhk = (CheckBox)dialog.findViewById(R.id.cb_2);
					final CheckBox cb_3bhk = (CheckBox)dialog.findViewById(R.id.cb_3);
					final CheckBox cb_4bhk = (CheckBox)dialog.findViewById(R.id.cb_4);
					final CheckBox cb_5bhk = (CheckBox)dialog.findViewById(R.id.cb_5);
					final CheckBox cb_pent_h = (CheckBox)dialog.findViewById(R.id.cb_6);
					if(Common.getdbvalues("1BHK").equals("Y")){
						cb_1bhk.setChecked(true);
					}if(Common.getdbvalues("2BHK").equals("Y")){
						cb_2bhk.setChecked(true);
					}if(Common.getdbvalues("3BHK").equals("Y")){
						cb_3bhk.setChecked(true);
					}if(Common.getdbvalues("4BHK").equals("Y")){
						cb_4bhk.setChecked(true);
					}if(Common.getdbvalues("5BHK").equals("Y")){
						cb_5bhk.setChecked(true);
					}if(Common.getdbvalues("Pent_House").equals("Y")){
						cb_pent_h.setChecked(true);
					}					
					final LinearLayout ll_area = (LinearLayout)dialog.findViewById(R.id.ll_area);
					final LinearLayout ll_rate = (LinearLayout)dialog.findViewById(R.id.ll_rate);
					final LinearLayout ll_price = (LinearLayout)dialog.findViewById(R.id.ll_price);					
					final CheckBox cb_area = (CheckBox)dialog.findViewById(R.id.cb_area);
					// Each range checkbox shows or hides its min/max row when clicked.
					cb_area.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(((CheckBox)v).isChecked()){
								ll_area.setVisibility(View.VISIBLE);
							}else
								ll_area.setVisibility(View.GONE);
						}
					});
					final CheckBox cb_rate = (CheckBox)dialog.findViewById(R.id.cb_rate);
					cb_rate.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(((CheckBox)v).isChecked()){
								ll_rate.setVisibility(View.VISIBLE);
							}else
								ll_rate.setVisibility(View.GONE);
						}
					});
					final CheckBox cb_price = (CheckBox)dialog.findViewById(R.id.cb_price);	
					cb_price.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(((CheckBox)v).isChecked()){
								ll_price.setVisibility(View.VISIBLE);
							}else
								ll_price.setVisibility(View.GONE);
						}
					});
					final EditText et_area_min = (EditText)dialog.findViewById(R.id.et_area_min);
					final EditText et_area_max = (EditText)dialog.findViewById(R.id.et_area_max);
					final EditText et_rate_min = (EditText)dialog.findViewById(R.id.et_rate_min);
					final EditText et_rate_max = (EditText)dialog.findViewById(R.id.et_rate_max);
					final EditText et_price_min = (EditText)dialog.findViewById(R.id.et_price_min);
					final EditText et_price_max = (EditText)dialog.findViewById(R.id.et_price_max);
					// setChecked does not fire the click listeners above, so a restored range also
					// has to show its row here.
					if(Common.getdbvalues("Area").equals("Y")){
						cb_area.setChecked(true);
						et_area_min.setText(Common.getdbvalues("Area_min"));
						et_area_max.setText(Common.getdbvalues("Area_max"));
						ll_area.setVisibility(View.VISIBLE);
					}
					if(Common.getdbvalues("Rate").equals("Y")){
						cb_rate.setChecked(true);
						et_rate_min.setText(Common.getdbvalues("Rate_min"));
						et_rate_max.setText(Common.getdbvalues("Rate_max"));
						ll_rate.setVisibility(View.VISIBLE);
					}
					if(Common.getdbvalues("Price").equals("Y")){
						cb_price.setChecked(true);
						et_price_min.setText(Common.getdbvalues("Price_min"));
						et_price_max.setText(Common.getdbvalues("Price_max"));
						ll_price.setVisibility(View.VISIBLE);
					}					
					// Saving needs at least one project status. Values are written to the settings
					// as they are checked, so a later range error returns with the earlier ones
					// already saved and the dialog still open.
					final Button saveButton = (Button) dialog.findViewById(R.id.btn_save);
					saveButton.setOnClickListener(new OnClickListener() {						
						public void onClick(View arg0) {
						try {
							if(!cb_coming.isChecked() && !cb_going.isChecked() && !cb_ready.isChecked()){
								Toast.makeText(getApplicationContext(), "Select atleast one project status.", Toast.LENGTH_SHORT).show();
							}
							else{
								if(cb_coming.isChecked())
									Common.dbAdapter.update_param("In_Coming","Y");
								else
									Common.dbAdapter.update_param("In_Coming","N");
								if(cb_going.isChecked())
									Common.dbAdapter.update_param("On_Going","Y");
								else
									Common.dbAdapter.update_param("On_Going","N");
								if(cb_ready.isChecked())
									Common.dbAdapter.update_param("Ready","Y");
								else														
									Common.dbAdapter.update_param("Ready","N");
								
								if(rb_flat.isChecked()){
									Common.dbAdapter.update_param("Kind","F");
									btn_search.setText("Flats");
								}
								if(rb_villas.isChecked()){
									Common.dbAdapter.update_param("Kind","V");
									btn_search.setText("Villas");
								}
								if(rb_plots.isChecked()){
									Common.dbAdapter.update_param("Kind","P");
									btn_search.setText("Plots");
								}
								if(rb_farmh.isChecked()){
									Common.dbAdapter.update_param("Kind","H");
									btn_search.setText("FarmHouses");
								}
								if(rb_comm.isChecked()){
									Common.dbAdapter.update_param("Kind","C");
									btn_search.setText("Commercial");
								}														
								
								if(cb_1bhk.isChecked())
									Common.dbAdapter.update_param("1BHK","Y");
								else
									Common.dbAdapter.update_param("1BHK","N");
								if(cb_2bhk.isChecked())
									Common.dbAdapter.update_param("2BHK","Y");
								else
									Common.dbAdapter.update_param("2BHK","N");
								if(cb_3bhk.isChecked())
									Common.dbAdapter.update_param("3BHK","Y");
								else
									Common.dbAdapter.update_param("3BHK","N");
								if(cb_4bhk.isChecked())
									Common.dbAdapter.update_param("4BHK","Y");
								else
									Common.dbAdapter.update_param("4BHK","N");
								if(cb_5bhk.isChecked())
									Common.dbAdapter.update_param("5BHK","Y");
								else
									Common.dbAdapter.update_param("5BHK","N");
								if(cb_pent_h.isChecked())
									Common.dbAdapter.update_param("Pent_House","Y");
								else
									Common.dbAdapter.update_param("Pent_House","N");
								
								if(cb_area.isChecked()){								
									// Only min greater than max is refused: 500 and 200 are
									// rejected, 200 and 200 accepted. An empty or non-numeric
									// bound makes parseInt throw; the catch at the end prints it
									// and the dialog stays open.
									if(Integer.parseInt(et_area_min.getText().toString()) > Integer.parseInt(et_area_max.getText().toString())){
										Toast.makeText(getApplicationContext(), "Max. value should be greater than Min. value", Toast.LENGTH_SHORT).show();
										et_area_min.requestFocus();							
										return;
									}else{
										Common.dbAdapter.update_param("Area","Y");
										Common.dbAdapter.update_param("Area_min",et_area_min.getText().toString());
										Common.dbAdapter.update_param("Area_max",et_area_max.getText().toString());
									}								
								}else{
									// An unchecked range is stored as N but keeps the typed
									// bounds, and getprojects still sends them along with the N
									// flag.
									Common.dbAdapter.update_param("Area","N");
									Common.dbAdapter.update_param("Area_min",et_area_min.getText().toString());
									Common.dbAdapter.update_param("Area_max",et_area_max.getText().toString());
								}
								if(cb_rate.isChecked()){								
									if(Integer.parseInt(et_rate_min.getText().toString()) > Integer.parseInt(et_rate_max.getText().toString())){
										Toast.makeText(getApplicationContext(), "Max. value should be greater than Min. value", Toast.LENGTH_SHORT).show();
										et_rate_min.requestFocus();							
										return;
									}else{
										Common.dbAdapter.update_param("Rate","Y");
										Common.dbAdapter.update_param("Rate_min",et_rate_min.getText().toString());
										Common.dbAdapter.update_param("Rate_max",et_rate_max.getText().toString());
									}								
								}else{
									Common.dbAdapter.update_param("Rate","N");
									Common.dbAdapter.update_param("Rate_min",et_rate_min.getText().toString());
									Common.dbAdapter.update_param("Rate_max",et_rate_max.getText().toString());
								}
								if(cb_price.isChecked()){								
									if(Integer.parseInt(et_price_min.getText().toString()) > Integer.parseInt(et_price_max.getText().toString())){
										Toast.makeText(getApplicationContext(), "Max. value should be greater than Min. value", Toast.LENGTH_SHORT).show();
										et_price_min.requestFocus();							
										return;
									}else{
										Common.dbAdapter.update_param("Price","Y");
										Common.dbAdapter.update_param("Price_min",et_price_min.getText().toString());
										Common.dbAdapter.update_param("Price_max",et_price_max.getText().toString());
									}								
								}else{
									Common.dbAdapter.update_param("Price","N");
									Common.dbAdapter.update_param("Price_min",et_price_min.getText().toString());
									Common.dbAdapter.update_param("Price_max",et_price_max.getText().toString());
								}
								// Read before the dialog closes; the worker thread uses it as the
								// index into the country arrays.
								final int cntry_pos = sp_country.getSelectedItemPosition();
								dialog.dismiss();
								final ProgressDialog dialog1 = ProgressDialog.show(MainActivity.this, "Please Wait....",
										"Retrieving data", true);
								dialog1.setCancelable(true);
								// Only closes the progress dialog; the map is redrawn from the
								// worker through showMap.
								final Handler handler1 = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										dialog1.dismiss();
									}
								};
								// The cities and then the projects load on this worker thread, off
								// the main thread.
								Thread loader = new Thread() {
									// Stores the chosen country and its coordinates, reloads its
									// cities and refills the spinner's list on the main thread. A
									// failure here is printed, and the projects still load for the
									// stored City_Id.
									public void run() {
										try {									
											int sel_id = Integer.parseInt(country_id[cntry_pos]);
											Common.dbAdapter.update_param("Country_Id",country_id[cntry_pos]);
											Common.dbAdapter.update_param("Country_lat",country_lat[cntry_pos]);
											Common.dbAdapter.update_param("Country_lon",country_lon[cntry_pos]);
											if(getcities(sel_id) == 1){
												runOnUiThread(new Runnable() {
													public void run() {
														city_list.clear();
														for (int i=0;i<city_name.length;i++) {										
															city_list.add(city_name[i]);
														}
														sp_adapter.notifyDataSetChanged();
													}
												});
												// flag is true when another country was picked; its
												// first city becomes the stored one, matching the
												// spinner reset to position 0.
												if(flag){
													Common.dbAdapter.update_param("City_Id",city_id[0]);
													Common.dbAdapter.update_param("City_Name",city_name[0]);
												}
											}
											// Reread from the settings, so it is the new country's
											// first city after a country change and the city
											// stored earlier otherwise.
											City_id = Integer.parseInt(Common.getdbvalues("City_Id"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The keyword is sent only from the filter; city changes
										// send an empty keyword.
										// showMap posts the actual map changes to the main looper, once
										// the projects have loaded.
										if(getprojects(City_id, et_keyword.getText().toString()) == 1)
											showMap(proj_lat, proj_lon, proj_name, proj_addr, proj_views, proj_type, 11);
										// Sent whatever getprojects returned, so the progress
										// dialog closes in every case.
										handler1.sendEmptyMessage(1);
									}
								};
								loader.start();				
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}});
					dialog.show();					
				}
			}
		};
		Thread loader = new Thread() {
			public void run() {
				int a = getcountries();
				// The dialog is built only when the countries have loaded.
				if(a==0)
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(1);
			}
		};
		loader.start();
	}
	
	/**
	 * Lists the favourite project names from dbadapter in a dialog, or shows a notice when there
	 * are none. A click opens Project_Detail with the favourite's stored id. Before the favourites
	 * are first loaded, proj_list stays null and the catch at the end hides the failure.
	 */
	public void show_favoritelist(){
		try {
		// proj_list is replaced with the current favourites before Proj_favAdapter takes its
		// reference.
		proj_list = dbadapter.getfavlist();
			if(proj_list.length != 0){
				ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);
				pd.setCancelable(true);
				dialog_fav = new Dialog(MainActivity.this);
				dialog_fav.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_fav.setContentView(R.layout.favorite_list);
				dialog_fav.getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
				dialog_fav.setCancelable(true);
				ListView lv_fav = (ListView)dialog_fav.findViewById(R.id.lv_fav);		
				lv_fav.setAdapter(new Proj_favAdapter(MainActivity.this));				
				lv_fav.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {					
						try {
							dialog_fav.dismiss();					
							TextView tv = (TextView)view.findViewById(R.id.tv_favproj_name);
							String text = tv.getText().toString();						
							Proj_Name = text;
							// The address and place come from the loaded projects when the favourite
							// is among them, and are none otherwise: never the last project's.
							Proj_Addr = Proj_lat = Proj_lon = null;
							for (int p = 0; proj_id != null && p < proj_id.length; p++) {
								// The row position also indexes dbadapter.fav_proj_id, so that
								// list must follow the same order as the names in proj_list.
								if(proj_id[p].equals(dbadapter.fav_proj_id.get(position))){
									Proj_Addr = proj_addr[p];
									Proj_lat = proj_lat[p];
									Proj_lon = proj_lon[p];
								}
							}
							Intent i = new Intent(getApplicationContext(),Project_Detail.class);
	        				i.putExtra("Project_Id",dbadapter.fav_proj_id.get(position));        				
	        				startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// The progress dialog opens and closes within this one main-thread call, around
				// building the favourites dialog.
				pd.dismiss();
				dialog_fav.show();
			}else {
				Common.notifyuser("There are no projects in favorites list",getApplicationContext());
			}							
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
    /**
     * Throws NullPointerException with name as its message when reference is null; otherwise does
     * nothing.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
    }
    
	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver call in onCreate; a receiver left registered past onDestroy
		// leaks the activity.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString(Common.EXTRA_MESSAGE);
		}
	};
	
	/**
	 * One row per favourite name, each with a delete icon. It keeps the proj_list reference taken
	 * at construction; getItem and getItemId both return the position.
	 */
	public class Proj_favAdapter extends BaseAdapter{
	    String[] remote_fav;
	    public Context myContext;
	 
	    public Proj_favAdapter(Context c){
	    	try {
		    	myContext = c;		      
		      remote_fav = proj_list;
			} catch (Exception e) {
				e.getMessage();
			}
	    }
	 
	    @Override
	    public int getCount() {
	        return remote_fav.length;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

		/**
		 * Inflates a fresh row for each position; the delete icon asks for confirmation before
		 * removing the favourite at this position.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View view1 = getLayoutInflater().inflate(R.layout.fav_list_item, parent,false);
			try {
				TextView tv_name = (TextView)view1.findViewById(R.id.tv_favproj_name);
				ImageView iv_delete = (ImageView)view1.findViewById(R.id.iv_favproj);
				if(remote_fav != null){
					tv_name.setText(remote_fav[position]);
					iv_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
							dialog.setMessage("Do you want to delete this project from list.");
							dialog.setIcon(R.drawable.delete);
							dialog.setCancelable(false);
							dialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						            // After deleting, the whole favourites dialog closes rather
						            // than refreshing, so the list is rebuilt from dbadapter the
						            // next time it opens.
						            dbadapter.deleteFavorites(position);
						            dialog_fav.dismiss();
						            Common.notifyuser("Project has been deleted from list.", myContext);
						            dialog.dismiss();
						        }
							});
							dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					            dialog.dismiss();
					        }
							});
							dialog.show();
						}
					});
				}
			}catch (Exception e) {
				e.getMessage();
			}
			return view1;
		}
	}
	
	/**
	 * Rows for the project popup, built in code: a bold white name over a white address, with an
	 * arrow icon on the right. It keeps the proj_name reference taken at construction and reads
	 * proj_addr at the same position.
	 */
	public class listadapter extends BaseAdapter {
		 
	    public Context myContext;
	    public String[] myRemoteNames;
	
	    public listadapter(Context c){
	    	try {
					myContext = c;		      
					myRemoteNames = proj_name;
		
				}catch (Exception e) {
					e.getMessage();
				}
  }
 
    @Override
    public int getCount() {
        return myRemoteNames.length;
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
	    public View getView(int position, View convertView, ViewGroup parent){ 	 
	      LinearLayout layout = new LinearLayout(getApplicationContext()); 
	      layout.setOrientation(LinearLayout.HORIZONTAL);
	      layout.setPadding(10, 0, 0, 0);
	      LinearLayout ll_tv = new LinearLayout(getApplicationContext());
	      // Text column width is two thirds of the screen minus 30 pixels; with width 720 that is
	      // 240*2-30 = 450.
	      ll_tv.setLayoutParams(new LinearLayout.LayoutParams(width/3*2-30, LayoutParams.WRAP_CONTENT));
	      ll_tv.setOrientation(LinearLayout.VERTICAL);
	      LinearLayout ll_img = new LinearLayout(getApplicationContext());
	      ll_img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	      ll_img.setOrientation(LinearLayout.VERTICAL);
	      ll_img.setGravity(Gravity.CENTER_VERTICAL);
	      TextView tv_name = new TextView(myContext); 
	      TextView tv_addr = new TextView(myContext);
	      ImageView img = new ImageView(myContext);
	      // A null or missing name gives an empty row, since the views are added only inside these
	      // checks.
	      if(myRemoteNames.length != 0){
		      try {        	
		    	  if (myRemoteNames[position] != null) {
		    		  	tv_name.setText(myRemoteNames[position]);
		    		  	tv_name.setTypeface(null, Typeface.BOLD);
		    			tv_name.setTextColor(Color.WHITE);
		    			tv_name.setTextSize(18);
		    			tv_addr.setText(proj_addr[position]);
		    			tv_addr.setTextColor(Color.WHITE);
		    			tv_addr.setTextSize(14);
		    			ll_tv.addView(tv_name);
		    			ll_tv.addView(tv_addr);
		    				img.setImageDrawable(getResources().getDrawable(R.drawable.righticon));
		    				ll_img.addView(img);
		    				layout.addView(ll_tv);
		    				layout.addView(ll_img);
		    	  }
		      }
		      catch (Exception e) {
		    	  e.getMessage();
		      }  
	      }
	      return layout;
	    }
	  }		
	
	/**
	 * Fills country_id, country_name, country_lat and country_lon as parallel arrays indexed by
	 * Country element order. Returns 1, or 0 when the call or the parse fails.
	 */
	public int getcountries(){
		try {				
			SoapObject request = new SoapObject(Common.NAMESPACE, Common.METHOD_NAME_country);
			request.addProperty("p_Token", "YOUR_API_TOKEN");
			String q = Common.webservice(Common.SOAP_ACTION_country,request);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The reply text is parsed as UTF-8 bytes into a DOM document; a null reply or
            // malformed XML throws and the method returns 0.
            InputStream is = new ByteArrayInputStream(q.getBytes("UTF-8"));                           
			Document dom = builder.parse(is);
			dom.getDocumentElement().normalize();		
			// Country elements are matched anywhere in the document; each needs Country_Id,
			// Country_Name, Country_Latitude and Country_Longitude children with text.
			NodeList items = dom.getElementsByTagName("Country");
			int length = items.getLength();
			// The fields are replaced before the loop, so a failure partway leaves the new arrays
			// with null in the entries not yet read.
			country_id = new String[length];				
            country_name = new String[length];
            country_lat = new String[length];
            country_lon = new String[length];
            for (int s = 0; s < items.getLength(); s++) {        			
                if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
        			Element firstElement = (Element) items.item(s);
        			NodeList id = firstElement.getElementsByTagName("Country_Id");
        			// A missing child element, or one with no text such as an empty Country_Id,
        			// makes item(0) null and the next call throw, which ends the method with 0.
        			Element idElement = (Element) id.item(0);
        			id = idElement.getChildNodes();
        			country_id[s] = id.item(0).getNodeValue().trim();
        			
        			NodeList name = firstElement.getElementsByTagName("Country_Name");
        			Element nameElement = (Element) name.item(0);
        			name = nameElement.getChildNodes();
        			country_name[s] = name.item(0).getNodeValue().trim();
        			
        			NodeList lat = firstElement.getElementsByTagName("Country_Latitude");
        			Element latElement = (Element) lat.item(0);
        			lat = latElement.getChildNodes();
        			country_lat[s] = lat.item(0).getNodeValue().trim();
        			
        			NodeList lon = firstElement.getElementsByTagName("Country_Longitude");
        			Element lonElement = (Element) lon.item(0);
        			lon = lonElement.getChildNodes();
        			country_lon[s] = lon.item(0).getNodeValue().trim();        			
                }
        	}        
		} catch (Exception e) { 			
			e.getMessage();
			return 0;
		}
	return 1;	
    }
	
	/**
	 * Replaces city_id and city_name for the given country and sets the length field. Returns 1, or
	 * 0 when the call or the parse fails.
	 */
	public int getcities(int country_id){
		try {				
			SoapObject request = new SoapObject(Common.NAMESPACE, Common.METHOD_NAME_city);
			request.addProperty("p_Token", "YOUR_API_TOKEN");
			// The int parameter hides the country_id array field inside this method.
			request.addProperty("p_CountryId", country_id);
			String q = Common.webservice(Common.SOAP_ACTION_city,request);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(q.getBytes("UTF-8"));                           
			Document dom = builder.parse(is);
			dom.getDocumentElement().normalize();		
			NodeList items = dom.getElementsByTagName("City");
			// Sets the length field as well as sizing both arrays; they are replaced before
			// parsing, so a failure partway leaves null entries.
			length = items.getLength();
			city_id = new String[length];
			city_name = new String[length];
            for (int s = 0; s < items.getLength(); s++) {        			
                if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
        			Element firstElement = (Element) items.item(s);
        			NodeList id = firstElement.getElementsByTagName("City_Id");
        			Element idElement = (Element) id.item(0);
        			id = idElement.getChildNodes();
        			city_id[s] = id.item(0).getNodeValue().trim();
        			
        			NodeList name = firstElement.getElementsByTagName("City_Name");
        			Element nameElement = (Element) name.item(0);
        			name = nameElement.getChildNodes();
        			city_name[s] = name.item(0).getNodeValue().trim();        			
                }
        	}        
		} catch (Exception e) { 			
			e.getMessage();
			return 0;
		}
	return 1;	
    }
	
	/**
	 * Sends the stored filter plus city and keyword, then replaces the seven proj_ arrays with
	 * parallel entries per Project element. Returns 1, or 0 when the call or the parse fails.
	 */
	public int getprojects(int City_id,String keyword){
		try {				
			String incoming = Common.getdbvalues("In_Coming");
			String ongoing = Common.getdbvalues("On_Going");
			String ready = Common.getdbvalues("Ready");
			String kind = Common.getdbvalues("Kind");
			String bhk_1 = Common.getdbvalues("1BHK");
			String bhk_2 = Common.getdbvalues("2BHK");
			String bhk_3 = Common.getdbvalues("3BHK");
			String bhk_4 = Common.getdbvalues("4BHK");
			String bhk_5 = Common.getdbvalues("5BHK");
			String pent_h = Common.getdbvalues("Pent_House");
			String area = Common.getdbvalues("Area");
			String area1 = Common.getdbvalues("Area_min");
			String area2 = Common.getdbvalues("Area_max");
			String rate = Common.getdbvalues("Rate");
			String rate1 = Common.getdbvalues("Rate_min");
			String rate2 = Common.getdbvalues("Rate_max");
			String price = Common.getdbvalues("Price");
			String price1 = Common.getdbvalues("Price_min");
			String price2 = Common.getdbvalues("Price_max");
			
			SoapObject request = new SoapObject(Common.NAMESPACE, Common.METHOD_NAME_project);
			request.addProperty("p_Token", "YOUR_API_TOKEN");
			// City_id is the parameter here, which hides the field of the same name.
			request.addProperty("p_CityId", City_id);
			// Status flags are joined in the order In_Coming, On_Going, Ready; with Y, N and Y
			// stored this sends YNY.
			request.addProperty("p_ROG", incoming+ongoing+ready);
			request.addProperty("p_Kind", kind);
			request.addProperty("p_Area", area);
			request.addProperty("p_Area1", area1);
			request.addProperty("p_Area2", area2);
			request.addProperty("p_Rate", rate);
			request.addProperty("p_Rate1", rate1);
			request.addProperty("p_Rate2", rate2);
			request.addProperty("p_Price", price);
			request.addProperty("p_Price1", price1);
			request.addProperty("p_Price2", price2);
			// Bedroom flags are joined in the order 1BHK to 5BHK and then Pent_House, e.g. YYNNNN
			// when only one and two bedrooms are checked.
			request.addProperty("p_Bedrooms", bhk_1+bhk_2+bhk_3+bhk_4+bhk_5+pent_h);
			request.addProperty("p_Keywords", keyword);
			String q = Common.webservice(Common.SOAP_ACTION_project,request);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(q.getBytes("UTF-8"));                           
			Document dom = builder.parse(is);
			dom.getDocumentElement().normalize();		
			NodeList items = dom.getElementsByTagName("Project");
			// This local length hides the field set by getcities.
			int length = items.getLength();
			proj_id = new String[length];
			proj_name = new String[length];
			proj_addr = new String[length];
			proj_type = new String[length];
			proj_views = new String[length];
			proj_lat = new String[length];
			proj_lon = new String[length];
            // Each Project needs type, id, name, address, view count, latitude and longitude with
            // text; a missing one ends the parse with 0, after all seven arrays have already been
            // replaced.
            for (int s = 0; s < items.getLength(); s++) {        			
                if (items.item(s).getNodeType() == Node.ELEMENT_NODE) {
        			Element firstElement = (Element) items.item(s);
        			NodeList type = firstElement.getElementsByTagName("Project_Type");
        			Element typeElement = (Element) type.item(0);
        			type = typeElement.getChildNodes();
        			proj_type[s] = type.item(0).getNodeValue().trim();
                	
        			NodeList id = firstElement.getElementsByTagName("Project_Id");
        			Element idElement = (Element) id.item(0);
        			id = idElement.getChildNodes();
        			proj_id[s] = id.item(0).getNodeValue().trim();
        			
        			NodeList name = firstElement.getElementsByTagName("Project_Name");
        			Element nameElement = (Element) name.item(0);
        			name = nameElement.getChildNodes();
        			proj_name[s] = name.item(0).getNodeValue().trim();
        			
        			NodeList addr = firstElement.getElementsByTagName("Project_Address");
        			Element addrElement = (Element) addr.item(0);
        			addr = addrElement.getChildNodes();
        			proj_addr[s] = addr.item(0).getNodeValue().trim();
        			
        			NodeList view = firstElement.getElementsByTagName("Project_Viewed");
        			Element viewElement = (Element) view.item(0);
        			view = viewElement.getChildNodes();
        			proj_views[s] = view.item(0).getNodeValue().trim();
        			
        			NodeList lat = firstElement.getElementsByTagName("Project_Latitude");
        			Element latElement = (Element) lat.item(0);
        			lat = latElement.getChildNodes();
        			proj_lat[s] = lat.item(0).getNodeValue().trim();
        			
        			NodeList lon = firstElement.getElementsByTagName("Project_Longitude");
        			Element lonElement = (Element) lon.item(0);
        			lon = lonElement.getChildNodes();
        			proj_lon[s] = lon.item(0).getNodeValue().trim();              			
                }
        	}        
		} catch (Exception e) { 			
			e.getMessage();
			return 0;
		}
	return 1;	
    }	
	
	/**
	 * Runs the first city load for the stored country: the dialog opens on the main thread,
	 * getcities runs in the background, and setupUI runs on the main thread once it finishes,
	 * whatever getcities returned.
	 */
	class ProgressAsync extends AsyncTask<Object, Void, String> {
		
		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(MainActivity.this);
			progress.setMessage("Loading...");
			progress.show();
		}

		@Override
		protected String doInBackground(Object... parameter) {
			getcities(cnty_id);
			return null;
		}
		
		@Override
		protected void onPostExecute(final String result) {			
			setupUI();
			// Dismissed after setupUI, so the dialog covers the spinner set-up; the project load
			// that set-up triggers shows its own dialog.
			progress.dismiss();
		}
	 }
}
