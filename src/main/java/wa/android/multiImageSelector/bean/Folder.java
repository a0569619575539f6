/*
 * Holds an image folder's name, path, cover and images; Folders compare equal by path, with two
 * null paths also counting as equal.
 */
package wa.android.multiImageSelector.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class Folder {
    public String        name;
    public String        path;
    public Image         cover;
    public ArrayList<Image> images;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // A non-Folder argument throws on the cast, and the method then falls back to identity
        // equality.
        try {
            Folder other = (Folder) o;
            return TextUtils.equals(other.path, path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
