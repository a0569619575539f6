package com.brinemex.u8ma;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.UI.SelectAccountActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.ProductManager;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailView;

import standin.server.MobileServer;

/**
 * Starts the server stand-in on a loopback port and points the app at it through its own
 * connection settings (the preferences the connection screen writes).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

	static {
		// single sign-on reaches the cloud with the JVM's default TLS trust
		MobileServer.trustCertificate();
	}

	protected MobileServer server;
	protected int port;

	@Before
	public void startServer() throws Exception {
		server = new MobileServer();
		port = server.start(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CALL_PHONE);
		// the user agreed to the protocol on an earlier start; the device's MAC was read before
		App.writePreference("key_should_show_protocol", "false");
		App.writePreference("deviceinfo.wfaddress", "AA:BB:CC:00:11:22");
	}

	/** Activities started by the test, closed after it so that none of them lays out in the next test. */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void stopServer() throws InterruptedException {
		// the answers of the screens' requests still under way arrive in this test, not in the next one
		long deadline = System.currentTimeMillis() + 10000;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : thread.getStackTrace())
				if (frame.getClassName().startsWith(WABaseActivity.class.getName() + "$")) {
					thread.join(Math.max(1, deadline - System.currentTimeMillis()));
					break;
				}
		idle();
		server.stop();
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed by the app itself
			}
		}
		started.clear();
	}

	/** The user leaves the app: the activities the test started stop (they are destroyed after it). */
	protected static void leaveApp() {
		for (int i = started.size() - 1; i >= 0; i--)
			started.get(i).pause().stop();
		idle();
	}

	protected void useCompanyServer() {
		App.writePreference("TEST_CONNECTION_TYPE", "COMPANY");
		App.writePreference("SERVER_NAME", "127.0.0.1");
		App.writePreference("SERVER_PORT", String.valueOf(port));
	}

	/** Opens the login screen against the stand-in and waits for its form. */
	protected LoginActivity openLogin() {
		useCompanyServer();
		final LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		waitFor("login form", () -> App.context().getServer() != null && App.context().getServer().getVersion() != null
				&& login.findViewById(R.id.loginPanel).getVisibility() == View.VISIBLE);
		return login;
	}

	/** Types user and password, agrees to the protocol and taps the login button. */
	protected static void submit(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.textUser)).setText(user);
		((EditText) login.findViewById(R.id.textPwd)).setText(password);
		((CheckBox) login.findViewById(R.id.checkBoxProtocol)).setChecked(true);
		login.findViewById(R.id.buttonLogin).performClick();
	}

	/** Logs in as demo, picks the account at the given row of the account list and opens the portal. */
	protected PortalUI loginToPortal(int accountRow) {
		return loginToPortal(openLogin(), accountRow);
	}

	/** Logs in as demo on the given login screen, picks the account row and opens the portal. */
	protected PortalUI loginToPortal(final LoginActivity login, int accountRow) {
		return loginToPortal(login, "demo", "demo123", accountRow);
	}

	/** Logs in as the given user on the login screen, picks the account row and opens the portal. */
	protected PortalUI loginToPortal(final LoginActivity login, String user, String password, int accountRow) {
		submit(login, user, password);
		ShadowActivity.IntentForResult forResult = nextStartedForResult(login, SelectAccountActivity.class);
		assertTrue(forResult.intent.hasExtra(SelectAccountActivity.ACCOUNT_LIST));
		SelectAccountActivity select = start(SelectAccountActivity.class, forResult.intent);
		final ListView list = (ListView) select.findViewById(R.id.lv_dialog);
		waitFor("accounts", () -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(accountRow, null, list), accountRow, accountRow);
		assertTrue(select.isFinishing());
		shadowOf(login).receiveResult(forResult.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor("portal", () -> login.isFinishing());
		return follow(login, PortalUI.class);
	}

	/**
	 * Logs in as demo and opens the product's module as the code itself does behind the licence
	 * check (ProductManager.loadModule(module, activity, true, false)); the product's own loader
	 * starts the module's screen from the returned portal (follow(portal, ...)).
	 */
	protected PortalUI openModule(String appid, String key) throws ProductManager.MAModuleException {
		return openModule(appid, key, 0);
	}

	/** The same, logged in to the account at the given row of the account list. */
	protected PortalUI openModule(String appid, String key, int accountRow) throws ProductManager.MAModuleException {
		return openModule(loginToPortal(accountRow), appid, key);
	}

	/** Opens the product's module from the portal (logged in already), as openModule does. */
	protected static PortalUI openModule(PortalUI portal, String appid, String key) throws ProductManager.MAModuleException {
		Module module = App.productManager().getModule(appid, key);
		assertNotNull(appid + " " + key, module);
		App.productManager().loadModule(module, portal, true, false);
		idle();
		return portal;
	}

	/** Runs the main looper until the condition holds (requests run on their own threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Starts the activity that the given one started (other starts are skipped, see nextStartedForResult). */
	protected static <T extends Activity> T follow(final Activity from, final Class<T> expected) {
		final Intent[] found = new Intent[1];
		waitFor(expected.getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return start(expected, found[0]);
	}

	/**
	 * Waits for the activity to start the given one for a result; other starts (e.g. the stopped
	 * server's last answers reaching an earlier screen) are skipped.
	 */
	protected static ShadowActivity.IntentForResult nextStartedForResult(final Activity from, Class<?> expected) {
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitFor(expected.getSimpleName(), () -> {
			ShadowActivity.IntentForResult next;
			while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (next.intent.getComponent() != null && expected.getName().equals(next.intent.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The texts of the entries of the operations pop-up (WAPoupWindowMenu) last shown. */
	protected static List<String> menuEntries() {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(wa.android.common.R.id.poupmenu_listview);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			entries.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
		return entries;
	}

	/** Picks the entry of the operations pop-up (WAPoupWindowMenu) that shows the text. */
	protected static void chooseMenu(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no menu", popup);
		ListView list = (ListView) popup.getContentView().findViewById(wa.android.common.R.id.poupmenu_listview);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (visibleTexts(row).contains(text)) {
				row.findViewById(wa.android.common.R.id.menu_content_layout).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + text);
	}

	/** Clicks the row (the nearest clickable parent) of the text shown. */
	protected static void clickRow(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty())
			throw new AssertionError("no " + text + " in " + visibleTexts(root));
		View v = found.get(0);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** Taps the child row of an expandable list. */
	protected static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, 0);
	}

	/** The row of a detail view (or of a detail group on the screen) whose texts include the given one. */
	protected static View row(Activity activity, String text) {
		View found = row(activity.getWindow().getDecorView(), text);
		if (found == null)
			throw new AssertionError("no row " + text + " in " + screen(activity));
		return found;
	}

	private static View row(View view, String text) {
		if (view instanceof WADetailGroupView) {
			for (View row : ((WADetailGroupView) view).waiGroupRowList)
				if (visibleTexts(row).contains(text))
					return row;
		}
		if (view instanceof ViewGroup && !(view instanceof WADetailGroupView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		if (view instanceof WADetailView)
			for (int g = 0; g < ((WADetailView) view).getGroup().size(); g++) {
				View found = row(((WADetailView) view).getGroup(g), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The field of the detail row that shows the label. */
	protected static EditText editText(Activity activity, String label) {
		return (EditText) find(row(activity, label), EditText.class);
	}

	/** The first visible view of the type in the tree under view (itself included). */
	protected static View find(View view, Class<?> type) {
		return find(view, v -> type.isInstance(v) && v.getVisibility() == View.VISIBLE);
	}

	/** The first view in the tree under view (itself included) that the test holds for. */
	protected static View find(View view, java.util.function.Predicate<View> test) {
		if (test.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The texts that show on the view tree: visible TextViews (buttons, fields, labels). */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				texts.add(text.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), texts);
		}
	}

	/** What the screen shows: the activity's texts and those of the dialog on top, if any. */
	public static List<String> screen(Activity activity) {
		List<String> texts = visibleTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
		return texts;
	}

	protected static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Taps the screen's show-type button (a list's statuses, a task list's voucher types) and picks the
	 * entry of its pop-up menu (the screen's popupMenu) that has the title; the titles offered.
	 */
	public static List<String> pickType(Activity screen, String title) throws Exception {
		screen.findViewById(wa.android.common.R.id.btnShowType).performClick();
		java.lang.reflect.Field popup = screen.getClass().getDeclaredField("popupMenu");
		popup.setAccessible(true);
		MenuBuilder menu = (MenuBuilder) ((PopupMenu) popup.get(screen)).getMenu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++)
			titles.add(menu.getItem(i).getTitle().toString());
		assertTrue(title + " in " + titles, titles.contains(title));
		menu.performItemAction(menu.getItem(titles.indexOf(title)), 0);
		idle();
		return titles;
	}
}
