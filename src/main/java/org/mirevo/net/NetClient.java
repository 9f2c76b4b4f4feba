/*
 * Wraps one Volley request queue, built lazily from the application context, that every request
 * goes through. request posts JSON as a single form field, and uploadFile assembles a multipart
 * body by hand. Both pass their request to add, which tags it with its request code before
 * queueing, so cancelRequest can later match it by that code. Volley's success and error callbacks
 * are adapted back to the caller's ResponseListener together with the same code. displayImage
 * simply hands the URL and view to the Universal Image Loader singleton.
 */
package org.mirevo.net;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.mirevo.net.resp.ResponseMarker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求客户端: one Volley queue; each request is tagged with its request code.
 */
public class NetClient {

	/**
	 * Receives the parsed response or the error, with the request code it was sent with.
	 */
	public interface ResponseListener {
		void onSuccess(int requestCode, ResponseMarker response);

		void onError(int requestCode, VolleyError error);
	}

	/**
	 * Created on the first getInstance call; the context passed on later calls is ignored.
	 */
	private static NetClient instance;

	private final Context context;
	private final RequestQueue requestQueue;

	private NetClient(Context context) {
		// Keeping the application context, not the caller's, stops this process-long singleton
		// from holding on to an Activity; the queue is built from the same context.
		this.context = context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(this.context);
	}

	/**
	 * Synchronized so two threads making the first call cannot each build a queue and its
	 * dispatcher threads.
	 */
	public static synchronized NetClient getInstance(Context context) {
		if (instance == null) {
			instance = new NetClient(context);
		}
		return instance;
	}

	/**
	 * Posts the JSON as the form field "data" and parses the answer into responseClass.
	 */
	public void request(String url, String json, int requestCode,
			Class<? extends ResponseMarker> responseClass,
			ResponseListener listener, boolean shouldCache) {
		// The whole JSON text travels as the value of one field named "data" in the params handed
		// to GsonRequest.
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", json);
		add(new GsonRequest<ResponseMarker>(Request.Method.POST, url, params,
				responseClass, successListener(requestCode, listener),
				errorListener(requestCode, listener), shouldCache, context),
				requestCode);
	}

	/**
	 * Posts the params and the image as multipart/form-data.
	 */
	public void uploadFile(Context context, final ImageFile imageFile,
			int requestCode, String url,
			Class<? extends ResponseMarker> responseClass,
			ResponseListener listener, final HashMap<String, String> params,
			boolean shouldCache) {
		// The boundary is "----" followed by the millisecond clock; it separates the parts and
		// must not occur inside any part's bytes.
		final String boundary = "----" + System.currentTimeMillis();
		add(new GsonRequest<ResponseMarker>(Request.Method.POST, url, params,
				responseClass, successListener(requestCode, listener),
				errorListener(requestCode, listener), shouldCache, context) {

			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + boundary;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				Charset utf8 = Charset.forName("UTF-8");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					// Each param becomes a text part: "--boundary", CRLF, a Content-Disposition
					// line naming the key, a blank line, the value, CRLF. For key "uid" with value
					// "7" the part ends "name=\"uid\"\r\n\r\n7\r\n".
					for (Map.Entry<String, String> e : params.entrySet()) {
						bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
								+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(utf8));
					}
					// The file part's header carries the form name, the file name and the content
					// type; after the blank line come the raw image bytes.
					bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ imageFile.getFormName() + "\"; filename=\"" + imageFile.getFileName()
							+ "\"\r\nContent-Type: " + imageFile.getContentType() + "\r\n\r\n").getBytes(utf8));
					bos.write(imageFile.getBytes());
					// The leading CRLF ends the image bytes, and the trailing "--" after the
					// boundary closes the multipart body.
					bos.write(("\r\n--" + boundary + "--\r\n").getBytes(utf8));
				} catch (IOException e) {
					// getBody may only throw AuthFailureError, so the checked IOException is
					// converted into one carrying its message.
					throw new AuthFailureError(e.getMessage());
				}
				return bos.toByteArray();
			}
		}, requestCode);
	}

	/**
	 * Cancels the requests sent with this request code that have not been answered yet.
	 */
	public void cancelRequest(final int requestCode) {
		// All queued and in-flight requests whose tag equals this code are cancelled, including
		// several that share the same code.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Comparing with Integer.equals yields false for a request without a tag instead
				// of throwing.
				return Integer.valueOf(requestCode).equals(request.getTag());
			}
		});
	}

	public void displayImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	private void add(Request<?> request, int requestCode) {
		// The int is autoboxed to an Integer tag, which is the value cancelRequest compares
		// against.
		request.setTag(requestCode);
		requestQueue.add(request);
	}

	/**
	 * Captures the request code so the caller learns which request succeeded; the error adapter
	 * below does the same for failures.
	 */
	private static Response.Listener<ResponseMarker> successListener(
			final int requestCode, final ResponseListener listener) {
		return new Response.Listener<ResponseMarker>() {
			@Override
			public void onResponse(ResponseMarker response) {
				listener.onSuccess(requestCode, response);
			}
		};
	}

	private static Response.ErrorListener errorListener(final int requestCode,
			final ResponseListener listener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(requestCode, error);
			}
		};
	}
}
