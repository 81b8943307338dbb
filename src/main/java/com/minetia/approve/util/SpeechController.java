/*
 * Drives voice input. The constructor creates a recognizer and a VolumeDialog. startListening
 * clears earlier text, applies settings read from shared preferences and starts recognition. The
 * RecognizerListener callbacks then update the dialog's status and volume and pass each result to
 * handleResult. handleResult joins the text pieces seen so far and gives the whole string to the
 * SpeechTextListener. The isListening flag, changed only in updateDialog, makes repeated start or
 * stop calls do nothing.
 */
package com.minetia.approve.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;

import com.minetia.shunyu.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tellevan.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechController {

	public interface SpeechTextListener {
		public void onTextResult(String text);
	}

	private static String TAG = "SpeechToTextCtr";

	private Context context;
	private SpeechRecognizer recognizer;
	/**
	 * Name of the preferences file that configureRecognizer reads for language, voice-detection
	 * and punctuation settings.
	 */
	public final String preferenceName = "com.iflytek.setting";
	private SharedPreferences preferences;
	private SpeechTextListener callback;
	private VolumeDialog dialog;
	private boolean isListening = false;

	/**
	 * Return code of the most recent startListening call on the recognizer.
	 */
	int resultCode = 0;
	private String engineType = SpeechConstant.TYPE_CLOUD;
	/**
	 * LinkedHashMap keeps insertion order, so pieces are joined in arrival order; a result with an
	 * sn already seen replaces that piece instead of adding text.
	 */
	private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

	public SpeechController(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(preferenceName,
				Activity.MODE_PRIVATE);
		// initListener is declared further down, but field initializers run before the constructor
		// body, so it is already set here.
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
		dialog = new VolumeDialog(context, R.style.theme_dialog_alert);
	}
	
	/**
	 * Nothing is stored without a listener. Each call sends the full joined text, not just the new
	 * piece: sn "1" gives "Hello", then sn "2" gives "world", so the listener receives "Hello" and
	 * then "Helloworld".
	 */
	private void handleResult(RecognizerResult results){
		if (null != callback) {
			String text = ResultParser.parseResult(results.getResultString());
			String sn = null;
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				// If the result string is not valid JSON, sn stays null and the text is stored
				// under the null key, which LinkedHashMap allows.
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resultMap.put(sn, text);
			StringBuffer resultBuffer = new StringBuffer();
			for (String key : resultMap.keySet()) {
				resultBuffer.append(resultMap.get(key));
			}
			callback.onTextResult(resultBuffer.toString());
		}
	}

    private void updateDialog(boolean active) {
        // isListening changes at once, but closing is deferred.
        isListening = active;
        if(active){
            showDialog();
        }else{
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The 500 ms delay keeps the last status visible before the dialog
            // closes.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 500);
        }
    }

	private void showStatus(String status) {
		// setDialogText writes only while the dialog is showing. On a failed start the dialog is
		// still open during the 500 ms delay, so the failure text is seen.
		setDialogText(status);
	}
	
	private void showDialog(){
		if(dialog != null){
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
	}
	
	private void dismissDialog(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
	// 通过反射读取LengthFilter的最大长度,没有则返回0
	public int getMaxLength(EditText editText){
		int maxLength = 0;
		try {
			InputFilter[] inputFilters = editText.getFilters();
			for(InputFilter filter : inputFilters){
				Class<?> c = filter.getClass();
				if(c.getName().equals("android.text.InputFilter$LengthFilter")){
					Field[] maxLengthField = c.getDeclaredFields();
					for(Field field : maxLengthField){
						if(field.getName().equals("mMax")){
							field.setAccessible(true);
							maxLength = (Integer)field.get(filter);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxLength;
	}

	public void startListening() {
		if (isListening) {
			return;
		}

		// Clearing here keeps text from an earlier session out of the joined result.
		resultMap.clear();
		// Parameters must be applied before startListening, because the recognizer reads them at
		// start.
		configureRecognizer();
		updateDialog(true);

		resultCode = recognizer.startListening(recognizerListener);
		Log.d(TAG, "start speech");
		// On failure the dialog is told to close and shows the failure text until it does.
		if (resultCode != ErrorCode.SUCCESS) {
			updateDialog(false);
			showStatus(context.getString(R.string.speech_fail));
		} else {
			showStatus(context.getString(R.string.speech_start));
		}
	}

	public void setResultListener(SpeechTextListener callback) {
		this.callback = callback;
	}

	public void setDialogText(String msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setStatus(msg);
		}
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showStatus(context.getString(R.string.speech_start));
			updateDialog(true);
		}

		@Override
		public void onEndOfSpeech() {
			showStatus(context.getString(R.string.speech_over));
			updateDialog(false);
		}

		@Override
		public void onError(SpeechError errs) {
			showStatus(errs.getPlainDescription(false));
			updateDialog(false);
		}

		@Override
		public void onEvent(int eventType, int firstArg, int secondArg, Bundle extras) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, results.getResultString());
			handleResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (dialog != null && dialog.isShowing()) {
				dialog.setVolumeLevel(volume);
			}

			Log.d(TAG, "返回音频数据：" + data.length);
		}

	};

	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// When initialization fails, any open dialog is closed; recognition can still be
			// started later and would report failure then.
			if (code != ErrorCode.SUCCESS) {
				updateDialog(false);
			}
		}
	};

	public boolean checkRecordPermission(Activity activity) {
		// The check uses the application's own package. When the permission is missing,
		// requestPermissions returns false after starting a request, so the user is told by toast
		// and this returns false; the press that triggered it does not start recording.
		int permissionCheck = context.getPackageManager().checkPermission(
				Manifest.permission.RECORD_AUDIO, context.getPackageName());
		boolean hasRecordPermission = permissionCheck == PackageManager.PERMISSION_GRANTED;
		if (!hasRecordPermission) {
			if (!PermissionUtils.requestPermissions(activity, 0,
					new String[]{Manifest.permission.RECORD_AUDIO}
					)){
				ToastUtil.show(R.string.sign_toast_please_start_record);
				return false;
			}
		}
		return true;
	}

	public void stopListening() {
		if (!isListening) {
			return;
		}
		recognizer.stopListening();
		Log.d(TAG, "stop speech");
		updateDialog(false);
		showStatus(context.getString(R.string.speech_stop));
	}

	public boolean isListening() {
		return isListening;
	}

	public void configureRecognizer() {
		// 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);

        // 设置引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);

        // 设置返回结果类型
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        String lag = preferences.getString("iat_language_preference",
                "mandarin");
        // Any stored value other than "en_us" selects Chinese and is itself used as the accent,
        // with "mandarin" as the default.
        if (lag.equals("en_us")) {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            recognizer.setParameter(SpeechConstant.ACCENT, lag);
        }

        // The settings are stored as strings; "4000", "1000" and "1" are used when a key is
        // absent.
        recognizer.setParameter(SpeechConstant.VAD_BOS, preferences.getString("iat_vadbos_preference", "4000"));
        recognizer.setParameter(SpeechConstant.VAD_EOS, preferences.getString("iat_vadeos_preference", "1000"));
        recognizer.setParameter(SpeechConstant.ASR_PTT, preferences.getString("iat_punc_preference", "1"));
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each session's audio is written as WAV to msc/iat.wav under external storage.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}
}
