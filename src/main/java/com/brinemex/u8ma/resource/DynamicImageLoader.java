/*
 * Builds the icon for a module flag by picking a background colour key from ModuleBackgroundColor
 * and copying the matching cached background. When the app has a drawable named after the flag,
 * that portrait is stacked on top of the background.
 */
package com.brinemex.u8ma.resource;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import java.util.HashMap;

public class DynamicImageLoader {
  private static HashMap<String, Drawable> bgImages;

  public static Drawable getModuleImage(String moduleFlag, String colorFlag, Application app) {
    String color;
    // A null or empty flag takes colour "1". A flag absent from the colour map gets null there, so
    // it falls back to "4" below.
    if (TextUtils.isEmpty(moduleFlag)) {
      color = "1";
    } else color = ModuleBackgroundColor.colorMap.get(moduleFlag);

    if (TextUtils.isEmpty(color)) {
      color = "4";
    }

    Resources res = app.getResources();

    // Filled once on the first call. Each call hands out its own copy of the cached background, so
    // callers do not share its state.
    if (bgImages == null) {
      bgImages = new HashMap<>();
      bgImages.put("1", res.getDrawable(R.drawable.module_icon_bg_a));
      bgImages.put("2", res.getDrawable(R.drawable.module_icon_bg_b));
      bgImages.put("3", res.getDrawable(R.drawable.module_icon_bg_c));
      bgImages.put("4", res.getDrawable(R.drawable.module_icon_bg_d));
      bgImages.put("5", res.getDrawable(R.drawable.module_icon_bg_e));
      bgImages.put("6", res.getDrawable(R.drawable.module_icon_bg_f));
      bgImages.put("7", res.getDrawable(R.drawable.module_icon_bg_g));
      bgImages.put("8", res.getDrawable(R.drawable.module_icon_bg_h));
      bgImages.put("9", res.getDrawable(R.drawable.module_icon_bg_i));
      bgImages.put("10", res.getDrawable(R.drawable.module_icon_bg_j));
      bgImages.put("11", res.getDrawable(R.drawable.module_icon_bg_k));
      bgImages.put("12", res.getDrawable(R.drawable.module_icon_bg_l));
      bgImages.put("13", res.getDrawable(R.drawable.module_icon_bg_m));
    }

    // While colorMap holds only its initial values, the key lies in "1" to "13", like both
    // fallbacks, so this lookup finds a cached entry.
    Drawable bg = bgImages.get(color).getConstantState().newDrawable(res);
    if (TextUtils.isEmpty(moduleFlag)) {
      return bg;
    }

    // A numeric flag such as "07" becomes "custom07" and so names module_icon_portrait_custom07.
    // The lower-casing below turns "Salary" into module_icon_portrait_salary.
    if (TextUtils.isDigitsOnly(moduleFlag)) {
      moduleFlag = "custom" + moduleFlag;
    }

    String drawableName = String.format("module_icon_portrait_%s", moduleFlag.toLowerCase());
    int id = res.getIdentifier(drawableName, "drawable", app.getPackageName());
    // getIdentifier returns 0 when no drawable has that name, and then only the background is
    // returned.
    if (id == 0) {
      return bg;
    }

    // LayerDrawable draws index 0 first, so the portrait is painted over the background.
    Drawable[] drawables = new Drawable[2];
    drawables[0] = bg;
    drawables[1] = res.getDrawable(id);
    return new LayerDrawable(drawables);
  }
}
