package wa.android.common.view.gifview;

/**
 * GifAction interface
 * 
 *
 */
public interface GifAction{
	/**
	 *  Parse status callback
	 */
	public void parseOk(boolean parseStatus,int frameIndex);
}
