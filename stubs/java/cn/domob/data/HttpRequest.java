// Stand-in for the Domob SDK's HTTP request: it really sends the request (POST with a body, or the given
// method), on a thread of its own, and calls back with itself, or with null when the connection fails.
package cn.domob.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {
	public interface Callback {
		void onComplete(HttpRequest request);
	}

	private final String url, method, contentType;
	private final Map<String, String> headers;
	private final int timeout;
	private final Callback callback;
	private String body, responseBody;
	private int responseCode;

	public HttpRequest(Context context, String url, String body, Callback callback) {
		this(context, url, body, null, "POST", "application/x-www-form-urlencoded", 20000, callback);
	}

	public HttpRequest(Context context, String url, String body, Map<String, String> headers, String method,
			String contentType, int timeout, Callback callback) {
		this.url = url;
		this.body = body;
		this.headers = headers;
		this.method = method;
		this.contentType = contentType;
		this.timeout = timeout;
		this.callback = callback;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				HttpRequest done = HttpRequest.this;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setRequestMethod(method);
					c.setConnectTimeout(timeout);
					c.setReadTimeout(timeout);
					if (headers != null)
						for (Map.Entry<String, String> h : headers.entrySet())
							c.setRequestProperty(h.getKey(), h.getValue());
					if ("POST".equals(method) && body != null) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", contentType);
						OutputStream out = c.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					responseCode = c.getResponseCode();
					InputStream in = responseCode < 400 ? c.getInputStream() : c.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while (in != null && (n = in.read(buf)) > 0)
						bytes.write(buf, 0, n);
					responseBody = bytes.toString("UTF-8");
				} catch (Exception e) {
					done = null;
				}
				callback.onComplete(done);
			}
		}.start();
	}
}
