/*
 * Describes a request to a reference-selection screen. It holds ids, a title, a filter condition
 * and an action type, plus flags for the search bar, multiple choice, ordering and adding
 * contacts. It also holds the originating cell's group and row, field data and a string parameter
 * map. It is Parcelable so it can be put in an Intent or Bundle. writeToParcel and the private
 * Parcel constructor form one format, and must write and read the same fields in the same order
 * and types; Android rebuilds instances through CREATOR.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ReferenceSelVO implements Parcelable {
	private static final long serialVersionUID = 1L;
	public String waiReferIdStr = "";//ID内容
	public String waiReferMarkStr = "";
	public String waiReferConditionStr = "";//过虑条件
	public String waiReferTitleStr = "";//横向引用界面 导航栏 Title  
	public String waiReferConponetIdStr = "";//组件ID
	public String waiReferActionTypeStr = "";
    public boolean waiReferIsHaveSearchBarB = false;//选择界面 横向导航 是否需要搜索栏
    public boolean waiReferIsMutiSectionB = false;//是否多选
    public boolean waiReferIsHaveAddContact = true;//是否支持新建联系人	
    public String waiReferHistoryPathKey = "";
    public int waiReferRowGroup = -1;//参照是那一个分组的行,
    public int waiReferRowRow = -1;// 参照行（标记从界面来的cell操作行）
    public boolean waiReferIsOrder = false;
    public String waiCellCheckType;
    public String waiFiledName;
    public String waiFiledValue;
    public String waiFiledID = "";
	public HashMap<String, String> waiReferParameters;
	public String classType;

    /**
     * Defaults: every string is empty, both row numbers are -1, every flag is false except adding
     * contacts, which is true, and the parameter map is empty.
     */
    public ReferenceSelVO() {
        this.waiReferIdStr = "";
        this.waiReferMarkStr = "";
        this.waiReferConditionStr = "";
        this.waiReferTitleStr = "";
        this.waiReferConponetIdStr = "";
        this.waiReferActionTypeStr = "";
        this.waiReferIsHaveSearchBarB = false;
        this.waiReferIsMutiSectionB = false;
        this.waiReferHistoryPathKey = "";
        this.waiReferRowGroup = -1;
        this.waiReferRowRow = -1;
        this.waiReferIsOrder = false;
        this.waiReferIsHaveAddContact = true;
        this.waiCellCheckType = "";
        this.waiFiledName = "";
        this.waiFiledValue = "";
        this.waiFiledValue = "";
		this.waiReferParameters = new HashMap<>();
		this.classType = "";
    }

    /**
     * The defaults set at the top are all overwritten by the reads that follow, so the result
     * depends only on the parcel. The reads follow writeToParcel field for field.
     */
    private ReferenceSelVO(Parcel parcel) {
        this.waiReferIsHaveSearchBarB = false;
        this.waiReferIsMutiSectionB = false;
        this.waiReferIsHaveAddContact = true;
        this.waiReferHistoryPathKey = "";
        this.waiReferRowGroup = -1;
        this.waiReferRowRow = -1;
        this.waiReferIsOrder = false;
        this.waiCellCheckType = "";
        this.waiFiledName = "";
        this.waiFiledValue = "";
        this.waiFiledID = "";
		this.classType = "";
        this.waiReferIdStr = parcel.readString();
        this.waiReferMarkStr = parcel.readString();
        this.waiReferConditionStr = parcel.readString();
        this.waiReferTitleStr = parcel.readString();
        this.waiReferConponetIdStr = parcel.readString();
        this.waiReferActionTypeStr = parcel.readString();
        // Booleans travel as ints; only 1 reads as true, and any other value reads as false.
        this.waiReferIsHaveSearchBarB = parcel.readInt() == 1 ? true : false;
        this.waiReferIsMutiSectionB = parcel.readInt() == 1 ? true : false;
        this.waiReferHistoryPathKey = parcel.readString();
        this.waiReferRowGroup = parcel.readInt();
        this.waiReferRowRow = parcel.readInt();
        this.waiReferIsOrder = parcel.readInt() == 1 ? true : false;
        this.waiReferIsHaveAddContact = parcel.readInt() == 1 ? true : false;
        this.waiCellCheckType = parcel.readString();
        this.waiFiledName = parcel.readString();
        this.waiFiledValue = parcel.readString();
        this.waiFiledID = parcel.readString();
		// Pairs with the writeMap call at the same position in writeToParcel.
		this.waiReferParameters = parcel.readHashMap(getClass().getClassLoader());
		this.classType = parcel.readString();
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(waiReferIdStr);
        dest.writeString(waiReferMarkStr);
        dest.writeString(waiReferConditionStr);
        dest.writeString(waiReferTitleStr);
        dest.writeString(waiReferConponetIdStr);
        dest.writeString(waiReferActionTypeStr);
        dest.writeInt(waiReferIsHaveSearchBarB ? 1 : 0);
        dest.writeInt(waiReferIsMutiSectionB ? 1 : 0);
        dest.writeString(waiReferHistoryPathKey);
        dest.writeInt(waiReferRowGroup);
        dest.writeInt(waiReferRowRow);
        dest.writeInt(waiReferIsOrder ? 1 : 0);
        dest.writeInt(waiReferIsHaveAddContact ? 1 : 0);
        dest.writeString(waiCellCheckType);
        dest.writeString(waiFiledName);
        dest.writeString(waiFiledValue);
        dest.writeString(waiFiledID);
		dest.writeMap(waiReferParameters);
		dest.writeString(classType);
	}

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR. newArray returns an array of nulls
     * for the caller to fill.
     */
    public static final Creator<ReferenceSelVO> CREATOR = new Creator<ReferenceSelVO>() {
        @Override
        public ReferenceSelVO createFromParcel(Parcel parcel) {
            return new ReferenceSelVO(parcel);
        }

        @Override
        public ReferenceSelVO[] newArray(int size) {
            return new ReferenceSelVO[size];
        }
    };
}
