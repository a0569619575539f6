package wa.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.core.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.MobileServer;

/**
 * The shared screens against the server stand-in and its data (Opportunity records with their
 * lines, comments and attachments, department references), the demo user being allowed to see,
 * add, edit and delete Opportunity records. Each test logs in to the portal first, as the module
 * screens need a session.
 */
public abstract class FwScreensTestBase extends PortalTestBase {

	protected static final String RIGHTS = "crmobject.opportunity.review,crmobject.opportunity.add,"
			+ "crmobject.opportunity.edit,crmobject.opportunity.delete";

	@Before
	@Override
	public void startServer() throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(MobileServer.DEFAULT_DATA),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject login = data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("login");
		login.addProperty("userauth", login.get("userauth").getAsString() + "," + RIGHTS);
		Path file = Files.createTempFile("fwscreens", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server = new MobileServer(file);
		port = server.start(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CALL_PHONE);
		App.writePreference("key_should_show_protocol", "false");
		App.writePreference("deviceinfo.wfaddress", "AA:BB:CC:00:11:22");
		loginToPortal(0);
	}

	protected static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}
}
