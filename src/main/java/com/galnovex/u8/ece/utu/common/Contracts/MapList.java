package com.galnovex.u8.ece.utu.common.Contracts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选项列表(账套、级别)：每项为一个map，"code"为值、"name"为显示名
 */
public class MapList implements Serializable {

	private static final long serialVersionUID = 1L;

	public final Entries list = new Entries();

	public static class Entries extends ArrayList<HashMap<String, Object>> {

		private static final long serialVersionUID = 1L;

		public boolean add(Map<String, ?> entry) {
			return add(new HashMap<String, Object>(entry));
		}
	}
}
