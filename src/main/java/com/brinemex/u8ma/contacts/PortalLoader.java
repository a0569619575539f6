package com.brinemex.u8ma.contacts;

public class PortalLoader {
}
