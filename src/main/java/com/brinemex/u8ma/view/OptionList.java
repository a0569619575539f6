package com.brinemex.u8ma.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置选项列表：分组，每组若干选项，选项可带下级分组
 */
public class OptionList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<OptionGroup> groups = new ArrayList<OptionGroup>();

	public List<OptionGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<OptionGroup> groups) {
		this.groups = groups;
	}

	public static class OptionGroup implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean showImage;
		private List<OptionItem> items = new ArrayList<OptionItem>();

		public boolean isShowImage() {
			return showImage;
		}

		public void setShowImage(boolean showImage) {
			this.showImage = showImage;
		}

		public List<OptionItem> getItems() {
			return items;
		}

		public void setItems(List<OptionItem> items) {
			this.items = items;
		}
	}

	public static class OptionItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String key;
		private String title;
		/** drawable资源名 */
		private String imageResId;
		/** 适用的用户类型：all、u8、uu、pdm */
		private String applyUserType;
		/** ViewLoader实现类，有值时由它生成选项视图 */
		private String customViewLoader;
		/** 点击时执行的ActionExecuter实现类 */
		private String executer;
		private boolean hideActionImage;
		/** 下级分组，有值时点击打开下级设置页 */
		private List<OptionGroup> groups;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImageResId() {
			return imageResId;
		}

		public void setImageResId(String imageResId) {
			this.imageResId = imageResId;
		}

		public String getApplyUserType() {
			return applyUserType;
		}

		public void setApplyUserType(String applyUserType) {
			this.applyUserType = applyUserType;
		}

		public String getCustomViewLoader() {
			return customViewLoader;
		}

		public void setCustomViewLoader(String customViewLoader) {
			this.customViewLoader = customViewLoader;
		}

		public String getExecuter() {
			return executer;
		}

		public void setExecuter(String executer) {
			this.executer = executer;
		}

		public boolean isHideActionImage() {
			return hideActionImage;
		}

		public void setHideActionImage(boolean hideActionImage) {
			this.hideActionImage = hideActionImage;
		}

		public List<OptionGroup> getGroups() {
			return groups;
		}

		public void setGroups(List<OptionGroup> groups) {
			this.groups = groups;
		}
	}
}
