/*
 * Checks how a subtitle controller shows and removes views as its current timestamp moves. Each
 * view is created on one shared layout, and the test reads that layout's children to see which are
 * shown, which are gone, and what Clean leaves behind.
 */
package com.huawei.subtitle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.PEPlayer.PEPlayerActivity;
import com.pelnelio.prettymovie.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleControllerTest {

	/**
	 * Create runs before the stamps and text are set, so each view's child lands in rl in the
	 * order the views are made; that order is what getChildAt relies on.
	 */
	private SubtitleView view(PEPlayerActivity activity, RelativeLayout rl, int start, int end, String text) {
		SubtitleView v = new SubtitleView();
		v.Create(activity, rl);
		v.setStartTS(start);
		v.setEndTS(end);
		v.AddText(text, new CharStyle());
		return v;
	}

	@Test
	public void viewsShowInTheirWindowAndAreRemovedAfterIt() {
		Intent intent = new Intent().putExtra(Const.EXTRA_MOVIE_NAME, "m").putExtra(Const.EXTRA_MOVIE_URL, "http://cms.example/video/1.mp4");
		// Create takes a player activity, so a real one is built, with a name and a URL in its
		// intent.
		PEPlayerActivity activity = Robolectric.buildActivity(PEPlayerActivity.class, intent).setup().get();
		RelativeLayout rl = new RelativeLayout(activity);
		SubtitleController controller = new SubtitleController();
		controller.AddView(view(activity, rl, 0, 10, "first"));
		controller.AddView(view(activity, rl, 0, 10, "second"));
		controller.AddView(view(activity, rl, 10, 20, "third"));
		// Before any setCurrTS, the views for 0 to 10 show, while the one starting at 10 stays
		// GONE.
		assertEquals(View.VISIBLE, rl.getChildAt(0).getVisibility());
		assertEquals(View.GONE, rl.getChildAt(2).getVisibility());

		// Both ended views go at once, the one after a removed view included.
		controller.setCurrTS(10);
		// At stamp 10 the two views ending at 10 are removed and the one starting at 10 shows, so
		// a view's end stamp lies outside its window.
		assertEquals(1, rl.getChildCount());
		TextView left = (TextView) rl.getChildAt(0);
		assertEquals("third", left.getText().toString());
		assertEquals(View.VISIBLE, left.getVisibility());

		// A view added after its end is torn down at once.
		controller.AddView(view(activity, rl, 0, 5, "late"));
		assertEquals(1, rl.getChildCount());
		// Clean empties the layout and also clears the text of the view that was still shown.
		controller.Clean();
		assertEquals(0, rl.getChildCount());
		assertEquals(0, left.getText().length());
	}
}
