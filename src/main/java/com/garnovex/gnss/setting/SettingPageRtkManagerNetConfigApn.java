/*
 * Lets the user create or edit a saved correction-source connection (server address, port,
 * credentials, mode, accept point and cellular APN), and pushes those settings to the receiver or
 * a local NTRIP client to connect, disconnect or fetch a source table. onCreate reads the intent
 * extras. initData then fills the mode lists and a ConfigData working copy, from defaults or from
 * the database record, and initViews binds widgets and shows or hides rows for the link type in
 * dataType. Dialog callbacks and the get-from-RTK button write into config and redraw the form
 * through fillUIFromConfig, while saveConfig reads the form back and inserts or updates a
 * NetMobileItems row whose save name must be unique. Connect and refresh run in two stages:
 * validate pushes the parameters, and the DetailEvent handler then acts on do_next; the other
 * onEventMainThread handlers close the loading indicator and report results.
 */
package com.garnovex.gnss.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customwidget.AcceptPointDialogFragment;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.database.NetMobileItems;
import com.garnovex.gnss.database.NetMobileItemsDao;
import com.garnovex.gnss.database.SelfDbManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.ListEvents;
import com.garnovex.gnss.event.StatusEvents;
import com.garnovex.gnss.network.NtripClient;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPageRtkManagerNetConfigApn extends CustomActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, InputDialog2.InputListener, SingleChoiceDialog.SingleChoiceListener, AcceptPointDialogFragment.OnAcceptPointListener, ApnConfigDialog.ApnConfigListener {

    /**
     * Parallel lists filled by initData: modeValues.get(i) is the stored mode string for the
     * display name modeNames.get(i). Conversions in both directions use indexOf and fall back to
     * index 0 when no match is found.
     */
    ArrayList<String> modeValues = new ArrayList<>();
    ArrayList<String> modeNames = new ArrayList<>();
    private int dataType;// 1  网络  2 wifi   3 蓝牙
    /**
     * Read from the "isAdd" extra. When true, the form starts from defaults and saving inserts a
     * new row; when false, the row named by the "ID" extra is loaded and saving updates it.
     */
    private boolean isAdd = false;
    /**
     * Database key of the edited row, or -1 when the "ID" extra is absent. saveConfig uses it to
     * let an edited record keep its own name.
     */
    private long recordId;
    /**
     * Action to carry out when the next StatusEvents.DetailEvent arrives, after validate has
     * pushed the parameters.
     */
    private enum do_type {do_none, do_refresh_accept_point, do_connect_device}
    private do_type do_next = do_type.do_none;
    /**
     * Set by onRefreshRequested and cleared by the ListEvent handler, so the source-table success
     * message appears only for a refresh the user asked for.
     */
    private boolean isProgressWaiting = false;

    private EditText nameInput;
    private EditText ipInput;
    private EditText portInput;
    private EditText userInput;
    private EditText passwordInput;
    private TextView modeText;
    private TextView acceptPointText;

    private Button connectButton;
    private Button disconnectButton;
    private TextView apnText;

    /**
     * Keeps exactly one of the two buttons visible: connected shows disconnect, otherwise connect.
     * INVISIBLE keeps the hidden button's layout space. Nothing changes if either button is absent
     * from the layout.
     */
    private void showConnectOrDisConnectStatus(boolean isConnect) {
        if (connectButton != null && disconnectButton != null) {
            if (isConnect) {
                connectButton.setVisibility(View.INVISIBLE);
                disconnectButton.setVisibility(View.VISIBLE);
            } else {
                connectButton.setVisibility(View.VISIBLE);
                disconnectButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The Bluetooth list (dataType 3) has no SOUTH entry, so indexes differ by link type: "TCPIP"
     * sits at index 1 for Bluetooth and at index 2 otherwise. Must run before initViews, because
     * fillUIFromConfig reads modeNames.get(0).
     */
    private void initData() {
        if (dataType == 3) {
            modeValues.add("NTRIP");
            modeValues.add("TCPIP");

            modeNames.add(getString(R.string.setting_rtk_ntrip));
            modeNames.add(getString(R.string.setting_rtk_tcpip));
        } else {
            modeValues.add("NTRIP");
            modeValues.add("SOUTH");
            modeValues.add("TCPIP");

            modeNames.add(getString(R.string.setting_rtk_ntrip));
            modeNames.add(getString(R.string.setting_rtk_south));
            modeNames.add(getString(R.string.setting_rtk_tcpip));
        }

        if (config == null) {
            config = new ConfigData();
        }
        // New records start from fixed defaults, while the accept point and APN settings are taken
        // from the device manager's current values.
        if (isAdd) {
            config.saveName = "Network";
            config.ip = "203.0.113.10";
            config.port = "2018";
            config.userName = "User";
            config.password = "";
            config.mode = "NTRIP";
            config.acceptPoint = DeviceConfigManager.getInstance().getNtripExtra();
            config.appServer = DeviceConfigManager.getInstance().getCellApn();
            config.apnUserName = DeviceConfigManager.getInstance().getCellApnUser();
            config.apnPassword = DeviceConfigManager.getInstance().getCellApnPassword();
        } else {
            // If no row matches the ID, for example -1 when the extra is missing, config keeps its
            // empty-string fields.
            recordId = getIntent().getLongExtra("ID", -1);
            NetMobileItems item = SelfDbManager.getInstance(this).getMobileDao().load(recordId);
            if (item != null) {
                config.saveName = item.getSave_name();
                config.ip = item.getIp();
                config.port = item.getPort();
                config.userName = item.getUser_name();
                config.password = item.getUser_passwd();
                config.mode = item.getMode();
                config.acceptPoint = item.getAccept_point();
                config.appServer = item.getApp_server();
                config.apnUserName = item.getApn_user_name();
                config.apnPassword = item.getApn_user_passwd();
            }
        }
    }

    /**
     * Copies config into the widgets and maps the stored mode to its display name. An unknown
     * mode, such as "SOUTH" under Bluetooth, shows the first name instead, and saveConfig will
     * later read that first name back as the mode. config.mode itself is not changed here.
     */
    private void fillUIFromConfig() {
        nameInput.setText(config.saveName);
        ipInput.setText(config.ip);
        portInput.setText(config.port);
        userInput.setText(config.userName);
        passwordInput.setText(config.password);
        acceptPointText.setText(config.acceptPoint);
        apnText.setText(config.appServer);
        int modeIndex = modeValues.indexOf(config.mode);
        if (modeIndex >= 0 && modeIndex < modeNames.size()) {
            modeText.setText(modeNames.get(modeIndex));
        } else {
            modeText.setText(modeNames.get(0));
        }
    }

    /**
     * Looks up the widgets, wires the click listeners and adjusts rows for dataType. The optional
     * rows are null-checked; the get-from-RTK, sure and cancel buttons are expected to exist.
     * fillUIFromConfig must run after the field lookups, because it writes into those fields.
     */
    private void initViews() {
        View modeBtn = findViewById(R.id.layoutSettingRtkNetConfigMode);
        if(modeBtn !=null )
            modeBtn.setOnClickListener(this);

        View acceptPointBtn = findViewById(R.id.layoutSettingRtkNetConfigAcceptPoint);
        if(acceptPointBtn != null)
            acceptPointBtn.setOnClickListener(this);

        View apnBtn = findViewById(R.id.layoutSettingRtkNetConfigApn);
        if( apnBtn != null) {
            apnBtn.setOnClickListener(this);

            // Only link types 1 and 4 make the APN row visible; for other types it keeps the
            // visibility set in the layout.
            if (dataType == 1 || dataType == 4) {
                apnBtn.setVisibility(View.VISIBLE);
            }
        }

        View serverSelect = findViewById(R.id.layoutSettingRtkNetConfigServerSelect);
        if(serverSelect != null)
            serverSelect.setOnClickListener(this);

        nameInput = (EditText)findViewById(R.id.editTextSettingRtkNetConfigNameContent);
        ipInput = (EditText)findViewById(R.id.editTextSettingRtkNetConfigIpContent);
        portInput = (EditText)findViewById(R.id.editTextSettingRtkNetConfigPortContent);
        userInput = (EditText)findViewById(R.id.editTextSettingRtkNetConfigUserContent);
        passwordInput = (EditText)findViewById(R.id.editTextSettingRtkNetConfigPasswordContent);
        modeText = (TextView)findViewById(R.id.textViewSettingRtkNetConfigModeContent);
        acceptPointText = (TextView)findViewById(R.id.textViewSettingRtkNetConfigAcceptPointContent);

        apnText = (TextView)findViewById(R.id.textViewSettingRtkNetConfigApnContent);

        connectButton = (Button)findViewById(R.id.buttonConnect);
        disconnectButton = (Button)findViewById(R.id.buttonDisConnect);
        if(connectButton != null)
            connectButton.setOnClickListener(this);
        if(disconnectButton != null)
            disconnectButton.setOnClickListener(this);
        // The starting button state comes from the device manager's NTRIP connection flag for
        // every link type, including Bluetooth.
        showConnectOrDisConnectStatus(DeviceConfigManager.getInstance().isNtripConnected());

        fillUIFromConfig();

        View getBaseBtn = findViewById(R.id.buttonGetFormRTK);
        getBaseBtn.setOnClickListener(this);

        View sureBtn = findViewById(R.id.buttonSure);
        sureBtn.setOnClickListener(this);

        View cancelBtn = findViewById(R.id.buttonCancel);
        cancelBtn.setOnClickListener(this);

        final UISwitch ntripAutoSwitch = (UISwitch)findViewById(R.id.switchIsAutoConnect);
        boolean enableAutoConnect = ConnectionConfig.getInstance(null).getNtripAutoConnect();
        if(ntripAutoSwitch != null ) {
            ntripAutoSwitch.setChecked(enableAutoConnect);
            // Working through the nested checks, only dataType 3 persists the switch state: type 1
            // skips the block and every other type returns early.
            ntripAutoSwitch.setOnChangedListener(new UISwitch.OnChangedListener(){
                @Override
                public void onSwitchChanged(boolean isChecked) {

                    if( dataType != 1 ){
                        if( dataType != 3 ) {
                            return;
                        }
                        ConnectionConfig.getInstance(null).setNtripAutoConnect(isChecked);
                    }
                }
            });
        }


        // Types 1, 2 and 4 hide the auto-connect row. Bluetooth hides the get-from-RTK button. Any
        // other type locks the mode row to the first mode name.
        if (dataType == 1 || dataType == 2 || dataType == 4) {
            findViewById(R.id.layoutSettingNetConfigAutoConnect).setVisibility(View.GONE);
        } else if (dataType == 3) {
            findViewById(R.id.buttonGetFormRTK).setVisibility(View.GONE);

            // When editing a Bluetooth record in a mode containing "TCP", the user, password and
            // accept-point rows are hidden. New records default to NTRIP, so these rows stay
            // visible.
            if(!isAdd) {
                // if not add then check bluetooth Mode
                boolean isBlueToothModeTCP = config.mode.contains("TCP");
                findViewById(R.id.layoutSettingRtkNetConfigUser).setVisibility(isBlueToothModeTCP ? View.GONE : View.VISIBLE);
                findViewById(R.id.layoutSettingRtkNetConfigPassword).setVisibility(isBlueToothModeTCP ? View.GONE : View.VISIBLE);
                findViewById(R.id.layoutSettingRtkNetConfigAcceptPoint).setVisibility(isBlueToothModeTCP ? View.GONE : View.VISIBLE);
            }

        } else {
            findViewById(R.id.layoutSettingRtkNetConfigMode).setEnabled(false);
            modeText.setText(modeNames.get(0));
            findViewById(R.id.buttonGetFormRTK).setVisibility(View.GONE);
        }

        if (dataType == 4) {
            findViewById(R.id.layoutSettingRtkNetConfigMode).setEnabled(false);
        }

        // The password-visibility checkbox appears only when adding; onCheckedChanged toggles the
        // masking.
        if (isAdd) {
            CheckBox checkbox = (CheckBox)findViewById(R.id.checkboxPSW);
            checkbox.setOnCheckedChangeListener(this);
            checkbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the address, port, credentials, mode, accept point and APN fields with the
     * receiver's current settings and redraws the form; the save name is left as it is. A server
     * mode that is not in modeValues is displayed as the first mode name.
     */
    private void loadFromBase(){
        config.ip = DeviceConfigManager.getInstance().getNtripIp();
        config.port = String.valueOf(DeviceConfigManager.getInstance().getNtripPort());
        config.userName = DeviceConfigManager.getInstance().getNtripUser();
        config.password = DeviceConfigManager.getInstance().getNtripPassword();
        config.mode  = DeviceConfigManager.getInstance().getNtripServer();
        config.acceptPoint = DeviceConfigManager.getInstance().getNtripExtra();

        config.appServer = DeviceConfigManager.getInstance().getCellApn();
        config.apnUserName = DeviceConfigManager.getInstance().getCellApnUser();
        config.apnPassword = DeviceConfigManager.getInstance().getCellApnPassword();

        fillUIFromConfig();
    }

    /**
     * Reads the form back into config, trimming only the IP and port. The mode is taken from the
     * displayed name. Checks run in order (name, IP, port, mode) and the first failure chooses the
     * message. Here the port is checked only for being non-empty.
     */
    private void saveConfig(){
        config.saveName = nameInput.getText().toString();
        config.ip  = ipInput.getText().toString().trim();
        config.port = portInput.getText().toString().trim();
        config.userName = userInput.getText().toString();
        config.password = passwordInput.getText().toString();
        String modeName = modeText.getText().toString().trim();
        int modeIndex = modeNames.indexOf(modeName);
        if (modeIndex >= 0 && modeIndex < modeValues.size()) {
            config.mode = modeValues.get(modeIndex);
        } else {
            config.mode = modeValues.get(0);
        }
        config.acceptPoint = acceptPointText.getText().toString();

        int tipId = -1;
        if (config.saveName.isEmpty()) {
            tipId = R.string.FileNameCanNotIsNull;
        } else if (TextUtils.isEmpty(config.ip) ) {
            tipId = R.string.IpCanNotIsNull;
        } else if (TextUtils.isEmpty(portInput.getText().toString().trim()) ) {
            tipId = R.string.PortCanNotIsNull;
        } else if (config.mode.isEmpty()) {
            tipId = R.string.ModeCanNotIsNull;
        }
        else
        {
            NetMobileItems item = new NetMobileItems();
            item.setSave_name(config.saveName);
            item.setIp(config.ip);
            item.setPort(config.port);
            item.setUser_name(config.userName);
            item.setUser_passwd(config.password);
            item.setMode(config.mode);
            item.setAccept_point(config.acceptPoint);
            item.setApp_server(config.appServer);
            item.setApn_user_name(config.apnUserName);
            item.setApn_user_passwd(config.apnPassword);
            // Rows sharing the typed save name; names must be unique across saved records.
            List<NetMobileItems> list = SelfDbManager.getInstance(this).getMobileDao().queryBuilder().where(NetMobileItemsDao.Properties.Save_name.eq(config.saveName)).list();
            // Adding succeeds only when no row has this name. The activity then finishes and
            // returns before the message step.
            if (isAdd) {
                if (list.size() <= 0)
                {
                    SelfDbManager.getInstance(this).getMobileDao().insert(item);
                    this.finish();
                    return;
                } else {
                    tipId = R.string.name_already_exist;
                }
            } else {
                // Editing is allowed when the name is free or the first match is this same row.
                // Example: saving record 7 under its own name finds record 7 and updates it, while
                // renaming it to a name held by record 3 shows name_already_exist.
                if (list.size() <= 0 || list.get(0).getId() == recordId)
                {
                    item.setId(recordId);
                    SelfDbManager.getInstance(this).getMobileDao().update(item);
                    this.finish();
                    return;
                } else {
                    tipId = R.string.name_already_exist;
                }
            }
        }

        // Reached only on a validation or duplicate-name failure, because both success paths
        // return after finish().
        showMessage(tipId);
    }

    /**
     * Working copy of the form. Every field defaults to an empty string. The Parcel constructor
     * must read the ten strings in the same order that writeToParcel writes them.
     */
    private static class ConfigData implements Parcelable {
        public String saveName = new String();
        public String ip = new String();
        public String port = new String();
        public String userName = new String();
        public String password = new String();
        public String mode = new String();
        public String acceptPoint = new String();

        public String appServer = new String();
        public String apnUserName = new String();
        public String apnPassword = new String();

        public ConfigData() {}

        public ConfigData(Parcel in) {
            saveName = in.readString();
            ip = in.readString();
            port = in.readString();
            userName = in.readString();
            password = in.readString();
            mode = in.readString();
            acceptPoint = in.readString();

            appServer = in.readString();
            apnUserName = in.readString();
            apnPassword = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(saveName);
            parcel.writeString(ip);
            parcel.writeString(port);
            parcel.writeString(userName);
            parcel.writeString(password);
            parcel.writeString(mode);
            parcel.writeString(acceptPoint);

            parcel.writeString(appServer);
            parcel.writeString(apnUserName);
            parcel.writeString(apnPassword);
        }

        public static final Parcelable.Creator<ConfigData> CREATOR = new Parcelable.Creator<ConfigData>() {
            @Override
            public ConfigData createFromParcel(Parcel in) {
                return new ConfigData(in);
            }
            @Override
            public ConfigData[] newArray(int size) {
                return new ConfigData[size];
            }
        };
    }
    /**
     * Replaced as a whole object by preset choice 7 in onSingleChoiceSelected; everywhere else its
     * fields are changed in place.
     */
    private ConfigData config = new ConfigData();


    /**
     * Starts a source-table refresh. validate pushes the form's parameters, and Bluetooth also
     * opens its source connection at once; for the other link types the DetailEvent handler sends
     * the request. isProgressWaiting is set even when validation fails.
     */
    @Override
    public void onRefreshRequested() {
        do_next = do_type.do_refresh_accept_point;

        if(validate()) {
            if( dataType == 3) {
                NtripClient.getInstance().connectSource();
            }
        }
        isProgressWaiting = true;
    }

    /**
     * which indexes the list the dialog was shown with; the chosen name becomes the accept point.
     */
    @Override
    public void onAcceptPointChosen(int id, int which, ArrayList<String> list) {
        config.acceptPoint = list.get(which);
        setTextViewText(R.id.textViewSettingRtkNetConfigAcceptPointContent, config.acceptPoint);
    }

    /**
     * An empty name is ignored, so the current accept point is kept.
     */
    @Override
    public void onTemplateTextConfirmed(int id, String name) {
        if (name.length() == 0) {
            return;
        }
        config.acceptPoint = name;
        setTextViewText(R.id.textViewSettingRtkNetConfigAcceptPointContent, config.acceptPoint);
    }

    /**
     * Dialog id 4 is the mode picker. It returns early so the typed fields are not redrawn from
     * config. Under Bluetooth, which == 0 is NTRIP, the first entry in that list, and only NTRIP
     * shows the credential and accept-point rows.
     */
    @Override
    public void onSingleChoiceSelected(int id, int which, ArrayList<String> list) {
        if (id == 4) {
            String item = list.get(which);
            if (modeText != null) {
                modeText.setText(item);
            }
            int modeIndex = modeNames.indexOf(item);
            if (modeIndex >= 0 && modeIndex < modeValues.size()) {
                config.mode = modeValues.get(modeIndex);
            } else {
                config.mode = modeValues.get(0);
            }
            if (dataType == 3) {
                findViewById(R.id.layoutSettingRtkNetConfigUser).setVisibility(which == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.layoutSettingRtkNetConfigPassword).setVisibility(which == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.layoutSettingRtkNetConfigAcceptPoint).setVisibility(which == 0 ? View.VISIBLE : View.GONE);
            }
            return;
        }
        // Preset 7 swaps in a fresh ConfigData holding only one of two fixed IPs, so the name,
        // port, credentials, mode and accept point shown afterwards are all empty.
        if (id == 7) {
            ConfigData newConfig = new ConfigData();
            newConfig.ip = which == 0 ? "192.168.0.11" : "192.168.0.111";
            config = newConfig;
        }
        else if (id == 8) {
            String entry = list.get(which);
            config.ip = entry.split(":")[0];
            config.port = entry.split(":")[1];
        }
        fillUIFromConfig();
    }

    /**
     * Dialog id 6 carries the APN settings. For dataType 4 they are only stored in config.
     * Otherwise they are also sent to the receiver, and all three eventStatus slots are set to
     * statusConnecting, so the Info, Notice and Warning handlers wait for fresh results before
     * reporting success.
     */
    @Override
    public void onApnConfirmed(int id, String name, String userName, String password) {
        if (id == 6) {
            if( dataType == 4) {
                if (apnText != null) {
                    apnText.setText(name);
                }
                config.appServer = name;
                config.apnUserName = userName;
                config.apnPassword = password;
                return;
            }
            if (apnText != null) {
                apnText.setText(name);
            }
            config.appServer = name;
            config.apnUserName = userName;
            config.apnPassword = password;

            eventStatus[2] = eventStatus[1] = eventStatus[0] = AppUtils.statusConnecting;
            showLoading(-1, -1L);
            DeviceConfigManager.getInstance().setCellularApn(name);
            DeviceConfigManager.getInstance().setCellularUserPassword(userName, password);
        }
    }

    /**
     * Dialog id 5 is the free-text accept point entry used in BASE mode; empty text keeps the
     * current value.
     */
    @Override
    public void onInputDialogResult(int id, String text) {
        if (id == 5) {
            if (text.length() == 0) {
                return;
            }
            config.acceptPoint = text;
            setTextViewText(R.id.textViewSettingRtkNetConfigAcceptPointContent, config.acceptPoint);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    /**
     * Returns the trimmed text as an Integer, or null when it is not a whole number: " 2101 "
     * gives 2101 and "21a" gives null.
     */
    private static Integer parsePort(String port) {
        try {
            return Integer.valueOf(port.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Checks the live widget values rather than config: the IP must be non-empty, the port a whole
     * number and the mode non-empty. It then shows loading and pushes the parameters, to the
     * device manager for types 1 and 2 or to NtripClient for type 3. It returns true after that
     * step for every link type, including ones where nothing is pushed.
     */
    private boolean validate() {

        int tipId = -1;
        String ip = ipInput.getText().toString();
        String port = portInput.getText().toString();
        String user = userInput.getText().toString();
        String password = passwordInput.getText().toString();
        int modeIndex = modeNames.indexOf(modeText.getText().toString().trim());
        // A displayed name found in modeNames maps to its stored value; any other text is used as
        // it stands.
        String mode = (modeIndex >= 0 && modeIndex < modeValues.size()) ? modeValues.get(modeIndex) : modeText.getText().toString();
        String acceptPoint = acceptPointText.getText().toString();

        if (ip.length() == 0 ) {
            tipId = R.string.IpCanNotIsNull;
        } else if(port.length() == 0 || parsePort(port) == null) {
            tipId = R.string.PortCanNotIsNull;
        } else{
            if(mode.length() == 0) {
                tipId = R.string.ModeCanNotIsNull;
            } else {

                // The loading indicator, called with a 5000 ms argument, is shown before the
                // parameters are pushed; the status event handlers dismiss it.
                showLoading(-1, 5000L, getString(R.string.AcceptPointrefreshPlease));

                if( dataType == 1 || dataType == 2 ){
                    // The port was checked above as a whole number. The mode passed is the value
                    // mapped from the displayed name in modeText.
                    DeviceConfigManager.getInstance().setNtripWorkPara( mode,ip,parsePort(port),user,password,acceptPoint );
                } else if( dataType == 3 ){

                    // Over Bluetooth, any mode value containing "TCP" selects connect mode 1;
                    // everything else is 0.
                    int connectModeToCanBus =  0;
                    // Example: "TCPIP" contains "TCP", so connect mode 1 is used; "NTRIP" gives 0.
                    if(  mode.contains( "TCP" )) {
                        connectModeToCanBus = 1;
                    }

                    NtripClient.getInstance().setConnectMode( connectModeToCanBus );

                    NtripClient.getInstance().configure(ip, parsePort(port), user, password, acceptPoint);
                }
                return true;
            }
        }

        showMessage(tipId);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Saves the typed name first, because dialog results redraw the form from config through
        // fillUIFromConfig, which would otherwise put back the old name.
        config.saveName = nameInput.getText().toString();


        if( v.getId() == R.id.layoutSettingRtkNetConfigMode) {
            SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_mode), modeNames,
                    modeValues.indexOf(config.mode), 4).show(getFragmentManager(), "SelectDialog");
        }
        else if( v.getId() == R.id.layoutSettingRtkNetConfigAcceptPoint) {


            // In BASE mode the accept point is typed freely; in other modes it is picked from the
            // current source or mount-point list.
            if( DeviceConfigManager.getInstance().getSysMode().equalsIgnoreCase("BASE"))
            {
                InputDialog2.newInstance(getString(R.string.setting_rtk_net_config_accept_point), 5, 1, "").show(getFragmentManager(), "AcceptDialog");
            }
            else {
                ArrayList<String> list = getAcceptPointList();
                String selected = "";
                if (config != null) {
                    int selectedIndex = list.indexOf(config.acceptPoint);
                    // The current accept point is passed even when it is not in the list, so the
                    // dialog still shows it.
                    selected = (selectedIndex >= 0) ? list.get(selectedIndex) : config.acceptPoint;
                }
                AcceptPointDialogFragment.newInstance(getString(R.string.setting_rtk_net_config_accept_point), list, -1, 5, selected).show(getSupportFragmentManager(), "AcceptDialog");
            }
        }
        else if( v.getId() == R.id.layoutSettingRtkNetConfigApn) {
            // The APN dialog gets the device's current APN user and password, which overwrite the
            // values held in config, while the APN name still comes from config.
            config.apnUserName = DeviceConfigManager.getInstance().getCellApnUser();
            config.apnPassword = DeviceConfigManager.getInstance().getCellApnPassword();
            ApnConfigDialog.newInstance(getString(R.string.setting_rtk_net_config_apn), config.appServer, config.apnUserName, config.apnPassword, 6).show(getSupportFragmentManager(), "ApnDialog");
        }
        else if( v.getId() == R.id.layoutSettingRtkNetConfigServerSelect ) {
            ArrayList<String> list = AppUtils.getServerAddresses();
            SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_server_select), list, -1, 8).show(getFragmentManager(), "SelectDialog1");
        }
        else if( v.getId() == R.id.buttonConnect) {
            // Connecting is deferred: validate pushes the parameters, and the DetailEvent handler
            // sends the connect command once do_next is do_connect_device.
            do_next = do_type.do_connect_device;
            validate();
        } else if( v.getId() == R.id.buttonDisConnect ) {

            // Types 1 and 2 disconnect through the receiver and show progress. Bluetooth
            // disconnects NtripClient directly. Other types do nothing.
            if( dataType == 1 || dataType == 2) {
                showLoading(-1, AppUtils.shortDelayMs, getString(R.string.setting_rtk_net_disconnect_doing));
                DeviceConfigManager.getInstance().setNtripConnect(false);
            } else if( dataType == 3 ) {
                NtripClient.getInstance().disconnect();
            }
        } else if( v.getId() == R.id.buttonGetFormRTK) {
            loadFromBase();
        }
        else if(v.getId() == R.id.buttonSure) {
            saveConfig();
        }
        else if(v.getId() == R.id.buttonCancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_net_config);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The "DataType" extra defaults to 1; the title gets a link-type suffix only for types 1
        // to 3. initData must run before initViews.
        isAdd = getIntent().getBooleanExtra("isAdd",false);
        dataType = getIntent().getIntExtra("DataType",1);
        String textTitle = getString(R.string.setting_rtk_data_net_setting);
        switch(dataType){
            case 1:{
                textTitle += " - " + getString(R.string.data_link_cellularnet);
                break;
            }
            case 2:{
                textTitle += " - " + getString(R.string.data_link_wifi);
                break;
            }
            case 3:{
                textTitle +=  " - " + getString(R.string.data_link_bluetooth);
                break;
            }
            default:
                break;
        }

        getActionBar().setTitle(textTitle);

        initData();
        initViews();
    }

    /**
     * Result slots: Info writes slot 0, Warning slot 1, Notice slot 2. Each handler stores
     * statusError when its event is enabled and noSelection otherwise.
     */
    private int eventStatus[] = new int[3];

    /**
     * Success needs this event enabled while the other two slots already hold statusError.
     * Example, assuming statusConnecting differs from statusError: after onApnConfirmed, enabled
     * Info and Notice events only fill slots 0 and 2, and an enabled Warning then sees both and
     * reports ParamSetSuccess. A disabled event dismisses loading and reports failure when neither
     * other slot is noSelection.
     */
    public void onEventMainThread(ListEvents.Info event) {
        if (event == null) {
            return;
        }
        if (event.getEnabled()) {
            if (eventStatus[1] == AppUtils.statusError && eventStatus[2] == AppUtils.statusError) {

                dismissLoading();
                apnText.setText(DeviceConfigManager.getInstance().getCellApn());
                showMessage(R.string.ParamSetSuccess);//设置参数成功
            }
            if (eventStatus[1] != AppUtils.noSelection) {
                int other = eventStatus[2];
                if (other != AppUtils.noSelection) {
                }
            }
        } else {

            dismissLoading();
            if (eventStatus[1] != AppUtils.noSelection) {
                int other = eventStatus[2];
                if (other != AppUtils.noSelection) {
                    showMessage(R.string.ParamSetFail);//设置参数失败
                }
            }
        }
        eventStatus[0] = event.getEnabled() ? AppUtils.statusError : AppUtils.noSelection;
    }

    /**
     * Same rule as the Info handler, with slots 1 and 0 as the other two and slot 2 as its own.
     */
    public void onEventMainThread(ListEvents.Notice event) {
        if (event == null) {
            return;
        }
        if (event.getEnabled()) {
            if (eventStatus[1] == AppUtils.statusError && eventStatus[0] == AppUtils.statusError) {

                dismissLoading();
                apnText.setText(DeviceConfigManager.getInstance().getCellApn());
                showMessage(R.string.ParamSetSuccess);//设置参数成功
            }
            if (eventStatus[1] != AppUtils.noSelection) {
                int other = eventStatus[0];
                if (other != AppUtils.noSelection) {
                }
            }
        } else {

            dismissLoading();
            if (eventStatus[1] != AppUtils.noSelection) {
                int other = eventStatus[0];
                if (other != AppUtils.noSelection) {
                    showMessage(R.string.ParamSetFail);//设置参数失败
                }
            }
        }
        eventStatus[2] = event.getEnabled() ? AppUtils.statusError : AppUtils.noSelection;
    }

    /**
     * Same rule, with slots 0 and 2 as the other two and slot 1 as its own.
     */
    public void onEventMainThread(ListEvents.Warning event) {
        if (event == null) {
            return;
        }
        if (event.getEnabled()) {
            if (eventStatus[0] == AppUtils.statusError && eventStatus[2] == AppUtils.statusError) {

                dismissLoading();
                apnText.setText(DeviceConfigManager.getInstance().getCellApn());
                showMessage(R.string.ParamSetSuccess);//设置参数成功
            }
            if (eventStatus[0] != AppUtils.noSelection) {
                int other = eventStatus[2];
                if (other != AppUtils.noSelection) {
                }
            }
        } else {

            dismissLoading();
            if (eventStatus[0] != AppUtils.noSelection) {
                int other = eventStatus[2];
                if (other != AppUtils.noSelection) {
                    showMessage(R.string.ParamSetFail);//设置参数失败
                }
            }
        }
        eventStatus[1] = event.getEnabled() ? AppUtils.statusError : AppUtils.noSelection;
    }

    /**
     * Result of a source-table request. Failure is always reported; success is reported only once,
     * for a refresh started by onRefreshRequested.
     */
    public void onEventMainThread(StatusEvents.ListEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();

        if( event.getEnabled() ){
            if( isProgressWaiting == true){
                isProgressWaiting = false;
                showMessage(R.string.AcceptPointListSuccess);
            }

        }
        else {
            showMessage(R.string.AcceptPointListFailed);
        }

    }

    /**
     * Result of a connect request; an enabled event means connected, so the disconnect button is
     * shown.
     */
    public void onEventMainThread(StatusEvents.ActiveEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();

        if( event.getEnabled() ){
            showMessage(R.string.setting_rtk_net_setting_success);//设置参数成功
        }
        else {
            showMessage(R.string.setting_rtk_net_connect_failed);
        }
        showConnectOrDisConnectStatus( event.getEnabled());

    }

    /**
     * Result of a disconnect request; an enabled event means it disconnected, so the button state
     * uses the negated flag.
     */
    public void onEventMainThread(StatusEvents.ModeEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();

        if( event.getEnabled() ){
            showMessage(R.string.setting_rtk_net_disconnect_success);
        }
        else {
            showMessage(R.string.setting_rtk_net_disconnect_failed);
        }
        showConnectOrDisConnectStatus( !event.getEnabled());
    }


    /**
     * Overwrites the form with the parameters the event reports (the save name is kept), then
     * carries out the pending do_next action.
     */
    public void onEventMainThread(StatusEvents.DetailEvent event) {
        if (event == null) {
            return;
        }

        config.ip = event.getCode();
        config.port = String.valueOf(event.getCount());
        config.userName = event.getDescription();
        config.password = event.getTitle().isEmpty() ? "" : event.getTitle();
        config.mode = event.getName();
        config.acceptPoint = event.getPath();

        fillUIFromConfig();

        // Refresh updates the loading text, restarts the timer with the long delay and asks the
        // receiver for the source table, whose result arrives as a ListEvent. Connect asks for an
        // NTRIP connection, reported by an ActiveEvent. Resetting to do_none means later
        // DetailEvents only refresh the form.
        if( do_next == do_type.do_refresh_accept_point) {
            setLoadingMessage(getString(R.string.AcceptIsRefreshingGetData));
            restartProgressTimer(AppUtils.longDelayMs);
            DeviceConfigManager.getInstance().requestSourceTable();
        }
        else if( do_next == do_type.do_connect_device )
        {
            setLoadingMessage(getString(R.string.setting_rtk_net_connect_doing));
            DeviceConfigManager.getInstance().setNtripConnect( true);
        }
        do_next = do_type.do_none;
    }


    /**
     * Types 1 and 2 use the receiver's source table; Bluetooth and any other type use
     * NtripClient's mount-point names.
     */
    private ArrayList<String> getAcceptPointList() {
        if (dataType == 1 || dataType == 2) {
            // cellular / wifi
           return  DeviceConfigManager.getInstance().getSourceTableList();
        }
        if (dataType == 3) {
            // bluetooth
            return  NtripClient.getInstance().getMountPointNames();
        }
        return NtripClient.getInstance().getMountPointNames();
    }

}
