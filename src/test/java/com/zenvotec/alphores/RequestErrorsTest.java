/*
 * Runs both screens with the request path broken three ways: no network, a port with nothing
 * listening, and a socket whose connection is never answered. Each test checks the message the
 * user gets.
 */
package com.zenvotec.alphores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shared request path's error paths, on both screens. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorsTest {

	String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void withTheNetworkOffNothingIsSent() throws Exception {
		// A null active network makes NetWorkStatus.getNetWorkStatus() return false.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Screens.signIn("parent");
		CoScholasticMarks marks = Robolectric.buildActivity(CoScholasticMarks.class).setup().get();
		assertEquals(string(R.string.netwrk_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(marks.findViewById(R.id.auto_class).isEnabled());
		Robolectric.buildActivity(FeeDetails.class).setup();
		// There is one toast per screen and no progress dialog, so neither screen started a
		// request.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(string(R.string.netwrk_alert), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aServiceThatIsNotRunningGivesServerProblem() throws Exception {
		Screens.signIn("parent", "SettingURL", "http://127.0.0.1:" + Screens.freePort() + "/");
		for (Class<? extends Activity> screen : Arrays.asList(CoScholasticMarks.class, FeeDetails.class)) {
			// Cleared for each screen so that the latest alert is this screen's own.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(screen).setup();
			Screens.await();
			// The failed connection makes KYCTask return "", and the screen reports this with the
			// alert.
			assertEquals("Server Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}

	@Test
	public void backOnTheProgressDialogCancelsTheRequest() throws Exception {
		// A bound socket that is never accepted from, so the request gets no reply and keeps
		// waiting.
		try (ServerSocket silent = new ServerSocket(0)) {
			Screens.signIn("teacher", "SettingURL", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			Robolectric.buildActivity(CoScholasticMarks.class).setup();
			// Back on the progress dialog cancels the task through AsyncTaskManager.onCancel; the
			// socket closes only after that.
			ShadowDialog.getLatestDialog().onBackPressed();
		}
		// The cancellation ends on the main thread, so the test waits until the toast appears.
		Screens.waitFor(() -> string(R.string.task_cancelled).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(string(R.string.task_cancelled), ShadowToast.getTextOfLatestToast());
	}
}
