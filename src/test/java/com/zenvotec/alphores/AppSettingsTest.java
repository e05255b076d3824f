/*
 * Checks how AppSettings reads the service's replies: it unquotes a JSON string, passes other text
 * through, and tells JSON objects and arrays from plain text.
 */
package com.zenvotec.alphores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvotec.unicampus.shared.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	/**
	 * A new instance is made for each test, over the Robolectric application's preferences.
	 */
	AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());

	@Test
	public void repliesAreTakenOutOfTheirJsonStringAndOtherTextIsKept() {
		// The Java literal is the text {\"Table\":[]} inside outer quotes, and unquoting also
		// unescapes the inner quotes.
		assertEquals("{\"Table\":[]}", settings.convertStandardJSONString("\"{\\\"Table\\\":[]}\""));
		assertEquals("Co-Scholastic Marks updated successfully",
				settings.convertStandardJSONString("\"Co-Scholastic Marks updated successfully\""));
		assertEquals("Service down", settings.convertStandardJSONString("Service down"));
		assertTrue(settings.isJSONValid("{\"Table\":[]}"));
		assertTrue(settings.isJSONValid("[1]"));
		assertFalse(settings.isJSONValid("Co-Scholastic Marks updated successfully"));
	}
}
