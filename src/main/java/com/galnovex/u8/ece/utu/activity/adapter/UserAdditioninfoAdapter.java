/*
 * Builds the rows of a list of a user's additional info entries. Each row shows a label and a
 * value, and the value can be copied to the clipboard with a long press. getView picks the icons
 * from each entry's Type: Email and PhoneNumber entries get actions that open mail, SMS or a phone
 * call, and the SMS and call actions first ask for their runtime permission. The copy highlight is
 * tracked in one field shared by all rows, so only the last copied value is highlighted. The
 * context must be an Activity whenever such actions are bound, because it is cast to one for
 * RxPermissions.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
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
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.AdditionalInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.AdditionalInfoTypeEnum;
import com.galnovex.u8.ece.utu.common.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他信息适配器
 */
public class UserAdditioninfoAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * The initial empty list is replaced by the caller's list reference in the constructor, so
     * later changes the caller makes to that list show up here once the list is redrawn.
     */
    List<AdditionalInfo> additionalInfos = new ArrayList<AdditionalInfo>();
    public Context context;

    /**
     * 长按复制时高亮的视图
     */
    TextView currentCopyView;
    /**
     * The context is later cast to Activity for email and phone entries, so passing any other
     * Context fails when those rows are built.
     */
    public UserAdditioninfoAdapter(Context context, List<AdditionalInfo> data){
        this.additionalInfos = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return additionalInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return additionalInfos.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so row ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final AdditionalInfo info = additionalInfos.get(position);
        // A value that Utils.isNullOrEmpty flags is replaced with an empty string in the shared
        // entry itself, so the length checks below always get a string.
        if (Utils.isNullOrEmpty(info.Value)) {
            info.Value = "";
        }

        // A new row is inflated on every call and convertView is ignored, so each row's listeners
        // and icon visibility start from the layout defaults.
        convertView = mInflater.inflate(R.layout.userinfo_additioninfo, null);

        TextView userinfoTextView = (TextView) convertView
                .findViewById(R.id.tv_additioninfo_text_lb);
        final TextView userinfoValueTextView = (TextView) convertView
                .findViewById(R.id.tv_additioninfo_value);

        userinfoValueTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Clearing the previous view's background keeps at most one copied value
                // highlighted across all rows.
                if(currentCopyView != null){
                    currentCopyView.setBackgroundColor(Color.parseColor("#00000000"));
                }
                currentCopyView = (TextView)view;
                ClipData clipData=ClipData.newPlainText("", currentCopyView.getText());
                manager.setPrimaryClip(clipData);
                currentCopyView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                Toast.makeText(context, context.getString(R.string.copytips), Toast.LENGTH_LONG).show();
                // After 4000 ms this resets whatever view currentCopyView points to at that
                // moment, which may be a later copied view.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentCopyView.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                },4000);
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });


        final ImageView telImageView =  (ImageView) convertView
                .findViewById(R.id.imgv_additioninfo_tel);

        ImageView msgImageView =  (ImageView) convertView
                .findViewById(R.id.imgv_additioninfo_msg);

        View divider = convertView
                .findViewById(R.id.imgv_additioninfo_divider);

        final LinearLayout telLayout = (LinearLayout)convertView
                .findViewById(R.id.ll_additioninfo_tel);


        // The full-width colon is stripped from the label text before it is shown.
        userinfoTextView.setText(info.Text.replace("：", ""));
        userinfoValueTextView.setText(info.Value);

        // Normal entries show only the label and value, with both icons and the divider hidden.
        if(info.Type == AdditionalInfoTypeEnum.Normal){
            telImageView.setVisibility(View.GONE);
            msgImageView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Email entries hide the call icon and reuse the message icon as a mail button.
        if (info.Type == AdditionalInfoTypeEnum.Email) {
            telImageView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            msgImageView.setBackgroundResource(R.drawable.profile_icon_mail);
            msgImageView
                    .setOnClickListener(new OnAdditionInfoClickListener(info,context));
        }

        if (info.Type == AdditionalInfoTypeEnum.PhoneNumber) {
            // Any phone value whose length is not exactly 11 loses the message icon, so it can be
            // called but not texted. For example, an 8-character value keeps only the call row,
            // while an 11-character value keeps both.
            if(info.Value.length()!=11){
                msgImageView
                        .setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            // An empty value gets no actions: the call row is disabled and no click stream is
            // subscribed.
            if (info.Value.length() == 0) {
                msgImageView
                        .setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                telLayout.setEnabled(false);
            } else {

                // The number is read once, at bind time, from the value view inside telLayout,
                // which was just set to info.Value.
                final String value = ((TextView)telLayout.findViewById(R.id.tv_additioninfo_value)).getText().toString();
                // Each click on the call row goes through RxPermissions.ensure, which requests
                // CALL_PHONE and emits true only if it is granted. On true, an ACTION_CALL intent
                // for the number is started.
                RxView.clicks(telLayout)
                        .compose(new RxPermissions((Activity) context).ensure(Manifest.permission.CALL_PHONE))
                        .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if(!Utils.isNullOrEmpty(value)){
                                Intent telIntent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + value));
                                // The permission is checked again right before the call is
                                // started. If it is missing, the click ends silently with no
                                // toast.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                context.startActivity(telIntent);
                            }

                        } else {
                            Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                msgImageView
                        .setOnClickListener(new OnAdditionInfoClickListener(info, context));
            }
        }

        return convertView;
    }

    /**
     * Handles the message icon for both email and phone entries and chooses the action from the
     * entry's Type when clicked.
     */
    public class OnAdditionInfoClickListener implements
            android.view.View.OnClickListener {
        AdditionalInfo additionalInfo;
        Context context;

        public OnAdditionInfoClickListener(AdditionalInfo info, Context context) {
            this.additionalInfo = info;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            final String Value = additionalInfo.Value;
            // An empty value makes the click do nothing, whatever the entry type.
            if (Utils.isNullOrEmpty(Value)) {
                return;
            }
            if (additionalInfo.Type == AdditionalInfoTypeEnum.Email) {
                Uri uri = Uri.parse("mailto:" + Value);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(emailIntent);
            }

            // SEND_SMS is requested again on every click. When it is granted, the SMS composer
            // opens for the number. When it is denied, the same phone-permission toast as the call
            // path is shown.
            if (additionalInfo.Type == AdditionalInfoTypeEnum.PhoneNumber) {
                new RxPermissions((Activity) context).request(
                        Manifest.permission.SEND_SMS).
                        subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    Intent msgIntent = new Intent(
                                            Intent.ACTION_SENDTO,
                                            Uri.parse("smsto:" + Value));
                                    context.startActivity(msgIntent);
                                }else{
                                    Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

}
