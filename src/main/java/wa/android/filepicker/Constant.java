/*
 * Defines integer style codes for file-picker icons and back icons, plus the key for returned
 * results.
 */
package wa.android.filepicker;

public class Constant {
	 
	/**
	 * Icon and back-icon codes both use the values 0 to 2, so a number alone does not tell which
	 * set it belongs to.
	 */
	public static final int ICON_STYLE_YELLOW = 0;
	 
	public static final int ICON_STYLE_BLUE = 1;
	 
	public static final int ICON_STYLE_GREEN = 2;
	
	public static final int BACKICON_STYLEONE = 0;
	
	public static final int BACKICON_STYLETWO = 1;
	
	public static final int BACKICON_STYLETHREE = 2;
	
	/**
	 * key that result info is in
	 */
	public static String RESULT_INFO = "paths";

}
