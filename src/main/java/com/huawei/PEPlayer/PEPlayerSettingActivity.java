/*
 * Shows a list of thirteen player settings, and tapping a row opens a single-choice dialog. The
 * dialog's checked item is read from the PEPlayerSetting object, and each click writes straight
 * back into it. Some choices also open another activity to enter a path or a number. The settings
 * are read from setConfig.xml in a PE folder on external storage during onCreate. They are written
 * back when Back is pressed, or when the reset button restores the defaults.
 */
package com.huawei.PEPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pelnelio.prettymovie.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 显示列表式的设置选项，根据不同列表项的选择产生不同的对话框
 */
public class PEPlayerSettingActivity extends Activity{	
	/**视频解码设置*/
	private static final int  VIDEO_DECODE_SET_DIALOG = 0;
	/**音频解码设置*/
	private static final int  AUDIO_DECODE_SET_DIALOG = 1;
	/**视频渲染设置*/
	private static final int  VIDEO_RENDER_DIALOG = 2;
	/**音频渲染设置*/
	private static final int  AUDIO_RENDER_DIALOG = 3;
	/**日志设置*/
	private static final int  OUT_LOG_DIALOG = 4;
	/**CPU监控设置*/
	private static final int  CPU_MONITOR_DIALOG = 5;
	/**当前帧率设置*/
	private static final int  CURRENT_FPS_DIALOG = 6;
	/**CC字幕设置*/
	private static final int  CC_CAPTION_DIALOG = 7;
	/**本地缓存设置*/
	private static final int  LOCAL_CACHE_DIALOG = 8;
	/**最大码流设置*/
	private static final int  MAXIMUM_BITRATE_DIALOG = 9;
	/**选择字幕显示模式*/
	private static final int  SUBTLDIS_MODE_DIALOG = 10;
	/**是否设置音频缓冲时长*/
	private static final int  TRACK_BUFFERTIME_DIALOG = 11;
	/**是否开启logcat*/
	private static final int  LOG_CAT_DIALOG = 12;
	
	/**
	 * Obtained from PEPlayerSetting.getInstance(); the child activities launched from the dialogs
	 * fetch it the same way, and this object is what gets saved to the XML file.
	 */
	private PEPlayerSetting setting;
		
	private ArrayList<String> setItems;
	private ListView setListView;
	private ArrayAdapter<String> setAdapter;
	/**
	 * Holds the most recently created dialog; the list listener only checks it for null, to know
	 * whether any dialog has been built yet.
	 */
	private Dialog dialog = null;
	
	private AlertDialog.Builder videoDecodeSetDlg;
	private AlertDialog.Builder audioDecodeSetDlg;
	private AlertDialog.Builder videoRenderDlg;
	private AlertDialog.Builder audioRenderDlg;
	private AlertDialog.Builder outLogDlg;
	private AlertDialog.Builder cpuMonitorDlg;
	private AlertDialog.Builder getCurFPSDlg;
	private AlertDialog.Builder setCCDlg;
	private AlertDialog.Builder setLocalCacheDlg;
	private AlertDialog.Builder setMaximumBitrateDlg;
	private AlertDialog.Builder setSubtlDisModeDlg;
	private AlertDialog.Builder setTrackBufferTimeDlg;
	private AlertDialog.Builder setLogcatDlg;
	
	/**
	 * Stays null when the PE directory neither exists nor can be created; saveConfigSetting then
	 * returns without writing.
	 */
	private File xmlFile;
	
	private Button resetButton;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only when an id has no cached dialog; because the list listener
		// removes the cached dialog before showing it again, each branch rebuilds its dialog with
		// the checked item read fresh from setting.
		if(id == VIDEO_DECODE_SET_DIALOG){
			videoDecodeSetDlg.setTitle(R.string.videoDecodeSetting);
			videoDecodeSetDlg.setSingleChoiceItems(R.array.decoder, setting.getVideoDecoderType(), 
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					setting.setVideoDecoderType(which);
				}
			});
			dialog = videoDecodeSetDlg.create();
			return dialog;
		}else if(AUDIO_DECODE_SET_DIALOG == id){
			audioDecodeSetDlg.setTitle(R.string.audioDecodeSetting);
			audioDecodeSetDlg.setSingleChoiceItems(R.array.decoder, setting.getAudioDecoderType(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					setting.setAudioDecoderType(which);
				}
			});
			dialog = audioDecodeSetDlg.create();
			return dialog;
		}else if(VIDEO_RENDER_DIALOG == id){			
			videoRenderDlg.setTitle(R.string.videoRender);
			videoRenderDlg.setSingleChoiceItems(R.array.setDecode, setting.getVideoRenderID(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					setting.setVideoRenderID(which);
				}
			});
			dialog = videoRenderDlg.create();
			return dialog;		
		}else if(AUDIO_RENDER_DIALOG == id){
			audioRenderDlg.setTitle(R.string.audioRender);
			audioRenderDlg.setSingleChoiceItems(R.array.audioRender, setting.getAudioRenderID(),
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					setting.setAudioRenderID(which);
				}
			});
			dialog = audioRenderDlg.create();
			return dialog;
		}else if(OUT_LOG_DIALOG == id){
			outLogDlg.setTitle(R.string.outlog);
			outLogDlg.setSingleChoiceItems(R.array.setOutlog, setting.getOutlogType(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setOutlogType(id);
					// Choosing item 1 for log output also opens the log path screen; the choice
					// itself is already stored in setting by the line above.
					if(id == 1){
						Intent intent  = new Intent();
						intent.setClass(PEPlayerSettingActivity.this, PEPlayerSettingLogOutFileActivity.class);
						startActivity(intent);
					}					
				}
			});
			dialog = outLogDlg.create();
			return dialog;
		}else if(CPU_MONITOR_DIALOG == id){
			cpuMonitorDlg.setTitle(R.string.cpuMonitor);
			cpuMonitorDlg.setSingleChoiceItems(R.array.selector, setting.getCpuMonitor(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setCpuMonitor(id);
				}
			});
			dialog = cpuMonitorDlg.create();
			return dialog;
		}else if(CURRENT_FPS_DIALOG == id){
			getCurFPSDlg.setTitle(R.string.currentFPS);
			getCurFPSDlg.setSingleChoiceItems(R.array.selector, setting.getCurFPS(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setCurFPS(id);
				}
			});
			dialog = getCurFPSDlg.create();
			return dialog;
		}else if(CC_CAPTION_DIALOG == id){
			setCCDlg.setTitle(R.string.cc);
			setCCDlg.setSingleChoiceItems(R.array.selector, setting.getCCFlg(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setCCFlg(id);
				}
			});
			dialog = setCCDlg.create();
			return dialog;
		}else if(LOCAL_CACHE_DIALOG == id){
			setLocalCacheDlg.setTitle(R.string.localCache);
			setLocalCacheDlg.setSingleChoiceItems(R.array.selector, setting.getLocalCacheFlg(), 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setLocalCacheFlg(id);
					// Turning local cache on stores the flag and then opens the screen for the
					// cache time length and path.
					if(id == 1){
						Intent intent = new Intent();
						intent.setClass(PEPlayerSettingActivity.this, PEPlayerSettingLacheCacheTimeLengthActivity.class);
						startActivity(intent);
					}
				}
			});
			dialog = setLocalCacheDlg.create();
			return dialog;
		}else if(MAXIMUM_BITRATE_DIALOG == id){
			setMaximumBitrateDlg.setTitle(R.string.setmaxbitrate);
			// The stored bitrate is a number, but the dialog has two choices: 0 checks item 0 and
			// any other value checks item 1, so a stored 4000 shows item 1.
			setMaximumBitrateDlg.setSingleChoiceItems(R.array.selector, setting.getMaximumBitrate()!=0?1:0,
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					// Choosing item 0 stores 0; item 1 stores nothing here and instead opens the
					// integer entry screen, passing "maximumBitrate" under the "name" extra.
					if(id == 0){
						setting.setMaximumBitrate(id);
					}
					if(id == 1){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("name", "maximumBitrate");
						intent.putExtras(bundle);
						intent.setClass(PEPlayerSettingActivity.this, PEPlayerSettingValueIntegerActivity.class);
						startActivity(intent);
					}				
				}
			});
			dialog = setMaximumBitrateDlg.create();
			return dialog;
		}else if(SUBTLDIS_MODE_DIALOG == id){
			setSubtlDisModeDlg.setTitle(R.string.setsubtlDismode);
			setSubtlDisModeDlg.setSingleChoiceItems(R.array.selector, setting.getSubtlDisplayMode(),
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setSubtlDisplayMode(id);
				}
			});
			dialog = setSubtlDisModeDlg.create();
			return dialog;
		}else if(TRACK_BUFFERTIME_DIALOG == id){
			setTrackBufferTimeDlg.setTitle(R.string.trackBufferTime);
			// Same two-choice mapping as the bitrate dialog: a nonzero buffer time checks item 1,
			// and item 1 opens the integer screen with "trackBuffertime".
			setTrackBufferTimeDlg.setSingleChoiceItems(R.array.selector, setting.getTrackBufferTime()!=0?1:0,
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					if(id == 0){
						setting.setTrackBufferTime(id);
					}
					if(1 == id){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("name", "trackBuffertime");
						intent.putExtras(bundle);
						intent.setClass(PEPlayerSettingActivity.this, PEPlayerSettingValueIntegerActivity.class);
						startActivity(intent);
					}
				}
			});
			dialog = setTrackBufferTimeDlg.create();
			return dialog;
		}else if(LOG_CAT_DIALOG == id){
			setLogcatDlg.setTitle(R.string.logcat);
			setLogcatDlg.setSingleChoiceItems(R.array.selector, setting.getLogcatFlag(),
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					setting.setLogcatFlag(id);
				}
			});
			dialog = setLogcatDlg.create();
			return dialog;
		}
		// Ids outside 0 to 12 fall through to the framework's default.
		return super.onCreateDialog(id);
	}

	/**
	 * 监听列表项点击事件，根据不同列表项产生不同的对话框
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// removeDialog drops the cached dialog for this position, so showDialog runs
			// onCreateDialog again and the checked item reflects current values, including those
			// changed in child activities.
			if(null != dialog){
				removeDialog(position);
			}
			// The list position is used directly as the dialog id, so row order must match the
			// constant values 0 to 12.
			showDialog(position);			
		}
	};
	
	/**
	 * Only the Back key saves here; the save runs before the default handling closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			saveConfigSetting(xmlFile, setting);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 更新应用程序设置 
	 * @param file xml文件
	 * @param configItems 设置类对象
	 */
	public void saveConfigSetting(File file,PEPlayerSetting configItems){
		if(null == file){
			return;
		}
		if(null == configItems){
			return;
		}
		
		OutputStream outputStream = null;
		try {
			// Opening a FileOutputStream empties any existing file; if opening fails, the old file
			// is left untouched and nothing is written.
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		// Write errors are printed and swallowed, so after a failure the file can be left partly
		// written.
		try {
			PEConfigReadWriter.saveConfigItems(outputStream, configItems);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of saveConfigSetting: null arguments return early, and so does a file that cannot be
	 * opened. Read failures are printed and leave the settings as they were.
	 */
	public void readXMLConfig(File file,PEPlayerSetting configItems){
		if(null == file){
			return;
		}
		if(null == configItems){
			return;
		}
		
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			PEConfigReadWriter.getConfigItems(inputStream, configItems);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		// Reset sets every numeric flag to 0 and both paths to empty, except the logcat flag,
		// which becomes 1. It then saves at once, while dialog changes are saved only on Back.
		public void onClick(View v) {
			if(v.getId() == R.id.set_reset){
				setting.setVideoDecoderType(0);
				setting.setAudioDecoderType(0);
				setting.setAudioRenderID(0);
				setting.setVideoRenderID(0);
				setting.setOutlogType(0);
				setting.setOutlogPath("");
				setting.setCpuMonitor(0);
				setting.setCurFPS(0);
				setting.setCCFlg(0);
				setting.setLocalCacheFlg(0);
				setting.setLocalCachePath("");
				setting.setLocalCacheTimeLength(0);
				setting.setMaximumBitrate(0);
				setting.setSubtlDisplayMode(0);
				setting.setTrackBufferTime(0);
				setting.setLogcatFlag(1);
				saveConfigSetting(xmlFile, setting);
			}
		}
	};
	
	/**
	 * 窗口创建，初始化ListView，Builder
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_activity_setting);
		
		resetButton = (Button)findViewById(R.id.set_reset);
		resetButton.setOnClickListener(clickListener);
		
		setting = PEPlayerSetting.getInstance();
		
		setListView = (ListView)findViewById(R.id.set_list);
		setListView.setOnItemClickListener(itemClickListener);
			
		setItems = new ArrayList<String>();
		// The order of these rows must match the dialog id constants, since a row's position
		// selects its dialog.
		setItems.add(getResources().getString(R.string.videoDecodeSetting));
		setItems.add(getResources().getString(R.string.audioDecodeSetting));
		setItems.add(getResources().getString(R.string.videoRender));
		setItems.add(getResources().getString(R.string.audioRender));
		setItems.add(getResources().getString(R.string.outlog));
		setItems.add(getResources().getString(R.string.cpuMonitor));
		setItems.add(getResources().getString(R.string.currentFPS));
		setItems.add(getResources().getString(R.string.cc));
		setItems.add(getResources().getString(R.string.localCache));
		setItems.add(getResources().getString(R.string.setmaxbitrate));
		setItems.add(getResources().getString(R.string.setsubtlDismode));
		setItems.add(getResources().getString(R.string.trackBufferTime));
		setItems.add(getResources().getString(R.string.logcat));
		
		setAdapter =new ArrayAdapter<String>(this, R.layout.player_setting_list, R.id.setting_item, setItems);
		setListView.setAdapter(setAdapter);
		
		// One builder per dialog, reused and reconfigured each time onCreateDialog rebuilds that
		// dialog.
		videoDecodeSetDlg = new AlertDialog.Builder(this);
		audioDecodeSetDlg = new AlertDialog.Builder(this);
		videoRenderDlg = new AlertDialog.Builder(this);
		audioRenderDlg = new AlertDialog.Builder(this);
		outLogDlg = new AlertDialog.Builder(this);
		cpuMonitorDlg = new AlertDialog.Builder(this);
		getCurFPSDlg = new AlertDialog.Builder(this);
		setCCDlg = new AlertDialog.Builder(this);
		setLocalCacheDlg = new AlertDialog.Builder(this);
		setMaximumBitrateDlg = new AlertDialog.Builder(this);
		setSubtlDisModeDlg = new AlertDialog.Builder(this);
		setTrackBufferTimeDlg = new AlertDialog.Builder(this);
		setLogcatDlg = new AlertDialog.Builder(this);
		
		// mkdir creates only the PE folder itself; if external storage is not usable, this fails
		// and xmlFile stays null.
		File dirPath =  new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"PE");
		if(dirPath.exists() || dirPath.mkdir()){
			xmlFile = new File(dirPath+File.separator+"setConfig.xml");
			// An empty file is created on first run so that reading and saving have a target; if
			// creation fails, the read below hits FileNotFoundException and returns.
			if(!xmlFile.exists()){
				try {
					xmlFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Loads the saved values into the shared setting object each time this activity is
			// created, replacing any unsaved values it held.
			readXMLConfig(xmlFile, setting);
		}
	}
	
}
