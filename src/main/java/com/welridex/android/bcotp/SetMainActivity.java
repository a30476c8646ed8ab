/*
 * Settings menu that opens one of four screens for a result: PIN change, PIN check, time sync or
 * serial number entry. onCreate wires all four buttons to one listener and keeps the launching
 * intent's "ata" extra, which processClickView forwards to whichever screen it starts.
 */
package com.welridex.android.bcotp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetMainActivity extends AbsOtpNetActivity {
	private String ata,appToappCheck; 
	private Intent intentGetInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreen(R.string.title_preference, R.layout.view_set_main, true);
        
    	((Button) findViewById(R.id.btn_menu_change_pin)).setOnClickListener(mBtnClickListener);
    	((Button) findViewById(R.id.btn_menu_initErr)).setOnClickListener(mBtnClickListener);
    	((Button) findViewById(R.id.btn_menu_time_sync)).setOnClickListener(mBtnClickListener);
    	((Button) findViewById(R.id.btn_menu_logout)).setOnClickListener(mBtnClickListener);
    	 
    	intentGetInfo = getIntent();
        appToappCheck = intentGetInfo.getAction();
        ata = intentGetInfo.getStringExtra("ata");
    }

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processClickView(v);
		}
	};
    
    private void processClickView(View v)
    {
    	// An unmatched view id leaves intent null, so nothing is started. idRequest is the request
    	// code the chosen screen's result comes back under.
    	Intent intent = null;
    	int idRequest=0;
		switch (v.getId()) {
		case R.id.btn_menu_change_pin: 	/** 핀 변경 화면 */
			intent = new Intent(v.getContext(), SetChangePinActivity.class);
			intent.putExtra("ata", ata);
			idRequest = VIEW_ID_SET_CHANGE_PIN;
			break;
		case R.id.btn_menu_initErr: 	/** 핀 확인 화면 */
			intent = new Intent(v.getContext(), CheckPinActivity.class);
			idRequest = VIEW_ID_SET_RESET_ERR;
			break;
		case R.id.btn_menu_time_sync: 	
			intent = new Intent(v.getContext(), SetTimeSyncActivity.class);
			intent.putExtra("ata", ata);
			idRequest = VIEW_ID_SET_TIME_SYNC;
			break;
		case R.id.btn_menu_logout: 		/** OTP 해지 */
			intent = new Intent(v.getContext(), SerialNumberActivity.class);
			intent.putExtra("ata", ata);
			idRequest = VIEW_ID_KEY_ISSUE;
			break;
		}
		if(intent != null)
		{
			// Every intent started here gets "ata", including the PIN-check screen, whose case
			// does not add it itself.
			intent.putExtra("ata", ata);
		    startActivityForResult(idRequest, intent);
		}
    }
}
