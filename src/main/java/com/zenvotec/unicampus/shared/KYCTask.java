package com.zenvotec.unicampus.shared;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the school's web service. args[0] is the case number that the screen reads back,
 * args[1] the endpoint's URL ending in "?", args[2] the parameters as a HashMap's toString(),
 * "{key=value, key=value}". The result is the reply's body, or "" when the request fails.
 */
public class KYCTask extends TaskBase<Void, String> {

	public int m_nCase;
	private final String m_strURL;
	private final String m_strParams;

	public KYCTask(Resources resources, String[] args) {
		m_nCase = Integer.parseInt(args[0]);
		m_strURL = args[1];
		m_strParams = args[2];
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(m_strURL
					+ toQuery(m_strParams)).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return "";
		}
	}

	/** "{a=1, b=x y}" gives "a=1&b=x+y". */
	private static String toQuery(String strMap) throws IOException {
		StringBuilder query = new StringBuilder();
		String strEntries = strMap.substring(1, strMap.length() - 1);
		for (String strEntry : strEntries.split(", ")) {
			int nEquals = strEntry.indexOf('=');
			if (nEquals < 0) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(strEntry.substring(0, nEquals), "UTF-8")).append('=')
					.append(URLEncoder.encode(strEntry.substring(nEquals + 1), "UTF-8"));
		}
		return query.toString();
	}
}
