package wa.android.voiceinput;

import android.content.Context;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音输入对话框：讯飞听写对话框的封装，识别出的结果交给调用方的监听；
 * 结果是听写的 JSON，用 parseIatResult 取出其中的文字。
 */
public class VoiceInputDialog {

	private RecognizerDialog mIatDialog;

	public VoiceInputDialog(Context context) {
		mIatDialog = new RecognizerDialog(context);
	}

	/**
	 * 显示对话框开始听写，结果和错误交给 listener
	 */
	public void show(RecognizerDialogListener listener) {
		mIatDialog.setListener(listener);
		mIatDialog.show();
	}

	/**
	 * 听写结果 {"ws":[{"cw":[{"w":"..."}]}, ...]} 中各词的首选结果，按顺序连成的文字；
	 * 不是这种 JSON 时为空串
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
