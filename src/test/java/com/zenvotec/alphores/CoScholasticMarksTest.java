/*
 * Drives the co-scholastic marks screen against the test service through its four dependent
 * pickers (class, section, field in auto_exam, descriptor in auto_subjects) and then its list of
 * students. Each test signs in as a teacher, opens the screen and calls Screens.await after each
 * pick and click. The helpers pick entries as a user would and read rows built straight from the
 * screen's adapter. The tests cover which lists each pick fills or blanks, the cap on typed marks,
 * saving with its confirmation dialog, and reading saved marks back.
 */
package com.zenvotec.alphores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoScholasticMarksTest {

	CoScholasticMarks screen;

	@Before
	public void open() throws Exception {
		// The settings point SettingURL at the service given by Screens.service().
		Screens.signIn("teacher", "SettingURL", Screens.service());
		// setup() takes the activity through create, start and resume, so whatever the screen
		// starts on opening has begun before the wait.
		screen = Robolectric.buildActivity(CoScholasticMarks.class).setup().get();
		Screens.await();
	}

	List<String> items(int picker) {
		ListAdapter adapter = ((AutoCompleteTextView) screen.findViewById(picker)).getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add((String) adapter.getItem(i));
		}
		return items;
	}

	void pick(int picker, String item) {
		AutoCompleteTextView view = screen.findViewById(picker);
		view.showDropDown();
		// Runs the main looper's pending work so the drop-down is laid out before a row is
		// selected.
		shadowOf(Looper.getMainLooper()).idle();
		// An item that is not in the list gives index -1.
		view.setListSelection(items(picker).indexOf(item));
		// Commits the selected row as if the user had tapped it, which fires the screen's item
		// handler.
		view.performCompletion();
		Screens.await();
	}

	/**
	 * The pickers go in this order because each one lists entries only after the one before it has
	 * a pick.
	 */
	void pickDescriptor(String field, String descriptor) {
		pick(R.id.auto_class, "Class VI");
		pick(R.id.auto_section, "A");
		pick(R.id.auto_exam, field);
		pick(R.id.auto_subjects, descriptor);
	}

	View row(int position) {
		return screen.m_ExamsAdapter.getView(position, null, screen.m_ListView);
	}

	String text(View view, int id) {
		TextView text = view.findViewById(id);
		// Falls back to the hint when the text is empty, so a mark shown only as a hint still
		// reads back.
		return text.getText().length() > 0 ? text.getText().toString() : text.getHint().toString();
	}

	/**
	 * Setting the text fires any text watcher on the marks field, as typing would.
	 */
	void type(View row, String marks) {
		((TextView) row.findViewById(R.id.text_marks)).setText(marks);
	}

	@Test
	public void opensWithTheCceClassesEachOnce() {
		assertEquals(Arrays.asList("Class VI", "Class VII"), items(R.id.auto_class));
		assertTrue(screen.findViewById(R.id.auto_class).isEnabled());
		assertFalse(screen.findViewById(R.id.auto_section).isEnabled());
	}

	@Test
	public void pickingAClassListsItsSectionsAndBlanksTheLowerPickers() {
		pick(R.id.auto_class, "Class VI");
		assertEquals(Arrays.asList("A", "B"), items(R.id.auto_section));
		pick(R.id.auto_section, "A");
		pick(R.id.auto_exam, "Life Skills");
		pick(R.id.auto_class, "Class VII");
		assertEquals(Arrays.asList("A"), items(R.id.auto_section));
		assertEquals("", ((TextView) screen.findViewById(R.id.auto_section)).getText().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.auto_exam)).getText().toString());
		assertFalse(screen.findViewById(R.id.auto_exam).isEnabled());
	}

	@Test
	public void pickingASectionListsTheFields() {
		pick(R.id.auto_class, "Class VI");
		pick(R.id.auto_section, "B");
		assertEquals(Arrays.asList("Life Skills", "Co-Curricular Activities"), items(R.id.auto_exam));
		assertTrue(screen.findViewById(R.id.auto_exam).isEnabled());
	}

	@Test
	public void pickingAFieldListsItsDescriptors() {
		pickDescriptor("Life Skills", "Thinking Skills");
		pick(R.id.auto_exam, "Co-Curricular Activities");
		assertEquals(Arrays.asList("Sports", "Music"), items(R.id.auto_subjects));
		// the previous descriptor's students are gone until one of this field's is picked
		assertEquals(View.GONE, screen.findViewById(R.id.ll_list).getVisibility());
	}

	@Test
	public void pickingADescriptorListsTheStudentsWithItsMarks() {
		pickDescriptor("Life Skills", "Thinking Skills");
		// The screen's findViewById returns the first text_marks in its hierarchy, the column
		// header, which carries the descriptor's name.
		assertEquals("Thinking Skills", ((TextView) screen.findViewById(R.id.text_marks)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_list).getVisibility());
		assertEquals(3, screen.m_ExamsAdapter.getCount());
		View first = row(0);
		assertEquals("S6A01 A1001 Asha Rao 4.0", text(first, R.id.text_sno) + " " + text(first, R.id.text_adm)
				+ " " + text(first, R.id.text_name) + " " + text(first, R.id.text_marks));
		assertEquals("0.0", text(row(2), R.id.text_marks));

		// a second descriptor lists each student once, with that descriptor's marks
		pick(R.id.auto_subjects, "Social Skills");
		assertEquals(3, screen.m_ExamsAdapter.getCount());
		assertEquals("5.0", text(row(0), R.id.text_marks));

		// a descriptor with no MaximumMarks lists no students, and the previous ones are gone
		pick(R.id.auto_subjects, "Leadership");
		assertEquals(View.GONE, screen.findViewById(R.id.ll_list).getVisibility());
	}

	@Test
	public void marksAboveTheMaxAreCutBack() {
		pickDescriptor("Co-Curricular Activities", "Music");
		View first = row(0);
		// 12 is over this descriptor's maximum, so the field is left at 1 and a toast is shown.
		type(first, "12");
		assertEquals("1", text(first, R.id.text_marks));
		assertEquals("Entered marks greater than Max marks", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedMarksAreConfirmedAndReadBackOnTheNextLoad() throws Exception {
		pickDescriptor("Co-Curricular Activities", "Sports");
		type(row(2), "8");
		screen.findViewById(R.id.button1).performClick();
		Screens.await();
		// The save's reply appears in the screen's own dialog, not in a toast.
		assertTrue(screen.m_AlertDialog.isShowing());
		assertEquals("Co-Scholastic Marks updated successfully",
				((TextView) screen.m_AlertDialog.findViewById(R.id.textView1)).getText().toString());
		// The dialog's textView2 acts as its OK and closes the screen.
		screen.m_AlertDialog.findViewById(R.id.textView2).performClick();
		assertTrue(screen.isFinishing());

		// Reopening signs in afresh and loads the students from the service again, which now
		// returns the saved 8.
		open();
		pickDescriptor("Co-Curricular Activities", "Sports");
		assertEquals("8.0", text(row(2), R.id.text_marks));
	}

	@Test
	public void clearedMarksAreNotSaved() {
		pickDescriptor("Life Skills", "Thinking Skills");
		View second = row(1);
		type(second, "2");
		// Clearing the field after typing leaves nothing to send, so no confirmation dialog is
		// made.
		type(second, "");
		screen.findViewById(R.id.button1).performClick();
		Screens.await();
		assertNull(screen.m_AlertDialog);
	}
}
