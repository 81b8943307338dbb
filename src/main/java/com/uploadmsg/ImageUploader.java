/*
 * Uploads image files, one request per file, as multipart/form-data. It goes through a
 * process-wide singleton whose single listener receives every result. uploadFile and uploadImages
 * call onStart, then for each file onMessage from upload followed by onProgress. upload turns a
 * missing file, a thrown error or a refused reply into a code. post builds the request, sends it
 * and returns the reply body only for HTTP 200.
 */
package com.uploadmsg;

import com.prefs.PrefsUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传：以 multipart/form-data 把文件（字段 file）和表单参数 POST 到给定地址。
 * 在调用者的线程里同步执行，结果通过 UploadListener 回调：onMessage 的 code 为 UPLOAD_SUCCESS(10) 表示成功。
 * 相对地址前加上 usermyurl。
 */
public class ImageUploader {

	/**
	 * Codes given to onMessage. 11 means the file is missing and no request was made, 12 means a
	 * 200 reply refused by isAccepted, and 13 means any exception, including every non-200 status.
	 */
	public static final int UPLOAD_SUCCESS = 10;
	public static final int UPLOAD_FILE_NOT_EXISTS = 11;
	public static final int UPLOAD_SERVER_ERROR = 12;
	public static final int UPLOAD_REQUEST_ERROR = 13;

	private static final int TIMEOUT = 30000;
	/**
	 * Shared by all callers, so a setListener from one screen replaces the listener set by
	 * another.
	 */
	private static ImageUploader instance;

	private UploadListener listener;

	public interface UploadListener {
		/** 开始上传，total 为要上传的文件数 */
		void onStart(int total);

		/** 已处理的文件数 */
		void onProgress(int now);

		/** 一个文件的上传结果 */
		void onMessage(int code, String msg);
	}

	private ImageUploader() {
	}

	public static synchronized ImageUploader getInstance() {
		if (instance == null) {
			instance = new ImageUploader();
		}
		return instance;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/** 上传一个文件 */
	public void uploadFile(File file, String url, Map<String, String> params) {
		// The listener is read once into a local, so a setListener during the upload does not
		// change who receives this call's callbacks.
		UploadListener l = listener;
		if (l != null) {
			l.onStart(1);
		}
		upload(file, url, params, l);
		if (l != null) {
			l.onProgress(1);
		}
	}

	/** 逐个上传多个文件 */
	public void uploadImages(List<String> paths, String url, Map<String, String> params) {
		UploadListener l = listener;
		if (l != null) {
			l.onStart(paths.size());
		}
		// Files go strictly in order, each with the same params. A failed file does not stop the
		// rest, and onProgress counts files handled, not files accepted.
		for (int i = 0; i < paths.size(); i++) {
			upload(new File(paths.get(i)), url, params, l);
			if (l != null) {
				l.onProgress(i + 1);
			}
		}
	}

	private void upload(File file, String url, Map<String, String> params, UploadListener l) {
		int code;
		String msg;
		// A path that is not a regular file, whether missing or a directory, is reported without
		// any request.
		if (file == null || !file.isFile()) {
			code = UPLOAD_FILE_NOT_EXISTS;
			msg = "文件不存在";
		} else {
			try {
				String result = post(file, url, params);
				// A 200 reply can still be reported as a server error when its JSON refuses the
				// upload. The raw body goes to the listener either way.
				code = isAccepted(result) ? UPLOAD_SUCCESS : UPLOAD_SERVER_ERROR;
				msg = result;
			} catch (Exception e) {
				e.printStackTrace();
				code = UPLOAD_REQUEST_ERROR;
				msg = e.toString();
			}
		}
		if (l != null) {
			l.onMessage(code, msg);
		}
	}

	/** 返回 JSON 且 upload_status 不为 "true" 时视为服务器拒绝 */
	private boolean isAccepted(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Example: {"upload_status":"false"} is refused, while {"upload_status":"true"} and
			// {"id":1} are accepted.
			return !json.has("upload_status") || "true".equals(json.optString("upload_status"));
		} catch (Exception e) {
			// A body that is not a JSON object, such as plain text or an empty string, counts as
			// accepted.
			return true;
		}
	}

	private String post(File file, String url, Map<String, String> params) throws Exception {
		if (!url.contains("http")) {
			url = PrefsUtil.getString("usermyurl") + url;
		}
		// The random boundary is unlikely to appear inside the field values or the image bytes it
		// separates.
		String boundary = UUID.randomUUID().toString();
		String end = "\r\n";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				// Each text field is its own part and is written before the file part. A null
				// value is sent as an empty string.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(end);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(end);
					sb.append(end);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(end);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(end);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(end);
			// Every file is sent as image/jpeg, whatever its actual format.
			head.append("Content-Type: image/jpeg").append(end);
			head.append(end);
			out.write(head.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file data, and the boundary followed by "--" closes the body.
			// Without it the server cannot find the end of the last part.
			out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		int status = conn.getResponseCode();
		// For status 400 and above the body comes from the error stream. That stream may be null,
		// which leaves the result empty.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
		}
		conn.disconnect();
		String result = body.toString("UTF-8");
		// Only 200 counts. Any other status, such as 201, becomes an IOException carrying the
		// body, which upload reports as UPLOAD_REQUEST_ERROR.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + status + ": " + result);
		}
		return result;
	}
}
