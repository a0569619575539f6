package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galnovex.u8.ece.utu.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the emotions of a chat text as their pictures: each emotion's name (as the emotion panel
 * writes it into the text) becomes its face.
 */
public class SmileyParser {

	private static SmileyParser instance;

	private final Context context;
	private final Map<String, Integer> smileys = new LinkedHashMap<String, Integer>();
	private int width;
	private int height;

	private SmileyParser(Context context) {
		this.context = context;
		Resources res = context.getResources();
		smileys.put(res.getString(R.string.weixiao), R.drawable.face1);
		smileys.put(res.getString(R.string.touxiao_01), R.drawable.face2);
		smileys.put(res.getString(R.string.lianhong), R.drawable.face3);
		smileys.put(res.getString(R.string.se_01), R.drawable.face4);
		smileys.put(res.getString(R.string.tiaopi), R.drawable.face5);
		smileys.put(res.getString(R.string.e_01), R.drawable.face7);
		smileys.put(res.getString(R.string.jingya), R.drawable.face9);
		smileys.put(res.getString(R.string.yiwen), R.drawable.face10);
		smileys.put(res.getString(R.string.heng_01), R.drawable.face11);
		smileys.put(res.getString(R.string.jiao_01), R.drawable.face13);
		smileys.put(res.getString(R.string.jusang), R.drawable.face16);
		smileys.put(res.getString(R.string.qiaoda), R.drawable.face17);
		smileys.put(res.getString(R.string.nu_01), R.drawable.face18);
	}

	public static void init(Context context) {
		if (instance == null)
			instance = new SmileyParser(context.getApplicationContext());
	}

	public static SmileyParser getInstance() {
		return instance;
	}

	/** the faces' size in pixels; 0 keeps their own size */
	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** the text with each emotion name drawn as its face; a text without one comes back as it is */
	public CharSequence strToSmiley(CharSequence text) {
		if (text == null)
			return null;
		SpannableStringBuilder builder = null;
		String plain = text.toString();
		for (Map.Entry<String, Integer> smiley : smileys.entrySet()) {
			for (int at = plain.indexOf(smiley.getKey()); at >= 0; at = plain.indexOf(smiley.getKey(), at + 1)) {
				if (builder == null)
					builder = new SpannableStringBuilder(text);
				Drawable face = context.getResources().getDrawable(smiley.getValue());
				face.setBounds(0, 0, width > 0 ? width : face.getIntrinsicWidth(), height > 0 ? height : face.getIntrinsicHeight());
				builder.setSpan(new ImageSpan(face), at, at + smiley.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder == null ? text : builder;
	}
}
