/*
 * Renders extra contact details as rows of label and value, and each row's type decides which
 * action icons show and what a tap does. Text rows show only the label and value, and email rows
 * open a mail composer. Cellphone and telphone rows place a call once CALL_PHONE is granted, and
 * cellphone rows can also start a text once SEND_SMS is granted. getView sets visibility and wires
 * listeners, and the inner OnAdditionInfoClickListener performs the email or SMS action from the
 * row's data. Calls and SMS cast the context to Activity, so an Activity must be passed in for
 * those rows.
 */
package com.galnovex.u8.ece.utu.contacts.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ClientDetialData;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ClientDetialInfoAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 专场渲染视图
     */
    public LayoutInflater mInflater;
    private List<ClientDetialData> detialDatas = new ArrayList<>();


    public ClientDetialInfoAdapter(Context context, List<ClientDetialData> detialDatas) {
        this.detialDatas = detialDatas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return detialDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return detialDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClientDetialData detialData = detialDatas.get(position);

        // A null or empty value is replaced with an empty string on the shared data item itself,
        // so the value view gets an empty string and the later empty check on the value still
        // matches.
        if (Utils.isNullOrEmpty(detialData.getValue())) {
            detialData.setValue("");
        }
        // Each call inflates a new row, so visibility changes and listeners from an earlier row
        // cannot carry over into this one.
        convertView = mInflater.inflate(R.layout.client_suppler_additioninfo, null);
        TextView tvText = convertView.findViewById(R.id.tv_additioninfo_text_lb);
        TextView tvValue = convertView.findViewById(R.id.tv_additioninfo_value);
        ImageView tel = convertView.findViewById(R.id.imgv_additioninfo_tel);
        ImageView msg = convertView.findViewById(R.id.imgv_additioninfo_msg);
        View divider = convertView.findViewById(R.id.imgv_additioninfo_divider);
        LinearLayout phone = convertView.findViewById(R.id.ll_additioninfo_tel);


        // The type checks below call getType() directly and ignore case, so each item needs a
        // non-null type; a type that matches none of them keeps both icons visible and attaches no
        // click handlers.
        tvText.setText(detialData.getText());
        tvValue.setText(detialData.getValue());
        //若数据类型为text则隐藏掉中间的图标
        if (detialData.getType().equalsIgnoreCase("text")) {
            tel.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        //若数据类型为email则显示相应的邮件和email 图标，默认是电话加短信
        if (detialData.getType().equalsIgnoreCase("email")) {
            tel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The message icon is reused as the mail icon, and tapping it goes through
            // OnAdditionInfoClickListener, which sends to the item's stored value.
            msg.setBackgroundResource(R.drawable.profile_icon_mail);
            //仅设置msg的相应事件
            msg.setOnClickListener(new ClientDetialInfoAdapter.OnAdditionInfoClickListener(detialData, context));
            // Tapping the whole row also opens a mail composer, but this reads the address from
            // the value TextView found inside the clicked layout rather than from the data item,
            // and does nothing when that text is empty.
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toAddr = ((TextView) v.findViewById(R.id.tv_additioninfo_value))
                            .getText().toString();
                    if (!Utils.isNullOrEmpty(toAddr)) {
                        Uri mUri = Uri.parse("mailto:" + toAddr);
                        Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
                        context.startActivity(mIntent);

                    }

                }
            });

        }
        //若数据类型为电话或者手机
        if (detialData.getType().equalsIgnoreCase("cellphone")
                || detialData.getType().equalsIgnoreCase("telphone")) {
            //若数据值为空，则不显示相应的功能图标和可点击事件
            if (Utils.isNullOrEmpty(detialData.getValue())) {
                // With no number, the message icon and divider are hidden and the row is disabled;
                // no call listener is attached, so the remaining call icon has no action.
                msg.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                phone.setEnabled(false);
            } else {
                //若数据类型为电话，则隐藏掉短信功能图标
                if (detialData.getType().equalsIgnoreCase("telphone")) {
                    // A telphone row keeps only the call icon; the message listener attached below
                    // is still set, but its icon is hidden.
                    msg.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
                // The number is captured once from the TextView just filled, which holds the
                // item's value, and every later tap reuses it.
                String teltext = ((TextView) convertView.findViewById(R.id.tv_additioninfo_value))
                        .getText().toString();

                // Each tap on the row goes through RxPermissions for CALL_PHONE and emits true or
                // false: true dials the number directly with ACTION_CALL, and false shows a denial
                // toast.
                RxView.clicks(phone)
                        .compose(new RxPermissions((Activity) context).ensure(Manifest.permission.CALL_PHONE))
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    if (!Utils.isNullOrEmpty(teltext)) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL, Uri.parse("tel:" + teltext));
                                        // Checks the permission again right before starting the
                                        // call; if CALL_PHONE is not held at that moment, the tap
                                        // is dropped without a message.
                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // Cellphone rows send SMS through this listener. Telphone rows get it too, but the
                // icon is hidden and the listener acts only on the email and cellphone types.
                msg.setOnClickListener(new ClientDetialInfoAdapter.OnAdditionInfoClickListener(detialData, context));
            }
        }
        return convertView;
    }

    /**
     * Click handler bound to one data item and context that reads the value and type when the
     * click happens, so edits made to the item after binding are seen. It does nothing when the
     * value is null or empty, or when the type is neither email nor cellphone.
     */
    public class OnAdditionInfoClickListener implements View.OnClickListener {
        ClientDetialData detialData;
        Context context;

        public OnAdditionInfoClickListener(ClientDetialData data, Context context) {
            detialData = data;
            this.context = context;
        }

        public void onClick(View view) {
            final String teltext = detialData.getValue();
            if (Utils.isNullOrEmpty(teltext))
                return;
            if (detialData.getType().equalsIgnoreCase("email")) {//发送邮件
                Uri mUri = Uri.parse("mailto:" + teltext);
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
                context.startActivity(mIntent);
            }
            if (detialData.getType().equalsIgnoreCase("cellphone")) {//发送短信
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                // SEND_SMS is requested on every tap. When granted, the SMS composer opens
                // addressed to the value; otherwise the toast reuses the same denial string as
                // calls.
                rxPermissions.request(Manifest.permission.SEND_SMS).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent mIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + teltext));
                            context.startActivity(mIntent);
                        } else {
                            Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }
    }
}
