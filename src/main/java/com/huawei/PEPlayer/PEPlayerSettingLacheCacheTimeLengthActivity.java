/*
 * Lets the user enter the local cache time length and cache path, storing both in the
 * PEPlayerSetting object. It is opened from the settings list when local cache is switched on; the
 * values reach the XML file only when that settings screen saves. Pressing Done in both fields
 * closes the screen once each field has been accepted. Confirm stores whatever is filled in and
 * closes, and Cancel just closes.
 */
package com.huawei.PEPlayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;

/**
 * 设置本地缓存时长和路径界面
 */
public class PEPlayerSettingLacheCacheTimeLengthActivity extends Activity{
	/**本地缓存时长输入框*/
	private EditText localcacheTime;
	/**本地缓存路径输入框*/
	private EditText localcachePath;
	/**确定设置本地缓存时长按钮*/
	private Button btnConfirm;
	/**取消设置本地缓存时长按钮*/
	private Button btnCancel;
    /**设置类对象*/
	private PEPlayerSetting setting;
	
	/**
	 * Each flag is set once Done accepts its field and is never cleared, so the screen closes on
	 * the Done that completes the second field.
	 */
	private boolean timeSetFinish = false;
	private boolean pathSetFinish = false;
  /**
   * 监听回车键，保存输入的数字
   */
   public TextView.OnEditorActionListener timeActionListener = new TextView.OnEditorActionListener() {
		
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE){
				// Empty input, or text that is no number within the int range, is not accepted and
				// the stored value kept.
				if(!"".equals(localcacheTime.getText().toString())){
					try {
						setting.setLocalCacheTimeLength(Integer.parseInt(localcacheTime.getText().toString()));
						timeSetFinish = true;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if(timeSetFinish && pathSetFinish){
					finish();
				}
			}
			// Returning false leaves the keyboard's own Done handling in effect.
			return false;
		}
	};
	
	public TextView.OnEditorActionListener pathActionListener = new TextView.OnEditorActionListener() {
		
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE){
				// An empty path is ignored and does not mark the path as set.
				if(!"".equals(localcachePath.getText().toString())){
					setting.setLocalCachePath(localcachePath.getText().toString());
					pathSetFinish = true;
				}
				
				if(timeSetFinish && pathSetFinish){
					finish();
				}
			}
			return false;
		}
	};
	/**
	 * 监听按钮按下事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Confirm saves each non-empty field on its own and always closes, so one blank field
			// keeps its old value, and so does a time that is no number within the int range.
			if(v == btnConfirm ){
				if(!"".equals(localcacheTime.getText().toString())){
					try {
						setting.setLocalCacheTimeLength(Integer.parseInt(localcacheTime.getText().toString()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if(!"".equals(localcachePath.getText().toString())){
					setting.setLocalCachePath(localcachePath.getText().toString());
				}
				
				finish();
			}
			if(v == btnCancel ){
				finish();
			}
		}
	};
	
	/**
	 * 窗口创建，实例化设置类对象，初始化本地缓存时长和路径输入框，初始化确认和取消按钮。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_activity_setting_localcache);
		
		setting = PEPlayerSetting.getInstance();
		
		localcacheTime = (EditText)findViewById(R.id.localcache_time);
		// The time field is filled with the stored value, so a stored 30 shows "30". The path
		// field starts blank, so Confirm keeps the old path unless one is typed.
		localcacheTime.setText(setting.getLocalCacheTimeLength()+"");
		localcacheTime.setOnEditorActionListener(timeActionListener);
		
		localcachePath = (EditText)findViewById(R.id.localcache_path);
		localcachePath.setOnEditorActionListener(pathActionListener);
		
		btnConfirm = (Button)findViewById(R.id.localcache_ensure);
		btnCancel = (Button)findViewById(R.id.localcache_cancel);
		
		btnConfirm.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
	}
}
