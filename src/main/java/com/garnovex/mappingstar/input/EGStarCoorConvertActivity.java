/*
 * Lets the user keep connection settings for several regions, log in to an online server with
 * them, and pick a datum name from a second screen. onCreate must call bindViews before
 * loadConnectInfo, because loading fills the input views and sets the connect label.
 * loadConnectInfo reads the region list from an XML file in the project temp directory, and
 * onDestroy writes it back there. Switching regions copies the edited fields into the entry being
 * left. Login runs on a worker thread, which posts result codes to messageHandler so that toasts
 * and labels are updated on the thread that created the activity. The chosen datum comes back
 * through onActivityResult with request code 100.
 */
package com.garnovex.mappingstar.input;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basiccommon.FileUtils;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.online.ConnectionManager;
import com.garnovex.online.InputValidator;
import com.garnovex.online.LoginReply;
import com.garnovex.online.NetworkUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EGStarCoorConvertActivity extends CustomActivity implements
		View.OnClickListener ,CompoundButton.OnCheckedChangeListener {

	private EditText ipEdit;
	private EditText portEdit;
	private EditText usernameEdit;
	private EditText passwordEdit;

	private LinearLayout paramListLayout;
	private TextView paramListText;

	private LinearLayout projectionLayout;
	private TextView projectionText;

	private LinearLayout connectLayout;
	private TextView connectText;

	private TextView regionText;
	private ConnectionManager onlineManager;
	/**
	 * Static, so the last datum returned by the list screen survives when this activity is
	 * recreated, and is shown at once if the session is still logged in.
	 */
	private static String datumName;
	private Thread connectThread;
	private XStream xmlStore;
	private List<ConnectInfo> infoList;
	private ArrayList<String> regionNames;
	private String connectInfoFileName = "CORSConnectInfo.xml";
	private int selectedIndex = 0;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. The
	 * worker thread in onClick posts 33 when connect fails, 35 when login is refused and 34 on
	 * success. For 35, arg1 carries the server state and selects the toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 33:
					showToast(getString(R.string.msg_connect_fail));
					break;
				case 35:
					if (msg.arg1 == 2) {
						showToast(getString(R.string.msg_login_fail_account_error));
					} else if (msg.arg1 == 5) {
						showToast(getString(R.string.msg_login_fail_multi_login));
					}else{
						showToast(getString(R.string.msg_login_fail));
					}
					break;
				case 34:
					showToast(getString(R.string.msg_login_success));
					// Calls updateLoginState, which reads the login state again to pick the
					// connect label.
					updateLoginState();
					break;
				default:
					break;
				}
		}
	};

	/**
	 * Builds the XStream instance that saveConnectInfo reuses later, so this must run first.
	 * Deserialization permits only ArrayList, ConnectInfo, String, primitives and null.
	 */
	private void loadConnectInfo(){
		xmlStore = new XStream();
		xmlStore.alias("Infos",List.class);
		xmlStore.alias("Info",ConnectInfo.class);
		xmlStore.addPermission(NoTypePermission.NONE);
		xmlStore.addPermission(NullPermission.NULL);
		xmlStore.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xmlStore.allowTypes(new Class[]{ArrayList.class, ConnectInfo.class, String.class});

		FileInputStream in = null;
		try {
			in = new FileInputStream(ProjectManager.getInstance().getTempDir()+"/"+connectInfoFileName);
			// If the file is missing, the exception is only printed, infoList stays null, and the
			// two built-in regions below are used instead.
			infoList = (List<ConnectInfo>) xmlStore.fromXML(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(in);
		}

		if(infoList == null) {
			infoList = new ArrayList<ConnectInfo>();
			infoList.add(new ConnectInfo(getString(R.string.CORS_region_hainan), "203.0.113.10", "1234","","",true));
			infoList.add(new ConnectInfo(getString(R.string.CORS_region_yunnan), "203.0.113.20", "8090","","",false));
		}
		regionNames = new ArrayList<String>();
		for (ConnectInfo info: infoList){
			regionNames.add(info.regionName);
		}
		// The last entry flagged selected wins, so flags [false, true, true] give index 2. If no
		// entry is flagged, selectedIndex keeps its initial 0.
		int len = infoList.size();
		for(int i=0;i<len;i++){
			ConnectInfo info = infoList.get(i);
			if(info.selected) {
				selectedIndex = i;
			}
		}
		fillInputs();

		onlineManager = ConnectionManager.getInstance(EGStarCoorConvertActivity.this);
		if(onlineManager.isLoggedIn())
		{
			paramListText.setText(datumName);
			connectText.setText(getString(R.string.logout));
		}else{
			paramListText.setText("");
			connectText.setText(getString(R.string.LoginTitle));
		}

		// Every callback except onLoginSuccess resets the connect label to the login title, so the
		// button offers login again after any loss of session.
		onlineManager.setListener(new ConnectionManager.ConnectionListener() {
			@Override
			public void onDisconnected() {
				showToast(getString(R.string.msg_start_reconnect));
				connectText.setText(R.string.LoginTitle);
			}

			@Override
			public void onLoginSuccess() {
				connectText.setText(R.string.logout);
			}

			@Override
			public void onNetworkChanged() {
				showToast(getString(R.string.msg_net_disable));
				connectText.setText(R.string.LoginTitle);
			}

			@Override
			public void onSessionReset() {
				connectText.setText(R.string.LoginTitle);
			}

			@Override
			public void onError() {
				showToast(getString(R.string.msg_login_fail));
			}

			@Override
			public void onServerClosed() {
				showToast(getString(R.string.msg_login_in_other_client));
				connectText.setText(R.string.LoginTitle);
			}
		});
	}


	private void bindViews()
	{
		regionText = (TextView) findViewById(R.id.tvSelectedRegion);
		ipEdit = (EditText)findViewById(R.id.edtIP);
		portEdit = (EditText)findViewById(R.id.edtPort);
		usernameEdit = (EditText)findViewById(R.id.edtUsername);
		passwordEdit = (EditText)findViewById(R.id.edtPassword);
		// Clears the password field so only the stored value loaded later by fillInputs appears
		// there.
		passwordEdit.setText("");

		paramListLayout = (LinearLayout)findViewById(R.id.layoutParamList);
		paramListLayout.setOnClickListener(this);

		paramListText = (TextView)findViewById(R.id.TextViewParamList);
		connectText = (TextView)findViewById(R.id.textViewConnect);

		projectionLayout = (LinearLayout)findViewById(R.id.layoutProjectionTransformation);
		// The projection row is hidden, so projectionText is never visible on this screen.
		projectionLayout.setVisibility(View.GONE);

		projectionText = (TextView)findViewById(R.id.TextViewProjectionTransformation);

		connectLayout = (LinearLayout)findViewById(R.id.layoutConnect);
		connectLayout.setOnClickListener(this);

		//region select
		View selectRegionLayout = findViewById(R.id.layoutSelectRegion);
		selectRegionLayout.setOnClickListener(this);

		CheckBox transformCheckBox = (CheckBox)findViewById(R.id.checkBoxUseTransform);
		transformCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * States 1, 3 and 4 show the logout label. Any other state shows the plain connect label.
	 */
	private void updateLoginState(){
		switch (onlineManager.getLoginData().getData().getState())
		{
			case 1:
			case 3:
			case 4:
				connectText.setText(R.string.logout);
				break;
			default:
				connectText.setText(R.string.SettingItemCoorConvertConnect);
				break;
		}
	}

	/**
	 * Copies the current field text into the selected entry and writes the whole list, so edits
	 * made to other regions are saved as well. Those edits were stashed by the region dialog.
	 */
	private void saveConnectInfo(){

		ConnectInfo info = infoList.get(selectedIndex);
		info.host = ipEdit.getText().toString();
		info.port = portEdit.getText().toString();
		info.username = usernameEdit.getText().toString();
		info.password = passwordEdit.getText().toString();
		info.selected = true;
		infoList.set(selectedIndex,info);

		FileOutputStream out = null;
		try {
			// Overwrites the file that loadConnectInfo reads. A failure to open it is only
			// printed, and the in-memory list is lost when the activity ends.
			out = new FileOutputStream(ProjectManager.getInstance().getTempDir()+"/"+connectInfoFileName);
			xmlStore.toXML(infoList,out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * Loads the selected entry into the views and re-flags it as selected. The region dialog
	 * clears the flag on the entry being left, so the flag follows the current choice.
	 */
	public void fillInputs(){
		ConnectInfo info = infoList.get(selectedIndex);
		regionText.setText(info.regionName);
		ipEdit.setText(info.host);
		portEdit.setText(info.port);
		usernameEdit.setText(info.username);
		passwordEdit.setText(info.password);
		info.selected = true;
		infoList.set(selectedIndex,info);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
		{
			return;
		}
		// 100 matches the request code used when the datum list is opened in onClick. The extra
		// may be null if no datum was ever chosen there.
		if(100 == requestCode)
		{
			datumName = data.getExtras().getString("DatumName");
			paramListText.setText(datumName);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
			 if (id == R.id.layoutSelectRegion) {
				new CustomAlertDialog.CustomAlertDialogBuilder(EGStarCoorConvertActivity.this)
						.setTitleText(getResources().getString(R.string.CORSSettingRegion))
						.setSingleChoiceItemsArray(regionNames.toArray(new CharSequence[regionNames.size()]), selectedIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stashes the fields into the region being left and unflags it before
							// switching. For example, going from index 0 to 1 keeps the host typed
							// for region 0 and then shows region 1's saved values.
							ConnectInfo info = infoList.get(selectedIndex);
							info.host = ipEdit.getText().toString();
							info.port = portEdit.getText().toString();
							info.username = usernameEdit.getText().toString();
							info.password = passwordEdit.getText().toString();
							info.selected = false;
							infoList.set(selectedIndex, info);

							selectedIndex = which;
							fillInputs();
							dialog.dismiss();
						}
					}).show();
				}
		else if (id == R.id.layoutParamList) {
			Intent intent = new Intent(EGStarCoorConvertActivity.this, EGStarNetCoordSysActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("DatumName",datumName);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);

		}else if (id == R.id.layoutConnect) {
				// While logged in, the same button logs out.
				if(!onlineManager.isLoggedIn())
				{
					if(!NetworkUtil.isNetworkAvailable(EGStarCoorConvertActivity.this))
					{
						showToast(getString(R.string.network_not_available));
						return ;
					}

					//判断输入的端口是否正确
					try {
						// Rejects an empty or non-numeric port here, so the parse a few lines
						// below cannot throw.
						Integer.valueOf(portEdit.getText().toString().trim());
					}catch (NumberFormatException ne){
						showToast(getString(R.string.can_not_be_empty));
						ne.printStackTrace();
						return;
					}

					final String host = ipEdit.getText().toString().trim();
					final int port = Integer.valueOf(portEdit.getText().toString().trim());
					final String username = usernameEdit.getText().toString().trim();
					final String password = passwordEdit.getText().toString().trim();
					if (!InputValidator.checkIp(host) || !InputValidator.checkPort(port)
							|| !InputValidator.checkText(username, false) || !InputValidator.checkText(password, false)) {
						showToast(getString(R.string.can_not_be_empty));
						return;
					}

					// Network calls run off the UI thread, and only handler messages reach the
					// views. If login() itself returns false, no message is posted and no toast
					// appears.
					connectThread = new Thread(new Runnable() {
						@Override
						public void run() {
							if(onlineManager.connect(host,port)){
								if(onlineManager.login(username, password))
								{
									LoginReply loginReply = onlineManager.getLoginData();
									if (!onlineManager.isLoggedIn()) {
										Message msg = messageHandler.obtainMessage(35);
										msg.arg1 = loginReply.getData().getState();
										messageHandler.sendMessage(msg);
									} else {
										Message msg = messageHandler.obtainMessage(34);
										msg.arg1 = loginReply.getData().getState();
										messageHandler.sendMessage(msg);
									}
								}
							}
							else{
								messageHandler.sendEmptyMessage(33);
							}
						}
					});

					connectThread.start();

				}else{
					onlineManager.disconnect();
					connectText.setText(R.string.LoginTitle);
					showToast(getString(R.string.logoutsuccess));
				}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_coor_convert);
		getActionBar().setTitle(R.string.PopupMenuItemCORSSetting);
		// Views must exist before loadConnectInfo fills them and sets the connect label.
		bindViews();
		loadConnectInfo();
	}

	@Override
	protected void onDestroy() {
		saveConnectInfo();
		// Detaches the listener so the shared ConnectionManager stops updating this activity's
		// views after it is gone.
		onlineManager.setListener(null);
		super.onDestroy();
	}
}
