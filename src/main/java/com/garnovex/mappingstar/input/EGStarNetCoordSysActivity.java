/*
 * Shows the coordinate-system names held by the shared ConnectionManager and returns the chosen
 * one to the caller as the "DatumName" extra. Tapping the request row posts CoordSysListTask to
 * the Dispatcher when logged in. Its onResult refills sysNames from the server parameters and
 * preselects the first name. Tapping another row asks for confirmation. Confirming stores the
 * name, sets IdCounter.lastValue from the parameters and finishes. finish always returns RESULT_OK
 * with the current name.
 */
package com.garnovex.mappingstar.input;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.mappingstar.R;
import com.garnovex.online.ConnectionManager;
import com.garnovex.online.Dispatcher;
import com.garnovex.online.IdCounter;
import com.garnovex.online.NoopCallback;

import java.util.ArrayList;

public class EGStarNetCoordSysActivity extends CustomActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout layoutRequest;
	private ListView paramListView;
	private ArrayAdapter<String> listAdapter;
	private String selectedDatum;
	private ConnectionManager onlineManager;
	private ArrayList<String> sysNames = new ArrayList<>();
	/**
	 * -1 means no row is selected, so a tap on any row starts a confirmation.
	 */
	private int selectedIndex = -1;


	private void loadIntentData() {
		// Assigned before the bundle check, so it is set even when no extras were passed.
		onlineManager = ConnectionManager.getInstance(EGStarNetCoordSysActivity.this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;

		selectedDatum = bundle.getString("DatumName", "");
		// At onCreate the list is still empty, so this step returns here and selectedIndex stays
		// -1.
		if(sysNames.size() <= 0) return;
		for(int i=0;i<sysNames.size();i++){
			if(sysNames.get(i).equals(selectedDatum))
			{
				selectedIndex = i;
			}else{
				selectedIndex = -1;
			}
		}
	}

	private void initViews() {
		layoutRequest = (LinearLayout)findViewById(R.id.layoutRequestParamList);
		layoutRequest.setOnClickListener(this);

		paramListView = (ListView) findViewById(R.id.listViewParamList);
		listAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, sysNames);
		paramListView.setAdapter(listAdapter);
		paramListView.setOnItemClickListener(this);
	}

	protected void confirmSelection(final int index) {
		// Bounds the index against the server parameter keys rather than sysNames. The two only
		// agree after a successful refresh.
		if (index >= 0 && index < onlineManager.getParams().keys().size()) {
			final String datum= (String) onlineManager.getParams().keys().get(index);
			CustomAlertDialog.CustomAlertDialogBuilder alertDialog =
					new CustomAlertDialog.CustomAlertDialogBuilder(this);
			alertDialog.setTitleText(getResources().getString(R.string.auto_toast));
			alertDialog.setMessageText(String.format(getString(R.string.msg_confirm_change_sys), datum));
			alertDialog.setPositiveButtonText(
					getResources().getString(
							R.string.ProgramItemDialogTipSure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
							selectedIndex = index;
							selectedDatum = datum;
							// The server value for the chosen name is stored in
							// IdCounter.lastValue before the result is returned.
							IdCounter.lastValue = onlineManager.getParams().getValue(selectedDatum);
							listAdapter.notifyDataSetChanged();
							finish();
						}
					});
			alertDialog.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel),null);
			alertDialog.show();
		}
			}
		@Override
		public void finish()
		{
			// Every way out, including back, returns RESULT_OK with the current name, which may be
			// null if no extras were passed and nothing was chosen.
			Intent result = new Intent();
			result.putExtra("DatumName", selectedDatum);
			setResult(RESULT_OK, result);
			super.finish();
		}

		@Override
		public void onClick(View v) {
			if(v.getId() ==R.id.layoutRequestParamList)
			{
				if(onlineManager.isLoggedIn())
				{
					Dispatcher.getInstance().post(new CoordSysListTask());
				}else{
					showToast(getString(R.string.user_not_login));
				}
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_setting_coor_convert_sys_list);
			getActionBar().setTitle(R.string.SettingItemCoorConvertParamList);
			initViews();
			loadIntentData();
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Tapping the row that is already selected does nothing.
			if(selectedIndex != i) {
				confirmSelection(i);
			}
		}

		/**
		 * Asks the server for the coordinate-system list; onResult receives the Boolean result of
		 * requestParams().
		 */
		private class CoordSysListTask extends NoopCallback{

			@Override
			public Object invoke(Object... params) {
				try {
					// Waits 200 ms before requesting. An interruption is ignored and the request
					// still runs.
					Thread.sleep(200);
				} catch (InterruptedException e) {

				}
				return onlineManager.requestParams();
			}

			@Override
			public void onError(Exception e, Object... params) {
				showToast(getString(R.string.msg_request_timeout));
				super.onError(e, params);
			}

			@Override
			public void onResult(Object message, Object... params) {
				// A true result replaces the list and selects the first name, for example setting
				// IdCounter.lastValue from the value of key 0. An empty key list resets the
				// selection to -1, the name to "" and IdCounter.lastValue to -1.
				Boolean success = (Boolean)message;
				if(success)
				{
					sysNames.clear();
					sysNames.addAll(onlineManager.getParams().keys());
					Log.i("NetCoordSys","  "+sysNames.size());
					if(onlineManager.getParams().keys().size()>0){
						selectedIndex = 0;
						selectedDatum = (String) onlineManager.getParams().keys().get(selectedIndex);
						IdCounter.lastValue = onlineManager.getParams().getValue(selectedDatum);
					}else{
						selectedIndex = -1;
						selectedDatum = "";
						IdCounter.lastValue = -1;
					}

					listAdapter.notifyDataSetChanged();
				}else{
					showToast(getString(R.string.msg_request_timeout));
				}

				super.onResult(message,params);
			}
		}
}
