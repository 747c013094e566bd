/*
 * Shows a project's layout plans as a gallery of pages, where each page is a WebView loading
 * root_url plus one entry of Project_Detail.layout_img. onCreate inflates plan_type into Common's
 * container and starts ProgressAsync, whose background step calls setupUI; setupUI posts the
 * adapter setup back to the UI thread, and onPostExecute closes the loading dialog. The left and
 * right arrows move the selection by one and stay within the page range. Each page the adapter
 * builds rewrites the header with the selected page number, the page count, the screen name and
 * the project name.
 */
package com.pelralor.realestateprojects;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Layouts extends Common {
	
	private Context mContext;
	/**
	 * Shared by the arrow listeners and the adapter; getView reads its current selection.
	 */
	Gallery g;
	
	int COLLAPSED = 0;
	public static class ViewHolder {
		TextView tv_title = null;
		TextView tv_desc = null;
		public void setTag(int collapsed) {
		}
		public int getTag() {
			return 0;
		}
	}
	ViewHolder holderfinal;
	/**
	 * Selected index at the time of the latest getView call; used for the page counter.
	 */
	int pos;
	ProgressDialog pd;
	/**
	 * Set by the adapter constructor; getCount reads its length.
	 */
	private String[] remoteimg;
	/**
	 * Zoom controls of the most recently built page, kept so the next getView can remove them.
	 */
	View zoom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			ViewGroup.inflate(this,R.layout.plan_type, vg);
			
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_plan_name);
			rl.setVisibility(View.GONE);
			
			g = (Gallery) findViewById(R.id.gallery);
			
			// The 0 becomes params, which doInBackground does not read.
			new ProgressAsync().execute( 0);
			
			ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
			iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int position = g.getSelectedItemPosition();

					// At the first page, position - 1 is -1, so the selection stays where it is.
					if (position - 1 >= 0)
						g.setSelection(position - 1);
				}
			});
			
			ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					int position = g.getSelectedItemPosition();
					// With 5 pages and the selection at index 4, 4 + 1 < 5 is false, so nothing
					// moves.
					if (position + 1 < g.getCount())
						g.setSelection(position+1);
				}
			});

		}catch(Exception e){
			e.getMessage();
		}		
	}
	
	class ProgressAsync extends AsyncTask<Object, Void, String> {
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the background step starts.
			pd = new ProgressDialog(Layouts.this);
			pd.setMessage("Loading...");
			pd.show();
		
		};

		@Override
		protected String doInBackground(Object... params) {
		
			// setupUI only posts a Runnable, so this returns quickly; the view work runs later on
			// the UI thread.
			setupUI();
			
			return null;
		}

		protected void onPostExecute(String result) {
			 // Runs on the UI thread after doInBackground returns.
			 pd.dismiss();
		}
	}
	
	private void setupUI() {
	    try {
	        // Views may only be changed on the UI thread, which is why the whole setup is posted
	        // there from the background task.
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	
	            	g.setAdapter(new GalleryAdapter(Layouts.this));
	            	// Starts the gallery on the first page.
	            	g.setSelection(0);
	            	
	        		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
	        		// These listeners replace the ones set in onCreate and behave the same way.
	        		iv_left.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {

	        				int position = g.getSelectedItemPosition();

	        				if (position - 1 >= 0)
	        					g.setSelection(position - 1);
	        			}
	        		});

	        		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
	        		iv_right.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				
	        				int position = g.getSelectedItemPosition();
	        				if (position + 1 < g.getCount())
	        					g.setSelection(position+1);
	        			}
	        		});
	        		
					holderfinal = new ViewHolder();
					holderfinal.tv_title = (TextView) findViewById(R.id.tv_plan_name);
					holderfinal.tv_desc = (TextView)findViewById(R.id.tv_plan_area);
					holderfinal.setTag(COLLAPSED);
					// Title and area text stay hidden on this screen; the header counter is the
					// only per-page text.
					holderfinal.tv_title.setVisibility(View.GONE);
					holderfinal.tv_desc.setVisibility(View.GONE);
				
	            }
	        });
	    } catch (Exception e) {
	        e.printStackTrace();
	    } 
	}
	
	public class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context c) {
			// Writes the outer activity's fields, so the activity and the adapter share mContext
			// and remoteimg.
			mContext = c;
			remoteimg= Project_Detail.layout_img;
		}

		@Override
		public int getCount() {
			return remoteimg.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new dialog is shown for every view built. It is dismissed in onPageFinished, once
			// its page has loaded.
			final ProgressDialog dialog = new ProgressDialog(mContext);
			dialog.setMessage("Loading...");
			dialog.show();
			android.widget.FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);

			// Reads the gallery's selection, not the position argument, so the counter can show a
			// different page from the one being built.
			pos = g.getSelectedItemPosition();

			WebView webview = new WebView(mContext);
			try {
				// loadScaled from Common loads root_url joined with the image name.
				loadScaled(webview, root_url + remoteimg[position]);

				webview.setLayoutParams(new Gallery.LayoutParams(
						
						Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

				webview.getSettings().setJavaScriptEnabled(true);
				FrameLayout mContentView = (FrameLayout) getWindow()
						.getDecorView().findViewById(android.R.id.content);
				// The zoom controls are added to the activity's content frame at the top with 30px
				// top padding, then hidden. They replace the set of the last page built.
				mContentView.removeView(zoom);
				zoom = webview.getZoomControls();
				zoom.setPadding(0, 30, 0, 0);
				mContentView.addView(zoom, ZOOM_PARAMS);
				zoom.setVisibility(View.GONE);
			
				webview.setWebViewClient(new WebViewClient() {
	
						@Override
						public void onPageFinished(WebView view, String url) {
							dialog.dismiss();
						}
					});
			
				// Example: with the selection at index 2 of 5 pages, s is "3/5" and the header
				// reads "3/5 | " followed by scr_name, " - " and the project name.
				String s = (pos+1) + "/" + g.getCount();
				String v = s+ " | " + scr_name + " - " +MainActivity.Proj_Name;
				tv_scr_name.setText(v);
				
			} catch (Exception e) {
				e.getMessage();
			}
			
			// convertView is not reused; every call creates a new WebView.
			return webview;
		}
	}
}
