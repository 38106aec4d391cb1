/*
 * Sends a form-encoded POST body to an order endpoint and returns the response text. doPost
 * resolves the URL, writes the body as UTF-8, and on HTTP 200 passes the response stream to
 * changeInputStream, which buffers it fully before decoding. Any failure or non-200 status ends in
 * null.
 */
package dormenix.androidclient;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CreateOrder {
    private static String requestUrl = "https://passport.example/account/createOrder";
    
	public static String doPost(StringBuilder sBuilder) {

		HttpURLConnection urlConn = null;
		URL url = null;
		 
		try {
			// The createOrder.url system property, when set, replaces the built-in address; a
			// malformed value leaves url null, so the method returns null.
			url = new URL(System.getProperty("createOrder.url", requestUrl));
		} catch (MalformedURLException e) {
			Log.e("test", "MalformedURLException");
		}
		if (url != null) {
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				urlConn.setRequestMethod("POST");

				byte[] requestStringBytes = sBuilder.toString().getBytes("UTF-8");
				// The length counts encoded bytes, not characters: "a=中" is 3 characters but 5
				// bytes.
				urlConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
				urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				OutputStream outputStream = urlConn.getOutputStream();
				outputStream.write(requestStringBytes, 0, requestStringBytes.length);
				outputStream.flush();
				outputStream.close();

				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConn.getInputStream();
					String resStr = changeInputStream(inputStream, "UTF-8");
					// If changeInputStream returned null after a read error, this yields the text
					// "null" rather than a null result.
					String result = String.format("%s", resStr);
					result = result.replaceAll("\\s", "0");// 将空白字符替换为 0
					Log.v("test", "返回:" + result);
					return result;
				} 
			} catch (MalformedURLException e) {
				
				Log.v("test", e.getMessage());
			} catch (IOException e) {
				Log.v("test", e.getMessage());
			} finally {
				// This also runs after the return above, so the connection is released on every
				// path.
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}

		return null;
	}
	 /* 服务器端返回数据 */
    public static String changeInputStream(InputStream inputStream, String encode){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        String result = null;

        if (inputStream != null) {
            try {
                while ((len = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }
                result = new String(outputStream.toByteArray(), encode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;

    }
}
