// Stand-in for the iFlytek speech SDK's RecognizerDialog: the dialog that listens and hands on
// what was said. There is no microphone or speech engine: what is "said" is the setting
// `iflytek.recognizer.text` (a system property). Shown, the dialog hands the listener, on the main
// thread, that text as one piece and then an empty final piece (isLast), and closes; with the
// setting unset or empty it hands on SpeechError.NO_SPEECH instead.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
	public static final String TEXT_PROPERTY = "iflytek.recognizer.text";

	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("请说话…");
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		setContentView(label);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isShowing()) {
					return;
				}
				dismiss();
				if (mListener == null) {
					return;
				}
				String text = System.getProperty(TEXT_PROPERTY);
				if (text == null || text.isEmpty()) {
					mListener.onError(new SpeechError(SpeechError.NO_SPEECH, "no speech heard"));
					return;
				}
				mListener.onResult(new RecognizerResult(piece(1, text, false)), false);
				mListener.onResult(new RecognizerResult(piece(2, "", true)), true);
			}
		});
	}

	private static String piece(int sn, String words, boolean last) {
		try {
			JSONObject word = new JSONObject().put("w", words);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", sn).put("ls", last).put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
