/*
 * Static helpers that show dialogs on a FragmentActivity. Most overloads lead into a few builders
 * that configure SimpleDialogFragment with a title, a message or custom view, and up to three
 * buttons. Those builders forward positive, negative, neutral and cancel callbacks to one
 * DialogListener. Timed variants start a Timer that, after the delay, posts to a Handler so the
 * dismissal runs on the thread that created the handler. The two showDialog methods instead build
 * a plain AlertDialog; one fills it through data binding with Button objects whose onClick gets
 * the view and dialog.
 */
package wa.android.uiframework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import eu.inmite.android.lib.dialogs.IBaseDialogCancelListener;
import eu.inmite.android.lib.dialogs.IBaseDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

import galnovex.u8.ma.uiframework.R;
import galnovex.u8.ma.uiframework.databinding.DialogCustomMsgBinding;

/**
 * 消息提示框封装 Android-Simple-Dialogs 
 * A fragment-based wrapper for AlertDialog.
 */

public class MADialog {
	/**
	 * Label and click action bound into the showDialog layout; onClick receives the clicked view
	 * and the AlertDialog.
	 */
	public static abstract class Button {
		public String text;

		public Button(String text) {
			this.text = text;
		}

		public abstract void onClick(View v, AlertDialog dlg);
	}

	/**
	 * Default labels and title are public mutable statics shared by every helper; reassigning one
	 * changes all later dialogs that use it.
	 */
	public static String DLG_OK = "确定";
	public static String DLG_CANCEL = "取消";
	public static String DLG_YES = "是";
	public static String DLG_NO = "否";
	public static String DLG_TITLE = "提示";

	/**
	 * Identifies the clicked button: buttons[0] maps to POSITIVE, [1] to NEGATIVE and [2] to
	 * NEUTRAL.
	 */
	public static enum ButtonFlag {
		POSITIVE, NEGATIVE, NEUTRAL
	}

	/**
	 * A null listener is allowed; every callback checks for it and then does nothing.
	 */
	public interface DialogListener {
		void onButtonClick(ButtonFlag flag);

		void onCancel();
	}

	/**
	 * Called after a timed dialog from the nine-argument show has been dismissed by its timer.
	 */
	public interface OnDialogDismissListen {
		void onMyDialogDismiss();
	}
	
	/**
	 * Main builder for text messages. It returns without showing anything when the activity's
	 * fragment manager is already destroyed. The requestCode given to each callback is ignored,
	 * and each callback becomes either a ButtonFlag or onCancel.
	 */
	public static void show(String title, String msg, String[] buttons, final FragmentActivity activity,
			final DialogListener listener, boolean cancelable, boolean cancelableOnTouchOutside, long delay) {
		if(activity.getSupportFragmentManager().isDestroyed()){
			return;
		}
		// Final so the timer callbacks below can reach and dismiss this same dialog.
		final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
				.setTitle(title).setMessage(msg).setCancelable(cancelable).setCancelableOnTouchOutside(cancelableOnTouchOutside)
				.setDialogListener(new IBaseDialogListener() {
					@Override
					public void onPositiveButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.POSITIVE);
					}

					@Override
					public void onNeutralButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEUTRAL);
					}

					@Override
					public void onNegativeButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEGATIVE);
					}
				}).setCancelListener(new IBaseDialogCancelListener() {
					@Override
					public void onCancelled(int requestCode) {
						if (listener != null)
							listener.onCancel();
					}
				});

		// Array length picks the buttons. For example, {OK, Cancel} gives a positive and a
		// negative button, and entries past the third are ignored. An empty array sets no text and
		// does not hide the default button, while null hides it.
		if (buttons != null) {
			if (buttons.length > 0)
				builder.setPositiveButtonText(buttons[0]);
			if (buttons.length > 1)
				builder.setNegativeButtonText(buttons[1]);
			if (buttons.length > 2)
				builder.setNeutralButtonText(buttons[2]);
		} else {
			builder.hideDefaultButton(true);
		}
		builder.show();

		// A positive delay, in milliseconds, starts a one-shot Timer on its own background thread.
		// For example, 3000 closes a still-visible dialog about three seconds after show.
		if(delay > 0){
			final java.util.Timer timer = new java.util.Timer();
			// Built without a Looper argument, so it binds to the calling thread's Looper; with a
			// positive delay, show must therefore be called from a thread that has one, normally
			// the main thread.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					builder.dismiss();
				}
			};
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					// Cancelling lets this task finish and then ends the timer's thread.
					timer.cancel();
					if(builder!=null && builder.isVisible()){
						// The dismiss is posted to the Handler rather than done here, so it runs
						// on the Handler's thread instead of the timer thread; a dialog the user
						// has already closed is skipped.
						handler.sendEmptyMessage(0);
					}
				}
			}, delay);
		}
	}
	
	/**
	 * A delay of 0 means the dialog is never dismissed automatically.
	 */
	public static void show(String title, String msg, String[] buttons, final FragmentActivity activity,
									final DialogListener listener, boolean cancelable, boolean cancelableOnTouchOutside) {
		show(title,msg,buttons,activity,listener,cancelable,cancelableOnTouchOutside,0);
	}

	/**
	 * Neither back press nor an outside touch cancels this dialog, so the user has to pick a
	 * button.
	 */
	public static void show(String title, String msg, String[] buttons, final FragmentActivity activity,
			final DialogListener listener) {
		show(title,msg,buttons,activity,listener,false, false);
	}
	
	/**
	 * Same flow as the text version, with a custom view in place of the message.
	 */
	public static void show(String title, View msgView, String[] buttons, final FragmentActivity activity,
			final DialogListener listener, boolean cancelable, boolean cancelableOnTouchOutside,final long delay) {
		if(activity.getSupportFragmentManager().isDestroyed()){
			return;
		}
		final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
				.setTitle(title).setCustomView(msgView).setCancelable(cancelable).setCancelableOnTouchOutside(cancelableOnTouchOutside)
				.setDialogListener(new IBaseDialogListener() {
					@Override
					public void onPositiveButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.POSITIVE);
					}

					@Override
					public void onNeutralButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEUTRAL);
					}

					@Override
					public void onNegativeButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEGATIVE);
					}
				}).setCancelListener(new IBaseDialogCancelListener() {
					@Override
					public void onCancelled(int requestCode) {
						if (listener != null)
							listener.onCancel();
					}
				});

		if (buttons != null) {
			if (buttons.length > 0)
				builder.setPositiveButtonText(buttons[0]);
			if (buttons.length > 1)
				builder.setNegativeButtonText(buttons[1]);
			if (buttons.length > 2)
				builder.setNeutralButtonText(buttons[2]);
		} else {
			builder.hideDefaultButton(true);
		}
        builder.show();

		if(delay > 0){
			final java.util.Timer timer = new java.util.Timer();
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
                    builder.dismiss();
				}
			};
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					if(builder!=null && builder.isVisible()){
						handler.sendEmptyMessage(0);
					}
				}
			}, delay);
		}
	}

	/**
	 * Shows a non-cancelable custom-view dialog and returns its builder, so the caller can dismiss
	 * it later itself.
	 */
	public static SimpleDialogFragment.SimpleDialogBuilder showDialogResult(String title, View msgView, String[] buttons, final FragmentActivity activity, final DialogListener listener){
		final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
				.setTitle(title).setCustomView(msgView).setCancelable(false).setCancelableOnTouchOutside(false)
				.setDialogListener(new IBaseDialogListener() {
					@Override
					public void onPositiveButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.POSITIVE);
					}

					@Override
					public void onNeutralButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEUTRAL);
					}

					@Override
					public void onNegativeButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEGATIVE);
					}
				}).setCancelListener(new IBaseDialogCancelListener() {
					@Override
					public void onCancelled(int requestCode) {
						if (listener != null)
							listener.onCancel();
					}
				});

		if (buttons != null) {
			if (buttons.length > 0)
				builder.setPositiveButtonText(buttons[0]);
			if (buttons.length > 1)
				builder.setNegativeButtonText(buttons[1]);
			if (buttons.length > 2)
				builder.setNeutralButtonText(buttons[2]);
		} else {
			builder.hideDefaultButton(true);
		}
		builder.show();
		return builder;
	}
	
	/**
	 * Same as the timed custom-view show, but also notifies dialogDismissListen after the timer
	 * dismisses the dialog.
	 */
	public static void show(String title, View msgView, String[] buttons, final FragmentActivity activity,
			final DialogListener listener, boolean cancelable, boolean cancelableOnTouchOutside, final long delay, final OnDialogDismissListen dialogDismissListen) {
		if(activity.getSupportFragmentManager().isDestroyed()){
			return;
		}
		final SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
				.setTitle(title).setCustomView(msgView).setCancelable(cancelable).setCancelableOnTouchOutside(cancelableOnTouchOutside)
				.setDialogListener(new IBaseDialogListener() {
					@Override
					public void onPositiveButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.POSITIVE);
					}

					@Override
					public void onNeutralButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEUTRAL);
					}

					@Override
					public void onNegativeButtonClicked(int requestCode) {
						if (listener != null)
							listener.onButtonClick(ButtonFlag.NEGATIVE);
					}
				}).setCancelListener(new IBaseDialogCancelListener() {
					@Override
					public void onCancelled(int requestCode) {
						if (listener != null)
							listener.onCancel();
					}
				});

		if (buttons != null) {
			if (buttons.length > 0)
				builder.setPositiveButtonText(buttons[0]);
			if (buttons.length > 1)
				builder.setNegativeButtonText(buttons[1]);
			if (buttons.length > 2)
				builder.setNeutralButtonText(buttons[2]);
		} else {
			builder.hideDefaultButton(true);
		}
		builder.show();
		if(delay > 0){
			final java.util.Timer timer = new java.util.Timer();
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(builder!=null){
						builder.dismiss();
					}
					// Called without a null check, so a positive delay requires a non-null
					// dialogDismissListen.
					dialogDismissListen.onMyDialogDismiss();
				}
			};
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					// If the user closed the dialog before the delay ran out, neither the dismiss
					// nor the dismiss listener runs.
					if(builder!=null && builder.isVisible()){
						handler.sendEmptyMessage(0);
					}
				}
			}, delay);
		}
	}

	/**
	 * A delay of 0 means the dialog is never dismissed automatically.
	 */
	public static void show(String title, View msgView, String[] buttons, final FragmentActivity activity,
			final DialogListener listener, boolean cancelable, boolean cancelableOnTouchOutside) {
		show(title, msgView, buttons, activity, listener, cancelable, cancelableOnTouchOutside, 0);
	}

	/**
	 * Neither back press nor an outside touch cancels this dialog.
	 */
	public static void show(String title, View msgView, String[] buttons, final FragmentActivity activity,
			final DialogListener listener) {
		show(title, msgView, buttons, activity, listener, false, false);
	}

	/**
	 * One-button OK dialog. Pressing OK finishes the activity when finishActivity is true, and
	 * cancelling does nothing. The underlying show is not cancelable, so OK is the only way to
	 * close it.
	 */
	public static void show(String title, String msg, final FragmentActivity activity, final boolean finishActivity) {
		show(title, msg, new String[] { DLG_OK }, activity, new DialogListener() {
			@Override
			public void onButtonClick(ButtonFlag flag) {
				if (finishActivity) {
					activity.finish();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Uses the shared default title and a single OK button.
	 */
	public static void show(String msg, final FragmentActivity activity, final DialogListener listener) {
		show(DLG_TITLE, msg, new String[] { DLG_OK }, activity, listener);
	}

	public static void show(String msg, final FragmentActivity activity, final boolean finishActivity) {
		show(DLG_TITLE, msg, activity, finishActivity);
	}

	public static void show(String title, String msg, final FragmentActivity activity) {
		show(title, msg, activity, false);
	}

	/**
	 * The null and destroyed check runs only above API 17, because Activity.isDestroyed needs API
	 * 17; on API 17 and below the dialog is shown without the check.
	 */
	public static void show(String msg, final FragmentActivity activity) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
			if(activity!=null && !activity.isDestroyed()){
				show(msg, activity, false);
			}
		}else{
			show(msg, activity, false);
		}
	}

	/**
	 * Yes maps to POSITIVE and No maps to NEGATIVE.
	 */
	public static void showYesNo(String title, String msg, final FragmentActivity activity, final DialogListener listener) {
		show(title, msg, new String[] { DLG_YES, DLG_NO }, activity, listener);
	}

	public static void showYesNo(String msg, final FragmentActivity activity, final DialogListener listener) {
		showYesNo(DLG_TITLE, msg, activity, listener);
	}

	/**
	 * OK maps to POSITIVE and Cancel maps to NEGATIVE.
	 */
	public static void showOkCancel(String title, String msg, final FragmentActivity activity, final DialogListener listener) {
		show(title, msg, new String[] { DLG_OK, DLG_CANCEL }, activity, listener);
	}

	public static void showOkCancel(String msg, final FragmentActivity activity, final DialogListener listener) {
		showOkCancel(DLG_TITLE, msg, activity, listener);
	}

	/**
	 * Compares the top activity of the most recent task with this activity's class name, so any
	 * instance of the same class counts as on top. Returns false when no task is returned or any
	 * exception occurs.
	 */
	public static boolean isActivityOnTop(Activity activity) {
		try {

			ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

			if (runningTaskInfo.size() > 0)
				return runningTaskInfo.get(0).topActivity.getClassName().equals(activity.getClass().getName());
			else
				return false;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Builds an AlertDialog in the SDL_Dialog style and data-binds the title, message, both
	 * buttons and the dialog itself into the custom layout.
	 */
	public static Dialog showDialog(Activity activity, String title, String msg, Button btn1, Button btn2, boolean cancelable) {
		final AlertDialog builder = new AlertDialog.Builder(activity, R.style.SDL_Dialog).create();
		final Window window = builder.getWindow();
		View view = LayoutInflater.from(window.getContext()).inflate(R.layout.dialog_custom_msg, null);
		builder.show();
		// setContentView comes after show, so the content AlertDialog installs when first shown
		// does not replace the custom layout.
		window.setContentView(view);
		DialogCustomMsgBinding binding = DataBindingUtil.bind(view);
		binding.setTitle(title);
		binding.setMsg(msg);
		binding.setButton1(btn1);
		binding.setButton2(btn2);
		binding.setDialog(builder);
		// Cancelability is set while the dialog is already showing; it still controls whether back
		// press can cancel it.
		builder.setCancelable(cancelable);
		return builder;
	}

	/**
	 * Shows a bare AlertDialog whose whole window content is the caller's view, and returns it so
	 * the caller can dismiss it.
	 */
	public static AlertDialog showDialog(Activity activity, View view) {
		final AlertDialog builder = new AlertDialog.Builder(activity).create();
		final Window window = builder.getWindow();
		builder.show();
		window.setContentView(view);
		//清除FLAG_ALT_FOCUSABLE_IM，让对话框中的输入控件可以使用软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		return builder;
	}
}
