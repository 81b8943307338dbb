// Stand-in for the iFlytek speech SDK's SpeechRecognizer. Speech recognition is a service that is not
// rebuilt here: a session "hears" the text it was given (setInputText, or the system property
// "iflytek.input.text") and hands it back as one JSON result {"sn":n,"ls":true,"ws":[{"cw":[{"w":text}]}]}
// on the main thread; with no text given, the session ends with a "no speech" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {
	/** 没有听到声音 */
	private static final int ERROR_NO_SPEECH = 10118;

	private static String inputText;

	/**
	 * The parameters are stored here but never read, so settings such as the audio save path or
	 * the speech timeouts have no effect in this stub, unlike the SDK, which applies them to the
	 * listening session.
	 */
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;
	private int sn = 0;

	private SpeechRecognizer() {
	}

	/** Sets the text the next sessions hear; null means silence. */
	public static void setInputText(String text) {
		inputText = text;
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			listener.onInit(ErrorCode.SUCCESS);
		}
		return recognizer;
	}

	/** PARAMS with a null value clears every parameter set before. */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		if (pending != null) {
			handler.removeCallbacks(pending);
		}
		final String text = inputText != null ? inputText : System.getProperty("iflytek.input.text");
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				deliver(listener, text);
			}
		};
		handler.post(pending);
		return ErrorCode.SUCCESS;
	}

	/** Ends the session now: what was heard so far is handed back at once. */
	public void stopListening() {
		// In this stub the pending session's callbacks, result included, run inside this call,
		// whereas the SDK delivers the final result later, once the recorded audio has been
		// recognized.
		if (pending != null) {
			handler.removeCallbacks(pending);
			Runnable r = pending;
			r.run();
		}
	}

	private void deliver(RecognizerListener listener, String text) {
		listener.onBeginOfSpeech();
		if (text == null || text.length() == 0) {
			listener.onVolumeChanged(0, new byte[0]);
			listener.onEndOfSpeech();
			listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
			return;
		}
		byte[] data = text.getBytes();
		listener.onVolumeChanged(Math.min(30, data.length), data);
		listener.onEndOfSpeech();
		listener.onResult(new RecognizerResult(toJson(++sn, text)), true);
	}

	private static String toJson(int sn, String text) {
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", sn).put("ls", true)
					.put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
