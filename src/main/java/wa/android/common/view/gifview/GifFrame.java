package wa.android.common.view.gifview;

import android.graphics.Bitmap;

/**
 * GIF frame data
 * 
 *
 */
public class GifFrame {
	
	/** Frame image **/
	public Bitmap image;
	
	/** Display duration (milliseconds) **/
	public int delay;
	
	/** Next frame **/
	public GifFrame nextFrame = null;
	
	/**
	 *  Constructor
	 */
	public GifFrame(Bitmap im , int del){
		// Frames form a singly linked list through nextFrame, which starts null.
		image = im;
		delay = del;
	}
}
