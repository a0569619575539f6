package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

/**
 * 列表筛选的元数据（getFilterMeta 以 JSON 文本返回，按字段名读写）：筛选项列表，每项有名称、类型
 * （text、textarea、num、date、datetime、refer、multirefer）、是否显示（bshow 为 "1" 时显示）、参照信息
 * 与当前取值
 */
public class FilterItemVO {

	private List<ItemsBean> items;

	public List<ItemsBean> getItems() {
		return items;
	}

	public static class ItemsBean implements Serializable {
		private String name;
		private String type;
		private String bshow;
		private String referid;
		private String refertype;
		private String refermark;
		private DefaultvalueBean defaultvalue;
		/** 列表中的显示方式：1 显示，3 不显示 */
		public int contentType;

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getBshow() {
			return bshow;
		}

		public void setBshow(String bshow) {
			this.bshow = bshow;
		}

		public String getReferid() {
			return referid;
		}

		public String getRefertype() {
			return refertype;
		}

		public String getRefermark() {
			return refermark;
		}

		public DefaultvalueBean getDefaultvalue() {
			return defaultvalue;
		}

		public void setDefaultvalue(DefaultvalueBean defaultvalue) {
			this.defaultvalue = defaultvalue;
		}

		/**
		 * 筛选项的取值：文本，日期或数值区间，参照选中项
		 */
		public static class DefaultvalueBean implements Serializable {
			private String text;
			private BetweenBean betweendate;
			private BetweenBean betweennum;
			private List<ReferBean> refer;

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public BetweenBean getBetweendate() {
				return betweendate;
			}

			public void setBetweendate(BetweenBean betweendate) {
				this.betweendate = betweendate;
			}

			public BetweenBean getBetweennum() {
				return betweennum;
			}

			public void setBetweennum(BetweenBean betweennum) {
				this.betweennum = betweennum;
			}

			public List<ReferBean> getRefer() {
				return refer;
			}

			public void setRefer(List<ReferBean> refer) {
				this.refer = refer;
			}

			/**
			 * 区间：最小值、最大值；日期区间还可以是 key 指明的预设区间
			 */
			public static class BetweenBean implements Serializable {
				private String key;
				private String min;
				private String max;

				public String getKey() {
					return key;
				}

				public void setKey(String key) {
					this.key = key;
				}

				public String getMin() {
					return min;
				}

				public void setMin(String min) {
					this.min = min;
				}

				public String getMax() {
					return max;
				}

				public void setMax(String max) {
					this.max = max;
				}
			}

			/**
			 * 参照选中的一项：id 与显示值
			 */
			public static class ReferBean implements Serializable {
				private String id;
				private String value;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getValue() {
					return value;
				}

				public void setValue(String value) {
					this.value = value;
				}
			}
		}
	}
}
