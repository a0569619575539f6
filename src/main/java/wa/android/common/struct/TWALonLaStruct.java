/*
 * Holds a longitude and latitude pair as strings, both starting empty.
 */
package wa.android.common.struct;

public class TWALonLaStruct {
	public String waiLontitude; // 经度
	public String waiLatitude; // 纬度

	public TWALonLaStruct() {
		this.waiLontitude = "";
		this.waiLatitude = "";
	}
}
