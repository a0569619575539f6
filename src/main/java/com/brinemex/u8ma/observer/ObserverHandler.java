/*
 * Singleton that forwards a company count to the PortalObservable registered last, and does
 * nothing until one is set.
 */
package com.brinemex.u8ma.observer;

/**
 * UI的消息
 */
public class ObserverHandler {
	private static final ObserverHandler observerHandler;
	/**
	 * Static, so the one instance and every caller share the same registered observable.
	 */
	private static  PortalObservable portalObservable=null;
	static {
		observerHandler = new ObserverHandler();
	}

	private ObserverHandler() {
	}

	public static ObserverHandler getInstence() {
		return observerHandler;
	}

	public void setObserverObject(PortalObservable portalObservable) {
		ObserverHandler.portalObservable = portalObservable;
	}

	public void setCompanyCount(int companyCount) {
		if (null != portalObservable){
			portalObservable.setCompanyCount(companyCount);
		}
	}

}
