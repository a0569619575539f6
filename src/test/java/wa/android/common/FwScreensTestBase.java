package wa.android.common;

import android.content.Intent;

import com.brinemex.u8ma.PortalTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared screens against the server stand-in and its data (Opportunity records with their
 * lines, comments and attachments, department references), the demo user being allowed to see,
 * add, edit and delete Opportunity records. Each test logs in to the portal first, as the module
 * screens need a session.
 */
public abstract class FwScreensTestBase extends PortalTestBase {

	@Before
	@Override
	public void startServer() throws Exception {
		super.startServer();
		loginToPortal(0);
	}

	protected static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}
}
