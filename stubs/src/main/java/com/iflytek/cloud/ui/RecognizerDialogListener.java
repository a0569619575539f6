// Stand-in for the iFlytek speech SDK's RecognizerDialogListener: gets what a RecognizerDialog
// recognizes, piece by piece (isLast on the final piece), or why it failed.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
