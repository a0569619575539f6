/*
 * Handles taps on push notifications that arrive as VIEW intents, whose URI carries the message
 * JSON in a "data" query parameter. The JSON is parsed into a PortalPushMessage and routed by its
 * type. Type "0" opens the task detail for the task id found in the content. Type "2" brings the
 * current top screen forward. Any other type either shows a licence dialog for "3", or opens a
 * screen resolved by the product manager from the message parameter, and otherwise falls back to
 * the top screen. When the app is not running and logged in, every branch opens LoginActivity
 * instead, and the message is passed along for type "0" and for the other types. The activity sets
 * no layout and finishes itself once a parsed message has been routed.
 */
package com.brinemex.u8ma.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.MessageParameter;
import com.brinemex.u8ma.push.MessageNotify;
import com.brinemex.u8ma.push.PortalPushMessage;
import com.brinemex.u8ma.task.TaskMessageNotify;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.view.LicenceDialogActivity;
import com.brinemex.u8ma.view.MAActivity;

import org.json.JSONObject;

import wa.android.task.activity.TaskDetailActivity;

public class HuaWeiPushActivity extends MAActivity {

    public static final String TASKMESSAGE_NOTIFY_ACTION = "TASKMESSAGE_NOTIFY_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TaskMessageNotify taskMessageNotify = new TaskMessageNotify();
        MessageNotify messageNotify = new MessageNotify();

        //处理点击清单透传消息的能力
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_VIEW intents are processed; any other action skips all routing.
        if (Intent.ACTION_VIEW.equals(action)) {
            String data = intent.getData().getQueryParameter("data");

            PortalPushMessage msgTransmit = JsonUtils.json2Bean(data, PortalPushMessage.class);

            // finish() is called only inside this block, after a message has been parsed.
            if (null != msgTransmit) {
                String bussinessType = msgTransmit.getType();

                switch (bussinessType) {
                    case "0":
                        if (App.current().isRunningAndLogin()) {
                            try {
                                // The content is itself a JSON object string. For example,
                                // {"taskid":"42"} passes "42" as the taskId extra. A missing key
                                // throws JSONException, which is caught and logged, and no screen
                                // opens.
                                String taskid = new JSONObject(msgTransmit.getContent())
                                        .getString("taskid");
                                Intent intent1 = new Intent(MAActivity.getTopActivity(),
                                        TaskDetailActivity.class);
                                intent1.putExtra("taskId", taskid);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // LoginActivity is looked up by name at runtime; a lookup failure
                                // is caught and logged. The isTask flag is set only for this type.
                                Intent intent1 = new Intent(this, Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("message", msgTransmit);
                                intent1.putExtra("isTask", true);
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        break;
                    case "2":
                        if (App.current().isRunningAndLogin()) {
                            try {
                                // Restarts the top activity's own class with SINGLE_TOP, so if
                                // that activity is already on top of its task, the existing
                                // instance receives the intent instead of a new copy being
                                // created.
                                Intent intent1 = new Intent(MAActivity.getTopActivity(), MAActivity.getTopActivity().getClass());
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                // Type "2" passes no message to the login screen.
                                Intent intent1=new Intent(this, Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    default:
                        if (App.current().isRunningAndLogin()) {
                            // Records whether a specific target screen was opened; the finally
                            // block uses it to decide whether to fall back.
                            boolean handled = false;
                            try {
                                // Type "3" lands in the default case because only "0" and "2" have
                                // their own cases.
                                if ("3".equals(msgTransmit.getType())) {
                                    showLicenceDialog(msgTransmit.getContent());
                                    handled = true;
                                } else if (msgTransmit.getParam() != null && !TextUtils.isEmpty(msgTransmit.getParam().parameter)) {
                                    Gson gson = new Gson();
                                    // The parameter field holds MessageParameter JSON, and
                                    // navigation happens only when handle equals "1".
                                    MessageParameter messageParameter = gson.fromJson(msgTransmit.getParam().parameter, MessageParameter.class);
                                    if (messageParameter != null && "1".equals(msgTransmit.getParam().handle)) {
                                        // A null intent means the product manager resolved no
                                        // screen, so handled stays false and the fallback runs.
                                        Intent targetIntent = App.productManager().getMessageParameterIntent(this, messageParameter);
                                        if (targetIntent != null) {
                                            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(targetIntent);
                                            handled = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // bring the current screen to front when the message was not handled
                                if (!handled) {
                                    try {
                                        Intent intent1 = new Intent(MAActivity.getTopActivity(), MAActivity.getTopActivity().getClass());
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        } else {
                            try {
                                Intent intent1 = new Intent(this, Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
                                // Unlike type "0", the message is passed here without the isTask
                                // flag.
                                intent1.putExtra("message", msgTransmit);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                }

                // Closes this activity after routing; it shows no content of its own.
                finish();
            }

        }
    }

    /**
     * Opens LicenceDialogActivity with the message content under the "dialogcontent" extra,
     * started from this activity's context without extra flags.
     */
    private void showLicenceDialog(String msg) {
        Intent intent = new Intent(MAActivity.getTopActivity(), LicenceDialogActivity.class);
        intent.putExtra("dialogcontent", msg);
        startActivity(intent);
    }
}
