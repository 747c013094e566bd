/*
 * Tests MainActivity as started from a fresh database. It checks the stored default country, city
 * and kind the screen shows, and the picked city's projects drawn as map markers. It also checks
 * the two ways to open a project: from the btn_search list and from a marker's balloon. Each test
 * reads the stub's recorded calls to see which ids the screen asked for.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	@Test
	public void mainScreenShowsStoredCityAndKind() {
		MainActivity main = startMain();
		Spinner cities = (Spinner) main.findViewById(R.id.spinner_city);
		assertEquals(2, cities.getCount());
		assertEquals("Lucknow", cities.getSelectedItem());
		assertEquals("Flats", text(main, R.id.btn_search));
		// The default country id is sent when the cities are loaded.
		assertEquals("1000", service.lastCall("getCities").get("p_CountryId"));
	}

	@Test
	public void cityPickLoadsItsProjectsAsMarkers() {
		MainActivity main = startMain();
		GoogleMap map = map(main);
		assertEquals(2, map.getMarkers().size());
		Marker first = map.getMarkers().get(0);
		assertEquals("Green Park", first.getTitle());
		// The snippet joins the address and the view count, which is grouped by thousands.
		assertEquals("Gomti Nagar, Lucknow\nViewed : 1,234,567", first.getSnippet());
		// The two projects get different marker hues, compared exactly.
		assertEquals(BitmapDescriptorFactory.HUE_RED, first.getOptions().getIcon().hue, 0);
		assertEquals(BitmapDescriptorFactory.HUE_ORANGE, map.getMarkers().get(1).getOptions().getIcon().hue, 0);
		// The first load zooms to 10, centred on the first city.
		assertEquals(10, map.getCamera().zoom, 0);
		assertEquals(26.8467, map.getCamera().target.latitude, 1e-6);
		assertEquals("YYY", service.lastCall("getProjects").get("p_ROG"));
		assertEquals("", service.lastCall("getProjects").get("p_Keywords"));

		Spinner cities = (Spinner) main.findViewById(R.id.spinner_city);
		// setSelection only records the pick; waitForPick lets the listener run and the reload
		// finish.
		cities.setSelection(1);
		waitForPick(cities);
		assertTrue(map.getMarkers().isEmpty());
		// The pick is stored even though the city has no projects.
		assertEquals("Kanpur", Common.getdbvalues("City_Name"));
		assertEquals("1002", service.lastCall("getProjects").get("p_CityId"));
		// A city with no projects clears the markers and says so with a toast.
		assertEquals("No projects found for the selected criteria.", lastToast());

		// A city whose projects cannot load is not said to have none.
		offline();
		int toasts = ShadowToast.shownToastCount();
		cities.setSelection(0);
		waitForPick(cities);
		assertEquals("Lucknow", Common.getdbvalues("City_Name"));
		// Offline, the stored city still changes but no toast appears.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void projectListOpensTheTappedProject() {
		MainActivity main = startMain();
		click(main, R.id.btn_search);
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		View content = popup.getContentView();
		ListView list = (ListView) content.findViewById(R.id.lv_builder);
		assertEquals(2, list.getCount());
		assertNotNull(content.findViewById(R.id.img_close));
		// getView builds the row at position 1; the first child of its first child is the name
		// TextView.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Silver Oak Residency", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(0)).getChildAt(0)).getText().toString());
		// Tapping the row sets Proj_Name and opens Project_Detail with that project's id.
		list.performItemClick(row, 1, 1);
		Intent open = nextStarted(main);
		assertEquals(Project_Detail.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("Project_Id"));
		assertEquals("Silver Oak Residency", MainActivity.Proj_Name);
	}

	@Test
	public void markerBalloonShowsTheProjectAndOpensIt() {
		MainActivity main = startMain();
		GoogleMap map = map(main);
		Marker marker = map.getMarkers().get(0);
		// The map's InfoWindowAdapter builds the balloon; the test calls it directly, as the map
		// would for a marker.
		View balloon = map.getInfoWindowAdapter().getInfoWindow(marker);
		assertEquals("Green Park", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals(marker.getSnippet(), ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		// Tapping the balloon opens the marker's project and stores its address in Proj_Addr.
		map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
		Intent open = nextStarted(main);
		assertEquals(Project_Detail.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("Project_Id"));
		assertEquals("Gomti Nagar, Lucknow", MainActivity.Proj_Addr);
	}
}
