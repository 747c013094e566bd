/*
 * Tests the filter dialog opened from the main menu: what it shows when it opens, when Save
 * refuses, and what a save stores and asks the stub for. openFilter waits for btn_save because the
 * dialog is only filled after the country list loads. Until then the latest dialog is a loading
 * dialog without that button. Saved values are read back with Common.getdbvalues. Effects on the
 * main screen show on the map and in the project call the stub recorded.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FilterTest extends AppTest {

	private Dialog openFilter(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.filter);
		// Both checks are needed: getLatestDialog is null before any dialog shows, and a loading
		// dialog has no btn_save.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_save) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog dialog, int id) {
		// performClick toggles boxes and radio buttons through their listeners, as a tap would. No
		// looper idle follows, so only synchronous effects are checked.
		dialog.findViewById(id).performClick();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void filterIsPrefilledAndShowsRowsByKindAndBox() {
		Dialog filter = openFilter(startMain());
		// The stub supplies two countries.
		assertEquals(2, ((Spinner) filter.findViewById(R.id.sp_country)).getCount());
		assertTrue(((CheckBox) filter.findViewById(R.id.cb_coming)).isChecked());
		assertTrue(((CheckBox) filter.findViewById(R.id.cb_ready)).isChecked());
		// Plots hide the bedroom row; Villas show it again.
		tap(filter, R.id.rb_plots);
		assertEquals(View.GONE, filter.findViewById(R.id.ll_bedroom).getVisibility());
		tap(filter, R.id.rb_villas);
		assertEquals(View.VISIBLE, filter.findViewById(R.id.ll_bedroom).getVisibility());
		// The price range stays hidden until its box is ticked.
		assertEquals(View.GONE, filter.findViewById(R.id.ll_price).getVisibility());
		tap(filter, R.id.cb_price);
		assertEquals(View.VISIBLE, filter.findViewById(R.id.ll_price).getVisibility());
	}

	@Test
	public void saveRefusesNoStatusAndMinAboveMax() {
		Dialog filter = openFilter(startMain());
		tap(filter, R.id.cb_coming);
		tap(filter, R.id.cb_going);
		tap(filter, R.id.cb_ready);
		// After the three taps no status box is ticked, so Save is refused and the stored Ready
		// flag keeps its default "Y".
		tap(filter, R.id.btn_save);
		assertEquals("Select atleast one project status.", lastToast());
		assertEquals("Y", Common.getdbvalues("Ready"));
		tap(filter, R.id.cb_ready);
		tap(filter, R.id.cb_rate);
		type(filter, R.id.et_rate_min, "5000");
		type(filter, R.id.et_rate_max, "4000");
		// A minimum of 5000 over a maximum of 4000 is refused: the dialog stays open and the Rate
		// flag stays "N", so nothing was written.
		tap(filter, R.id.btn_save);
		assertEquals("Max. value should be greater than Min. value", lastToast());
		assertTrue(filter.isShowing());
		assertEquals("N", Common.getdbvalues("Rate"));
	}

	@Test
	public void saveStoresTheFilterAndShowsItsProjects() {
		MainActivity main = startMain();
		GoogleMap map = map(main);
		Dialog filter = openFilter(main);
		tap(filter, R.id.rb_villas);
		tap(filter, R.id.cb_4);
		tap(filter, R.id.cb_6);
		tap(filter, R.id.cb_coming);
		tap(filter, R.id.cb_area);
		type(filter, R.id.et_area_min, "2000");
		type(filter, R.id.et_area_max, "3000");
		type(filter, R.id.et_keyword, "Palm");
		tap(filter, R.id.btn_save);
		// The first load zooms to 10, so one marker together with zoom 11 shows that the filtered
		// load has ended.
		waitFor(() -> map.getMarkers().size() == 1 && map.getCamera().zoom == 11);
		assertEquals("Palm Villas", map.getMarkers().get(0).getTitle());
		// The search button shows the chosen kind, which is stored as "V".
		assertEquals("Villas", text(main, R.id.btn_search));
		assertEquals("V", Common.getdbvalues("Kind"));
		assertEquals("2000", Common.getdbvalues("Area_min"));
		Map<String, String> call = service.lastCall("getProjects");
		// The status flags differ from the "YYY" sent at start because one status box was
		// unticked.
		assertEquals("NYY", call.get("p_ROG"));
		assertEquals("NNNYNY", call.get("p_Bedrooms"));
		assertEquals("Palm", call.get("p_Keywords"));
		assertEquals("Y", call.get("p_Area"));
		// The city is still the stored one, because the country was not changed.
		assertEquals("1001", call.get("p_CityId"));
	}

	@Test
	public void newCountryStoresItsFirstCity() {
		MainActivity main = startMain();
		GoogleMap map = map(main);
		Dialog filter = openFilter(main);
		Spinner country = (Spinner) filter.findViewById(R.id.sp_country);
		country.setSelection(1);
		// The pick reloads the main screen's city: Save comes after that load, not during it.
		waitForPick(country);
		tap(filter, R.id.btn_save);
		waitFor(() -> map.getMarkers().size() == 1 && map.getCamera().zoom == 11);
		assertEquals("Marina Heights", map.getMarkers().get(0).getTitle());
		// The new country and its first city, Dubai, are stored, so the project call goes out with
		// that city's id.
		assertEquals("2000", Common.getdbvalues("Country_Id"));
		assertEquals("Dubai", Common.getdbvalues("City_Name"));
		assertEquals("2001", service.lastCall("getProjects").get("p_CityId"));
		Spinner cities = (Spinner) main.findViewById(R.id.spinner_city);
		// The main screen's city spinner now lists that country's cities.
		assertEquals("Abu Dhabi", cities.getItemAtPosition(1));
	}

	@Test
	public void filterStaysClosedWhenTheCountriesCannotLoad() {
		MainActivity main = startMain();
		// Going offline after startMain keeps the first load but makes the country load fail.
		offline();
		shadowOf(main).clickMenuItem(R.id.filter);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
		// The latest dialog is the loading one: without countries the filter never opens.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
	}
}
