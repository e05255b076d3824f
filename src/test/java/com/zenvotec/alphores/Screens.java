/*
 * Test helpers for the Robolectric runs: service() starts the separate school service process once
 * per JVM and caches its URL, signIn() writes a session's settings into the app's shared
 * preferences, and await() drives the main looper until no progress dialog shows. ScreenLauncher
 * calls signIn() before building the activity, so the screen can read those settings while it is
 * set up, and calls await() afterwards.
 */
package com.zenvotec.alphores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zenvotec.unicampus.shared.AppSettings;

import java.io.File;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests and the launcher share: the sign-in, the service replacement, the waiting. */
final class Screens {

	/**
	 * Null until a connection to the child's port succeeds; service() is synchronized, so the
	 * process is started at most once.
	 */
	private static String s_serviceURL;

	/** Starts stubs/SchoolService.java once, on a free port, and gives its URL. */
	static synchronized String service() throws Exception {
		if (s_serviceURL == null) {
			int port = freePort();
			Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/SchoolService.java", String.valueOf(port))
					.redirectErrorStream(true).redirectOutput(new File("target/school-service.log")).start();
			// The hook destroys the child process when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
			// Polls every 100 ms for up to 30 s; the connection succeeding shows the server is
			// listening. The last connect error is rethrown if the deadline passes or the process
			// has exited.
			for (long end = System.currentTimeMillis() + 30000; s_serviceURL == null; Thread.sleep(100)) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					s_serviceURL = "http://127.0.0.1:" + port + "/";
				} catch (Exception e) {
					if (System.currentTimeMillis() > end || !service.isAlive()) throw e;
				}
			}
		}
		return s_serviceURL;
	}

	static int freePort() throws Exception {
		// Port 0 lets the OS pick a free port. The socket is closed on return, so the child
		// process can bind to that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Stores the session file's settings (stubs/<session>.properties), then the key, value pairs given. */
	static void signIn(String session, String... settings) throws Exception {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs", session + ".properties"))) {
			properties.load(reader);
		}
		// Extra settings are read in key, value pairs after the file is loaded, so they override
		// the file's value for the same key. An odd count throws at the last key.
		for (int i = 0; i < settings.length; i += 2) {
			properties.setProperty(settings[i], settings[i + 1]);
		}
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences(AppSettings.PREFERENCES, 0).edit();
		for (String key : properties.stringPropertyNames()) {
			editor.putString(key, properties.getProperty(key));
		}
		// commit() writes synchronously, so the values are stored before the activity reads them.
		editor.commit();
	}

	/** Runs the main thread until no request's progress dialog shows. */
	static void await() {
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
			}
			return true;
		});
	}

	/**
	 * Runs posted main-thread work, then sleeps 10 ms so other threads can post more, until done
	 * is true or 20 s pass. A timeout is not reported; the method just returns.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		// One more idle runs work posted after the last check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
