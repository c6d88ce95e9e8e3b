/*
 * Uploads an audio file with its metadata as a multipart/form-data POST over HttpURLConnection and
 * returns the server's JSON reply. Five text fields from the ReqAudioUpLoadPack are written as
 * form parts. When mFileData is set, a file part streamed from disk follows, then the closing
 * boundary. The reply is parsed only for HTTP 200; any other status, an I/O failure or a bad URL
 * yields null.
 */
package com.brivivan.Tk;

import android.util.Log;

import com.brivivan.Pack.ReqAudioUpLoadPack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaUtil
{

	private static final String TAG = "uploadFile";
	/**
	 * 600000 ms, applied to both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 10 * 60 * 1000;
	private static final String CHARSET = "utf-8"; 
	
	public static JSONObject uploadFile(ReqAudioUpLoadPack mediainfo, String RequestURL) 
	{
		// A random UUID as the boundary makes a clash with the field values or file bytes very
		// unlikely.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String ENTER = LINE_END + LINE_END;
		String CONTENT_TYPE = "multipart/form-data"; 
		
		JSONObject json = null;
		
		try 
		{
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			// Chunk length 0 asks for the default chunk size, so the body is streamed without a
			// known total length instead of being buffered whole in memory.
			conn.setChunkedStreamingMode(0);
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream());
			StringBuffer sb = new StringBuffer();
			
			// Each text part is --boundary, CRLF, a Content-Disposition header, a blank line, the
			// value and CRLF. A null field is sent as the text null.
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"access_token\"" + ENTER);
			sb.append(mediainfo.mAccess_token );
			sb.append(LINE_END);
			
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"auth_key\"" + ENTER);
			sb.append(mediainfo.mAuth_key);
			sb.append(LINE_END);
			
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"type\"" + ENTER);
			sb.append(mediainfo.mType);
			sb.append(LINE_END);
			
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"play_time\"" + ENTER);
			sb.append(mediainfo.mPlayTime );
			sb.append(LINE_END);
			
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"media_name\"" + ENTER);
			sb.append(mediainfo.mMediaName);
			sb.append(LINE_END);
			
			if(mediainfo.mFileData!=null)
			{
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				// The file part header ends with its Content-Type line and a blank line. The part
				// name filedata and the mp3 filename are fixed whatever the file holds.
				sb.append("Content-Disposition: form-data; name=\"filedata\"; filename=" + "\"filedata.mp3\"" + LINE_END);
				sb.append("Content-Type: audio/mpeg; charset=utf-8" + ENTER);
				// All buffered text parts and the file header are written here in one go, as
				// platform-charset bytes, before the raw file bytes.
				dos.write(sb.toString().getBytes());
				
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);

				InputStream is = new FileInputStream(mediainfo.mFileData);
				byte[] bytes = new byte[1024];
				int len = 0;
				
				try
				{
					// Copies the file 1024 bytes at a time. The finally block closes the file even
					// if a write fails, and that IOException then leads to a null return.
					while ((len = is.read(bytes)) != -1) 
					{
						dos.write(bytes, 0, len);
					}
				}
				finally
				{
					is.close();
				}
			}
			else
			{
				// Without a file, only the text parts are written.
				dos.write(sb.toString().getBytes());
			}
			
			// This CRLF ends the last part's content. It is followed by the closing delimiter
			// --boundary-- and a final CRLF.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			dos.close();
			/**
			 * 获取响应码 200=成功 当响应成功，获取响应的流
			 */
			int res = conn.getResponseCode();
			// Asking for the response code completes the request; the body is read only when the
			// code is 200.
			Log.e(TAG, "response code:" + res);
			if (res == HttpURLConnection.HTTP_OK) 
			{
				Log.e(TAG, "request success");
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
				int ss;
				// The reply is collected byte by byte and decoded as UTF-8 only at the end, so
				// multibyte characters are never split.
				while ((ss = input.read()) != -1)
				{
					sb1.write(ss);
				}
				input.close();
				String result = sb1.toString(CHARSET);
				try 
				{
					json = new JSONObject(result);
				} 
				catch (JSONException e) 
				{
					// A reply that is not valid JSON leaves json null, and that null is returned
					// just like a failure.
					e.printStackTrace();
				}
				return json;
			}
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Reached for any status other than 200, and after a MalformedURLException or IOException
		// has been printed.
		return null;
	}
}
