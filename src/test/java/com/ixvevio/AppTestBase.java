/*
 * Base class for the Robolectric tests. A custom runner shares one StubServer across sandboxes,
 * and startServer resets it and the app's login singleton before each test. Static helpers start
 * screens, follow started Intents, type, click and wait. waitFor is how tests see the results of
 * network calls: it keeps running the main looper until a condition holds.
 */
package com.ixvevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.stub.PayService;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up of the tests: the server stand-in, a clean login state, waiting for replies. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
	/**
	 * Keeps the server stand-in out of Robolectric's sandboxes, so that every test class shares the one server;
	 * and the Apache client too, so that httpclient's own TLS classes are used, not android-all's older ones.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage loads these packages through the parent class loader instead of
			// Robolectric's instrumenting one, so every sandbox uses the same classes and static
			// state.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.ixvevio.stubserver").doNotAcquirePackage("org.apache.http").build();
		}
	}

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
		// The server is shared, so reset clears whatever earlier tests stored in it.
		server.reset();
		// Each test starts logged out with no cookie or key, whatever an earlier test left in the
		// singleton.
		ExitApplication app = ExitApplication.getInstance();
		app.setIsLogin(false);
		app.setCookie(null);
		app.setKey(null);
		PayService.setPaidForTest(false);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs callbacks that background threads have posted, so the condition
			// sees their effects. The condition is always checked at least once, even past the
			// deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Once ten seconds pass without the condition holding, the test fails with the name of
			// what it was waiting for.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// A short sleep lets the background request threads make progress between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup takes the Activity through create, start, postCreate and resume, so its views are
		// ready to use.
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so a tap that would do
		// nothing fails here with the view's resource name.
		assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.performClick());
	}

	/** Starts the Activity that the given one started last, with that Intent. */
	protected static Activity next(Activity from) {
		// getNextStartedActivity removes the Intent it returns, so repeated calls walk through the
		// starts; null means none is left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The new Activity is built from the Intent itself, so extras such as LoginID reach
			// it.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers an account on the server and logs in through the app's login screen. */
	protected void loggedIn(String phone, String password) {
		server.addAccount(phone, password);
		ExitApplication.getInstance().setIsLogin(false); // so that the wait below is for this login
		Intent intent = new Intent().putExtra("LoginID", 1);
		FirstSecretary_login login = start(FirstSecretary_login.class, intent);
		// Follows the same steps as a user: typing into the login fields and pressing the commit
		// button.
		type(login, com.ixvevio.CarPa.R.id.user_login_phone, phone);
		type(login, com.ixvevio.CarPa.R.id.user_login_password, password);
		click(login, com.ixvevio.CarPa.R.id.login_commit);
		waitFor("login", () -> ExitApplication.getInstance().getIsLogin());
	}
}
