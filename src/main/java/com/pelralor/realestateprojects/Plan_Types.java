/*
 * Shows a project's plan images one at a time in a horizontal Gallery, with arrow buttons to move
 * the selection and a title that can expand to show plan details. Each Gallery item is a new
 * WebView that loads root_url plus one entry of Project_Detail.plan_img. The adapter's getView
 * stores the selected index in pos and writes that plan's name, details and counter into
 * holderfinal and tv_scr_name. The title's tap listeners then read pos to show the details. The
 * plan_name, plan_area, plan_rate and plan_bedroom arrays are indexed in parallel with plan_img.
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

public class Plan_Types extends Common {
	/**
	 * Set by the adapter's constructor; used as the context for each loading dialog and WebView.
	 */
	private Context mContext;
	private String[] remoteimg;
	Gallery g;
	ViewHolder holderfinal;
	/**
	 * Index of the Gallery's selected item, written by getView and read by the title listeners; it
	 * stays 0 until getView first runs.
	 */
	int pos;
	int COLLAPSED = 0;
	/**
	 * Zoom controls of the most recently built WebView, kept so the next getView can remove them
	 * from the content frame.
	 */
	View zoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
			ViewGroup.inflate(this, R.layout.plan_type, vg);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_plan_name);
			rl.setVisibility(View.GONE);
			g = (Gallery) findViewById(R.id.gallery);
			g.setSpacing(2);
			g.setAdapter(new GalleryAdapter(this));
			ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
			iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = g.getSelectedItemPosition();
					// Stops at the first item; an unselected Gallery reports -1, which this test
					// also skips.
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
					// With 5 images, position 4 is the last one that cannot move right; an empty
					// Gallery gives -1 < -1, so nothing moves.
					if (position < g.getCount() - 1) {
						g.setSelection(position + 1);
					}
				}
			});

			holderfinal = new ViewHolder();
			holderfinal.tv_title = (TextView) findViewById(R.id.tv_plan_name);
			holderfinal.tv_desc = (TextView) findViewById(R.id.tv_plan_area);
			holderfinal.setTag(COLLAPSED);
			// pos has not been set by getView yet, so this normally shows the first plan's name.
			holderfinal.tv_title.setText(Project_Detail.plan_name[pos]);
			holderfinal.tv_desc.setVisibility(View.GONE);
			// Tapping the title expands the details; tapping again collapses them
			holderfinal.tv_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads pos when the tap happens, so the details match the selected image.
					holderfinal.tv_title.setText(Project_Detail.plan_name[pos]);
					holderfinal.tv_desc.setText("Area - " +
							Project_Detail.plan_area[pos] + "\nRate - " +
							Project_Detail.plan_rate[pos] + "\nNo. of bedrooms - " +
							Project_Detail.plan_bedroom[pos]);
					holderfinal.tv_desc.setVisibility(View.VISIBLE);
					// Keeps this expanding listener so that either collapse handler can put it
					// back on the title, letting the title switch between expanding and
					// collapsing.
					final View.OnClickListener expand = this;
					holderfinal.tv_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							holderfinal.tv_title.setText(Project_Detail.plan_name[pos]);
							holderfinal.tv_desc.setVisibility(View.GONE);
							holderfinal.tv_title.setOnClickListener(expand);
						}
					});
					// The description also collapses when tapped; once hidden it cannot be tapped,
					// so its listener is not removed.
					holderfinal.tv_desc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							holderfinal.tv_title.setText(Project_Detail.plan_name[pos]);
							holderfinal.tv_desc.setVisibility(View.GONE);
							holderfinal.tv_title.setOnClickListener(expand);
						}
					});
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context c) {
			mContext = c;
			remoteimg = Project_Detail.plan_img;
		}

		@Override
		public int getCount() {
			// pos indexes the plan detail arrays, so each of them must be at least this long.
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
			// pos is the selected item rather than the position being built, because the Gallery
			// also builds its neighbours; the title, description and counter all read it.
			pos = g.getSelectedItemPosition();
			// One dialog for each built view; it closes when that page finishes loading, and it
			// can be cancelled in case loading never finishes.
			final ProgressDialog pd = ProgressDialog.show(mContext, "", "Loading...", true);
			pd.setCancelable(true);
			WebView webview = new WebView(mContext);
			try {
				// Loads the image for the position being built, which may differ from pos when the
				// Gallery builds a neighbour.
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
				holderfinal.tv_title.setText(Project_Detail.plan_name[pos]);
				// Bedrooms included, as the title's tap shows them: the details that the tap opens
				// measure the Gallery again, which calls getView again.
				holderfinal.tv_desc.setText("Area - " +
						Project_Detail.plan_area[pos] + "\nRate - " +
						Project_Detail.plan_rate[pos] + "\nNo. of bedrooms - " + Project_Detail.plan_bedroom[pos]);
				// For example, with pos 2 and 5 images the counter starts "3/5".
				String s = String.valueOf(pos + 1) + "/" + String.valueOf(g.getCount());
				s += " | " + scr_name + " - " + MainActivity.Proj_Name;
				tv_scr_name.setText(s);
			} catch (Exception e) {
				e.getMessage();
			}
			// convertView is never reused, so each call creates a fresh WebView, reloads the page
			// and shows a new dialog.
			return webview;
		}
	}

	/**
	 * Holds the title and description views shared between onCreate's listeners and getView.
	 */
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
