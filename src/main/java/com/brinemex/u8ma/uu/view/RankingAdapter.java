/*
 * Feeds a list of sales ranking rows, each showing rank, photo, name, a formatted amount and a bar
 * scaled against the largest amount in the data. setData copies the list and recomputes that
 * maximum, so it must run before rows are drawn. setParams supplies the decimal-digit count and
 * the flags that decide whether the amount text is shown for the current data type. The signed-in
 * user's person code, read once at construction, marks that user's row.
 */
package com.brinemex.u8ma.uu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.uuintegration.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.medal.SalesperformanceVO;

public class RankingAdapter extends BaseAdapter {

	public static final int CHECK_DATA_BY_RETURN_AMOUNT = 0;// 返回金额
	public static final int CHECK_DATA_BY_SALE_AMOUNT = 1;// 销售金额
	private List<SalesperformanceVO> saleData;
	private LayoutInflater mInflater;;
	private double mMaxNum;
	/**
	 * Accumulates across setParams calls. Keys used are iNumDecDgt, argatheringsum and
	 * saleinvoicesum.
	 */
	private Map<String, String> params;
	/**
	 * Chooses which visibility flag getView consults. Values other than the two constants leave
	 * the amount's visibility as the recycled row had it.
	 */
	public int currentCheckDataType = CHECK_DATA_BY_RETURN_AMOUNT;
	private Context context;
	private String myPersonCode;

	public RankingAdapter(Context cxt) {
		saleData = new ArrayList<SalesperformanceVO>();
		context = cxt;
		mInflater = LayoutInflater.from(cxt);
		params = new HashMap<String, String>();
		initPersoncode();
	}

	private void initPersoncode() {
		User u = App.context().getSession().getUser();
		myPersonCode = u.getPersonCode();

	}

	public void setCurrentCheckDataType(int currentCheckDataType) {
		this.currentCheckDataType = currentCheckDataType;
	}

	/**
	 * Merges into the existing map, so a later call overrides matching keys but never removes
	 * earlier ones.
	 */
	public void setParams(Map<String, String> params) {
		this.params.putAll(params);

	}

	/**
	 * Copies the entries instead of keeping the caller's list, so later changes to that list do
	 * not reach the adapter until setData runs again.
	 */
	public void setData(List<SalesperformanceVO> saleData) {
		this.saleData.clear();
		this.saleData.addAll(saleData);
		calculateMax();
	}

	/**
	 * The maximum starts at 0. An empty list or all non-positive values therefore give 0, and a
	 * non-numeric value throws NumberFormatException. For values "120", "80.5" and "300" the
	 * maximum is 300.
	 */
	public void calculateMax() {
		double max = 0;
		double tmp = 0;
		for (SalesperformanceVO v : saleData) {
			tmp = Double.parseDouble(v.getCvalue());
			if (tmp > max) {
				max = tmp;
			}
		}
		mMaxNum = max;
	}

	public double getmMaxNum() {
		return mMaxNum;
	}

	public void setmMaxNum(double mMaxNum) {
		this.mMaxNum = mMaxNum;
	}

	@Override
	public int getCount() {
		return saleData.size();
	}

	/**
	 * Compares every pair of characters. "abc" gives true, "abca" false, and an empty or
	 * one-character string true.
	 */
	private boolean isAllCharDifferent(String s) {
		int i, j, tmp;
		int len = s.length();
		for (i = 0; i < len - 1; i = tmp) {
			tmp = i + 1;
			for (j = tmp; j < len; j++) {
				if (s.charAt(i) == s.charAt(j)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public SalesperformanceVO getItem(int position) {
		// Positions past the end give null, while a negative position still reaches the list and
		// throws.
		if (position < saleData.size()) {
			return saleData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vh;
		// Inflates and caches child views only for a new row. Recycled rows reuse the holder
		// stored in the tag, so every field below must be reset on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_salerank_item, null);
			vh = new ViewHold();
			vh.ivRank = (TextView) convertView.findViewById(R.id.sale_rank_class);
			vh.ivHeader = (ImageView) convertView.findViewById(R.id.sale_rank_head);
			vh.tvName = (TextView) convertView.findViewById(R.id.saler_name);
			vh.txtNum = (TextView) convertView.findViewById(R.id.saler_number);
			vh.barView = (RankNumView) convertView.findViewById(R.id.sale_barview);
			vh.iv_me = (ImageView) convertView.findViewById(R.id.iv_me);
			convertView.setTag(vh);
		} else {
			vh = (ViewHold) convertView.getTag();
		}
		SalesperformanceVO sp = saleData.get(position);
		// 处理personcode 排名接口没有返回@U8，要加上
		vh.ivHeader.setImageBitmap(BitmapUtil.getPersonPhoto(context, sp.getCpersoncode() + "@U8"));

		// Calls equals on the row's person code, so a null code there throws. Each row gets an
		// explicit visibility because recycled rows may carry the other state.
		if (sp.getCpersoncode().equals(myPersonCode)) {
			vh.iv_me.setVisibility(View.VISIBLE);
		} else {
			vh.iv_me.setVisibility(View.GONE);
		}
		vh.tvName.setText(sp.getCpersonname());
		String str = sp.getCvalue();
		// iNumDecDgt must be set and numeric. With 2 digits, "1234.567" shows as 1234.57 and
		// "1234.5" as 1234.50.
		String iNumDecDgt = params.get("iNumDecDgt");
		// iNumDecDgt must be set and numeric. With 2 digits, "1234.567" shows 1234.57, and
		// 1234.5 shows as 1234.50.
		BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(str));
		vh.txtNum.setText("" + bd.setScale(Integer.parseInt(iNumDecDgt), BigDecimal.ROUND_HALF_UP).toPlainString());

		vh.ivRank.setText("#" + sp.getIindex());
		// The bar fraction is value over the largest value: a maximum of 500 and a value of 250
		// give 0.5. A maximum of 0 gives infinity or NaN.
		vh.barView.setProgress(Double.valueOf(sp.getCvalue()) / mMaxNum);

		// The amount text appears only when the flag for the current data type is exactly "1". A
		// missing flag hides it.
		if (currentCheckDataType == CHECK_DATA_BY_RETURN_AMOUNT) {

			String argathering = params.get("argatheringsum");// 回款金额
			if (argathering != null && argathering.equals("1")) {
				vh.txtNum.setVisibility(View.VISIBLE);
			} else {
				vh.txtNum.setVisibility(View.GONE);
			}

		} else if (currentCheckDataType == CHECK_DATA_BY_SALE_AMOUNT) {

			String saleinvoice = params.get("saleinvoicesum");// 销售金额
			if (saleinvoice != null && saleinvoice.equals("1")) {
				vh.txtNum.setVisibility(View.VISIBLE);
			} else {
				vh.txtNum.setVisibility(View.GONE);
			}

		}

		// The first three positions get their own colours and every later row gets grey; coloured
		// by list position, not by the rank number shown.
		if (position == 0) {
			vh.ivRank.setTextColor(Color.rgb(0xe8, 0x00, 0x00));
			vh.barView.setBarColor(Color.rgb(0xe8, 0x00, 0x00));
		} else if (position == 1) {
			vh.ivRank.setTextColor(Color.rgb(0xff, 0x72, 0x00));
			vh.barView.setBarColor(Color.rgb(0xff, 0x72, 0x00));

		} else if (position == 2) {
			vh.ivRank.setTextColor(Color.rgb(0xff, 0xae, 0x00));
			vh.barView.setBarColor(Color.rgb(0xff, 0xae, 0x00));

		} else {
			vh.ivRank.setTextColor(Color.rgb(0x88, 0x88, 0x88));
			vh.barView.setBarColor(Color.rgb(0x88, 0x88, 0x88));

		}

		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHold {
		public TextView ivRank;
		public ImageView ivHeader;
		public TextView tvName;
		public TextView txtNum;
		public RankNumView barView;
		public ImageView iv_me;
	}

}
