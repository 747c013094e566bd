/*
 * Tests the favourites list kept on the device. Projects are added from a project's menu after a
 * confirm dialog, and a duplicate is refused. Entries are opened or deleted from the list dialog
 * on either the main screen or a project screen. The helpers tap a menu item or dialog button and
 * then idle the main looper, because dialog callbacks and toasts are posted there. addFavourite
 * opens a project by list row, so rows 0 and 1 are Green Park and Silver Oak Residency.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends AppTest {

	private static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		// Idling lets the dialog or toast that the item posts appear before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void addFavourite(MainActivity main, int position) {
		Project_Detail project = openProject(main, position);
		menu(project, R.id.add_fav);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** The favorite_list dialog just shown. */
	private static ListView favourites() {
		// getLatestDialog returns the most recent dialog, so call this right after fav_list,
		// before any other dialog opens.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_fav);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_favproj_name)).getText().toString();
	}

	@Test
	public void addAsksThenStoresTheProjectOnce() {
		MainActivity main = startMain();
		Project_Detail project = openProject(main, 0);
		menu(project, R.id.add_fav);
		// A refused confirm adds nothing, so the later positive answer is not treated as a
		// duplicate.
		answer(AlertDialog.BUTTON_NEGATIVE);
		menu(project, R.id.add_fav);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add to favorites", shadowOf(confirm).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Project is added to favorites list", lastToast());

		menu(project, R.id.add_fav);
		// A second add is refused with a toast, without asking again.
		assertEquals("Project already exists in favorites list", lastToast());
		menu(project, R.id.fav_list);
		assertEquals(1, favourites().getCount());
		// Entries show the project name with its kind in brackets.
		assertEquals("Green Park (Flats)", name(row(favourites(), 0)));
	}

	@Test
	public void mainScreenListOpensTheTappedFavourite() {
		MainActivity main = startMain();
		menu(main, R.id.fav_list);
		assertEquals("There are no projects in favorites list", lastToast());
		addFavourite(main, 0);
		addFavourite(main, 1);

		menu(main, R.id.fav_list);
		ListView list = favourites();
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		assertEquals("Green Park (Flats)", name(first));
		list.performItemClick(first, 0, 0);
		Intent open = nextStarted(main);
		assertEquals(Project_Detail.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("Project_Id"));
		Project_Detail project = loaded(follow(open));
		assertEquals("Green Park (Flats)", text(project, R.id.tv_project_name).trim());
		// Its address, not the one of Silver Oak Residency, opened last.
		Builder_info builder = Robolectric.buildActivity(Builder_info.class).setup().get();
		assertEquals("Gomti Nagar, Lucknow", text(builder, R.id.tv_builder_addr));
	}

	@Test
	public void projectListDeletesTheChosenFavouriteAndOpensAnother() {
		MainActivity main = startMain();
		Project_Detail project = openProject(main, 0);
		menu(project, R.id.fav_list);
		assertEquals("There are no projects in favorites list", lastToast());
		// Favourites are added through main while the first project screen stays open, and that
		// screen's menu then lists them.
		addFavourite(main, 0);
		addFavourite(main, 1);

		menu(project, R.id.fav_list);
		// The row's delete icon, not the row itself, asks to remove that entry; row 0 is Green
		// Park.
		row(favourites(), 0).findViewById(R.id.iv_favproj).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Project has been deleted from list.", lastToast());

		menu(project, R.id.fav_list);
		ListView list = favourites();
		assertEquals(1, list.getCount());
		View left = row(list, 0);
		assertEquals("Silver Oak Residency (Flats)", name(left));
		list.performItemClick(left, 0, 0);
		// Picking a favourite from a project screen finishes that screen and starts the chosen
		// project.
		assertTrue(project.isFinishing());
		Intent open = nextStarted(project);
		assertEquals("102", open.getStringExtra("Project_Id"));
		// Proj_Name is a static that the chosen entry sets, with the kind appended as in the list.
		assertEquals("Silver Oak Residency (Flats)", MainActivity.Proj_Name);
	}
}
