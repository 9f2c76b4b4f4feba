package org.mirevo.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.mirevo.utils.LogUtil;
import org.mirevo.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 使用Gson解析的请求类: the JSON response is deserialized into a target POJO
 * class.
 * 
 * @param <T>
 *            POJO class of expected response
 */
public class GsonRequest<T> extends Request<T> {
	private final Map<String, String> params;
	private final Response.Listener<T> listener;
	/** Gson parser. */
	public final Gson gson = new Gson();

	private final Class<? extends T> clazz;

	private boolean shouldCache = false;
	private Context context;

	/**
	 * Make a request and convert the response's JSON to an object of the
	 * specified type.
	 * 
	 * @param method
	 *            MethodType: Option GET or POST
	 * @param url
	 *            URL of the requested resource
	 * @param params
	 *            the params to post
	 * @param clazz
	 *            the class the response is parsed into
	 * @param listener
	 *            Listener to receive the response
	 * @param errorListener
	 *            Error listener
	 * @param flag
	 *            flag for cache
	 * @param context
	 *            context whose cache dir stores the raw response
	 */

	public GsonRequest(int method, String url, Map<String, String> params,
			Class<? extends T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, boolean flag, Context context) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		shouldCache = flag;
		this.context = context;
		// context must be set because cached responses are written to its cache directory.
		org.springframework.util.Assert.notNull(this.context);

	}

	/**
	 * @return the class the response is parsed into
	 */
	public Class<? extends T> getClazz() {
		return clazz;
	}

	/**
	 * @return The parameters to use in the POST request.
	 */
	@Override
	public Map<String, String> getParams() {
		return params;
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener, successful responses are dropped without notice.
		if (listener != null) {
			listener.onResponse(response);
		}

	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// An unknown charset name throws UnsupportedEncodingException, which becomes an error
			// result below.
			String json = new String(response.data,
					com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
			LogUtil.debug(json);
			// Gson returns null for empty input, and that null is still delivered as a success.
			T parsedGSON = gson.fromJson(json, clazz);
			// Raw bytes are saved only after parsing succeeds, in a file named by the MD5 of getCacheKey().
			if (shouldCache) {
				LogUtil.info("Save response to local!");
				// A failed write throws IOException and turns an already parsed response into an
				// error.
				org.springframework.util.FileCopyUtils.copy(response.data, new File(
						context.getCacheDir(), ""
								+ Md5Util.md5(this.getCacheKey())));
			}

			result = Response.success(parsedGSON,
					com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {

			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {

			result = Response.error(new ParseError(e));
		} catch (IOException e) {

			result = Response.error(new ParseError(e));
		}

		return result;
	}

}
