/*
 * Shows the project's gallery images in a horizontal Gallery, one WebView per image, with arrow
 * buttons that step the selection and a counter in tv_scr_name. It reuses the plan layout but
 * hides the plan name and details. onCreate starts a ProgressAsync task: onPreExecute shows a
 * dialog, doInBackground calls setupUI, and onPostExecute dismisses the dialog. setupUI only posts
 * the adapter and button wiring to the UI thread with runOnUiThread, so all view work still
 * happens on the UI thread. The adapter reads Project_Detail.gallery_img and, in getView, stores
 * the selected index in pos for the counter.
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

public class Proj_gallery extends Common {
	/**
	 * The task's dialog, shown in onPreExecute and dismissed in onPostExecute; getView uses its
	 * own local dialog instead.
	 */
	ProgressDialog pd;
	private Context mContext;
	private String[] remoteimg;
	Gallery g;
	ViewHolder holderfinal;
	int pos;
	View zoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			ViewGroup.inflate(this, R.layout.plan_type, vg);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_plan_name);
			rl.setVisibility(View.GONE);
			// Set before the adapter exists, so the counter built in getView reads "Gallery".
			scr_name = "Gallery";
			g = (Gallery) findViewById(R.id.gallery);
			holderfinal = new ViewHolder();
			holderfinal.tv_title = (TextView) findViewById(R.id.tv_plan_name);
			holderfinal.tv_desc = (TextView) findViewById(R.id.tv_plan_area);
			// Gallery images have no name or details, so both plan text views stay hidden.
			holderfinal.tv_title.setVisibility(View.GONE);
			holderfinal.tv_desc.setVisibility(View.GONE);
			// The argument is not read by doInBackground.
			new ProgressAsync().execute(0);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	class ProgressAsync extends AsyncTask<Object, Void, String> {
        @Override
        protected void onPreExecute()
        {
            pd = new ProgressDialog(Proj_gallery.this);
            pd.setMessage("Loading...");
            pd.show();
        }
        @Override
        protected String doInBackground(Object... params)
        {
           // Runs on the background thread, but setupUI only posts its work to the UI thread.
           setupUI();
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            pd.dismiss();
        }
    }

	private void setupUI() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					g.setAdapter(new GalleryAdapter(Proj_gallery.this));
					// Starts on the first image, so the counter begins at "1/".
					g.setSelection(0);
					ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
					iv_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = g.getSelectedItemPosition();
							// Stops at the first item; an unselected Gallery reports -1, which
							// this test also skips.
							if (position >= 1) {
								g.setSelection(position - 1);
							}
						}
					});
					ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
					iv_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = g.getSelectedItemPosition();
							// With 4 images, position 3 is the last one that cannot move right.
							if (position < g.getCount() - 1) {
								g.setSelection(position + 1);
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context c) {
			mContext = c;
			// Its length sets getCount; pos indexes only this array, unlike the plan screen.
			remoteimg = Project_Detail.gallery_img;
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
			FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.TOP);
			// pos is the selected item rather than the position being built, so the counter
			// follows the selection.
			pos = g.getSelectedItemPosition();
			// This local dialog hides the field of the same name and is closed by this page's
			// onPageFinished.
			final ProgressDialog pd = ProgressDialog.show(mContext, "", "Loading...", true);
			pd.setCancelable(true);
			WebView webview = new WebView(mContext);
			try {
				// Loads the image for the position being built, which may be a neighbour of the
				// selected one.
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
				webview.setWebViewClient(new WebViewClient()
				{
					@Override
					public void onPageFinished(WebView view, String url)
					{
						pd.dismiss();
					}
				});
				// For example, with pos 0 and 4 images the counter starts "1/4".
				String s = String.valueOf(pos + 1) + "/" + String.valueOf(g.getCount());
				s += " | " + scr_name + " - " + MainActivity.Proj_Name;
				tv_scr_name.setText(s);
			} catch (Exception e) {
				e.getMessage();
			}
			// A new WebView is built on each call, and convertView is ignored.
			return webview;
		}
	}

	public static class ViewHolder {
		TextView tv_title = null;
		TextView tv_desc = null;

		public void setTag(int collapsed) {
		}

		public int getTag() {
			return 0;
		}
	}
}
