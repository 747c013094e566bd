/*
 * Tests the project Contact screen: how it is prefilled from My_Account, how it checks its fields,
 * and the SendEmail call it makes to the stub. It also tests the passcode dialog that opens a
 * project by id. contact taps the first row of a loaded project's menu and follows the screen it
 * starts. The stub supplies each project's builder details, accepts or refuses mails, and knows
 * which project ids and passcodes are valid.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;

public class ContactTest extends AppTest {

	/** Taps the project's "Contact" row. */
	private static Contact contact(Project_Detail project) {
		ListView rows = (ListView) project.findViewById(R.id.lv_proj_dtl);
		// Row 0 of lv_proj_dtl is the Contact entry.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		return follow(nextStarted(project));
	}

	private static void type(Contact contact, String name, String mobile, String email) {
		((EditText) contact.findViewById(R.id.et_name)).setText(name);
		((EditText) contact.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) contact.findViewById(R.id.et_email)).setText(email);
		((EditText) contact.findViewById(R.id.et_body)).setText("Please call me.");
	}

	@Test
	public void sendChecksTheFieldsThenMailsTheBuilder() {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.my_account);
		My_Account account = follow(nextStarted(main));
		((EditText) account.findViewById(R.id.et_name)).setText("Asha Rao");
		((EditText) account.findViewById(R.id.et_phone)).setText("9000011111");
		((EditText) account.findViewById(R.id.et_email)).setText("asha@example.com");
		// Saving the account first gives Contact values to prefill its form with.
		click(account, R.id.btn_submit);

		Contact contact = contact(openProject(main, 0));
		// The builder's contact name and number come from the first project's data in the stub.
		assertEquals("Ravi Kumar", text(contact, R.id.tv_name));
		assertEquals("9876543210", text(contact, R.id.tv_num));
		assertEquals("Asha Rao", text(contact, R.id.et_name));
		assertEquals("9000011111", text(contact, R.id.et_mobile));
		assertEquals("asha@example.com", text(contact, R.id.et_email));

		type(contact, "Asha Rao", "", "asha@example.com");
		// An empty mobile alone is enough to trigger the mandatory-fields toast.
		click(contact, R.id.btn_email);
		assertEquals("All the fields are mandatory.", lastToast());
		type(contact, "Asha Rao", "9000011111", "asha@example");
		click(contact, R.id.btn_email);
		assertEquals("Email is not valid.", lastToast());

		type(contact, "Asha Rao", "9000011111", "asha@example.com");
		click(contact, R.id.btn_email);
		// The send runs off the main thread, so the test waits for its toast instead of checking
		// right after the click.
		waitFor(() -> "Email has been sent successfully".equals(lastToast()));
		Map<String, String> mail = service.outbox().get(0);
		assertEquals("sales@greenpark.example", mail.get("p_EmailTo"));
		assertEquals("Green Park", mail.get("p_ProjectName"));
		assertEquals("Asha Rao", mail.get("p_CustName"));
		assertEquals("9000011111", mail.get("p_CustMobile"));
		assertEquals("asha@example.com", mail.get("p_CustEmail"));
		assertEquals("Please call me.", mail.get("p_EmailBody"));
		// A sent mail clears the customer's fields; joining the three texts checks that all are
		// empty in one assert.
		assertEquals("", text(contact, R.id.et_name) + text(contact, R.id.et_mobile) + text(contact, R.id.et_email));
	}

	@Test
	public void mailRefusedByTheServiceIsReported() {
		Contact contact = contact(openProject(startMain(), 0));
		// Project 107 is reached by passcode, not from the list, and the stub refuses its mail.
		passcode(contact, "107", "1357");
		// The passcode screen finishes and starts Project_Detail for 107, whose Contact row is
		// then opened.
		contact = contact(loaded(follow(nextStarted(contact))));
		type(contact, "Asha Rao", "9000011111", "asha@example.com");
		click(contact, R.id.btn_email);
		waitFor(() -> "Email has been failed. Try again later.".equals(lastToast()));
		// A refused mail leaves the outbox empty even though the call was made, as lastCall shows.
		assertTrue(service.outbox().isEmpty());
		assertEquals("Quiet Lane", service.lastCall("SendEmail").get("p_ProjectName"));
	}

	@Test
	public void passcodeOpensAnyProjectAndRefusesWrongOnes() {
		Contact contact = contact(openProject(startMain(), 0));
		passcode(contact, "999", "4321");
		assertEquals("Invalid Project Id.", lastToast());
		passcode(contact, "105", "4321");
		assertEquals("Invalid Passcode", lastToast());
		// Offline, a right passcode is reported like an unknown id and the screen stays open.
		offline();
		passcode(contact, "105", "7777");
		assertEquals("Invalid Project Id.", lastToast());
		assertFalse(contact.isFinishing());
		online();

		// Back online the same pair succeeds: the screen finishes and opens Project_Detail with
		// the id as Project_Id.
		passcode(contact, "105", "7777");
		assertTrue(contact.isFinishing());
		Intent open = nextStarted(contact);
		assertEquals(Project_Detail.class.getName(), open.getComponent().getClassName());
		assertEquals("105", open.getStringExtra("Project_Id"));
		Project_Detail project = loaded(follow(open));
		assertEquals("Hidden Court (Commercial)", text(project, R.id.tv_project_name).trim());
	}
}
