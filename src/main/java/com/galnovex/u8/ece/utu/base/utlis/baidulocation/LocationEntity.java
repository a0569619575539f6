package com.galnovex.u8.ece.utu.base.utlis.baidulocation;

/**
 * The chat module's location result: the portal's location entity.
 */
public class LocationEntity extends com.brinemex.u8ma.bdmap.LocationEntity {
}
