/*
 * Records a row's position as a group index plus an index within that group, and can travel
 * between Android components either through Java serialization or as a Parcel. The Parcel form is
 * two ints written group first, then row, and CREATOR rebuilds an instance by reading them back in
 * that same order.
 */
package wa.android.common.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
 *  行位置(当前行在第几组)：
 *   waGroupIndex
 *  行位置(当前行在组内的索引位置)：
 *   waRowIndex
 */
public class TWARowItemIndexPath implements Serializable, Parcelable {
	private static final long serialVersionUID = 1l;
	public int waGroupIndex;
	public int waRowIndex;

	public int getWaGroupIndex() {
		return waGroupIndex;
	}

	public void setWaGroupIndex(int waGroupIndex) {
		this.waGroupIndex = waGroupIndex;
	}

	public int getWaRowIndex() {
		return waRowIndex;
	}

	public void setWaRowIndex(int waRowIndex) {
		this.waRowIndex = waRowIndex;
	}

	/**
	 * Both indices start at -1, so an unset path can be told apart from the first row of the first
	 * group, which is 0, 0.
	 */
	public TWARowItemIndexPath() {
		this.waGroupIndex = -1;
		this.waRowIndex = -1;
	}

	public TWARowItemIndexPath(int waiGroupIndex, int waiRowIndex) {
		this.waGroupIndex = waiGroupIndex;
		this.waRowIndex = waiRowIndex;
	}

	private TWARowItemIndexPath(Parcel in) { // 用于反序列化,和writeToParcel顺序一致
		this.waGroupIndex = in.readInt();
		this.waRowIndex = in.readInt();
	}

	@Override
	public int describeContents() { // 内容接口描述,默认返回0
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) { // 写入外部提供的Parcel中
		dest.writeInt(waGroupIndex);
		dest.writeInt(waRowIndex);
	}

	// 实例化静态内部对象CREATOR实现接口Parcelable.Creator
	public static final Parcelable.Creator<TWARowItemIndexPath> CREATOR = new Parcelable.Creator<TWARowItemIndexPath>() {
		public TWARowItemIndexPath createFromParcel(Parcel source) { // 创建实例,并调用自己的私有构造函数从Percel中读取值进行初始化
			return new TWARowItemIndexPath(source);
		}

		public TWARowItemIndexPath[] newArray(int size) { // 创建指定长度的原始对象数组
			return new TWARowItemIndexPath[size];
		}
	};

}
