package wa.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import wa.android.common.R;

/**
 * 详情行上手机、电话、邮件图标被点击时的动作：手机可选打电话或发短信，电话打开拨号，邮件打开写邮件
 */
public class OnIconClickedActions {

	/**
	 * 手机号：让用户选择打电话或发短信
	 */
	public static void onMobileIconClicked(final Context context, final String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return;
		}
		String[] items = new String[] { context.getString(R.string.wa_icon_action_call),
				context.getString(R.string.wa_icon_action_sms) };
		new AlertDialog.Builder(context).setTitle(mobile)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							onTelIconClicked(context, mobile);
						} else {
							start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)));
						}
					}
				}).show();
	}

	/**
	 * 电话号码：打开拨号界面并填好号码
	 */
	public static void onTelIconClicked(Context context, String tel) {
		if (TextUtils.isEmpty(tel)) {
			return;
		}
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 邮件地址：打开写邮件界面
	 */
	public static void onMailIconClicked(Context context, String mail) {
		if (TextUtils.isEmpty(mail)) {
			return;
		}
		start(context, Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)),
				context.getString(R.string.wa_icon_action_mail)));
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
