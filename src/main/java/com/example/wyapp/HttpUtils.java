/*
 * Sends a map of parameters as a form-encoded POST and returns the response text.
 */
package com.example.wyapp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	/** POSTs params as a form to url; the body trimmed, or "" on any failure. */
	public static String submitPostData(String strUrl, Map<String, String> params, String encode) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with & in the map's iteration order, and a null value is sent
				// as empty; for example, {a=1, b=null} gives a=1&b=.
				if (form.length() > 0) form.append('&');
				String value = entry.getValue() == null ? "" : entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
						.append(URLEncoder.encode(value, encode));
			}
			// The same charset name is used for escaping and for the byte conversion; an unknown
			// name throws, and the method then returns "".
			byte[] data = form.toString().getBytes(encode);
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			// Connecting may take up to 5 seconds and each read up to 10 seconds; a timeout
			// throws, and the method then returns "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 returns "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
			in.close();
			// trim removes leading and trailing whitespace, such as a trailing newline in the
			// response.
			return new String(body.toByteArray(), encode).trim();
		} catch (Exception e) {
			return "";
		}
	}
}
