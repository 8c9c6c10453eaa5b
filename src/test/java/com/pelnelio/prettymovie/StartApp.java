package com.pelnelio.prettymovie;

import android.app.Activity;

import com.pelnelio.prettymovie.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: does the host's part and no more. Launches the launcher activity on the
 * stand-ins, lets the welcome delay and the loads pass, writes the screen to target/screen.png and
 * prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Done first: setup() runs create, start and resume in one call, so loads may start inside
		// it.
		AppTestSupport.server();
		Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// A welcome delay or loads longer than this 8000 ms leave an earlier screen in the
		// picture.
		AppTestSupport.settle(8000);
		AppTestSupport.savePng(activity, new File("target/screen.png"));
		System.out.println("Screen written to target/screen.png; its texts:");
		for (String text : AppTestSupport.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
