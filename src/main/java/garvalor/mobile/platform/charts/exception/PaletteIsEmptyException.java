package garvalor.mobile.platform.charts.exception;

/**
 * Thrown when line's pallete has no color.
 *
 */
public class PaletteIsEmptyException extends RuntimeException {
	public static int flag;
	
	public PaletteIsEmptyException() {
	}
	
	/**
	 * creates PaletteIsEmptyException with s.
	 * @param s
	 */
	public PaletteIsEmptyException(String s) {
		super(s);
	}

}
