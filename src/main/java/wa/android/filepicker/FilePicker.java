package wa.android.filepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * 文件选择：设置好之后 start() 打开 FilePickerActivity，选中的文件路径以 Constant.RESULT_INFO
 * （ArrayList&lt;String&gt;）随 RESULT_OK 交回 withRequestCode 给出的请求。
 */
public class FilePicker {

	static final String PARAM_TITLE = "filepicker.title";
	static final String PARAM_ICON_STYLE = "filepicker.iconstyle";
	static final String PARAM_MULTI = "filepicker.multi";
	static final String PARAM_START_PATH = "filepicker.startpath";
	static final String PARAM_NOT_FOUND = "filepicker.notfound";
	static final String PARAM_MAX_NUM = "filepicker.maxnum";
	static final String PARAM_IS_GREATER = "filepicker.isgreater";
	static final String PARAM_FILE_SIZE = "filepicker.filesize";
	static final String PARAM_CHOOSE_FILE = "filepicker.choosefile";

	private Activity activity;
	private int requestCode;
	private String title;
	private int iconStyle = Constant.ICON_STYLE_YELLOW;
	private boolean multi;
	private String startPath;
	private String notFoundBooks;
	private int maxNum;
	private boolean isGreater;
	private long fileSize;
	private boolean chooseFile = true;

	public FilePicker withActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public FilePicker withRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public FilePicker withTitle(String title) {
		this.title = title;
		return this;
	}

	/** 文件夹图标的颜色：Constant.ICON_STYLE_YELLOW、ICON_STYLE_BLUE、ICON_STYLE_GREEN */
	public FilePicker withIconStyle(int iconStyle) {
		this.iconStyle = iconStyle;
		return this;
	}

	/** 多选（否则点一个文件就选定返回） */
	public FilePicker withMutilyMode(boolean multi) {
		this.multi = multi;
		return this;
	}

	public FilePicker withStartPath(String startPath) {
		this.startPath = startPath;
		return this;
	}

	/** 什么也没选就确定时的提示 */
	public FilePicker withNotFoundBooks(String notFoundBooks) {
		this.notFoundBooks = notFoundBooks;
		return this;
	}

	/** 多选时最多选几个（0 为不限） */
	public FilePicker withMaxNum(int maxNum) {
		this.maxNum = maxNum;
		return this;
	}

	/** 与 withFileSize 一起：true 只列出大于该大小的文件，false 只列出不大于它的 */
	public FilePicker withIsGreater(boolean isGreater) {
		this.isGreater = isGreater;
		return this;
	}

	/** 文件大小的界限（字节，0 为不限） */
	public FilePicker withFileSize(long fileSize) {
		this.fileSize = fileSize;
		return this;
	}

	/** true 选文件，false 选文件夹（确定时返回当前文件夹） */
	public FilePicker withChooseMode(boolean chooseFile) {
		this.chooseFile = chooseFile;
		return this;
	}

	public void start() {
		Intent intent = new Intent(activity, FilePickerActivity.class);
		intent.putExtra(PARAM_TITLE, title);
		intent.putExtra(PARAM_ICON_STYLE, iconStyle);
		intent.putExtra(PARAM_MULTI, multi);
		intent.putExtra(PARAM_START_PATH, startPath);
		intent.putExtra(PARAM_NOT_FOUND, notFoundBooks);
		intent.putExtra(PARAM_MAX_NUM, maxNum);
		intent.putExtra(PARAM_IS_GREATER, isGreater);
		intent.putExtra(PARAM_FILE_SIZE, fileSize);
		intent.putExtra(PARAM_CHOOSE_FILE, chooseFile);
		activity.startActivityForResult(intent, requestCode);
	}
}
