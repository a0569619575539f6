package wa.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.core.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import standin.server.MobileServer;

/**
 * The shared screens against the server stand-in: its data file with the records of a dynamic
 * object class (Project), its attachments, comments and a department reference added
 * (wa/android/common/fwscreens_data.json), and the demo user allowed to see, add and edit them.
 * Each test logs in to the portal first, as the module screens need a session.
 */
public abstract class FwScreensTestBase extends PortalTestBase {

	@Before
	@Override
	public void startServer() throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(MobileServer.DEFAULT_DATA),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject extra = JsonParser.parseReader(new InputStreamReader(
				getClass().getResourceAsStream("/wa/android/common/fwscreens_data.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (Map.Entry<String, JsonElement> component : extra.getAsJsonObject("components").entrySet())
			data.getAsJsonObject("components").add(component.getKey(), component.getValue());
		JsonObject login = data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("login");
		login.addProperty("userauth", login.get("userauth").getAsString() + "," + extra.get("userauth").getAsString());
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
