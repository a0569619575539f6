/*
 * Region decoder contract: init from a Uri yields a Point, then decodeRegion returns a Bitmap for
 * a Rect at a sample size.
 */
package wa.android.ui.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {

    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();
}
