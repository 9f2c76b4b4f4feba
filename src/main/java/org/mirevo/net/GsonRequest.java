package org.mirevo.net;

import android.content.Context;

import com.android.volley.j;
import com.android.volley.l;
import com.android.volley.m;
import com.android.volley.o;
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
public class GsonRequest<T> extends m<T> {
	private final Map<String, String> params;
	private final o.b<T> listener;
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
			Class<? extends T> clazz, o.b<T> listener,
			o.a errorListener, boolean flag, Context context) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		shouldCache = flag;
		this.context = context;
		// context must be set because cached responses are written to its cache directory.
		org.springframework.util.a.b(this.context);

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
	public Map<String, String> p() {
		return params;
	}

	@Override
	protected void b(T response) {
		// With a null listener, successful responses are dropped without notice.
		if (listener != null) {
			listener.a(response);
		}

	}

	@Override
	protected o<T> a(j response) {
		o<T> result;
		try {
			// An unknown charset name throws UnsupportedEncodingException, which becomes an error
			// result below.
			String json = new String(response.b,
					com.android.volley.toolbox.h.a(response.c));
			LogUtil.debug(json);
			// Gson returns null for empty input, and that null is still delivered as a success.
			T parsedGSON = gson.fromJson(json, clazz);
			// Raw bytes are saved only after parsing succeeds, in a file named by the MD5 of f().
			if (shouldCache) {
				LogUtil.info("Save response to local!");
				// A failed write throws IOException and turns an already parsed response into an
				// error.
				org.springframework.util.f.a(response.b, new File(
						context.getCacheDir(), ""
								+ Md5Util.md5(this.f())));
			}

			result = o.a(parsedGSON,
					com.android.volley.toolbox.h.a(response));

		} catch (UnsupportedEncodingException e) {

			result = o.a(new l(e));
		} catch (JsonSyntaxException e) {

			result = o.a(new l(e));
		} catch (IOException e) {

			result = o.a(new l(e));
		}

		return result;
	}

}
