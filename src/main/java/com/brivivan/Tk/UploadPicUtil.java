/*
 * Sends a profile update to RequestURL as one multipart/form-data POST and parses the reply as
 * JSON. uploadFile writes six text fields through writeField, then the avatar file part when one
 * is set, then the closing delimiter. A 200 reply body becomes the returned JSONObject; any other
 * status, or any exception, gives null.
 */
package com.brivivan.Tk;

import com.brivivan.Pack.ReqUserInfoUpdatePack;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Posts a profile update as multipart/form-data, with the avatar file when one is given, the way
 * UploadMediaUtil posts audio.
 */
public class UploadPicUtil {

	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";

	public static JSONObject uploadFile(ReqUserInfoUpdatePack info, String RequestURL) {
		// A new boundary for each request; the Content-Type header and every part delimiter must
		// carry this same string, or the server cannot split the body.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RequestURL).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			writeField(dos, boundary, "access_token", info.mAccess_token);
			writeField(dos, boundary, "auth_key", info.mAuth_key);
			writeField(dos, boundary, "first_name", info.mFirstName);
			writeField(dos, boundary, "last_name", info.mLastName);
			writeField(dos, boundary, "birthdate", info.mBirthdate);
			writeField(dos, boundary, "password", info.mPassword);
			if (info.mAvatar != null) {
				// The file part's header and a blank line, then the raw file bytes in 1024-byte
				// chunks, then a CRLF that ends the part.
				dos.write((PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"avatar\"; filename=\"avatar.jpg\"" + LINE_END
						+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream is = new FileInputStream(info.mAvatar);
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				dos.write(LINE_END.getBytes());
			}
			// The closing delimiter also has "--" after the boundary, as in "--<uuid>--\r\n",
			// which marks the last part.
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			dos.flush();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				String result = new String(input.readAllBytes(), "UTF-8");
				input.close();
				return new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * One text part: delimiter line, Content-Disposition with the field name, a blank line, the
	 * value as UTF-8, then CRLF.
	 */
	private static void writeField(DataOutputStream dos, String boundary, String name, String value)
			throws java.io.IOException {
		dos.write((PREFIX + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + name + "\""
				+ LINE_END + LINE_END + value + LINE_END).getBytes("UTF-8"));
	}
}
