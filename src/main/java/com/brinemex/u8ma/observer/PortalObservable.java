/*
 * Holds an online state and a company count. Each setter stores the value, marks the object
 * changed, and notifies observers with an ObserverReturnData whose type matches the field and
 * whose value is the number as text.
 */
package com.brinemex.u8ma.observer;

import java.util.Observable;

public class PortalObservable extends Observable {
	private int isOnline = 0;

	private int companyCount = 0;

	public int  getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
		// Without setChanged, notifyObservers returns without calling any observer.
		setChanged(); //标示该对象已经改变
		ObserverReturnData observerReturnData=new ObserverReturnData();
		observerReturnData.setType(ObserverReturnData.ObserverReturnType.IS_ONLINE);
		observerReturnData.setValue(getIsOnline()+"");
		notifyObservers(observerReturnData); //实现观察者主动调用update方法.
	}

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
		setChanged(); //标示该对象已经改变
		ObserverReturnData observerReturnData=new ObserverReturnData();
		observerReturnData.setType(ObserverReturnData.ObserverReturnType.COMPANY_COUNT);
		observerReturnData.setValue(getCompanyCount()+"");
		notifyObservers(observerReturnData); //实现观察者主动调用update方法.
	}

}
