/*
 * Shows a one-button update notice through MADialog, telling the user the current client version
 * does not support the requested module.
 */
package wa.android.common.utils;

import android.support.v4.app.FragmentActivity;

import wa.android.uiframework.MADialog;

public class WADialogUtils {

    public static void showNoNewodule(FragmentActivity activity) {
        MADialog.show("更新提示",
                "当前版本不支持该模块，升级客户端即可。",
                new String[]{
                        "确定"},
                activity, new MADialog.DialogListener() {
                    // Both callbacks are empty, so pressing the button or cancelling triggers
                    // nothing further from this code.
                    @Override
                    public void onButtonClick(MADialog.ButtonFlag flag) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
