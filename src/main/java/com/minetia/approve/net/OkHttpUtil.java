/*
 * Sends asynchronous OkHttp requests and turns each JSON reply into a typed object for a
 * ResultCallback. Each request method first prefixes a relative URL with the base address stored
 * under "usermyurl". get and postForm also attach the stored uid, pws and active_uid values, as
 * query parameters or as form fields. All calls go through one shared client, and ResponseCallback
 * parses the body with the shared Gson against the caller's Type.
 */
package com.minetia.approve.net;

import android.util.Log;

import com.prefs.PrefsUtil;
import com.minetia.approve.util.ResultCallback;
import com.google.gson.Gson;
import com.tellevan.app.ShareApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class OkHttpUtil {
	private final String TAG = "OkHttpUtil";
	private static OkHttpUtil instance;

	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	private OkHttpClient client;
	private Gson gson = new Gson();

	private OkHttpUtil() {
	}

	public static OkHttpUtil getInstance() {
		// The second check, inside the lock, stops two threads that both saw null from creating
		// two instances.
		if (instance == null) {
			synchronized (OkHttpUtil.class) {
				if (instance == null) {
					instance = new OkHttpUtil();
				}
			}
		}
		return instance;
	}

	public <T> void get(String url, ResultCallback<T> callback, Type type) {
		// Any URL without "http" counts as relative, so "/approve/list" becomes the stored base
		// plus "/approve/list".
		if (!url.contains("http")) {
			url = PrefsUtil.getString("usermyurl") + url;
		}

		// The separator depends on whether the URL already has a query: "a?page=1" gets "&", while
		// "a" gets "?".
		if (url.contains("?")){
			url += "&";
		}
		else {
			url += "?";
		}

		url += "uid=" + encodeParam(PrefsUtil.getString("usernameid"))
				+ "&pws=" + encodeParam(PrefsUtil.getString("usernamepws"))
				+ "&active_uid=" + encodeParam(PrefsUtil.getString("usernameudid"));


		Request request = new Request.Builder().url(url).build();

		if (ShareApplication.debug) {
			Log.d(TAG, request.tag().toString() + "请求参数uid:" + PrefsUtil.getString("usernameid"));
			Log.d(TAG, request.tag().toString() + "请求参数pws:******");
			Log.d(TAG, request.tag().toString() + "请求参数active_uid:" + PrefsUtil.getString("usernameudid"));

		}
		
		getClient().newCall(request).enqueue(new ResponseCallback<T>(callback, type));
	}

	public <T> void postForm(String url, FormEncodingBuilder builder, ResultCallback<T> callback, Type type) {
		if (!url.contains("http")) {
			url = PrefsUtil.getString("usermyurl") + url;
		}
		// These fields go into the caller's own builder, so reusing one builder for a second call
		// adds each field again.
		builder.add("uid", PrefsUtil.getString("usernameid"));
		builder.add("pws", PrefsUtil.getString("usernamepws"));
		builder.add("active_uid", PrefsUtil.getString("usernameudid"));
		Request request = new Request.Builder().tag(type).url(url).post(builder.build()).build();

		if (ShareApplication.debug) {
			Log.d(TAG, request.tag().toString() + "请求参数uid:" + PrefsUtil.getString("usernameid"));
			Log.d(TAG, request.tag().toString() + "请求参数pws:******");
			Log.d(TAG, request.tag().toString() + "请求参数active_uid:" + PrefsUtil.getString("usernameudid"));

		}

		getClient().newCall(request).enqueue(new ResponseCallback<T>(callback, type));

	}

	public <T> void postJson(String url, Object data, ResultCallback<T> callback,
			Type type) {
		if (!url.contains("http")) {
			url = PrefsUtil.getString("usermyurl") + url;
		}
		// No credentials are added here; the body carries only what the caller's object serializes
		// to.
		String json = gson.toJson(data);
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
		Request request = new Request.Builder().tag(type).url(url).post(body).build();

		if (ShareApplication.debug) {
			Log.d(TAG, request.tag().toString() + "请求url:" + request.urlString());
			Log.d(TAG, request.tag().toString() + "请求json:" + json);
		}

		getClient().newCall(request).enqueue(new ResponseCallback<T>(callback, type));

	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null preference into the text "null" instead of throwing. UTF-8
		// is always supported, so the fallback is not reached in practice.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public OkHttpClient getClient() {
		if (client == null) {
			synchronized (OkHttpUtil.class) {
				if (client == null) {
					client = new OkHttpClient();
				}
			}
		}
		return client;
	}

	/**
	 * OkHttp calls this on a background thread, so the ResultCallback methods run off the main
	 * thread.
	 */
	class ResponseCallback<T> implements Callback {

		private ResultCallback<T> callback;
		private Type type;

		public ResponseCallback(ResultCallback<T> callback, Type type) {
			this.callback = callback;
			this.type = type;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (ShareApplication.debug) {
				Log.d(TAG, request.tag().toString() + "请求onFailure");
			}
			callback.onFailure();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// The body can be read only once, so it is kept as a string for both logging and
			// parsing.
			String result = response.body().string();
			if (ShareApplication.debug) {
				Log.d(TAG, response.request().tag().toString() + "请求onResponse:" + result);
			}
			T obj = null;
			try {
				obj = gson.fromJson(result, type);
			} catch (Exception e) {
			}

			// A parse exception leaves obj null. An empty JSON array or object also counts as a
			// failure, even when Gson parsed it.
			if (obj == null || "[]".equals(result) || "{}".equals(result)) {
				callback.onFailure();
			} else {
				callback.onSuccess(obj);
			}
		}

	}

}
