package wa.android.hrattendance.remind;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 一个打卡提醒闹钟：时间、重复的星期、所属服务器与用户。AlarmReceiver 从广播里的
 * Parcel 字节还原它。
 */
public class Alarm implements Parcelable {

	public int id = -1;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	/** 下次提醒的时间(毫秒) */
	public long time;
	public boolean vibrate;
	public String label = "";
	/** 重复提醒的次数与间隔(分钟) */
	public int times;
	public int interval;
	public String serverAddress = "";
	public String userId = "";

	public Alarm() {
	}

	private Alarm(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
		times = p.readInt();
		interval = p.readInt();
		serverAddress = p.readString();
		userId = p.readString();
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(label);
		p.writeInt(times);
		p.writeInt(interval);
		p.writeString(serverAddress);
		p.writeString(userId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		@Override
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	/**
	 * 重复的星期：第0位是星期一，第6位是星期日
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public void set(int day, boolean set) {
			if (set)
				mDays |= (1 << day);
			else
				mDays &= ~(1 << day);
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * 从c那天起到下一个选中的星期还差几天；不重复时为0
		 */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0)
				return 0;
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			for (; dayCount < 7; dayCount++) {
				if ((mDays & (1 << ((today + dayCount) % 7))) != 0)
					break;
			}
			return dayCount;
		}
	}
}
