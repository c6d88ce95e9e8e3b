/*
 * Posts name-value parameters as a UTF-8 form body and parses the reply body as a JSONObject,
 * using a fresh HttpClient for each call.
 */
package com.brivivan.Tk;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONUtil 
{
	static public JSONObject Post(String Url , List<NameValuePair> params)
	{
		HttpClient http_client = new DefaultHttpClient();
		HttpPost http_post = new HttpPost(Url);
		String json_string ;
		JSONObject json_response = null;
		
		try 
		{
			
			http_post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse http_response = http_client.execute(http_post);
			
			// A status other than 200 is not treated as an error: the method returns null, and the
			// caller's answer pack receives that null.
			if( http_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
			{
				json_string = EntityUtils.toString( http_response.getEntity() );
				json_response = new JSONObject( json_string );
			}
		} 
		catch (Exception e) 
		{
			// Network and JSON parse failures escape as an unchecked RuntimeException, which ends
			// the calling worker thread's run() unless something catches it.
			throw new RuntimeException(e);
		}
		finally
		{
			// Shutting down the connection manager in finally releases the connection on every
			// path, including when an exception is thrown.
			http_client.getConnectionManager().shutdown();
		}
		
		return json_response; 
	}

}
