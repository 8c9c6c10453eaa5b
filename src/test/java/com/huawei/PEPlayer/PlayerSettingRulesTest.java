package com.huawei.PEPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The rules the player settings rest on: the XML file, the render names, the number screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingRulesTest {

	private PEPlayerSetting setting;

	@Before
	public void freshSetting() {
		// Clearing the singleton by its field name makes getInstance build a new setting, so
		// values from another test or an earlier step cannot leak in. Renaming the field breaks
		// this.
		ReflectionHelpers.setStaticField(PEPlayerSetting.class, "instance", null);
		setting = PEPlayerSetting.getInstance();
	}

	@Test
	public void configSavedAndReadBack() throws Exception {
		setting.setVideoDecoderType(1);
		setting.setAudioRenderID(1);
		setting.setOutlogType(1);
		setting.setOutlogPath("/sdcard/pe.log");
		setting.setLocalCacheTimeLength(30);
		setting.setMaximumBitrate(2000);
		setting.setTrackBufferTime(500);
		setting.setLogcatFlag(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PEConfigReadWriter.saveConfigItems(out, setting);

		// A new instance again, so every value checked below can only come from the saved stream.
		freshSetting();
		// This is set before reading, so the check below shows that the saved file's empty cache
		// path does not overwrite it.
		setting.setLocalCachePath("/kept");
		PEConfigReadWriter.getConfigItems(new ByteArrayInputStream(out.toByteArray()), setting);
		assertEquals(1, setting.getVideoDecoderType());
		assertEquals("AUDIOTRACK", setting.getAudioRenderType());
		// both groups have a "flag": each goes to its own setting
		assertEquals(1, setting.getOutlogType());
		// The outlog group's flag is 1 but the cache flag stays 0, so a "flag" tag is applied only
		// inside its own group.
		assertEquals(0, setting.getLocalCacheFlg());
		assertEquals("/sdcard/pe.log", setting.getOutlogPath());
		assertEquals(30, setting.getLocalCacheTimeLength());
		// an empty tag leaves the setting as it was
		assertEquals("/kept", setting.getLocalCachePath());
		assertEquals(2000, setting.getMaximumBitrate());
		assertEquals(500, setting.getTrackBufferTime());
		assertEquals(0, setting.getLogcatFlag());

		// tag names match in any case; a "flag" after its group has closed is not taken
		String xml = "<PEConfig><LOGOUTPUT><FLAG>1</FLAG></LOGOUTPUT><flag>0</flag><setmaxbitrate>64</setmaxbitrate></PEConfig>";
		freshSetting();
		PEConfigReadWriter.getConfigItems(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), setting);
		assertEquals(1, setting.getOutlogType());
		// The lower-case bitrate tag is still applied, while the stray "flag" after LOGOUTPUT left
		// the outlog type at 1.
		assertEquals(64, setting.getMaximumBitrate());
	}

	@Test
	public void renderIdsMapToRenderNames() {
		assertEquals("OPENGLES", setting.getVideoRenderType());
		assertEquals("OPENSLES", setting.getAudioRenderType());
		setting.setVideoRenderID(1);
		setting.setAudioRenderID(1);
		assertEquals("SKIA", setting.getVideoRenderType());
		assertEquals("AUDIOTRACK", setting.getAudioRenderType());
		// an unknown id is kept but the name stays
		setting.setVideoRenderID(2);
		setting.setAudioRenderID(2);
		assertEquals(2, setting.getVideoRenderID());
		assertEquals("SKIA", setting.getVideoRenderType());
		assertEquals("AUDIOTRACK", setting.getAudioRenderType());
		setting.setVideoRenderID(0);
		setting.setAudioRenderID(0);
		assertEquals("OPENGLES", setting.getVideoRenderType());
		assertEquals("OPENSLES", setting.getAudioRenderType());
	}

	@Test
	public void numberScreenParsesTheTypedValue() {
		setting.setMaximumBitrate(800);
		// The screen picks the setting to edit from the "name" extra and shows its current value.
		Activity bitrate = numberScreen("maximumBitrate");
		EditText field = (EditText) bitrate.findViewById(R.id.intvalue);
		assertEquals("800", field.getText().toString());
		// empty: nothing saved, the screen closes
		field.setText("");
		bitrate.findViewById(R.id.maxbitrate_ensure).performClick();
		assertTrue(bitrate.isFinishing());
		// An empty field must not be parsed or saved, so the bitrate keeps its old 800.
		assertEquals(800, setting.getMaximumBitrate());

		// Done on the keyboard saves like the OK button; the buffer time takes its own value
		Activity buffer = numberScreen("trackBuffertime");
		field = (EditText) buffer.findViewById(R.id.intvalue);
		field.setText("1500");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(buffer.isFinishing());
		assertEquals(1500, setting.getTrackBufferTime());
		// Saving the buffer time must leave the bitrate untouched.
		assertEquals(800, setting.getMaximumBitrate());

		// the integer screen takes typed digits only, so "1.5" cannot reach Integer.parseInt
		Activity typed = numberScreen("maximumBitrate");
		field = (EditText) typed.findViewById(R.id.intvalue);
		// Clearing and appending goes through the field's input filters, as typing would.
		field.getText().clear();
		field.getText().append("1.5");
		typed.findViewById(R.id.maxbitrate_ensure).performClick();
		// The dot is dropped, so "1.5" arrives as "15" and is saved as 15.
		assertEquals(15, setting.getMaximumBitrate());
		// This puts back the 800 that the cancel and unknown-name cases compare against.
		setting.setMaximumBitrate(800);

		// cancel keeps the old value
		Activity cancelled = numberScreen("maximumBitrate");
		((TextView) cancelled.findViewById(R.id.intvalue)).setText("64");
		cancelled.findViewById(R.id.maxbitrate_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(800, setting.getMaximumBitrate());

		// a name the screen does not know shows nothing and saves nothing
		Activity unknown = numberScreen("maxBitrate");
		field = (EditText) unknown.findViewById(R.id.intvalue);
		assertEquals("", field.getText().toString());
		field.setText("64");
		unknown.findViewById(R.id.maxbitrate_ensure).performClick();
		assertEquals(800, setting.getMaximumBitrate());
	}

	/**
	 * Builds the integer screen through its whole start-up, with the given setting name as its
	 * extra.
	 */
	private Activity numberScreen(String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PEPlayerSettingValueIntegerActivity.class);
		i.putExtra("name", name);
		return Robolectric.buildActivity(PEPlayerSettingValueIntegerActivity.class, i).setup().get();
	}
}
