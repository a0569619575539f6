/*
 * Builds ClientEngineBase on the context taken from UTUAppBase.
 */
package com.galnovex.u8.ece.utu.base;

public class UTUClientEngine extends  ClientEngineBase{
    public UTUClientEngine(UTUAppBase _appBase){
    	super(_appBase.getContext());
    }   	
}
