/*
 * Hands one payload to the engine's customize outter for a target, on whatever thread runs this
 * task.
 */
package com.galnovex.u8.ece.utu.base;

import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;

/**
 * 发送匿名线程，发送文件或者长文本时执行 Descriptions:
 * 
 */
class SendRunable implements Runnable {
	private RapidPassiveEngine _engine;
	private String _target;
	private int _messageType;
	private byte[] _info;
	private boolean _isBold;

	public SendRunable(RapidPassiveEngine engine, String target, int messageType, byte[] info, boolean isBold) {
		_engine = engine;
		_target = target;
		_messageType = messageType;
		_info = info;
		_isBold = isBold;
	}

	@Override
	public void run() {
		// Unless the flag is set, the payload goes out by a plain send; otherwise it goes as a
		// blob, with 1024 passed as the last argument.
		if (!_isBold) {
			_engine.getCustomizeOutter().send(_target, _messageType, _info);
		} else {
			_engine.getCustomizeOutter().sendBlob(_target, _messageType, _info, 1024);
		}
	}

}
