package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.AlertServer;

/**
 * The README's start command: starts the server stand-in and the app as a device's launcher does,
 * prints the texts of the visible views and saves a screenshot to target/start.png; then agrees and
 * logs in on the login screen as a user made on the stand-in, and shows the home screen
 * (target/home.png). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AlertServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		System.out.println("Launcher activity: " + info.activityInfo.name);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity first = Robolectric.buildActivity(type, launch).setup().get();
		show(first, "target/start.png");

		// Agree, then log in on the login screen as a user made on the server stand-in.
		first.findViewById(R.id.agree).performClick();
		Intent next = Shadows.shadowOf(first).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		String email = AppTestSupport.newEmail();
		AppTestSupport.register("Demo User", email, "9876543210", "secret1", "O+", "3M", "Pune");
		AppTestSupport.type(login, R.id.userId, email);
		AppTestSupport.type(login, R.id.password, "secret1");
		login.findViewById(R.id.sumbit).performClick();
		Intent home = AppTestSupport.nextStarted(login);
		System.out.println("Logged in as " + email + ", user id " + AppTestSupport.userId() + " from the server stand-in");
		show(Robolectric.buildActivity(HomeScreenActivity.class, home).setup().get(), "target/home.png");
	}

	private void show(Activity activity, String file) throws Exception {
		System.out.println(activity.getClass().getSimpleName() + ":");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
