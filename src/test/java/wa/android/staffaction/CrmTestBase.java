package wa.android.staffaction;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

/**
 * The CRM product's modules of part 2 against the stand-in. The product's loader
 * (com.brinemex.u8ma.crm.PortalLoader) names screens of all three CRM and sales parts and is not yet
 * in the build: open() logs in, takes the module from the product (stubs/server/data.json) and
 * starts the screen with the intent that the loader builds for the key.
 */
public abstract class CrmTestBase extends PortalTestBase {

	protected static final String CRM = "UCCRM120926C";

	protected PortalUI portal;

	/** Logs in (once) and gives the intent that the loader builds for the CRM module of this key. */
	protected Intent open(String key, Class<?> screen) {
		if (portal == null)
			portal = loginToPortal(0);
		assertNotNull(key, App.productManager().getModule(CRM, key));
		Intent intent = new Intent(portal, screen);
		intent.putExtra("isFromProduct", "crm");
		intent.setFlags(1);
		return intent;
	}
}
