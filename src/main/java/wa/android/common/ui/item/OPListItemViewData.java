package wa.android.common.ui.item;

import android.os.Parcel;
import android.os.Parcelable;

import nc.vo.wa.component.common.UiViewVO;

/**
 * <p>列表一行的数据</p>
 * 最多七段文字（text1 到 text7，按列表项的版式依次显示），加上关注、可点击、勾选、数量和动态表格（uiview）。
 * 列表整个放进 Intent 传给下一个界面（putParcelableArrayListExtra）。
 */
public class OPListItemViewData implements Parcelable {

	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private String text6;
	private String text7;
	/** 是否已关注 */
	private boolean isFocus = false;
	private boolean isClickable = false;
	private boolean bIsCheck = false;
	private float number = 0;
	private UiViewVO uiview;
	/** 附件行：原始文件标识、上传时间、上传人 */
	private String orginfileid;
	private String createtime;
	private String creater;

	public OPListItemViewData() {
	}

	private OPListItemViewData(Parcel in) {
		text1 = in.readString();
		text2 = in.readString();
		text3 = in.readString();
		text4 = in.readString();
		text5 = in.readString();
		text6 = in.readString();
		text7 = in.readString();
		boolean[] flags = new boolean[3];
		in.readBooleanArray(flags);
		isFocus = flags[0];
		isClickable = flags[1];
		bIsCheck = flags[2];
		number = in.readFloat();
		uiview = (UiViewVO) in.readSerializable();
		orginfileid = in.readString();
		createtime = in.readString();
		creater = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text1);
		dest.writeString(text2);
		dest.writeString(text3);
		dest.writeString(text4);
		dest.writeString(text5);
		dest.writeString(text6);
		dest.writeString(text7);
		dest.writeBooleanArray(new boolean[] { isFocus, isClickable, bIsCheck });
		dest.writeFloat(number);
		dest.writeSerializable(uiview);
		dest.writeString(orginfileid);
		dest.writeString(createtime);
		dest.writeString(creater);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<OPListItemViewData> CREATOR = new Parcelable.Creator<OPListItemViewData>() {
		@Override
		public OPListItemViewData createFromParcel(Parcel in) {
			return new OPListItemViewData(in);
		}

		@Override
		public OPListItemViewData[] newArray(int size) {
			return new OPListItemViewData[size];
		}
	};

	/**
	 * 设置前两段文字
	 */
	public void setTwoText(String text1, String text2) {
		this.text1 = text1;
		this.text2 = text2;
	}

	/**
	 * 设置前三段文字
	 */
	public void setThreeText(String text1, String text2, String text3) {
		setTwoText(text1, text2);
		this.text3 = text3;
	}

	/**
	 * 设置前五段文字
	 */
	public void setAllText(String text1, String text2, String text3, String text4, String text5) {
		setThreeText(text1, text2, text3);
		this.text4 = text4;
		this.text5 = text5;
	}

	/**
	 * 附件行：前五段文字和原始文件标识
	 */
	public void setAllText(String text1, String text2, String text3, String text4, String text5, String orginfileid) {
		setAllText(text1, text2, text3, text4, text5);
		this.orginfileid = orginfileid;
	}

	/**
	 * 设置全部七段文字
	 */
	public void setAllText(String text1, String text2, String text3, String text4, String text5, String text6,
			String text7) {
		setAllText(text1, text2, text3, text4, text5);
		this.text6 = text6;
		this.text7 = text7;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getText4() {
		return text4;
	}

	public void setText4(String text4) {
		this.text4 = text4;
	}

	public String getText5() {
		return text5;
	}

	public void setText5(String text5) {
		this.text5 = text5;
	}

	public String getText6() {
		return text6;
	}

	public String getText7() {
		return text7;
	}

	public boolean getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	public boolean getIsClickable() {
		return isClickable;
	}

	public void setIsClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}

	public boolean isbIsCheck() {
		return bIsCheck;
	}

	public void setbIsCheck(boolean bIsCheck) {
		this.bIsCheck = bIsCheck;
	}

	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {
		this.number = number;
	}

	public UiViewVO getUiview() {
		return uiview;
	}

	public void setUiview(UiViewVO uiview) {
		this.uiview = uiview;
	}

	public String getOrginfileid() {
		return orginfileid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}
}
