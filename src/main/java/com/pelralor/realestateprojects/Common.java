/*
 * Base activity that every screen extends. onCreate builds the shared frame: a header with the
 * project name and screen title, a back button, and an ll_data container that subclasses inflate
 * into. It also opens the settings database and writes the default filter parameters on first run.
 * The static helpers the screens share live here: webservice sends a SOAP request and returns the
 * reply text or "Failure", getdbvalues reads one setting and notifyuser shows a toast. A long
 * press on the project name opens a passcode dialog, which looks the project up through
 * getproj_name. That call fills the Pwd and Project_Name fields, which the dialog then checks on
 * the main thread.
 */
package com.pelralor.realestateprojects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses call super.onCreate first and then inflate their own layout into R.id.ll_data, which
 * exists only after setContentView here.
 */
public class Common extends Activity {
	CharSequence app_name;
	static final String DISPLAY_MESSAGE_ACTION =
	        "com.pelralor.realestateprojects.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 
	static String root_url = "http://service-host.example/";
	public static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Every request sent through webservice goes to this endpoint, whatever its SOAP action.
	 */
	public static final String URL = "http://service-host.example/service.svc";
	public static final String URL_notifications = "http://gateway-host.example/servicenote.svc";
	/**
	 * Each SOAP action pairs with the METHOD_NAME constant after it: the method name builds the
	 * SoapObject and the action goes with the HTTP call.
	 */
	public static final String SOAP_ACTION_version = "http://tempuri.org/ServiceInterface/getVersion";
	public static final String METHOD_NAME_version = "getVersion";
	public static String SOAP_ACTION_country = "http://tempuri.org/ServiceInterface/getCountries";
	public static String METHOD_NAME_country = "getCountries";
	public static String SOAP_ACTION_city = "http://tempuri.org/ServiceInterface/getCities";
	public static String METHOD_NAME_city = "getCities";
	public static String SOAP_ACTION_project = "http://tempuri.org/ServiceInterface/getProjects";
	public static String METHOD_NAME_project = "getProjects";
	public static final String SOAP_ACTION_proj_dtl = "http://tempuri.org/ServiceInterface/getProjectDetails";
	public static final String METHOD_NAME_proj_dtl = "getProjectDetails";
	public static String SOAP_ACTION_notification= "http://tempuri.org/IServiceNote/InsertDeleteRegId";
	public static String METHOD_NAME_notification = "InsertDeleteRegId";
	public static final String SOAP_ACTION_spec_dtl = "http://tempuri.org/ServiceInterface/getSpecDetails";
	public static final String METHOD_NAME_spec_dtl = "getSpecDetails";
	public static final String SOAP_ACTION_contact = "http://tempuri.org/ServiceInterface/SendEmail";
	public static final String METHOD_NAME_contact = "SendEmail";
	/**
	 * Filled by getproj_name from the service reply and read afterwards by the passcode dialog on
	 * the main thread; Pwd must parse as an int for the check to pass.
	 */
	String Pwd, Project_Name;
	String scr_name,version;
	TextView tv_project_name,tv_scr_name;
	ImageView iv_menu;
	/**
	 * Screen size in pixels from the default display, written in onCreate; static, so every screen
	 * sees the value written by the last one created.
	 */
	static int width,height;
	static Context appContext;
	/**
	 * Written by every isEmailValid call, so it holds the result of the most recent check.
	 */
	static boolean isValid = false;
	/**
	 * Replaced by each screen's onCreate; all static users share the newest instance.
	 */
	static Database dbAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A failure anywhere in this block lands in the catch below and skips the rest of the
		// setup, including the header listeners.
		try
		{
			setContentView(R.layout.common);
			appContext=getApplicationContext();
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			//Database creation
			dbAdapter = new Database(this);		
	    	// Must run before getdbvalues, which opens the file read-only and so cannot create it
	    	// or its tables.
	    	dbAdapter.createTables();
	    	//Default db values
	    	if(getdbvalues("Country_Id") == null)
	    	{
	    		// A missing Country_Id means the parameter table has not been seeded yet, so it
	    		// serves as the first-run marker and all defaults are written together; each
	    		// insert_param opens and closes its own writable connection.
	    		dbAdapter.insert_param("Country_Id", "1000");
	    		dbAdapter.insert_param("Country_lat", "24.686952");
	    		dbAdapter.insert_param("Country_lon", "81.870117");
	    		dbAdapter.insert_param("City_Id", "");
	    		dbAdapter.insert_param("City_Name", "Lucknow");
	    		dbAdapter.insert_param("In_Coming", "Y");
	    		dbAdapter.insert_param("On_Going", "Y");
	    		dbAdapter.insert_param("Ready", "Y");
	    		dbAdapter.insert_param("Kind", "F");
	    		dbAdapter.insert_param("1BHK", "N");
	    		dbAdapter.insert_param("2BHK", "N");
	    		dbAdapter.insert_param("3BHK", "N");
	    		dbAdapter.insert_param("4BHK", "N");
	    		dbAdapter.insert_param("5BHK", "N");
	    		dbAdapter.insert_param("Pent_House", "N");
	    		dbAdapter.insert_param("Area", "N");
	    		dbAdapter.insert_param("Area_min", "");
	    		dbAdapter.insert_param("Area_max", "");
	    		dbAdapter.insert_param("Rate", "N");
	    		dbAdapter.insert_param("Rate_min", "");
	    		dbAdapter.insert_param("Rate_max", "");
	    		dbAdapter.insert_param("Price", "N");
	    		dbAdapter.insert_param("Price_min", "");
	    		dbAdapter.insert_param("Price_max", "");
	    	}

			Display display = getWindowManager().getDefaultDisplay();        
	        width = display.getWidth();
	        height = display.getHeight();
	        tv_project_name=(TextView)findViewById(R.id.tv_project_name);	        
			// The screen title comes from the class name with underscores turned into spaces, so
			// Builder_info shows as "Builder info" and a class named Spec_dtl as "Spec dtl", which
			// is renamed to "Specifications" further down.
			scr_name=this.getClass().getSimpleName().replace('_', ' ');			

			// The project header is filled only on screens other than the detail, info and account
			// screens, and only once Project_Detail.project_kind has been set; only its first
			// element is read.
			if(!scr_name.equals("Project Detail") && !scr_name.equals("Info") && !scr_name.equals("My Account") && Project_Detail.project_kind != null)
			{
				// Maps the one-letter kind code to a label; an unlisted code is shown as it is.
				// For example "V" gives "<b>name</b><small><I> (Villas) </I></small>", rendered as
				// a bold name with a small italic suffix.
				String proj_kind = Project_Detail.project_kind[0];
				if(proj_kind.equals("F"))
					proj_kind="Flats";
				if(proj_kind.equals("V"))
					proj_kind="Villas";
				if(proj_kind.equals("P"))
					proj_kind="Plots";
				if(proj_kind.equals("H"))
					proj_kind="FarmHouses";
				if(proj_kind.equals("C"))
					proj_kind="Commercial";
				String text = "<b>"+MainActivity.Proj_Name+"</b><small><I> ("+proj_kind+") </I></small>";
				tv_project_name.setText(Html.fromHtml(text));
			}
			tv_project_name.setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View view)
				{
					builder_check();
					// Returning false leaves the long press unconsumed, so it can still reach
					// other handlers.
					return false;
				}
			});

			ImageView iv=(ImageView)findViewById(R.id.iv_back);
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {							
					// Finishing returns to whatever activity is below this one on the back stack.
					finish();
				}});	
						
			tv_scr_name=(TextView)findViewById(R.id.tv_scr_name);
			if(scr_name.equals("Spec dtl"))
				scr_name = "Specifications";
			tv_scr_name.setText(scr_name);						
		}
		catch (Exception e) 
		{
			e.getMessage();
		}	
	}
	
	/**
	 * Opens a dialog asking for a project id and a numeric passcode. OK parses both as ints, looks
	 * the project up on a worker thread, and back on the main thread opens Project_Detail when the
	 * passcode matches the one the service returned. Non-numeric input throws
	 * NumberFormatException, which is caught, so nothing happens.
	 */
	public void builder_check()
	{
		try
		{
			final Dialog dialog_inact_proj = new Dialog(this);
       		dialog_inact_proj.requestWindowFeature(Window.FEATURE_NO_TITLE);
       		dialog_inact_proj.setContentView(R.layout.proj_check);
       		dialog_inact_proj.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
       		dialog_inact_proj.setCancelable(true);
       		final EditText et_id=(EditText)dialog_inact_proj.findViewById(R.id.et_proj_id);
       		final EditText et_pwd=(EditText)dialog_inact_proj.findViewById(R.id.et_pwd);
       		Button btn_ok = (Button)dialog_inact_proj.findViewById(R.id.btn_ok);
       		btn_ok.setOnClickListener(new View.OnClickListener()
	       	{
				@Override
				public void onClick(View v) 
				{				
						try
						{
							final String proj_id = et_id.getText().toString();
							// Both values are parsed before the thread starts, so bad input never
							// reaches the network call.
							final int proj_pwd = Integer.parseInt(et_pwd.getText().toString());
							final int id = Integer.parseInt(proj_id);
							// The lookup is a network call: it runs off the main thread, and its
							// answer is checked back on the main thread.
							new Thread() {
								public void run() {
									// Returns 0 for any failure or empty reply and 1 otherwise;
									// Pwd and Project_Name are read below only after this result
									// has been checked.
									final int found = getproj_name(id);
									runOnUiThread(new Runnable() {
										public void run() {
											try
											{
												if (found == 0)
												{
													notifyuser("Invalid Project Id." , Common.this);
												}
												else
												{	if (proj_pwd == Integer.parseInt(Pwd))
													{
														dialog_inact_proj.dismiss();
														// The screen finishes and MainActivity.Proj_Name is
														// replaced before Project_Detail starts, so the new
														// screen's header shows the looked-up name; the id
														// is passed as the text the user typed.
														finish();
														MainActivity.Proj_Name = Project_Name;							
														Intent i = new Intent(getApplicationContext(), Project_Detail.class);		    		
										    			i.putExtra("Project_Id", proj_id);			    		
										    			startActivity(i);
													}
													else
													{
														notifyuser("Invalid Passcode" , Common.this);								
													}
												}
											}
											catch(NumberFormatException e)
											{
												e.getMessage();
											}
										}
									});
								}
							}.start();
						}
						catch(NumberFormatException e)
						{
							e.getMessage();
						}
														
				}
	       	});
    
	       	Button btn_cancel = (Button)dialog_inact_proj.findViewById(R.id.btn_cancel);
	       	btn_cancel.setOnClickListener(new View.OnClickListener()
	       	{
				@Override
				public void onClick(View v) 
				{
					dialog_inact_proj.dismiss();			
				}});					
       		dialog_inact_proj.show();		
		}
		catch(Exception e)
		{
			e.getMessage();
		}
	}

	/**
	 * Calls getProjectDetails for id and parses the reply as XML. Returns 0 when the call, the
	 * parse or an element lookup fails, or when the first ProjectDetails element has no children.
	 * Otherwise it stores the passcode and name from the ProjectDetails elements, where the last
	 * one wins if there are several, and returns 1. It blocks on the network, so it must run off
	 * the main thread.
	 */
	public int getproj_name(int id){
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_proj_dtl);
			request.addProperty("p_Token", "YOUR_API_TOKEN");
			request.addProperty("p_ProjectId", id);
			@SuppressWarnings("static-access")
			String q=webservice(SOAP_ACTION_proj_dtl, request);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				// If the parser doesn't support this feature, the exception is swallowed and
				// parsing goes ahead with the factory's defaults.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.getMessage();
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(q.getBytes("UTF-8"));
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			root.normalize();
			NodeList items = dom.getElementsByTagName("ProjectDetails");
			// Only the first ProjectDetails element's children are counted, and an empty element
			// means the id is unknown. With no ProjectDetails element at all, item(0) is null and
			// the exception path returns 0.
			int totalItems = items.item(0).getChildNodes().getLength();
			if (totalItems == 0)
				return 0;
			if (totalItems != 0)
			{
				for (int i = 0; i < items.getLength(); i++) 
				{
					Node node = items.item(i);
					// Process the project details node
					if (node.getNodeType() == Node.ELEMENT_NODE) 
					{
						Element firstElement = (Element) node;
						NodeList pwd = firstElement.getElementsByTagName("Project_Passcode");
						Element pwdElement = (Element) pwd.item(0);
						NodeList pwdList = pwdElement.getChildNodes();
						// The first child node of each element is taken as its text; an element
						// without text gives a null item, which ends in the catch and a return of
						// 0.
						Pwd = pwdList.item(0).getNodeValue().trim();
						NodeList name = firstElement.getElementsByTagName("Project_Name");
						Element nameElement = (Element) name.item(0);
						NodeList nameList = nameElement.getChildNodes();
						Project_Name = nameList.item(0).getNodeValue().trim();
					}
				}
		}
		}
		catch (Exception e) 
		{
			e.getMessage();
			return 0;
		}
		return 1;
	}
	
	/**
	 * Returns true when the active network reports connected. Otherwise, or if the lookup throws,
	 * it shows a toast itself and returns false, so callers don't need their own message.
	 */
	public Boolean isOnline() 
	   {
		try {
			ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnected())
	        {
	                return true;
	        }
	        else
	        {
	        	notifyuser("Internet Connection is not available", getApplicationContext());
	    		return false;
	        }
		}
		catch(Exception e)
		{
    		notifyuser("Internet Connection is not available", getApplicationContext());
    		return false;
		}
	   }
	
	@SuppressWarnings({ "deprecation"})
	public static String webservice(String SOAP_ACTION, SoapObject request) 
	{
		String output;
		try
		{
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			int timeout = 50000;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeout);
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			output = result.toString();
		}
		catch (Exception e) 
		{
			e.getMessage();
			output="Failure";
		}
		return output;
	}
    
	/**
	 * Returns the text of e's first child when it is character data (text or CDATA), and "?" when
	 * the first child is missing or is another kind of node, such as a nested element.
	 */
	public String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    return "?";
	  }
		
	/**
	 * Shows a short toast and swallows any exception from creating or showing it; callers running
	 * on worker threads post it through runOnUiThread first.
	 */
	public static void notifyuser(String txt, Context context)
	{
		try
		{
			Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			e.getMessage();
		}
	}
	/**
	 * Returns the Param_Value of the last row whose Param_Code equals Code, or null when no row
	 * matches or the file can't be opened. Before createTables has made the file, the read-only
	 * open fails and null comes back.
	 */
	public static  String getdbvalues(String Code)
    {
		String value = null;
		// Each call opens and closes its own connection, so threads that read settings at the
		// same time don't close each other's.
		SQLiteDatabase db = null;
		try
		{
			db = SQLiteDatabase.openDatabase(Database.path+Database.DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
	
			// A null Code goes through String.valueOf and is queried as the text "null".
			Cursor crs = db.rawQuery("SELECT Param_Value FROM Param_Code where Param_Code = ?", new String[] { String.valueOf(Code) });	
			while(crs.moveToNext())
			{	
				value = crs.getString(0);
			}
			crs.close();
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		finally
		{
			if(db != null)
				db.close();
		}
		return value;
    }
		
	public static boolean isEmailValid(String email) 
	{
		isValid = false;
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(email);
	    if (matcher.matches()) 
	    {
	        isValid = true;
	    }
	    return isValid;
	}	
 
	/**
	 * Returns the percentage that fits an image img_width pixels wide to the display width, for
	 * WebView.setInitialScale; the double cast avoids integer division. For example, on a
	 * 720-pixel display a 1440-pixel image gives 720 / 1440 * 100 = 50. img_width must be
	 * positive, and loadScaled only calls it then.
	 */
	int getScale(int img_width)
	{
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        int width = display.getWidth();						
	    return (int) ((double) width / img_width * 100d);
	}

	/**
	 * Loads the image at url into the WebView. The image is first fetched and decoded off the main
	 * thread, only to get its width for getScale; the WebView then loads the same URL itself, on
	 * the main thread: scaled to that width, or as it is when the fetch or the decoding fails.
	 */
	void loadScaled(final WebView webview, final String url) {
		new Thread() {
			public void run() {
				int img_w = 0;
				InputStream is = null;
				try {
					URL aURL = new URL(url);
					URLConnection conn = aURL.openConnection();
					conn.connect();
					is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					Bitmap bm = BitmapFactory.decodeStream(bis);
					// decodeStream returns null for data it can't decode; getWidth then throws and
					// img_w stays 0, so the page loads unscaled.
					img_w = bm.getWidth();
				} catch (Exception e) {
					e.getMessage();
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.getMessage();
					}
				}
				// The Runnable can only capture a final copy of the width.
				final int width = img_w;
				runOnUiThread(new Runnable() {
					public void run() {
						if (width > 0)
							webview.setInitialScale(getScale(width));
						webview.loadUrl(url);
					}
				});
			}
		}.start();
	}
    /**
     * Every screen empties the app cache when it is destroyed, and the cache directory itself is
     * removed as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            trimCache(this);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: each child, stopping at the first child that fails, then dir itself. A
     * plain file is deleted directly. The result is whether the last delete attempted succeeded.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }


}
