package com.brinemex.u8ma.component;

/**
 * 支持菜单扩展组件的模块标准接口
 */
public interface PortalFrameIntegrationService extends PortalIntegrationService{
	
	/**
	 * 获取主菜单扩展实体
	 * @return
	 */
	public PortalFrame getFrame();
	
}
