package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.galnovex.u8.ece.utu.activity.adapter.ChatItemAdapter;
import com.galnovex.u8.ece.utu.activity.msgentity.SmileyParser;
import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public abstract class ChatItemEntity {

    /**
     * The personal message head images.
     */
    private HashMap<String, PersonInfo> headImages;

    /**
     * Get the personal message head images
     * 
     * @return the headImages
     */
    public HashMap<String, PersonInfo> getHeadImages() {
        return headImages;
    }

    /**
     * Set headImages the personal message head images.
     *
     * @param headImages
     *            the headImages to set
     */
    public void setHeadImages(HashMap<String, PersonInfo> headImages) {
        this.headImages = headImages;
    }

    private ChatItemView   view;
    private String         chatID;
    private Context        context;
    private SmileyParser   smileyParser;
    private CharSequence   replace = null;

    /**
     * Head Image
     */
    private String headerPath;

    public String getHeaderPath() {
        return headerPath;
    }

    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
        if (!Utils.isNullOrEmpty(this.headerPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(this.headerPath);
            if (bitmap != null && this.view != null && this.view.ivUserHead != null) {
                this.view.ivUserHead.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Name
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if (this.view != null && this.view.tvName != null) {
            this.view.tvName.setText(this.name);
        }
    }

    /**
     * Message
     */
    private String mesage;

    public String getMesage() {
        return this.mesage;
    }

    public void setMesage(String message) {

        this.mesage = message;

        String parserHTML = this.mesage;

        if (parserHTML != null && (this.mesage.contains("<") || this.mesage.contains("&lt;")
                || this.mesage.contains("&gt;") || this.mesage.contains("&nbsp;"))) {
            parserHTML = MessageProcessHelper.delHTMLTag(this.mesage);
        }

        if (parserHTML != null) {
            parserHTML = parserHTML.replace("&nbsp;", " ");
        }

        if (!Utils.isNullOrEmpty(this.mesage) && this.view != null && this.view.tvMessage != null) {

            if (this.smileyParser == null) {
                SmileyParser.init(this.getContext());
                this.smileyParser = SmileyParser.getInstance();
                this.smileyParser.setImageSize(30, 30);
            }
            this.replace = this.smileyParser.strToSmiley(parserHTML);

            if (this.replace.length() > 50) {
                this.replace = this.replace.subSequence(0, 49);
            }

            this.view.tvMessage.setText(this.replace);
        }
    }

    /**
     * Time
     */
    private Date contactTime;

    public Date getContactTime() {
        return this.contactTime;
    }

    public void setContactTime(Date contactDate) {
        this.contactTime = contactDate;
        if (this.view != null && this.view.tvContectTime != null) {
            this.view.tvContectTime.setText(getDateStr(this.contactTime));
        }
    }

    /**
     * count
     */
    private int msgCount;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
        if (this.view != null && this.view.tvMsgCount != null) {
            if (this.msgCount < 1) {
                this.view.tvMsgCount.setVisibility(View.INVISIBLE);
            } else {
                this.view.tvMsgCount.setVisibility(View.VISIBLE);

                if (msgCount > 99) {
                    this.view.tvMsgCount.setText("99+");
                } else {
                    this.view.tvMsgCount.setText(String.valueOf(this.msgCount));
                }
            }
        }
    }

    /**
     * Set personal information.
     *
     * @param view
     *            The ChatItemView .
     */
    public abstract void setPersonalInfo(ChatItemView view);

    /**
     * The Message Item Entity constructor.
     *
     * @param chatID
     *            the chat id.
     * @param headerPath
     *            head image path
     * @param name
     *            name.
     * @param mesage
     *            message.
     * @param contactTime
     *            contact time.
     */
    public ChatItemEntity(String chatID, String headerPath, String name, String mesage, Date contactTime, int msgCount) {

        this.headerPath = headerPath;
        this.name = name;
        this.mesage = mesage;
        this.contactTime = contactTime;
        this.msgCount = msgCount;
        this.setChatID(chatID);
    }

    public void setCommonInfo(ChatItemView view) {
        this.view = view;
        this.setName(this.name);
        this.setContactTime(this.contactTime);
        this.setMsgCount(this.msgCount);
        this.setMesage(this.mesage);
    }

    /**
     * Change Date to the string format
     *
     * @param d
     *            date
     * @return String representation
     */
    private String getDateStr(Date d) {
        Date todayDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(d);
        String todayStr = dateFormat.format(todayDate);
        SimpleDateFormat timeFormat;
        if (dateStr.equalsIgnoreCase(todayStr)) {
            timeFormat = new SimpleDateFormat("HH:mm");
            return timeFormat.format(d);
        } else {
            if (ChatItemEntity.getDaySub(dateStr, todayStr) >= 7) {
                timeFormat = new SimpleDateFormat("MM-dd");
                return timeFormat.format(d);
            } else {
                timeFormat = new SimpleDateFormat("EEEE");
                return timeFormat.format(d);
            }
        }
    }

    /**
     * Calculate days subtraction
     *
     * @param s1
     *            date string
     * @param s2
     *            date string
     * @return days
     */
    public static long getDaySub(String s1, String s2) {
        long diff = 0;
        try {
            Date d1 = new SimpleDateFormat("yyyy-MM-dd").parse(s1);
            Date d2 = new SimpleDateFormat("yyyy-MM-dd").parse(s2);
            diff = Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
        }

        catch (ParseException ex) {
            ex.printStackTrace();
        }
        return diff;
    }

    /**
     * Display Detail activity
     *
     * @param act
     *            Activity
     */
    public abstract void itemClick(Activity act);

    /**
     * The data bind to UI and helper return.
     *
     * @param cv
     *            The view.
     * @param adapter
     *            The ChatItemAdapter.
     * @return The viewHolder.
     */
    public abstract ChatItemView createChatItemView(View cv, ChatItemAdapter adapter);

    /**
     * Getter.
     *
     * @return The View.
     */
    public abstract View getCurrentView();

    /**
     * Getter.
     *
     * @return The Chat ID.
     */
    public String getChatID() {
        return chatID;
    }

    /**
     * Setter.
     *
     * @param chatID
     *            The chat id.
     */
    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    /**
     * Getter.
     *
     * @return The context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Setter.
     *
     * @param context
     *            For item entity.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
