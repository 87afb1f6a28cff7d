package de.melvono.huawei_telnet2;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Blocking HTTP POST helper. Call it off the main thread, since Android does not allow network
 * access there.
 */
public class HttpHandler {
	private static final String TAG         = "TestApllikation";
	
	
	public HttpHandler() {
	}

	/**
	 * Making service call
	 *
	 * @url - url to make request
	 *
	 * @params - http request params
	 */
	public String makeServiceCall(String url, String params) {
		// Stays null if any step throws. Every failure is only logged, so callers must treat null
		// as an error.
		String response = null;
		// An error status makes getInputStream throw, which also ends in a null response.
		HttpURLConnection conn = null;
		try {
			// params is written exactly as given, so it must already be form-encoded, e.g.
			// "a=1&b=2".
			URL obj = new URL(url);
			conn = (HttpURLConnection)
					obj.openConnection();
			// We want to output the params in the WRITE REQUEST
			conn.setDoOutput(true);

			// This sets the Content-type header
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// This sets the request method to POST
			conn.setRequestMethod("POST");

			// This sets up the Output Stream writer
			OutputStreamWriter outputWriter =
					new OutputStreamWriter(conn.getOutputStream());

			// Writes the string to the buffer
			outputWriter.write(params);

			// Clears the buffer
			outputWriter.flush();

			// Closes the writer
			outputWriter.close();

			// Wires the input stream from the server to the InputStream
			InputStream response_in = new
					BufferedInputStream(conn.getInputStream());

			// Converts the response to a String
			response =
					convertStreamToString(response_in);


		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException: " + e.getMessage());
		} catch (ProtocolException e) {
			Log.e(TAG, "ProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}



	/**
	 * Converting stream to string
	 *
	 * @is - input stream
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, ends with '\n', and CR LF line endings become
				// '\n'.
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			// A read error returns null, like every other failure.
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
