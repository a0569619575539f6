package wa.android.staffaction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinemex.u8ma.core.ProductManager;
import com.brinemex.u8ma.portal.PortalUI;

/**
 * The CRM product's modules of part 2 against the stand-in, opened as the code opens them behind the
 * licence check (ProductManager.loadModule(module, activity, true, false)) through the product's
 * loader (com.brinemex.u8ma.crm.PortalLoader).
 */
public abstract class CrmTestBase extends wa.android.crm.CrmTestBase {

	protected PortalUI portal;

	/** Logs in (once), opens the CRM module of this key and gives the intent its loader starts the screen with. */
	protected Intent open(String key, final Class<?> screen) throws ProductManager.MAModuleException {
		if (portal == null)
			portal = loginToPortal(0);
		openModule(portal, CRM, key);
		final Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(portal).getNextStartedActivity()) != null)
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()))
					started[0] = next;
			return started[0] != null;
		});
		return started[0];
	}
}
