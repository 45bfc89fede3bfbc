package com.velvinex.earuser.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpUtil {

	/**
	 * Sends a GET, a form POST of pairs (UTF-8) or, for POST_FILE, the multipart entity, and
	 * returns the reply body; a status of 400 or more throws.
	 */
	public static InputStream request(String url, String httpmethod, List<NameValuePair> pairs, MultipartEntity entity) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if ("POST".equals(httpmethod)) {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : pairs) {
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		} else if ("POST_FILE".equals(httpmethod)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
		}
		return conn.getInputStream();
	}

	public static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toString("UTF-8");
	}
}
