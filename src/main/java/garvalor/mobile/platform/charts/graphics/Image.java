/*
 * Wraps an Android Bitmap as a BitmapDrawable so that callers can create, load, read, write and
 * save images through one type. The constructors fill the single public bitmap field from a size,
 * an existing bitmap, a stream or a file path. The pixel and size accessors forward to that
 * bitmap. Saving writes PNG to a stream, or writes a file as PNG or JPEG, picked by comparing the
 * extension argument with the entries of a string table built once in the static initializer.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Image extends BitmapDrawable {
    /**
     * Filled once when the class loads. save compares the extension with the second entry for JPEG
     * output and with the first for PNG output.
     */
    private static final String[] stringTable;

    static {
        stringTable = new String[]{decode("\t|!"), decode("\u0013b!")};
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decode(String encoded) {
        // Each char is replaced in the array returned by toCharArray, so the input string is
        // untouched. The result is interned, so equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * BitmapFactory returns null when it cannot decode its input, so the stream and file
     * constructors can leave this null.
     */
    public final Bitmap bitmap;

    public Image(int width, int height) {
        // ARGB_8888 stores four bytes per pixel, so a 100 by 50 image takes 20,000 bytes.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The third argument is ignored; this only delegates to the two-argument constructor.
     */
    public Image(int width, int height, Object c) {
        this(width, height);
    }

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Image(InputStream inputStream) {
        this.bitmap = BitmapFactory.decodeStream(inputStream);
    }

    public Image(String filename) {
        this.bitmap = BitmapFactory.decodeFile(filename);
    }

    public int getHeight(Object c) {
        // The argument is unused; the height comes straight from the bitmap, as the width does in
        // getWidth.
        return this.bitmap.getHeight();
    }

    public int getRGB(int x, int y) {
        // Returns the packed ARGB colour int, and getPixel throws IllegalArgumentException for
        // coordinates outside the bitmap.
        return this.bitmap.getPixel(x, y);
    }

    public int getWidth(Object parameter0) {
        return this.bitmap.getWidth();
    }

    public void save(OutputStream outputStream) {
        // PNG is lossless, so the quality of 100 has no effect. The stream is left open, so the
        // caller owns it.
        this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    }

    public void save(String fileName, String extension, Object parameter2)
            throws FileNotFoundException {
        // The file is created or truncated before any encoding, and the finally block closes it on
        // every path.
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        try {
            // A match on the second entry writes JPEG at quality 95. Whether the PNG check then
            // runs depends on DrawColor.flag. An extension matching neither entry leaves an empty
            // file.
            if (extension.equals(stringTable[1])) {
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                if (DrawColor.flag == 0) return;
            }
            if (extension.equals(stringTable[0]))
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } finally {
            try {
                // An IOException on close is swallowed, so the method declares only
                // FileNotFoundException.
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setRGB(int x, int y, int color) {
        bitmap.setPixel(x, y, color);
    }
}
