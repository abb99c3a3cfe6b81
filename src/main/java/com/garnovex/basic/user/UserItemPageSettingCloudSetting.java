/*
 * Shows the cloud settings screen. One switch stores the sync preference, a second starts or stops
 * the location upload service, and a tappable row asks CloudAccountManager to send a message.
 * onCreate sets up the layout and action bar and requests the CloudAccountManager instance with
 * this activity as context. Only then does initViews run, and it asks for the same manager with
 * null. The sync switch reads and writes AppPreferences directly, so there is no separate save
 * step.
 */
package com.garnovex.basic.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.could.SouthUploaLocationService;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.UISwitch;

public class UserItemPageSettingCloudSetting extends CustomActivity implements  ServiceConnection{

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}
	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
	
	private void initViews() {
		UISwitch useSyncSwitch = (UISwitch) findViewById(R.id.UISwitchUseSyn);
        // The switch starts from the stored preference, and each toggle writes the new state
        // straight back, so the preference always matches the switch.
        useSyncSwitch.setChecked(AppPreferences.getInstance(null).isUseSyn());
        useSyncSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onSwitchChanged(boolean checkState) {
					if(AppPreferences.getInstance(null)!=null) {
						AppPreferences.getInstance(null).setUseSyn(checkState);
					}
			}
        });

		UISwitch uploadLocationSwitch = (UISwitch) findViewById(R.id.switchIsUploadLocation);
		// The initial state comes from whether CloudAccountManager reports polling, not from a
		// stored flag. Toggling only starts or stops the service and writes nothing, so on
		// reopening the switch shows whatever isPolling returns at that moment.
		uploadLocationSwitch.setChecked(CloudAccountManager.getInstance(null).isPolling());
		uploadLocationSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
			@Override
			public void onSwitchChanged(boolean checkState) {
				if (checkState) {
					//-- 开始服务
					Intent intent = new Intent(getApplicationContext(), SouthUploaLocationService.class);
					startService(intent);
				} else {
					//-- 停止
					Intent intent = new Intent(getApplicationContext(), SouthUploaLocationService.class);
					stopService(intent);

				}
			}
		});

		// Tapping this row only triggers CloudAccountManager.sendMessage with the application
		// context; no result is read back here.
		View buttonStartSettingRTKConnection = findViewById(R.id.layoutGetMoblieHelper);
		buttonStartSettingRTKConnection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CloudAccountManager.getInstance(getApplicationContext()).sendMessage();
			}
		});
	}

	private void initData() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_manage_cloud_setting);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.SynchronizationDatasSetting);

		// The manager is requested with a real context before initViews, whose calls pass null.
		CloudAccountManager.getInstance(this);
		initData();
		initViews();
	}
}
