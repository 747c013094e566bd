/*
 * Tests the project detail screen and the screens its menu rows open, under Robolectric, with
 * AppTest's service recording each call it gets. Each test opens a project from the main list,
 * where row 0 leads to project 101 (Green Park) and row 1 to project 102. It then taps a row with
 * tap() and follows the activity the tap starts. Web pages are checked with page(), which compares
 * ViewUrl's title and URL and then fetches that URL. Galleries are checked with shown(), which
 * waits for layout and returns the counter. The DeviceWebView shadow, installed for every test by
 * @Config, lets the galleries' WebViews lay out.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The project detail screen, its web pages, galleries and specifications. */
@Config(shadows = ProjectDetailTest.DeviceWebView.class)
public class ProjectDetailTest extends AppTest {
	/**
	 * Base of every URL the screens load; page() opens a real connection to ROOT + path and
	 * requires HTTP 200, so something must answer at this host while tests run.
	 */
	private static final String ROOT = "http://service-host.example/";

	/**
	 * Robolectric gives WebView a do-nothing provider: getZoomControls() returns null (the galleries'
	 * getView then throws before setting the counter) and setFrame() never sets
	 * the frame (a Gallery of zero-wide pages builds every item, not just the selected one). A device's
	 * WebView returns zoom controls while zoom is supported, as by default, and sets its frame; so does this.
	 */
	@Implements(WebView.class)
	public static class DeviceWebView extends ShadowWebView {
		/**
		 * The WebView behind this shadow, injected by Robolectric, so the overrides act on the
		 * real view.
		 */
		@RealObject
		private WebView webView;

		@Implementation
		protected View getZoomControls() {
			// A fresh, unattached View on each call; the galleries only need a non-null value.
			return new View(webView.getContext());
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			// @Direct runs View's own setFrame rather than this shadow's, so the call does not
			// recurse. The real bounds get stored, which gives pages a width so the Gallery builds
			// only its selected item.
			return reflector(ViewFrame.class, webView).setFrame(left, top, right, bottom);
		}
	}

	/**
	 * Reflector accessor for View's protected setFrame, which the shadow cannot call on its real
	 * object directly.
	 */
	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	/**
	 * Starts the main screen afresh on every call; the tests show that row 0 opens project 101 and
	 * row 1 opens project 102.
	 */
	private Project_Detail open(int row) {
		return openProject(startMain(), row);
	}

	/** Draws the rows down to the one showing the text, as scrolling does, taps it and returns the screen it starts. */
	private static Activity tap(Activity screen, String text) {
		ListView list = screen.findViewById(R.id.lv_proj_dtl);
		for (int i = 0; i < list.getCount(); i++) {
			// getView with no view to reuse inflates a new row for any position, so rows past the
			// visible ones are reached without scrolling.
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.tv_proj_spec)).getText().toString())) {
				list.performItemClick(row, i, i);
				// The click starts another activity rather than changing this one, so the returned
				// screen comes from the next intent this screen started.
				return follow(nextStarted(screen));
			}
		}
		// Reached when no row carries the text, as for a menu row the project does not have.
		throw new AssertionError("no row " + text);
	}

	/** Checks that ViewUrl shows the title and loads ROOT + path, and returns the page the stub serves there. */
	private static String page(Activity screen, String title, String path) throws IOException {
		assertEquals(ViewUrl.class, screen.getClass());
		assertEquals(title, text(screen, R.id.tv_scr_name));
		// The URL the WebView was last asked to load, as the shadow records it; nothing is
		// rendered.
		String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(ROOT + path, url);
		// Fetches the same URL so the test can check that the page exists and holds the expected
		// text, not only that the screen pointed at it.
		HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, get.getResponseCode());
		return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Waits for the gallery to lay out its selected page, checks the image it loads and returns the counter. */
	private static String shown(Activity screen, String image) {
		Gallery gallery = screen.findViewById(R.id.gallery);
		// Waits for a WebView in the selected slot, no pending layout after a selection change,
		// and a URL given to that page. Reading any earlier could see the previous page.
		waitFor(() -> gallery.getSelectedView() instanceof WebView && !gallery.isLayoutRequested()
				&& shadowOf((WebView) gallery.getSelectedView()).getLastLoadedUrl() != null);
		assertEquals(ROOT + image, shadowOf((WebView) gallery.getSelectedView()).getLastLoadedUrl());
		// The counter shares the title view, for example "2/3 | Plan Types - Green Park".
		return text(screen, R.id.tv_scr_name);
	}

	private static int count(Activity screen) {
		return ((Gallery) screen.findViewById(R.id.gallery)).getCount();
	}

	@Test
	public void projectDetailShowsHeaderAndMenuRowsWithIcons() {
		Project_Detail detail = open(0);
		// Row 0 of the main list carries project id 101, which goes to the service as p_ProjectId.
		assertEquals("101", service.lastCall("getProjectDetails").get("p_ProjectId"));
		assertEquals("Green Park (Flats) ", text(detail, R.id.tv_project_name));
		assertEquals("Project Detail - Viewed : 1,234,568", text(detail, R.id.tv_scr_name));
		// All fifteen menu rows in adapter order; icons[i] is the drawable expected beside
		// rows[i].
		String[] rows = {"Contact", "Location Map", "About Us", "Plan Types", "Facilities", "Specifications", "Payment Plans",
				"PLC Charges", "Notes", "Buy Back", "Location Advantages", "Price List", "Layouts", "Gallery", "Builder Info"};
		int[] icons = {R.drawable.contact, R.drawable.location, R.drawable.aboutus, R.drawable.plan_type, R.drawable.facilities,
				R.drawable.specifications, R.drawable.payment, R.drawable.plc, R.drawable.notes, R.drawable.buyback,
				R.drawable.loc_adv, R.drawable.pricelist, R.drawable.layouts, R.drawable.gallery, R.drawable.builder_info};
		ListView list = detail.findViewById(R.id.lv_proj_dtl);
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.tv_proj_spec)).getText().toString());
			ImageView icon = row.findViewById(R.id.img_icon);
			// The row name is the failure message, so a wrong icon names its row; the icon is read
			// from the background, not from the image.
			assertEquals(rows[i], icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void projectThatCannotLoadSaysNoDataFound() {
		MainActivity main = startMain();
		// Going offline after the main screen is up but before the project starts makes the
		// project's detail load fail.
		offline();
		Project_Detail detail = startProject(main, 0);
		ViewGroup data = detail.findViewById(R.id.ll_data);
		// The message is added to ll_data only once the failed load returns, hence the wait. A
		// null adapter means no menu rows at all.
		waitFor(() -> data.getChildAt(0) instanceof TextView);
		assertEquals("No data found", ((TextView) data.getChildAt(0)).getText().toString());
		assertNull(((ListView) detail.findViewById(R.id.lv_proj_dtl)).getAdapter());
	}

	@Test
	public void projectWithoutSubMenusListsNoneOfTheLastProjects() {
		Project_Detail first = open(0);
		passcode(first, "107", "1357");
		// The screen reached after passcode() lists only Contact, Location Map and Builder Info,
		// without any of the sub-menu rows.
		ListView list = loaded(follow(nextStarted(first))).findViewById(R.id.lv_proj_dtl);
		String[] rows = {"Contact", "Location Map", "Builder Info"};
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_proj_spec)).getText().toString());
	}

	@Test
	public void webPageRowsOpenViewUrlOnPagesTheStubServes() throws IOException {
		Project_Detail detail = open(0);
		page(tap(detail, "Location Map"), "Location Map", "images/map_101.png");
		// Each entry holds the row text, the datacolumn the URL must name, and a phrase the served
		// page must contain.
		String[][] rows = {{"About Us", "Project_About_Us", "around a central park"}, {"Facilities", "Project_Facilities", "Club house"},
				{"PLC Charges", "Project_Plc_Charges", "Park facing"}, {"Payment Plans", "Project_Payment_Plans", "10% on booking"},
				{"Notes", "Project_Notes", "December 2015"}, {"Buy Back", "Project_Buy_Back", "after three years"},
				{"Price List", "Project_Price_List", "48 lakh"}};
		for (String[] row : rows) {
			String html = page(tap(detail, row[0]), row[0], "Dynamic.aspx?projectid=101&datacolumn=" + row[1]);
			assertTrue(html, html.contains(row[2]));
		}
		// Builder Info is addressed by builder id 11, not by the project id 101.
		String builder = page(tap(detail, "Builder Info"), "Builder Info", "builder.aspx?builderid=11");
		assertTrue(builder, builder.contains("Green Park, Gomti Nagar, Lucknow"));
	}

	@Test
	public void locationAdvantagesOfTypeOtherThanIOpenTheServerPage() throws IOException {
		// Project 102's Location Advantages open a server page, whereas project 101's open the
		// Loc_adv gallery.
		String html = page(tap(open(1), "Location Advantages"), "Location Advantages",
				"LocationAdvantages.aspx?projectid=102&datacolumn=Project_Location_Advantages");
		assertTrue(html, html.contains("Metro station 500 m"));
	}

	@Test
	public void planTypesPageThroughThePlansWithTheirDetails() {
		Activity plans = tap(open(0), "Plan Types");
		// Counter format: selected position counted from 1, then the total, then the screen and
		// project names.
		assertEquals("1/3 | Plan Types - Green Park", shown(plans, "images/plan_801.png"));
		assertEquals(3, count(plans));
		TextView name = plans.findViewById(R.id.tv_plan_name), details = plans.findViewById(R.id.tv_plan_area);
		assertEquals("2 BHK", name.getText().toString());
		// Plan details stay hidden until the plan name is tapped, and each tap toggles them.
		assertEquals(View.GONE, details.getVisibility());
		click(plans, R.id.iv_right);
		assertEquals("2/3 | Plan Types - Green Park", shown(plans, "images/plan_802.png"));
		assertEquals("3 BHK", name.getText().toString());
		click(plans, R.id.tv_plan_name);
		assertEquals(View.VISIBLE, details.getVisibility());
		// Details of the second plan (3 BHK): area, rate and bedrooms, each on its own line.
		assertEquals("Area - 1650\nRate - 4200\nNo. of bedrooms - 3", details.getText().toString());
		click(plans, R.id.tv_plan_name);
		assertEquals(View.GONE, details.getVisibility());
		click(plans, R.id.iv_left);
		assertEquals("1/3 | Plan Types - Green Park", shown(plans, "images/plan_801.png"));
		// A drag that brings the next plan into view leaves the selected one's name and counter.
		((Gallery) plans.findViewById(R.id.gallery)).onScroll(null, null, 50, 0);
		assertEquals("2 BHK", name.getText().toString());
		assertEquals("1/3 | Plan Types - Green Park", text(plans, R.id.tv_scr_name));
	}

	@Test
	public void layoutsPageThroughTheLayoutImages() {
		Activity layouts = tap(open(0), "Layouts");
		assertEquals("1/2 | Layouts - Green Park", shown(layouts, "images/layout_101_1.png"));
		assertEquals(2, count(layouts));
		click(layouts, R.id.iv_right);
		assertEquals("2/2 | Layouts - Green Park", shown(layouts, "images/layout_101_2.png"));
		click(layouts, R.id.iv_left);
		assertEquals("1/2 | Layouts - Green Park", shown(layouts, "images/layout_101_1.png"));
	}

	@Test
	public void galleryPagesThroughTheGalleryImagesAndStopsAtTheEnds() {
		Activity gallery = tap(open(0), "Gallery");
		assertEquals("1/2 | Gallery - Green Park", shown(gallery, "images/gallery_101_1.png"));
		assertEquals(2, count(gallery));
		// Tapping left on the first page leaves the first page selected.
		click(gallery, R.id.iv_left);
		assertEquals("1/2 | Gallery - Green Park", shown(gallery, "images/gallery_101_1.png"));
		click(gallery, R.id.iv_right);
		// The second right tap lands on the last page and leaves it selected, so the counter stops
		// at 2/2.
		click(gallery, R.id.iv_right);
		assertEquals("2/2 | Gallery - Green Park", shown(gallery, "images/gallery_101_2.png"));
	}

	@Test
	public void locationAdvantagesOfTypeIShowTheirImagesWithNames() {
		Activity advantages = tap(open(0), "Location Advantages");
		// Project 101's advantages are of type I, so they open Loc_adv rather than ViewUrl.
		assertEquals(Loc_adv.class, advantages.getClass());
		assertEquals("1/2 | Location Advantages - Green Park", shown(advantages, "images/adv_701.png"));
		assertEquals(2, count(advantages));
		// Each advantage's name is shown beside its image and changes with the selection.
		assertEquals("Airport 12 km", text(advantages, R.id.tv_plan_name));
		click(advantages, R.id.iv_right);
		assertEquals("2/2 | Location Advantages - Green Park", shown(advantages, "images/adv_702.png"));
		assertEquals("Ring Road 1 km", text(advantages, R.id.tv_plan_name));
	}

	@Test
	public void galleriesLoadTheirPagesWhenTheImageCannotBeFetched() {
		Project_Detail detail = open(0);
		// Offline once the detail screen has loaded; each gallery must still select its first page
		// and give it the image URL.
		offline();
		assertEquals("1/3 | Plan Types - Green Park", shown(tap(detail, "Plan Types"), "images/plan_801.png"));
		assertEquals("1/2 | Layouts - Green Park", shown(tap(detail, "Layouts"), "images/layout_101_1.png"));
		assertEquals("1/2 | Gallery - Green Park", shown(tap(detail, "Gallery"), "images/gallery_101_1.png"));
		assertEquals("1/2 | Location Advantages - Green Park", shown(tap(detail, "Location Advantages"), "images/adv_701.png"));
	}

	@Test
	public void specificationsOfTypeSOpenTheSpecPage() throws IOException {
		Activity specs = tap(open(0), "Specifications");
		GridView grid = specs.findViewById(R.id.gv_spec);
		// Project 101 has two specifications; cell 1 is Kitchen, and its text is the cell's first
		// child.
		assertEquals(2, grid.getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Kitchen", ((TextView) ((ViewGroup) cell).getChildAt(0)).getText().toString());
		grid.performItemClick(cell, 1, 1);
		// A type S specification opens its spec page directly, addressed by the spec id 502.
		String html = page(follow(nextStarted(specs)), "Specifications", "spec.aspx?specid=502");
		assertTrue(html, html.contains("Granite top with steel sink."));
	}

	@Test
	public void specificationsOfOtherTypeListTheSpecAttributes() throws IOException {
		Activity specs = tap(open(1), "Specifications");
		GridView grid = specs.findViewById(R.id.gv_spec);
		// Cell 1 of project 102 is specification 504, which is not type S, so it opens Spec_dtl
		// instead of a page.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity attributes = follow(nextStarted(specs));
		assertEquals(Spec_dtl.class, attributes.getClass());
		ListView list = attributes.findViewById(R.id.lv_proj_dtl);
		// Spec_dtl fills its list only after its own getSpecDetails call, hence the wait for the
		// adapter.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("504", service.lastCall("getSpecDetails").get("p_SpecId"));
		assertEquals("Specifications", text(attributes, R.id.tv_scr_name));
		assertEquals(2, list.getCount());
		// Spec_dtl reuses the detail list's ids, so tap() works on it; the Switches row opens
		// spec.aspx for its own id, 608.
		String html = page(tap(attributes, "Switches"), "Specifications", "spec.aspx?specid=608");
		assertTrue(html, html.contains("Modular switches."));
	}
}
