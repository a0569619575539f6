/*
 * Contract for decoding the whole image at a Uri into one Bitmap.
 */
package wa.android.ui.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;
}
