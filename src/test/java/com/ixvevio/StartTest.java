/*
 * Starts the splash Activity and checks where it leads. On a first run it goes through three guide
 * pages to the main screen; on a later run with saved credentials it logs in automatically and
 * goes straight to the main screen. Both tests go through afterSplash, and their state is put in
 * preferences before it runs.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.CarPaNavigationActivity;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_flash;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher Activity, the guide pages on the first run, the automatic login later. */
public class StartTest extends AppTestBase {

	private Activity afterSplash() {
		FirstSecretary_flash flash = start(FirstSecretary_flash.class);
		// One second of main-looper time lets the splash's delayed step run, and that step starts
		// the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return flash;
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		Activity guide = next(afterSplash());
		assertTrue(guide instanceof CarPaNavigationActivity);
		for (int page = 0; page < 3; page++) {
			click(guide, R.id.btn);
		}
		assertEquals(FirstPa_CarPa_MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Finishing the guide stores isRead as true; the second test sets it by hand to skip the
		// guide.
		assertEquals("true", new UtilTools().getValue(guide, "traffic", "isRead"));
	}

	@Test
	public void laterRunWithASavedLoginLogsInAndOpensTheMainScreen() {
		server.addAccount("13800000001", "secret1");
		Context context = RuntimeEnvironment.getApplication();
		new UtilTools().setValue(context, "traffic", "isRead", "true");
		// The phone and password saved in loginInfo are what make the splash log in on its own.
		// commit writes them before the splash starts.
		context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("phoneNum", "13800000001").putString("password", "secret1").commit();
		Activity flash = afterSplash();
		waitFor("main screen", () -> flash.isFinishing());
		assertTrue(ExitApplication.getInstance().getIsLogin());
		assertEquals("true", new UtilTools().getValue(flash, "traffic", "isLogin"));
		assertTrue(next(flash) instanceof FirstPa_CarPa_MainActivity);
	}
}
