/*
 * Observer that, through its constructors, adds itself to a PortalObservable and then inspects the
 * type of each notification it receives.
 */
package com.brinemex.u8ma.observer;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

public class PortalObserver implements Observer {
	/**
	 * 在线
	 */
	public static final int ON_LINE=1;

	/**
	 * 离线
	 */
	public static final int OFF_LINE=-1;

	/**
	 * 默认
	 */
	public static final int DEFAULT=0;


	private Context context;

	/**
	 * Registers with nothing, so update runs only if the object is added to an observable
	 * elsewhere.
	 */
	public PortalObserver() {

	}

	public PortalObserver(PortalObservable portalObservable) {
		portalObservable.addObserver(this);
	}

	public PortalObserver(PortalObservable portalObservable,Context context) {
		portalObservable.addObserver(this);
		this.context=context;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Data that is not an ObserverReturnData is ignored.
		ObserverReturnData observerReturnData=null;
		if (data instanceof ObserverReturnData){
			observerReturnData=(ObserverReturnData)data;
		}

		if (null != observerReturnData) {
			// COMPANY_COUNT notifications are skipped; only IS_ONLINE goes further.
			if (!ObserverReturnData.ObserverReturnType.COMPANY_COUNT.equals(observerReturnData.getType())) {
				if (ObserverReturnData.ObserverReturnType.IS_ONLINE.equals(observerReturnData.getType())) {
					Integer.valueOf(data.toString())
							.intValue();
				}
			}
		}
	}

}
