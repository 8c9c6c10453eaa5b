/*
 * Takes a log output path and stores it in the PEPlayerSetting object, to be written to the file
 * when the settings screen saves. Done or Confirm stores the text and closes, and Cancel closes
 * without storing. Unlike the cache screen, empty text is stored as well, which clears the path.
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
 * 设置日志保存路径
 */
public class PEPlayerSettingLogOutFileActivity extends Activity{
	/**日志保存路径输入框*/
	private EditText outlogPath;
	/**确定日志保存路径按钮*/
	private Button btnConfirm;
	/**取消日志保存路径按钮*/
	private Button btnCancel;	
	
	private PEPlayerSetting setting;
	
	/**
	 * 监听回车键，保存输入路径
	 */
   public TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE){
				// Stored exactly as typed, including an empty string.
				setting.setOutlogPath(outlogPath.getText().toString());
				finish();
			}
			return false;
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(v == btnConfirm){				
				setting.setOutlogPath(outlogPath.getText().toString());
				finish();
			}
			if(v == btnCancel ){
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_activity_setting_logoutfile);
		
		setting = PEPlayerSetting.getInstance();
		
		// The field starts blank rather than showing the current path, so confirming without
		// typing stores an empty path.
		outlogPath = (EditText)findViewById(R.id.logoutfile_path);
		outlogPath.setOnEditorActionListener(actionListener);
		
		btnConfirm = (Button)findViewById(R.id.logoutfile_ensure);
		btnCancel = (Button)findViewById(R.id.logoutfile_cancel);
		
		btnConfirm.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
	}
}
