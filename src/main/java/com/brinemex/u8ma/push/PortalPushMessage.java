package com.brinemex.u8ma.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门户推送消息
 */
public class PortalPushMessage implements Parcelable {

	private String id;
	private String title;
	private String app;
	/** 消息类型，"3"为许可消息 */
	private String type;
	private String account;
	private String content;
	private String badge;
	private Param param;

	public PortalPushMessage(String id, String title, String app, String type, String account, String content, Param param) {
		this.id = id;
		this.title = title;
		this.app = app;
		this.type = type;
		this.account = account;
		this.content = content;
		this.param = param;
	}

	protected PortalPushMessage(Parcel in) {
		id = in.readString();
		title = in.readString();
		app = in.readString();
		type = in.readString();
		account = in.readString();
		content = in.readString();
		badge = in.readString();
		param = (Param) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(app);
		dest.writeString(type);
		dest.writeString(account);
		dest.writeString(content);
		dest.writeString(badge);
		dest.writeSerializable(param);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PortalPushMessage> CREATOR = new Creator<PortalPushMessage>() {
		@Override
		public PortalPushMessage createFromParcel(Parcel in) {
			return new PortalPushMessage(in);
		}

		@Override
		public PortalPushMessage[] newArray(int size) {
			return new PortalPushMessage[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getApp() {
		return app;
	}

	public String getType() {
		return type;
	}

	public String getAccount() {
		return account;
	}

	public String getContent() {
		return content;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public Param getParam() {
		return param;
	}

	public void setParam(Param param) {
		this.param = param;
	}
}
