/*
 * A single stateless call builds a query string from the pairs, opens the connection, reads the
 * whole body into memory and parses it; every failure, including an error status, which makes
 * getInputStream throw, collapses into an empty object.
 */
package com.ef.amvideos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Asks the catalog server and parses its answer.
 */
public class JSONParser {

	/**
	 * Sends params, UTF-8 encoded, as the query string of url with the given method, and returns
	 * the body parsed as a JSONObject, or an empty one when the request or the parsing fails, so
	 * that the callers' lookups fail as for an answer without data.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			String query = "";
			for (NameValuePair p : params) {
				// Example: pairs action=search and q=a b give ?action=search&q=a+b, since
				// URLEncoder writes a space as a plus.
				query += (query.isEmpty() ? "?" : "&") + URLEncoder.encode(p.getName(), "UTF-8") + "="
						+ URLEncoder.encode(p.getValue(), "UTF-8");
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
			conn.setRequestMethod(method);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
