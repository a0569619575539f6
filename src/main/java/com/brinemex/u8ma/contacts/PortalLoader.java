package com.brinemex.u8ma.contacts;

import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.component.PortalFrameIntegrationService;
import com.brinemex.u8ma.contacts.integration.ContactsFrame;

/**
 * The contacts product's service for the portal, which registers its frame (the contacts tab) as
 * it does the UU module's PortalService; starting and stopping it have nothing to do.
 */
public class PortalLoader implements PortalFrameIntegrationService {

	private ContactsFrame frame;

	@Override
	public PortalFrame getFrame() {
		if (frame == null) {
			frame = new ContactsFrame();
		}
		return frame;
	}

	@Override
	public void startup(OnStartupListener listener) {
	}

	@Override
	public void stop() {
	}
}
