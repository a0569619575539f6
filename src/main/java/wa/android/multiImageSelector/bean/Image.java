package wa.android.multiImageSelector.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 相册中的一张图片：路径、名称、加入相册的时间。两张图片路径相同即相等
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;
	public String name;
	public long time;

	public Image(String path, String name, long time) {
		this.path = path;
		this.name = name;
		this.time = time;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Image && TextUtils.equals(((Image) o).path, path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
