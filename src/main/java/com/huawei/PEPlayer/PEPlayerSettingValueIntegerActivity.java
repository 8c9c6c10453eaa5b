/*
 * Edits one numeric player setting on a small screen, picked by the "name" string extra of the
 * starting intent. onCreate reads the current value from the shared PEPlayerSetting instance and
 * shows it under a matching title. The confirm button and the keyboard's done action both parse
 * the field, write it back through the same setter, then close the screen. Cancel closes without
 * writing. The keys "maximumBitrate", "trackBuffertime" and "playSpeed" must match exactly,
 * including case, in both the display code and the save code.
 */
package com.huawei.PEPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;

public class PEPlayerSettingValueIntegerActivity extends Activity{

    /**
     * Key from the "name" extra; it stays null when the intent lacks it, and then nothing is shown
     * or saved.
     */
    private String intentValue;
    private PEPlayerSetting setting;
    private EditText intValue;
    private TextView textValue;
    private Button btnConfirm;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_activity_settingvalue_integer);

        setting = PEPlayerSetting.getInstance();
        intValue = (EditText) findViewById(R.id.intvalue);
        intValue.setOnEditorActionListener(actionListener);
        textValue = (TextView) findViewById(R.id.settingValue_Integer_title);

        btnConfirm = (Button) findViewById(R.id.maxbitrate_ensure);
        btnCancel = (Button)findViewById(R.id.maxbitrate_cancel);
        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        Intent intent = getIntent();

        if(intent != null)
        {
            intentValue = intent.getStringExtra("name");

            if(intentValue != null)
            {
                if (intentValue.equals("maximumBitrate") )
                {
                    textValue.setText(getResources().getText(R.string.setmaxbitrate ));
                    // Appending "" turns the number into text for the field; an unknown key leaves
                    // both the title and the field untouched.
                    intValue.setText(setting.getMaximumBitrate() + "");
                }
                else if (intentValue.equals("trackBuffertime") )
                {
                    textValue.setText(getResources().getText(R.string.trackBufferTime));
                    intValue.setText(setting.getTrackBufferTime() + "");
                }
                else if(intentValue.equals("playSpeed")){
                	textValue.setText(getResources().getText(R.string.playSpeed));
                	intValue.setText(setting.getPlaySpeed() + "");
                }
                
            }
        }


    }

    private View.OnClickListener clickListener= new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // Any other view, such as the cancel button, skips saving and goes straight to finish.
            if(v == btnConfirm)
            {
                // An empty field saves nothing but still closes the screen.
                if(!"".equals(intValue.getText().toString())){
                if(intentValue != null)
                try {
                    if (intentValue.equals("maximumBitrate") )
                    {
                        // Text that is no number or lies beyond the int range is rejected: nothing
                        // is saved and the screen closes as it does on an empty field.
                        setting.setMaximumBitrate(Integer.parseInt(intValue.getText().toString()));
                    }
                    if (intentValue.equals("trackBuffertime") )
                    {
                        setting.setTrackBufferTime(Integer.parseInt(intValue.getText().toString()));
                    }
                    
                    if (intentValue.equals("playSpeed") )
                    {
                    	// Only play speed is parsed as a float, so "1.5" is stored here as 1.5,
                    	// while the same text for an integer setting throws and is dropped.
                    	setting.setPlaySpeed(Float.parseFloat(intValue.getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                }
            }
            finish();


        }
    };

    /**
     * Repeats the confirm-button logic so that pressing done on the keyboard saves and closes the
     * same way.
     */
    public TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			// Other actions fall to default and change nothing.
			case EditorInfo.IME_ACTION_DONE:
				if(!"".equals(intValue.getText().toString())){
					if (intentValue != null) try {
						if (intentValue.equals("maximumBitrate")) {
							setting.setMaximumBitrate(Integer
									.parseInt(intValue.getText().toString()));
						}
						if (intentValue.equals("trackBuffertime")) {
							setting.setTrackBufferTime(Integer
									.parseInt(intValue.getText().toString()));
						}
						
						
		                if (intentValue.equals("playSpeed") )
		                {
		                	setting.setPlaySpeed(Float.parseFloat(intValue.getText().toString()));
		                }
						
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
				finish();
			default:
				break;
			}
			// Returning false leaves the action unconsumed, so the editor's own handling of it
			// still runs.
			return false;
		}
	};
}
