/*
 * Sends HTTP POST requests and hands back the reply, either as text or as an ImageModel.
 * getFromURL returns the raw body, and postData sends one form field and returns null when the
 * call fails. invokeService writes a prepared form body, collects the reply bytes through read,
 * parses them leniently as JSON and lets Gson fill an ImageModel. The helpers keep no state and
 * every method is static, and close releases the streams whatever happened before it.
 */
package com.evlerel.ncc.mobile.engine;

import android.util.Log;

import com.evlerel.ncc.mobile.pojos.ImageModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class InvokeServlet {

	/**
	 * Returns the body as one string with line breaks dropped, since readLine strips them and
	 * lines are appended directly: a reply with lines "a" and "b" comes back as "ab".
	 */
	public static String getFromURL(String argUrl, String argMethod, String contType, String jsonReq) throws Exception {
		URLConnection connection = new URL(argUrl).openConnection();

		HttpURLConnection httpConnection = (HttpURLConnection) connection;
		httpConnection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setAllowUserInteraction(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", contType);
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");

		// 90000 ms gives 90 seconds to open the connection; no read timeout is set, so a server
		// that accepts but never answers can block the caller.
		connection.setConnectTimeout(90000);
		if (argMethod.equalsIgnoreCase("POST")) {
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(jsonReq.getBytes());
			outputStream.flush();
			outputStream.close();

		}
		// This call sends the request and waits for the status, so every header and the body must
		// be set before it.
		int responseCode = httpConnection.getResponseCode();
		BufferedReader in = null;
		StringBuffer rsBuffer = new StringBuffer();
		String str = null;

		// Only status 500 reads the error stream; for other error codes such as 404,
		// getInputStream throws an IOException that reaches the caller.
		if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			in = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream()));
			while ((str = in.readLine()) != null) {
				rsBuffer.append(str);
			}
			in.close();
		} else {
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			while ((str = in.readLine()) != null) {
				rsBuffer.append(str);
			}
			in.close();
		}

		return rsBuffer.toString();
	}
	
	
	/**
	 * Returns the reply body, or null when the post fails or the entity has no content stream;
	 * protocol and I/O errors are printed, not thrown.
	 */
	public static String postData(String data) {
		InputStream is = null;
		String result = null;
			
		// HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		
		// Making HTTP request
		HttpPost httppost = new HttpPost("http://203.0.113.56:8081/Cuetrack_PAAS/UploadFileMobileService");
		
		try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("mobileImagesHMVar", data));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            is = resEntity.getContent();
            if(is != null)                    
                result = convertInputStreamToString(is);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    	return result;
	}
	
	
	 /**
	  * Joins lines without separators and closes the stream it was given, so the caller cannot
	  * read it again.
	  */
	 private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		 BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		 String line = "";
		 String result = "";
		 while((line = bufferedReader.readLine()) != null)
		     result += line;
		 inputStream.close();
		 return result;
		 
		}
	 
	 
	 
	 
	 public static ImageModel invokeService(String url, String data) {
			InputStream in = null;
			OutputStream os = null;
			ImageModel modelObj= null;
		    try {
		    	Log.d("Url", url);
		    	Log.d("Service", data);
		        URL obj = new URL(url);
		        HttpURLConnection urlConn = (HttpURLConnection)obj.openConnection(); 
		        urlConn.setDoOutput(true);
		        urlConn.setRequestMethod("POST");
		        urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        os = urlConn.getOutputStream();//connect done.
		        os.write(data.getBytes());
		        in = urlConn.getInputStream();
		        String src = new String(read(in));
		        System.out.println("Responese >>> " + src);
		        Gson gson = new Gson();
		        
		        JsonObject jsonObject = null;
		        try {
		        	final JsonParser parser=new JsonParser();
		        	final JsonReader reader = new JsonReader(new StringReader(src));
					reader.setLenient(true);
					// The cast throws ClassCastException when the top level is not an object, such
					// as an array; the outer catch rethrows it as a RuntimeException.
					jsonObject = (JsonObject) parser.parse(reader);
		        } catch (JsonSyntaxException e) {
		            e.printStackTrace();
		        } 
		         // If parsing failed above, jsonObject is still null and Gson returns null, so the
		         // caller gets null rather than an exception.
		         modelObj = gson.fromJson(jsonObject, ImageModel.class);
		    } catch (Exception e) {
		        e.printStackTrace();
		        // ImageAsyncTask tells the user of the failure.
		        throw new RuntimeException(e);
		    } finally {
		        close(in, os);
		    }
			return  modelObj;
		}

		/**
		 * Copies in 16384-byte chunks until read returns -1, so the whole body is held in memory;
		 * it leaves closing in to the caller.
		 */
		private static byte[] read(InputStream in) throws Exception {
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    byte[] buff = new byte[16 * 1024];
		    int len;
		    while ((len = in.read(buff, 0, buff.length)) != -1) {
		        bos.write(buff, 0, len);
		    }
		    bos.flush();
		    return bos.toByteArray();
		}

		/**
		 * Each stream closes in its own try, so a failure closing in still lets os close; null
		 * streams are skipped and close errors are ignored.
		 */
		private static void close(InputStream in, OutputStream os) {
		    if (in != null) {
		        try {
		            in.close();
		        } catch (Exception e) {
		        }
		    }

		    if (os != null) {
		        try {
		            os.close();
		        } catch (Exception e) {
		        }
		    }
		}
	 
	 
	 

}
