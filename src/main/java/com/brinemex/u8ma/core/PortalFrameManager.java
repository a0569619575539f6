/*
 * Keeps the ordered list of PortalFrame tabs that product modules register; App creates it and
 * exposes it via App.frameManager(). The list is created on the first register, so getFrames
 * returns null until then and an empty list after reset.
 */
package com.brinemex.u8ma.core;

import com.brinemex.u8ma.component.PortalFrame;

import java.util.ArrayList;
import java.util.List;

public class PortalFrameManager {
	
	private ArrayList<PortalFrame> frames;

	PortalFrameManager() {}

	/**
	 * 模块注册
	 * @param frame 要注册的框架
	 */
	public void register(PortalFrame frame) {
		if(frames == null) {
			frames = new ArrayList<PortalFrame>();
		}
		// Duplicates are judged by equals, so registering the same frame object twice keeps one
		// entry at its first position.
		if(frames.contains(frame)) return;
		frames.add(frame);
	}

	public void reset() {
		if(frames != null) {
			frames.clear();
		}
	}

	/**
	 * 获取模块集合
	 * @return
	 */
	public List<PortalFrame> getFrames() {
		return frames;
	}



	/**
	 * 模块之间通知接口
	 * @param exportName 模块导出名称，注册时需使用
	 * @param message 要传递的信息
	 */
	public void notify(String exportName, Object message) {
		
	}
	
}
