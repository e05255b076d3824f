/*
 * Drives the fee screen against the test service as a parent. It covers the dues tab with its tick
 * boxes and typed amounts, the fine added to each overdue amount, the intent handed to
 * PaymentOptions, and the reload when that screen returns. It also covers the payments tab, the
 * side menu and closing the screen. Expected fines are worked out from today's date in the helpers
 * below, so the expected values move with the calendar. Each open() signs in again with its extra
 * settings before building a new screen.
 */
package com.zenvotec.alphores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.unicampus.shared.AppSettings;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeeDetailsTest {

	FeeDetails screen;

	/** The whole days from a 2026 due of the given month and day to today. */
	static long days(int month, int day) {
		// Uses the device's zone and the start of each day so only whole calendar days count; a
		// due date still ahead gives a negative count.
		ZoneId zone = ZoneId.systemDefault();
		return Duration.between(LocalDate.of(2026, month, day).atStartOfDay(zone), LocalDate.now().atStartOfDay(zone)).toDays();
	}

	/** The fine as of today on a 2026 due of the given month and day, at the given amount a FineDays of 30. */
	static long fine(int month, int day, long amount) {
		// Integer division counts only full periods of 30 days: 75 days at 50 gives 75 / 30 = 2,
		// then 2 * 50 = 100.
		return days(month, day) / 30 * amount;
	}

	/** The first due (8000 owed, Jun 10 2026, 50 a FineDays of 30) with its fine as of today. */
	static final double OWED_WITH_FINE = 8000 + fine(6, 10, 50);

	void open(String... settings) throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList(settings));
		// The shared service settings are added after any pairs the test passes in.
		all.addAll(Arrays.asList("SettingURL", Screens.service()));
		Screens.signIn("parent", all.toArray(new String[0]));
		screen = Robolectric.buildActivity(FeeDetails.class).setup().get();
		Screens.await();
	}

	LinearLayout dues() {
		return screen.findViewById(R.id.due_listView);
	}

	CheckBox box(int row) {
		return dues().getChildAt(row).findViewById(R.id.ckbox);
	}

	EditText amount(int row) {
		// Looks up the amount field by its tag, the row index boxed to an Integer, which
		// findViewWithTag matches by equals.
		return dues().findViewWithTag(row);
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	String text(int id) {
		// Searches the whole window, so views outside the content area are found too.
		return text(screen.getWindow().getDecorView(), id);
	}

	void click(int id) {
		screen.findViewById(id).performClick();
		Screens.await();
	}

	@Test
	public void opensWithTheDuesAndThePayButton() throws Exception {
		open();
		assertEquals(4, dues().getChildCount());
		assertEquals("TUITION FEE 8000.0", text(dues().getChildAt(0), R.id.tv_feeHead));
		assertEquals("Jun 10 2026", text(dues().getChildAt(0), R.id.tv_paymentDate));
		assertEquals("LIBRARY FEE 500.0", text(dues().getChildAt(3), R.id.tv_feeHead));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.payonline).getVisibility());
		assertEquals("Pay online", text(R.id.payonline));
	}

	@Test
	public void tickingADueFillsOwedPlusFineAndOutOfOrderRebuildsTheRows() throws Exception {
		open();
		box(0).setChecked(true);
		// String.valueOf of a double gives the form the field shows, such as 8100.0 for a fine of
		// 100.
		assertEquals(String.valueOf(OWED_WITH_FINE), amount(0).getText().toString());
		assertEquals("Pay online " + OWED_WITH_FINE, text(R.id.payonline));

		// Ticking the third due while the second is unticked breaks the order, so the rows are
		// rebuilt with nothing ticked.
		box(2).setChecked(true);
		assertEquals("Please check Previous Dues", ShadowToast.getTextOfLatestToast());
		assertFalse(box(0).isChecked());
		assertFalse(box(2).isChecked());

		// A1002 owes 6000 from Jun 10 with a FineAmount of 12.5, fined once at this FineDays, and
		// 3000 from Sep 10 with no FineAmount: a fine with a fraction goes on as it is, none is 0
		open("AdmissionNo", "A1002", "FineDays", String.valueOf(days(6, 10)));
		// Both dues are ticked in order, and the first carries 6000 plus one fine of 12.5, which
		// is 6012.5.
		box(0).setChecked(true);
		box(1).setChecked(true);
		assertEquals("3000.0", amount(1).getText().toString());
		click(R.id.payonline);
		Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
		// 6012.5 + 3000 = 9012.5, and only the first due adds to the fine.
		assertEquals("9012.5", intent.getStringExtra("amount"));
		assertEquals("12.5", intent.getStringExtra("Fine_amount"));
		// There is one entry per ticked due, joined by '#', with its fields joined by '-'; each
		// entry's fine shows in its last two fields.
		assertEquals("1-505-6012.5-0-12.5-12.5#2-506-3000.0-0-0-0", intent.getStringExtra("Feeheadidueidpayingamount"));
	}

	@Test
	public void partialAmountsAddUpAndTooLargeOrZeroAmountsAreCleared() throws Exception {
		// This setting is given as false, and amounts are typed straight into the fields.
		open("PARTIAL_FEE_PAYMENTS_PRIVILEGE", "false");
		amount(0).setText("1000");
		amount(1).setText("500");
		assertEquals("Pay online 1500.0", text(R.id.payonline));

		amount(1).setText("3500");
		// 3500 is over the 3000 owed on that row, so the field is emptied and the toast names the
		// limit.
		assertEquals("", amount(1).getText().toString());
		assertEquals("Amount should be less than or equal to 3000.0", ShadowToast.getTextOfLatestToast());
		amount(0).setText("0");
		assertEquals("", amount(0).getText().toString());
		assertEquals("Amount should not be Zero", ShadowToast.getTextOfLatestToast());
		// Both fields are now empty, so the total falls to 0.0.
		assertEquals("Pay online 0.0", text(R.id.payonline));

		// reloaded with fewer dues, whose fines have a fraction or no FineAmount: an amount typed
		// in a row that is gone no longer counts
		amount(3).setText("100");
		// Only the stored settings change here; the screen stays open, and the dues tab click
		// below reloads with the new settings.
		Screens.signIn("parent", "SettingURL", Screens.service(), "PARTIAL_FEE_PAYMENTS_PRIVILEGE", "false",
				"AdmissionNo", "A1002", "FineDays", String.valueOf(days(6, 10)));
		click(R.id.ll_due);
		amount(0).setText("100");
		amount(1).setText("50");
		// The total is 100 + 50, without the 100 typed earlier in the fourth row.
		assertEquals("Pay online 150.0", text(R.id.payonline));
	}

	@Test
	public void payOnlineHandsTheDuesToPaymentOptionsAndReloadsOnReturn() throws Exception {
		open();
		click(R.id.payonline);
		// With nothing ticked or typed, no payment starts.
		assertEquals("Enter amount for payments", ShadowToast.getTextOfLatestToast());

		// each ticked due carries its own fine, and the fines add up
		box(0).setChecked(true);
		box(1).setChecked(true);
		click(R.id.payonline);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(10, started.requestCode);
		assertEquals(PaymentOptions.class.getName(), started.intent.getComponent().getClassName());
		// The tuition fine is taken back out of OWED_WITH_FINE, and the transport due is fined 20
		// per 30 days from Sep 10.
		long fine = (long) OWED_WITH_FINE - 8000, transportFine = fine(9, 10, 20);
		assertEquals(String.valueOf(OWED_WITH_FINE + 3000 + transportFine), started.intent.getStringExtra("amount"));
		// The longs are summed and given the ".0" a double would print.
		assertEquals((fine + transportFine) + ".0", started.intent.getStringExtra("Fine_amount"));
		assertEquals("TUITION FEE-TRANSPORT FEE", started.intent.getStringExtra("fee_header"));
		assertEquals("1-501-" + OWED_WITH_FINE + "-0-" + fine + "-" + fine + "#2-502-" + (3000.0 + transportFine)
				+ "-0-" + transportFine + "-" + transportFine, started.intent.getStringExtra("Feeheadidueidpayingamount"));

		// A cancelled return from PaymentOptions makes the screen reload its dues.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		Screens.await();
		assertFalse(box(0).isChecked());
		assertFalse(box(1).isChecked());
		assertEquals("Pay online", text(R.id.payonline));
	}

	@Test
	public void paymentsTabShowsThePaymentsLoadedOnce() throws Exception {
		open();
		click(R.id.ll_payment);
		LinearLayout payments = screen.findViewById(R.id.pay_listView);
		View first = payments.getChildAt(0);
		assertEquals("ADMISSION FEE 2500 Apr 02 2026", text(first, R.id.text_head) + " "
				+ text(first, R.id.text_amount) + " " + text(first, R.id.text_date));
		assertEquals("TUITION FEE", text(payments.getChildAt(2), R.id.text_head));
		assertEquals("6500.0", text(R.id.text_paytotalvalue));
		// The pay button is hidden while the payments tab shows.
		assertEquals(View.GONE, screen.findViewById(R.id.payonline).getVisibility());

		click(R.id.ll_due);
		click(R.id.ll_payment);
		// Coming back to the tab leaves the total at 6500.0, so the payments are not added a
		// second time.
		assertEquals("6500.0", text(R.id.text_paytotalvalue));
	}

	@Test
	public void duesTabReloadsTheDues() throws Exception {
		open();
		box(0).setChecked(true);
		click(R.id.ll_due);
		// The reload drops the tick and resets the pay label.
		assertFalse(box(0).isChecked());
		assertEquals("Pay online", text(R.id.payonline));
	}

	List<String> menu() {
		ListView list = screen.findViewById(R.id.list1);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			labels.add((String) list.getItemAtPosition(i));
		}
		return labels;
	}

	@Test
	public void menuIconOpensTheDrawerWhosePicksCloseItOrLogOut() throws Exception {
		open();
		View drawer = screen.findViewById(R.id.list1);
		screen.findViewById(R.id.menu).performClick();
		assertTrue(drawer.isShown());
		assertEquals(Arrays.asList("Alerts", "Home Work", "Fee Details", "Events", "Attendance", "Time Table",
				"Examination", "Feed Back", "My Account", "Logout", "Online Class"), menu());
		ListView list = (ListView) drawer;
		TextView feeRow = (TextView) list.getAdapter().getView(2, null, list);
		// The icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.fee_ic, shadowOf(feeRow.getCompoundDrawables()[0]).getCreatedFromResId());

		// With the drawer open, Back closes the drawer and the screen stays.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(drawer.isShown());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.menu).performClick();
		// Position 2 is this screen's own entry: the drawer closes and nothing else happens.
		list.performItemClick(null, 2, 2);
		assertFalse(drawer.isShown());
		assertFalse(screen.isFinishing());

		// Position 9 is Logout, which finishes the screen and leaves the preferences file empty.
		list.performItemClick(null, 9, 9);
		assertTrue(screen.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFERENCES, 0).getAll().isEmpty());
	}

	@Test
	public void menuEntriesFollowTheUserType() throws Exception {
		// The menu is built from the stored MODULE and P1001_MODULES settings, so the same screen
		// shows different entries.
		open("MODULE", "6", "P1001_MODULES", "Events: Attendance");
		assertEquals(Arrays.asList("Events", "Staff Attendance", "My Account", "Logout"), menu());
		open("MODULE", "3", "P1001_MODULES", "Fee Management");
		assertEquals(Arrays.asList("Fee Management", "Logout"), menu());
	}

	@Test
	public void homeIconAndBackCloseTheScreen() throws Exception {
		open();
		click(R.id.home);
		assertTrue(screen.isFinishing());
		open();
		// With the drawer closed, Back finishes the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
