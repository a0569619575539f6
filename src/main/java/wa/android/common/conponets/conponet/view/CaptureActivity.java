/*
 * Scans barcodes through the camera or accepts typed codes, keeps a quantity for each code, and
 * hands the list back to the caller on exit. Every code from a decode, the manual field, the
 * quantity fields or the plus/minus buttons goes through scanCodes. A code not yet listed is
 * posted on the default EventBus together with msghandler, while a listed one goes straight to
 * msghandler as VALIDATE_CODE_SUCCESS with the operation type in arg1. msghandler then adds or
 * rewrites the entry in codes, updates recordNum and pushes the numbers into the data-bound
 * CodeModel. Camera start-up waits for the camera permission and the preview surface, and
 * switching to the manual panel releases the camera until the scan panel is shown again.
 */
package wa.android.common.conponets.conponet.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import wa.android.common.BR;
import wa.android.common.R;
import wa.android.common.conponets.conponet.camera.CameraManager;
import wa.android.common.conponets.conponet.utils.BeepManager;
import wa.android.common.conponets.conponet.utils.CaptureActivityHandler;
import wa.android.common.conponets.conponet.utils.InactivityTimer;
import wa.android.common.databinding.ActivityCapturesBinding;

/**
 * Acts as the Host for CaptureActivityHandler, as a SurfaceHolder.Callback so the camera opens
 * once the preview surface exists, and as a TextWatcher for both quantity fields.
 */
public final class CaptureActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener, TextWatcher, CaptureActivityHandler.Host {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	/**
	 * Decode handler for the open camera; it is null whenever the camera is released, and
	 * restartPreviewAfterDelay does nothing then.
	 */
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	private SurfaceView scanPreview = null;
	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;
	private ImageView scanLine;
	/**
	 * Decode region in camera-resolution pixels, computed by initCrop once the camera opens and
	 * returned by getCropRect.
	 */
	private Rect mCropRect = null;
	/**
	 * True while the preview surface exists; decides whether hu can open the camera at once or
	 * must wait for surfaceCreated.
	 */
	private boolean isHasSurface = false;
	/**
	 * Entries that isExistsCode searches by the uppercase code followed by ",$$$$,", with the
	 * quantity after the separator; back returns this list to the caller.
	 */
	private ArrayList<String> codes = new ArrayList<>();
	private EditText codeNum_edit,codeNum_edits;
	private LinearLayout linear_num_layout;
	private TextView hand_code_txt;
	private RelativeLayout auto_codes_view, hand_codes_view;
	private EditText hand_code;
	private CodeModel codeModel;
	/**
	 * Running total of quantities over all entries: a new code adds 1, and each count change in
	 * msghandler moves the total by the same amount.
	 */
	private long recordNum = 0;
	/**
	 * Set by the back key or back button so that, while a pending code is still being validated,
	 * msghandler finishes the activity after handling the reply.
	 */
	private boolean isfinish = false;
	/**
	 * Either "SCAN" or "HAND"; selects which quantity field a type-30 update reads.
	 */
	private String codeType = "SCAN";
	private boolean isSwitchPanel = false;
	/**
	 * isautoline is true while an Enter/Tab submission awaits its reply, which stops the
	 * focus-loss listener and afterTextChanged from submitting again; msghandler clears it.
	 */
	private boolean isautoline=false,iscodenumline=false;
	/**
	 * Last code passed to scanCodes; a success reply with no obj is applied to this code.
	 */
	private String scanCode;
	public Button waiFlashBtButton;
	/**
	 * Message codes for validation replies: a FAIL obj is shown as the toast text, and a SUCCESS
	 * obj, when present, replaces the code being applied.
	 */
	public static final int VALIDATE_CODE_FAIL= 11;
	public static final int VALIDATE_CODE_DIMESS= 12;
	public static final int VALIDATE_CODE_SUCCESS= 13;
	private ProgressDialog progressDlg;

	/**
	 * Created during construction with the default constructor, so it is bound to the main looper
	 * and replies sent from any thread are handled there.
	 */
	public Handler msghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==VALIDATE_CODE_DIMESS) {
				boolean b = Boolean.parseBoolean("" + msg.obj);
			}
			else if (msg.what == VALIDATE_CODE_FAIL){
				// On failure the rejected code is dropped: the current code clears, both counts
				// return to 1, the manual field regains focus and the quantity row hides; a
				// pending exit still goes through.
				codeModel.setCurrentCode("");
				isautoline=false;
				hand_code.setFocusable(true);
				hand_code.setFocusableInTouchMode(true);
				hand_code.requestFocus();
				codeModel.setTemCurrentCodeNum(1);
				codeModel.setCurrentCodeNum(1);
				progressDlg.dismiss();
				Toast.makeText(CaptureActivity.this, msg.obj+"", Toast.LENGTH_LONG).show();
				linear_num_layout.setVisibility(View.GONE);
				if (isfinish){
					back();
				}
			}
			else if (msg.what ==VALIDATE_CODE_SUCCESS){
				progressDlg.dismiss();
				// code_Num starts at 1 and ends as the quantity shown; isCurrentCode holds the
				// working value for an existing entry.
				long code_Num=1,isCurrentCode;
				String codestr=scanCode;
				if (msg.obj!=null)
					codestr= msg.obj.toString();
				// isExistsCode upper-cases its argument, so a reply in lower case still finds the
				// uppercase entry.
				String s= isExistsCode(codestr);
				// A code not yet listed is added with quantity 1 and the total grows by 1; the new
				// entry is built from scanCode.
				if (s.isEmpty()){
					recordNum ++;
					codes.add(String.format(getString(R.string.code_str_val),scanCode.toUpperCase(),String.valueOf(code_Num)));
					if (isautoline) {
						isautoline=false;
						hand_code.setFocusable(true);
						hand_code.setFocusableInTouchMode(true);
						hand_code.requestFocus();
					}
				}else {
					// Index 1 of the split is the stored quantity; arg1 of 0 (manual OK) leaves an
					// existing entry as it is and shows quantity 1.
					String[] strings = s.split("\\,\\$\\$\\$\\$\\,");
					if (strings!=null && strings.length>1 && msg.arg1>0) {
						isCurrentCode = Long.parseLong(strings[1]);
						// Worked example for an entry with 3 and a total of 5: arg1 10 gives 2 and
						// 4, arg1 20 gives 4 and 6, and arg1 40 also gives 4 and 6.
						if (msg.arg1==10) {
							recordNum--;
							isCurrentCode--;
						}else if (msg.arg1==20) {
							recordNum++;
							isCurrentCode++;
						}else if (msg.arg1==30){
							// Type 30 takes the quantity typed into the active panel's field and
							// shifts the total by the difference: typing 7 over a stored 3 with a
							// total of 5 gives 5 - 3 + 7 = 9.
							isCurrentCode=code_Num;
							if (codeType.equalsIgnoreCase("HAND")){
								isCurrentCode=Long.parseLong(codeNum_edits.getText().toString());
							}else if (codeType.equalsIgnoreCase("SCAN")){
								isCurrentCode=Long.parseLong(codeNum_edit.getText().toString());
							}
							recordNum=recordNum-Long.parseLong(strings[1])+isCurrentCode;
						}else if (msg.arg1==40){
							// Besides the increment, the manual field is refocused with its text
							// selected so the next code typed or scanned replaces it.
							isautoline=false;
							recordNum++;
							isCurrentCode++;
							hand_code.setFocusable(true);
							hand_code.setFocusableInTouchMode(true);
							hand_code.requestFocus();
							hand_code.setSelection(0,hand_code.length());
						}else {
							// Any other positive arg1 resets the entry to 1 without changing the
							// total.
							isCurrentCode=code_Num;
						}
						// The old entry is removed and the rebuilt one appended, so the updated
						// code moves to the end of the list.
						codes.remove(s);
						codes.add(String.format(getString(R.string.code_str_val),codestr.toUpperCase(),String.valueOf(isCurrentCode)));
						code_Num=isCurrentCode;
					}
				}
				// Both counts and the total go to CodeModel, whose setters notify the bound
				// layout.
				codeModel.setCurrentCodeNum(code_Num);
				codeModel.setTemCurrentCodeNum(code_Num);
				codeModel.setCodeCount(recordNum);
				if (!codeModel.getCurrentCode().isEmpty()){
					linear_num_layout.setVisibility(View.VISIBLE);
				}
				if (isfinish) {
					back();
				}
			}
		}

	};


	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
		progress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera work starts only after the permission result: if granted, hu starts it; if
		// refused, the activity closes and returns the codes collected so far.
		new RxPermissions(this).request(Manifest.permission.CAMERA)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						if (aBoolean) {
							hu();
						}else {
							back();
						}

					}
				});
	}

	/**
	 * 初始化
	 */
	void initView() {
		// Binding the model here means every CodeModel setter below refreshes the layout.
		ActivityCapturesBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_captures);
		codeModel = new CodeModel(0, 1, "");
		binding.setCode(codeModel);
		codeNum_edit = (EditText) findViewById(R.id.codeNum_edit);
		codeNum_edit.addTextChangedListener(this);
		codeNum_edits = (EditText) findViewById(R.id.codeNum_edits);
		codeNum_edits.addTextChangedListener(this);
		linear_num_layout=(LinearLayout) findViewById(R.id.linear_num_layout);
		hand_code = (EditText) findViewById(R.id.hand_code_Val);
		hand_code_txt = (TextView) findViewById(R.id.hand_code_txt);
		auto_codes_view = (RelativeLayout) findViewById(R.id.auto_codes_view);
		hand_codes_view = (RelativeLayout) findViewById(R.id.hand_codes_view);
		scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
		scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		waiFlashBtButton = (Button) findViewById(R.id.barcode_flashBtn);

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// Moves the scan line from the top of its parent down to 0.9 of the parent's height,
		// restarting from the top each time.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		// 持续移动的时间
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);

		hand_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the manual field submits its text as type 20 unless an Enter/Tab
				// submission is still pending.
				if (!hasFocus && !isautoline) {
					EditChangeText(v, 20);
				}
			}
		});

		hand_code.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down of Enter or Tab triggers type 40; returning false lets the field
				// still handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_TAB)) {
					EditChangeText(v, 40);
				}
				return false;
			}
		});

	}

	/**
	 * 相机初始化
	 */
	public void hu() {
		// Builds a new CameraManager on each call; if the surface already exists the camera opens
		// now, otherwise surfaceCreated opens it. Any exception is only logged.
		try {
			cameraManager = new CameraManager(getApplication());

			// Cleared so that initCamera creates a fresh decode handler for the new CameraManager.
			handler = null;
			if (isHasSurface) {
				initCamera(scanPreview.getHolder());
			} else {
				SurfaceHolder surfaceHolder = scanPreview.getHolder();
				surfaceHolder.addCallback(this);
			}
			initviews();
			inactivityTimer.onResume();
		}catch (Exception e){
			Log.d("@@@@@@@@@@@@@@@@2",e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		// Releases in order: the decode handler, the timer, the beep, the camera driver, and the
		// surface callback if it is still pending.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		if (cameraManager != null) cameraManager.closeDriver();
		if (!isHasSurface) {
			scanPreview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The flag stops a second initCamera if the callback fires again while the surface lives.
		if (!isHasSurface) {
			isHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera is released in onPause or when switching to manual
		// entry.
		isHasSurface = false;
	}

	/**
	 * Each decode beeps, queues a preview restart after 3000 ms and submits non-empty text as type
	 * 20, so scanning a listed code raises its quantity by 1.
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		restartPreviewAfterDelay(3000);
		if (rawResult.getText() != null && !rawResult.getText().isEmpty())
			scanCodes(rawResult.getText(), 20);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}

		// A second open is skipped, and the existing decode handler stays in use.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				// The decode handler is created only after the driver opens, and initCrop needs
				// the camera resolution that the open driver provides.
				handler = new CaptureActivityHandler(this, cameraManager, 768);
			}
			initCrop();
		} catch (IOException ioe) {
			// Failures show a toast and the activity stays open.
			Log.w(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		Toast.makeText(CaptureActivity.this, "摄像头打开失败！", Toast.LENGTH_LONG).show();
	}

	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			// The restart reaches the decode handler as a delayed message with the id
			// R.id.restart_preview.
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	public Rect getCropRect() {
		return mCropRect;
	}

	private int re = 1;

	private void initCrop() {

		// The resolution's x and y are used swapped, so the on-screen width is matched with
		// resolution.y.
		int cameraWidth = cameraManager.getCameraResolution().y;
		int cameraHeight = cameraManager.getCameraResolution().x;
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		// The crop view's window position, less the status bar, is scaled by camera size over
		// container size, multiplying before the integer division: with a container 1080 wide, a
		// camera width of 720, and a crop left of 180 and width of 720, x = 120 and width = 480.
		int cropLeft = location[0];
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		int x = cropLeft * cameraWidth / containerWidth;
		int y = cropTop * cameraHeight / containerHeight;

		int width = cropWidth * cameraWidth / containerWidth;
		int height = cropHeight * cameraHeight / containerHeight;

		mCropRect = new Rect(x, y, width + x, height + y);
	}

	private int getStatusBarHeight() {
		try {
			// Reads the platform's internal status-bar-height resource id by reflection and
			// converts it to pixels; any failure returns 0, which leaves cropTop unadjusted.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Handles edits in either quantity field; empty text is ignored, as is any edit during an
		// Enter/Tab submission.
		if ((!s.toString().isEmpty() && !isautoline)) {
			// With no current code there is nothing to update, so the shown quantity resets to 1.
			if (codeModel.getCurrentCode().isEmpty()) {
				codeModel.setCurrentCodeNum(1);
				return;
			}

			// Only all-digit text with a value above 0 is sent, as type 30, for the current code.
			Pattern pattern=Pattern.compile("[0-9]*");
			Matcher matcher = pattern.matcher(s);
			if (!matcher.matches()){
				return;
			}
			String currentCode = codeModel.getCurrentCode();
			if (!currentCode.isEmpty() && Long.parseLong(s.toString()) > 0) {
				scanCodes(currentCode, 30);
			}
		}
	}


	/**
	 * <p>编辑完成后的操作</p>
	 * @param v       触发view
	 * @param type    20:失去焦点，40：回车/Tab键事件
	 */
	private void EditChangeText(View v, int type) {
		EditText code_et = ((EditText) v);
		String s = code_et.getText().toString();
		boolean isExists = false;
		if (!s.isEmpty()) {
			// For Enter/Tab, the current code is removed once from the field text so only the
			// newly entered part is used: with a current code of "AB12", "AB12AB12" becomes "AB12"
			// and "AB12XY9" becomes "XY9".
			if (type == 40) {
				if (!codeModel.getCurrentCode().isEmpty()) {
					if (s.indexOf(codeModel.getCurrentCode()) != s.lastIndexOf(codeModel.getCurrentCode())) {
						s = s.replaceFirst(Pattern.quote(codeModel.getCurrentCode()), "");
					} else {
						if (s.length() > codeModel.getCurrentCode().length()) {
							if (s.indexOf(codeModel.getCurrentCode()) >= 0) {
								s = s.replaceFirst(Pattern.quote(codeModel.getCurrentCode()), "");
							}
						}
					}
				}
			}

			String isCodeStr = isExistsCode(s);

			// A listed code becomes the current one with its stored quantity; only Enter/Tab
			// resubmits it, raising the quantity by 1, while focus loss just shows it.
			if (!isCodeStr.isEmpty()) {
				String[] code = (isCodeStr.split("\\,\\$\\$\\$\\$\\,"));
				if (code != null && code.length > 1) {
					codeModel.setCurrentCodeNum(Long.parseLong(code[1]));
					codeModel.setCurrentCode(s);
					if (type == 40) {
						isautoline = true;
						scanCodes(s, 40);
					}
					isExists = true;
				}
			} else {
				// A new code is submitted with the same type; Enter/Tab sets isautoline first so
				// that losing focus before the reply does not submit it again.
				if (type == 40) {
					isautoline = true;
				}
				scanCodes(s, type);
			}
		}
		// If the code was not found in the list, or the text was empty, the shown quantity returns
		// to 1 until msghandler sets it.
		if (!isExists)
			codeModel.setCurrentCodeNum(1);
	}


	/**
	 * Observable state bound to the layout through binding.setCode; each setter notifies its BR
	 * property so the bound views refresh.
	 */
	public class CodeModel extends BaseObservable {
		private long codeCount, currentCodeNum, temCurrentCodeNum;
		private String currentCode;

		public CodeModel(long codeCount, long currentCodeNum, String currentCode) {
			this.codeCount = codeCount;
			this.currentCodeNum = currentCodeNum;
			this.currentCode = currentCode;
			// temCurrentCodeNum starts at 1 whatever currentCodeNum is passed in.
			temCurrentCodeNum = 1;
		}

		public void setCodeCount(long codeCount) {
			this.codeCount = codeCount;
			notifyPropertyChanged(BR.codeCount);
		}

		@Bindable
		public long getCodeCount() {
			return codeCount;
		}

		public void setCurrentCodeNum(long currentCodeNum) {
			this.currentCodeNum = currentCodeNum;
			notifyPropertyChanged(BR.currentCodeNum);
		}

		@Bindable
		public long getCurrentCodeNum() {
			return currentCodeNum;
		}

		public void setTemCurrentCodeNum(long Num) {
			temCurrentCodeNum = Num;
			notifyPropertyChanged(BR.temCurrentCodeNum);
		}

		@Bindable
		public long getTemCurrentCodeNum() {
			return temCurrentCodeNum;
		}

		public void setCurrentCode(String currentCode) {
			this.currentCode = currentCode;
			notifyPropertyChanged(BR.currentCode);
		}

		@Bindable
		public String getCurrentCode() {
			return currentCode;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A code still in the field and not yet listed is submitted first, and because isfinish is
		// set, msghandler finishes after the reply; otherwise the activity finishes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isfinish = true;
			String s = hand_code.getText().toString();
			if (!s.isEmpty() && isExistsCode(s).isEmpty()) {
				scanCodes(s, 20);
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void back() {
		// The collected entries go back under the "codes" extra with RESULT_CANCELED, the only
		// result code this activity sets.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("codes", codes);
		setResult(RESULT_CANCELED, intent);
		finish();
	}


	@Override
	public void onClick(View v) {
		// The back button behaves like the back key: it submits a pending unlisted code first, or
		// finishes at once.
		if (v.getId() == R.id.back) {
			isfinish = true;
			String s = hand_code.getText().toString();
			if (!s.isEmpty() && isExistsCode(s).isEmpty()) {
				scanCodes(s, 20);
			} else {
				back();
			}
		} else if (v.getId() == R.id.hand_code_txt) {
			// Switches between the camera panel and the manual panel.
			viewVisibility();
		} else if (v.getId() == R.id.hand_code_ok) {
			// Manual OK submits as type 0, which adds a new code but leaves an existing entry
			// unchanged.
			String s = hand_code.getText().toString();
			if (s.isEmpty()) return;
			scanCodes(s, 0);
		} else if (v.getId() == R.id.code_add || v.getId() == R.id.code_adds) {
			String s = hand_code.getText().toString();
			// Plus works only while the shown quantity is below 100 and minus only while it is
			// above 1; the model changes at once, then msghandler stores the new quantity.
			if (!s.isEmpty() && codeModel.getCurrentCodeNum() < 100) {
				codeModel.setCurrentCodeNum(codeModel.getCurrentCodeNum() + 1);
				scanCodes(s, 20);
			}
		} else if (v.getId() == R.id.code_minus || v.getId() == R.id.code_minuss) {
			String s = hand_code.getText().toString();
			if (!s.isEmpty() && codeModel.getCurrentCodeNum() > 1) {
				codeModel.setCurrentCodeNum(codeModel.getCurrentCodeNum() - 1);
				scanCodes(s, 10);
			}
		}
	}



	@SuppressLint("NewApi")
	public void initviews() {
		// The flash button label follows isCameraPrevewing before and after each toggle, and the
		// chosen state is saved as "isopenflash" with "Y" or "N".
		if (waiFlashBtButton != null) {
			if (cameraManager.isCameraPrevewing()) {
				waiFlashBtButton.setText(getString(R.string.yes_light));
			} else {
				waiFlashBtButton.setText(getString(R.string.no_light));
			}
			waiFlashBtButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cameraManager.isCameraPrevewing()) {
						cameraManager.startFlash(false);
						App.writePreference("isopenflash", "N");
					} else {
						cameraManager.startFlash(true);
						App.writePreference("isopenflash", "Y");
					}

					if (cameraManager.isCameraPrevewing()) {
						waiFlashBtButton.setText(getString(R.string.yes_light));
					} else {
						waiFlashBtButton.setText(getString(R.string.no_light));
					}
				}
			});
		}
	}

	/**
	 * <p>扫描</p>
	 * @param vcode   扫描结果
	 * @param type    type==0:手工输入,type==20: 扫描或点击增加按钮操作,type==10:点击减按钮操作,type==30:直接输入数量
	 */
	private void scanCodes(String vcode, int type) {
		// The dialog shows before any check, and msghandler dismisses it when the reply arrives.
		progressDlg.show();
		if (vcode != null && !vcode.isEmpty()) {
			scanCode = vcode;
			codeModel.setCurrentCode(scanCode);
			// isExis is true when the lookup returns empty, meaning the code is not yet listed.
			boolean isExis = isExistsCode(scanCode).isEmpty();
			if (isExis) {
				// Unlisted codes go to EventBus subscribers together with msghandler, which
				// handles a VALIDATE_CODE_SUCCESS or VALIDATE_CODE_FAIL reply; listed codes skip
				// this step.
				MessageEvent messageEvent=new MessageEvent(scanCode,msghandler);
				EventBus.getDefault().post(messageEvent);
			}else {
				// arg1 carries the operation type, which decides how msghandler changes the entry.
				Message.obtain(msghandler,VALIDATE_CODE_SUCCESS,type,0).sendToTarget();
			}
		}
	}

	/**
	 * 加载的progress
	 */
	private void progress() {
		// Must run before any scanCodes call, since scanCodes shows this dialog.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		// It cannot be cancelled, so input waits until msghandler dismisses it.
		progressDlg.setCancelable(false);

	}
	/**
	 * Carries the code to validate and the handler that takes the reply.
	 */
	public class MessageEvent {
		public final String  message;
		public final Handler objHandle;
		public MessageEvent(String  message, Handler objHandle) {
			this.message = message;
			this.objHandle=objHandle;
		}
	}

	/**
	 * <p>判断是否存在</p>
	 *
	 * @param code
	 * @return String
	 */
	String isExistsCode(String code) {
		String isCodeStr = "";
		code = code.toUpperCase();
		for (String val : codes) {
			// Matching is by prefix: the uppercase code followed by the separator. The last
			// matching entry wins, and an empty string means not found.
			if (val.startsWith(code + ",$$$$,")) {
				isCodeStr = val;
			}
		}
		return isCodeStr;
	}


	/**
	 * 切换扫描/手工输入面板
	 */
	void viewVisibility() {
		// Before switching, a code left in the field and not yet listed is submitted as type 20.
		String s = hand_code.getText().toString();
		if (!s.isEmpty() && isExistsCode(s).isEmpty()) {
			scanCodes(s, 20);
		}
		// Leaving manual entry restarts the camera through hu and shows the scan panel and the
		// flash button.
		if (hand_codes_view.getVisibility() == View.VISIBLE) {
			hu();
			codeType = "SCAN";
			hand_code_txt.setText(getResources().getString(R.string.scan_hand_txt));
			auto_codes_view.setVisibility(View.VISIBLE);
			hand_codes_view.setVisibility(View.GONE);
			waiFlashBtButton.setVisibility(View.VISIBLE);
			linear_num_layout.setVisibility(View.GONE);
		} else {
			// Entering manual mode releases the camera as onPause does, also shuts the inactivity
			// timer down, and focuses the manual field.
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			inactivityTimer.onPause();
			beepManager.close();
			cameraManager.closeDriver();
			if (!isHasSurface) {
				scanPreview.getHolder().removeCallback(this);
			}
			inactivityTimer.shutdown();
			hand_code.setFocusable(true);
			hand_code.setFocusableInTouchMode(true);
			hand_code.requestFocus();
			codeType = "HAND";
			hand_code_txt.setText(getResources().getString(R.string.scan_auto_txt));
			auto_codes_view.setVisibility(View.GONE);
			hand_codes_view.setVisibility(View.VISIBLE);
			waiFlashBtButton.setVisibility(View.GONE);
		}
		// In either direction the current code and both counts are reset.
		codeModel.setCurrentCode("");
		codeModel.setTemCurrentCodeNum(1);
		codeModel.setCurrentCodeNum(1);
	}

}
