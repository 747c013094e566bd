/*
 * Shows a project's location-advantage pages in a gallery of WebViews: each page loads root_url
 * plus an entry of Project_Detail.loc_adv_img, and the title shows the matching entry of
 * loc_adv_name. Unlike Layouts, onCreate attaches the adapter directly and sets scr_name, which
 * getView puts into the header. Each page built opens a cancelable loading dialog that closes when
 * its page finishes loading, then updates the title and the page counter from the gallery's
 * current selection. The arrow buttons step the selection by one within the page range.
 */
package com.pelralor.realestateprojects;

import android.app.ProgressDialog;
import android.content.Context;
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

public class Loc_adv extends Common{
	
	private Context mContext;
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
	 * Defaults to 0, so onCreate shows the first location name until getView updates it.
	 */
	int pos;
	private String[] remoteimg;
	View zoom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			ViewGroup.inflate(this,R.layout.plan_type, vg);
			
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_plan_name);
			rl.setVisibility(View.GONE);
			
			// Inherited from Common; getView uses it in the header text.
			scr_name = "Location Advantages";
			
			g = (Gallery) findViewById(R.id.gallery);
			// Leaves 2 pixels between gallery pages.
			g.setSpacing(2);
			g.setAdapter(new GalleryAdapter(this));
			
			ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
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
			// pos is still 0 here, so loc_adv_name needs at least one entry; otherwise the
			// exception ends onCreate's remaining setup.
			holderfinal.tv_title.setText(Project_Detail.loc_adv_name[pos]);
			holderfinal.tv_desc.setVisibility(View.GONE);
			
		}catch(Exception e){
			e.getMessage();
		}		
	}

	public class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context c) {
			mContext = c;
			// Points the outer remoteimg field at Project_Detail's image list; getCount reads its
			// length.
			remoteimg= Project_Detail.loc_adv_img;
		}

		@Override
		public int getCount() {
			return remoteimg.length;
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
			android.widget.FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);

			pos = g.getSelectedItemPosition();

			final ProgressDialog pd = ProgressDialog.show(
					mContext, "", "Loading...", true);
			// Cancelable, so back closes the dialog even if the page never finishes loading.
			pd.setCancelable(true);
			
			WebView webview = new WebView(mContext);
			try {
				loadScaled(webview, root_url + remoteimg[position]);

				webview.setLayoutParams(new Gallery.LayoutParams(
						
						Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

				webview.getSettings().setJavaScriptEnabled(true);
				FrameLayout mContentView = (FrameLayout) getWindow()
						.getDecorView().findViewById(android.R.id.content);
				// Only the last page's zoom controls stay in the content frame.
				mContentView.removeView(zoom);
				zoom = webview.getZoomControls();
				zoom.setPadding(0, 30, 0, 0);
				mContentView.addView(zoom, ZOOM_PARAMS);
				zoom.setVisibility(View.GONE);
			
				webview.setWebViewClient(new WebViewClient() {
	
						@Override
						public void onPageFinished(WebView view, String url) {
							pd.dismiss();
						}
					});
			
				// Needs loc_adv_name to be at least as long as loc_adv_img; an index past its end
				// throws here, so the counter below is not updated for that page.
				holderfinal.tv_title.setText(Project_Detail.loc_adv_name[pos]);
				
				// Example: with the selection at index 0 of 3 pages, the counter reads "1/3".
				String s = (pos+1) + "/" + g.getCount();
				String v = s+ " | " + scr_name + " - " +MainActivity.Proj_Name;
				tv_scr_name.setText(v);
			
			} catch (Exception e) {
				e.getMessage();
			}
			
			return webview;
		}
	}
}
