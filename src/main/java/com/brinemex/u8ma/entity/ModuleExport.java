package com.brinemex.u8ma.entity;

/**
 * 产品导出给其他产品调用的模块
 */
public class ModuleExport {

	private String key;
	/** ExportModuleLoader实现类 */
	private String executer;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExecuter() {
		return executer;
	}

	public void setExecuter(String executer) {
		this.executer = executer;
	}
}
