/*
 * Shows saved network-access entries from the local database in a list, and adds extra NTRIP
 * entries built from saved connection settings or native account data. It lets the user add, edit,
 * delete, connect and disconnect them, with behaviour chosen by the DataType extra. onCreate reads
 * DataType, fills netItems, loads the connect-type tables and then calls initViews, which
 * highlights the entry matching the current connection. selectedPosition is shared by the adapter
 * highlight, edit, delete and connect. onResume reloads the list. The onEventMainThread handlers
 * turn status events into messages, loading dismissal and the enabled state of the connect and
 * disconnect buttons.
 */
package com.garnovex.gnss.setting;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.crossave.CrosSetting;
import com.garnovex.crossave.DataAccount;
import com.garnovex.customwidget.ConfirmDialog;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.NativeLibCopier;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.database.NetMobileItems;
import com.garnovex.gnss.database.SelfDbManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.ListEvents;
import com.garnovex.gnss.event.StatusEvents;
import com.garnovex.gnss.network.NtripClient;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.map.ProjectManager;
import com.garnovex.register.RegisterClient2;
import com.garnovex.southgnssserver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingPageRtkManagerNetDataListManager extends CustomActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SingleChoiceDialog.SingleChoiceListener, ConfirmDialog.ConfirmListener {
    private NetItemAdapter adapter; // 列表适配器
    private List<NetMobileItems> netItems = new ArrayList<>(); // 网络接入列表
    /**
     * -1 means no row is selected; edit, delete and connect do nothing until a row is tapped or
     * initViews finds the connected entry.
     */
    protected int selectedPosition = -1; // 列表当前选择的节点
    private TextView connectTypeView; // 连接类型显示
    /**
     * Set true by connect() before validation and cleared by add and edit; DetailEvent only shows
     * a result or opens the next page while this is true.
     */
    private boolean connectPending = false; // 有待处理的连接

    /**
     * Labels and values are matched by index, so label i is shown for value i; both lookups below
     * rely on that pairing.
     */
    private ArrayList<String> connectTypeLabels = new ArrayList<>(); // 连接类型描述
    private ArrayList<String> connectTypeValues = new ArrayList<>(); // 连接类型取值

    /**
     * Stays -1 only before onCreate, because onCreate defaults the DataType extra to 1.
     */
    private int dataType = -1; // 页面为哪种数据的配置
    private int connectTypeIndex = -1; // 当前连接的类型索引
    /**
     * Index in netItems of the entry whose parameters match the current connection, or -1 if none
     * matched.
     */
    private int connectedIndex = -1; // 已连接索引

    /**
     * Enables exactly one of the two buttons: true means connected, so only disconnect is enabled.
     */
    private void setButtonsEnabled(boolean isConnect) {
        findViewById(R.id.buttonDisConnect).setEnabled(isConnect);
        findViewById(R.id.buttonConnect).setEnabled(!isConnect);
    }

    /**
     * Returns true and shows a toast for the first empty field, checked in the order user,
     * password, mount point. Returns false only when all three are non-empty.
     */
    private boolean handlePermanentListItem(NetMobileItems item) {
        // 判断登录信息是否合法
        if (TextUtils.isEmpty(item.getUser_name())) {
            showToast(getString(R.string.UserCanNotIsNull));
            return true;
        } else if (TextUtils.isEmpty(item.getUser_passwd())) {
            showToast(getString(R.string.PassWdCanNotIsNull));
            return true;
        } else if (TextUtils.isEmpty(item.getAccept_point())) {
            showToast(getString(R.string.MOUNTPOINT_INEXISTENT));
            return true;
        }
        return false;
    }

    /**
     * Appends six fixed codes that pair by position with the resource labels; called once from
     * onCreate before initViews, which looks values up here.
     */
    private void loadConnectTypes() {
        // 获取网络连接类型
        String[] connectTypes = getResources().getStringArray(R.array.rtk_network_connect_type);
        connectTypeLabels.addAll(Arrays.asList(connectTypes));
        connectTypeValues.add("AUTO");
        connectTypeValues.add("GSM");
        connectTypeValues.add("WCDMA");
        connectTypeValues.add("LTE");
        connectTypeValues.add("TD-SCDMA");
        connectTypeValues.add("CDMA/EVDO");
    }

    /**
     * Runs only when the device linker is Bluetooth. It copies the native library, loads every
     * file in the private jniLibs directory, then adds one NTRIP entry for each account whose
     * machine ID contains this device's machine ID.
     */
    private void loadCrossSaveItems() {
        // 仅仅只在蓝牙的情况下加载千寻CORS
        if (TopDeviceManager.getInstance((Context) null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            boolean success;
            File jniDir = getDir("jniLibs", MODE_PRIVATE);

            String configDir = ProjectManager.getInstance().getConfigDir();
            try {
                // copyLibrary returning 0 counts as success; any exception while copying or
                // loading sets success to false, so no accounts are read.
                success = NativeLibCopier.copyLibrary(this, configDir, "libCrosSaveLib", true) == 0;
                if (success) {
                    // load dynamic-link libraries.
                    for (File f : jniDir.listFiles()) {
                        System.load(f.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
            if (success) {
                CrosSetting m_setting = new CrosSetting();
                m_setting.initializeArray();
                for (int i = 0; i < m_setting.getDataArraySize(); i++) {
                    DataAccount accInfo = m_setting.getDataAccount(i);
                    if (accInfo.getMachineID().contains(RegisterClient2.getInstance((Context) null).getMachineId())) {
                        NetMobileItems crossItem = new NetMobileItems();
                        String name = accInfo.getName();
                        if (name == null || name.isEmpty()) {
                            name = "千寻CORS（续费联系：12345678900）";
                        }
                        // NTRIP
                        crossItem.setId((long) -10);
                        crossItem.setIp(accInfo.getIp());
                        crossItem.setPort(String.valueOf(accInfo.getPort()));
                        crossItem.setUser_name(accInfo.getUser());
                        crossItem.setUser_passwd(accInfo.getPassword());
                        crossItem.setAccept_point(accInfo.getInsertDot());
                        crossItem.setSave_name(name);
                        crossItem.setMode("NTRIP");

                        netItems.add(crossItem);
                    }
                }
            }
        }
    }

    /**
     * Adds one entry, id -20, from the stored NTRIP parameters, but only when the list is still
     * empty and auto-connect is on. Because of that it must run before loadCrossSaveItems adds
     * anything.
     */
    private void addNtripConfigItem() {
        if (netItems.size() == 0 && ConnectionConfig.getInstance(this).getNtripAutoConnect()) {
            NetMobileItems item = new NetMobileItems();
            item.setId((long) -20);
            item.setIp(ConnectionConfig.getInstance((Context) null).getNtripIp());
            item.setPort(String.valueOf(ConnectionConfig.getInstance((Context) null).getNtripPort()));
            item.setUser_name(ConnectionConfig.getInstance((Context) null).getNtripUserName());
            item.setUser_passwd(ConnectionConfig.getInstance((Context) null).getNtripPassword());
            item.setAccept_point(ConnectionConfig.getInstance((Context) null).getNtripMountPoint());
            item.setSave_name("network");
            item.setMode("NTRIP");
            netItems.add(item);
        }
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.listViewBasicNetData);
        // Without the list view the method stops early and adapter stays null, which also makes
        // onResume skip its reload.
        if (listView == null){
            return;
        }

        adapter = new NetItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        connectTypeView = (TextView) findViewById(R.id.textViewNetWorkConnectType);

        updateEmptyView();

        findViewById(R.id.buttonAdd).setOnClickListener(this);
        findViewById(R.id.buttonEdit).setOnClickListener(this);
        findViewById(R.id.buttonRemove).setOnClickListener(this);
        findViewById(R.id.buttonConnect).setOnClickListener(this);
        findViewById(R.id.buttonDisConnect).setOnClickListener(this);
        findViewById(R.id.buttonSure).setOnClickListener(this);
        findViewById(R.id.buttonCancel).setOnClickListener(this);
        findViewById(R.id.layoutNetWorkConnectType).setOnClickListener(this);

        // The connect-type row shows only for dataType 1, and is hidden in all cases when the
        // language mode is above 1.
        findViewById(R.id.layoutNetWorkConnectType).setVisibility(dataType == 1 ? View.VISIBLE : View.GONE);
        if (AppPreferences.getInstance(this).getLanguageMode() > 1) {
            findViewById(R.id.layoutNetWorkConnectType).setVisibility(View.GONE);
        }

        if (dataType == 1) {
            // 读取数据连接类型
            String connectType = DeviceConfigManager.getInstance().getConnectType();
            if (!TextUtils.isEmpty(connectType)) {
                // indexOf gives -1 for an unknown code; the range check then leaves the label
                // unchanged.
                connectTypeIndex = connectTypeValues.indexOf(connectType);
                if (connectTypeIndex >= 0 && connectTypeIndex < connectTypeLabels.size()) {
                    setTextViewText(R.id.textViewNetWorkConnectType, connectTypeLabels.get(connectTypeIndex));
                }
            }
        }

        // 连接状态
        int index = 0;
        // && binds tighter than ||, so this is three cases: dataType 1 or 2 with a device NTRIP
        // connection, or dataType 3 with a connected client. For dataType 1 or 2 with no
        // connection the buttons keep their layout state.
        if (DeviceConfigManager.getInstance().isNtripConnected() && dataType == 1 ||
                DeviceConfigManager.getInstance().isNtripConnected() && dataType == 2 ||
                NtripClient.getInstance().isConnected() && dataType == 3) {
            setButtonsEnabled(true);
        } else if (!NtripClient.getInstance().isConnected() && dataType == 3) {
            setButtonsEnabled(false);
        }

        if (dataType == -1){
            findViewById(R.id.buttonDisConnect).setEnabled(false);
            findViewById(R.id.buttonConnect).setEnabled(false);
        }

        // For dataType 3 the matching rule follows the stored connect type: 0 (NTRIP) compares
        // host, user, port and mount point; any other value (TCP) compares only host and port.
        if (dataType == 3) {
            if (ConnectionConfig.getInstance(this).getNetConnectType() == 0) {
                for (; index < netItems.size(); index++) {
                    NetMobileItems item = netItems.get(index);
                    if (item.getIp().equalsIgnoreCase(ConnectionConfig.getInstance(this).getNtripIp())
                            && item.getUser_name().equalsIgnoreCase(ConnectionConfig.getInstance(this).getNtripUserName())
                            && Integer.parseInt(item.getPort()) == ConnectionConfig.getInstance(this).getNtripPort()
                            && item.getAccept_point().equalsIgnoreCase(ConnectionConfig.getInstance(this).getNtripMountPoint())) {
                        break;
                    }
                }
            } else {
                for (; index < netItems.size(); index++) {
                    NetMobileItems item = netItems.get(index);
                    if (item.getIp().equalsIgnoreCase(ConnectionConfig.getInstance(this).getNtripIp())
                            && Integer.parseInt(item.getPort()) == ConnectionConfig.getInstance(this).getNtripPort()) {
                        break;
                    }
                }
            }
        } else {
            // Other data types match against the device's own NTRIP settings, with the mount point
            // stored as the device's extra field.
            for (; index < netItems.size(); index++) {
                NetMobileItems item = netItems.get(index);
                if (item.getIp().equalsIgnoreCase(DeviceConfigManager.getInstance().getNtripIp())
                        && item.getUser_name().equalsIgnoreCase(DeviceConfigManager.getInstance().getNtripUser())
                        && Integer.parseInt(item.getPort()) == DeviceConfigManager.getInstance().getNtripPort()
                        && item.getAccept_point().equalsIgnoreCase(DeviceConfigManager.getInstance().getNtripExtra())) {
                    break;
                }
            }
        }
        // 仅在找到匹配项时记录
        if (index < netItems.size()) {
            connectedIndex = index;
        }
        // Preselects the connected row so the adapter highlights it and connect can be pressed at
        // once.
        if (connectedIndex >= 0 && connectedIndex < netItems.size()) {
            selectedPosition = connectedIndex;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The placeholder image and text appear only when netItems is empty; either view may be
     * missing from the layout.
     */
    private void updateEmptyView() {
        // 切换提示可用性
        ImageView imageView = (ImageView) findViewById(R.id.imageViewBasicNetData);
        TextView textView = (TextView) findViewById(R.id.textViewBasicNetData);
        int visibility = netItems.size() == 0 ? View.VISIBLE : View.GONE;
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    /**
     * Opens the config page for the selected row's database ID, with request code 200. The list is
     * refreshed by onResume on return.
     */
    private void editItem() {
        // 编辑条目
        if (selectedPosition > -1) {
            connectPending = false;
            Intent intent = new Intent(this, SettingPageRtkManagerNetConfigApn.class);
            intent.putExtra("ID", netItems.get(selectedPosition).getId());
            intent.putExtra("DataType", dataType);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Opens the same config page in add mode, with request code 100, and no ID.
     */
    private void addItem() {
        // 添加条目
        connectPending = false;
        Intent intent = new Intent(this, SettingPageRtkManagerNetConfigApn.class);
        intent.putExtra("isAdd", true);
        intent.putExtra("DataType", dataType);
        startActivityForResult(intent, 100);
    }

    /**
     * For dataType 1 and 2 the device is told to drop NTRIP, with a loading dialog of up to 5000
     * ms that ModeEvent dismisses. For dataType 3 the client disconnects directly. The buttons
     * flip to the disconnected state at once in every case.
     */
    private void disconnect() {
        // 断开连接
        if (dataType == 1 || dataType == 2) {
            showLoading(-1, 5000L, getString(R.string.setting_rtk_net_disconnect_doing));
            DeviceConfigManager.getInstance().setNtripConnect(false);
        } else if (dataType == 3) {
            AppUtils.visibleFlag = false;
            NtripClient.getInstance().disconnect();
        }
        setButtonsEnabled(false);
    }

    private void connect() {
        // 开始连接
        if (selectedPosition >= 0) {
            // Set before any check, so a failed check still leaves connectPending true.
            connectPending = true;
            NetMobileItems selectedItem = netItems.get(selectedPosition);
            // An empty port stops every data type; the later Integer.valueOf calls need a numeric
            // port.
            if (selectedItem.getPort().isEmpty()){
                showMessage(R.string.PortCanNotIsNull);
                return;
            }
            if (dataType == 1 || dataType == 2) {
                if (handlePermanentListItem(selectedItem)) {
                    return;
                }
                // The loading dialog has no timeout (-1); it is closed by the Entry or Detail
                // event that reports the result.
                showLoading(-1, -1L, getString(R.string.setting_rtk_net_data_setting_para));
                DeviceConfigManager.getInstance().setNtripWorkPara(selectedItem.getMode(), selectedItem.getIp(), Integer.valueOf(selectedItem.getPort()), selectedItem.getUser_name(), selectedItem.getUser_passwd(), selectedItem.getAccept_point());
            } else if (dataType == 3) {
                // A mode containing "TCP" skips the credential check and is stored as connect type
                // 1, otherwise 0; initViews later uses this to choose its matching rule.
                boolean isTcpConnect = selectedItem.getMode().contains("TCP");
                if (!isTcpConnect) {
                    if (handlePermanentListItem(selectedItem)) {
                        return;
                    }
                }
                AppUtils.visibleFlag = true;
                ConnectionConfig.getInstance(this).setNtripParams(selectedItem.getIp(), Integer.valueOf(selectedItem.getPort()), selectedItem.getUser_name(), selectedItem.getUser_passwd(), selectedItem.getAccept_point());
                // The saved parameters and connect type are what initViews matches against when
                // the page is reopened.
                ConnectionConfig.getInstance(this).setNetConnectType(isTcpConnect ? 1 : 0);
                NtripClient.getInstance().setConnectMode(isTcpConnect ? 1 : 0);
                NtripClient.getInstance().configure(selectedItem.getIp(),Integer.valueOf(selectedItem.getPort()), selectedItem.getUser_name(), selectedItem.getUser_passwd(), selectedItem.getAccept_point());
                NtripClient.getInstance().connectMount();
            } else if (dataType == 4) {
                // For dataType 4 nothing connects here; the eight fields go to the next page as a
                // string array in this fixed order.
                String[] mobileItems = {
                        selectedItem.getIp(),
                        selectedItem.getPort(),
                        selectedItem.getUser_name(),
                        selectedItem.getUser_passwd(),
                        selectedItem.getAccept_point(),
                        selectedItem.getApp_server(),
                        selectedItem.getApn_user_name(),
                        selectedItem.getApn_user_passwd(),
                };
                Intent intent = new Intent(this, SettingPageNetS86ConnectActivity.class);
                intent.putExtra("type", dataType);
                intent.putExtra("MobileItems", mobileItems);
                startActivity(intent);
            }
        }
    }

    private void confirmDelete() {
        // 删除条目
        if (selectedPosition > -1) {
            final ConfirmDialog dialog = ConfirmDialog
                    .newInstance(getString(R.string.global_tip), getString(R.string.AreYouDeleteThe),
                            2, "");
            dialog.show(getFragmentManager(), "DeleteItemDialog");
        }
    }

    // 处理方法重写
    @Override
    public void onConfirm(int DialogID, final String fragmentTag) {
        // Removes the database row by the item's ID, then the list entry, and clears the selection
        // so no stale index stays selected.
        if (2 == DialogID) {
            final long id = netItems.get(selectedPosition).getId();
            SelfDbManager.getInstance(this).getMobileDao().deleteByKey(id);
            netItems.remove(selectedPosition);
            selectedPosition = -1;
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    public void onSingleChoiceSelected(int dialogID, int positiveResult, final ArrayList<String> items) {
        // Dialog 0 is the connect-type chooser. The chosen label is mapped back through
        // connectTypeLabels to find its code; an unknown label sends nothing.
        if (dialogID == 0) {
            connectTypeIndex = positiveResult;
            int type = connectTypeLabels.indexOf(items.get(positiveResult));
            if (type >= 0 && type < connectTypeValues.size()) {
                DeviceConfigManager.getInstance().setCellularConnectType(connectTypeValues.get(type));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonAdd) {
            addItem();
        } else if (v.getId() == R.id.buttonEdit) {
            editItem();
        } else if (v.getId() == R.id.buttonRemove) {
            confirmDelete();
        } else if (v.getId() == R.id.buttonConnect) {
            connect();
        } else if (v.getId() == R.id.buttonDisConnect) {
            disconnect();
        } else if (v.getId() == R.id.buttonSure || v.getId() == R.id.buttonCancel) {
            finish();
        } else if (v.getId() == R.id.layoutNetWorkConnectType) {
            // Opens with the current connectTypeIndex preselected and dialog ID 0, so
            // onSingleChoiceSelected can route the result.
            SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_network_connect_type),
                    connectTypeLabels, connectTypeIndex, 0);
            dialog.show(getFragmentManager(), "SingleDialg");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_net_data_list_manager);
        // 设置标题，返回键可用
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A missing extra defaults to 1, which also decides the title suffix and every dataType
        // branch below.
        dataType = getIntent().getIntExtra("DataType", 1);
        String title = getString(R.string.setting_item_net_data_manager);
        switch (dataType) {
            case 1:
                title = title + " - " + getString(R.string.data_link_cellularnet);
                break;
            case 2:
                title = title + " - " + getString(R.string.data_link_wifi);
                break;
            case 3:
                title = title + " - " + getString(R.string.data_link_bluetooth);
                break;
            case 4:
                title = title + " - " + getString(R.string.data_link_cellularnet);
                break;
            default:
                break;
        }
        actionBar.setTitle(title);

        // Replaces the field's initial empty list with the stored rows.
        netItems = SelfDbManager.getInstance(this).getMobileDao().queryBuilder().list();

        // Order matters: the config entry needs an empty list, and initViews needs the
        // connect-type values and the complete list to find the connected row.
        addNtripConfigItem();
        loadCrossSaveItems();
        loadConnectTypes();
        initViews();
    }

    /**
     * Reads the status field from items[2] for dataType 1 and from items[1] for dataType 2; a
     * value of 4 counts as connected. For example, items[2] = "4" enables disconnect. dataType 3
     * and 4 ignore the event.
     */
    public void onEventMainThread(ListEvents.Items event) {
        if (event == null) {
            return;
        }
        if (dataType == 3) {
            // 蓝牙时不需要处理
            return;
        }
        boolean isNetConnect = false;
        if (dataType == 1) {
            int type = Integer.valueOf(event.items[2]);
            if (type == 4) {
                isNetConnect = true;
            }
        } else if (dataType == 2) {
            int type = Integer.valueOf(event.items[1]);
            if (type == 4) {
                isNetConnect = true;
            }
        } else {
            return;
        }
        setButtonsEnabled(isNetConnect);
    }

    /**
     * Result of a parameter write: the loading dialog closes either way, and on success the
     * returned connect-type code, if known, updates the shown label.
     */
    public void onEventMainThread(ListEvents.Entry event) {
        if (event == null) {
            return;
        }
        dismissLoading();
        if (event.getEnabled()) {
            showMessage(R.string.ParamSetSuccess);
            String type = event.getText();
            if (!TextUtils.isEmpty(type)) {
                int index = connectTypeValues.indexOf(type);
                if (index >= 0 && index < connectTypeLabels.size()) {
                    setTextViewText(R.id.textViewNetWorkConnectType, connectTypeLabels.get(index));
                }
            }
        } else {
            showMessage(R.string.ParamSetFail);
        }
    }

    /**
     * Handled only for dataType 3; the connect result sets the message and the button state.
     */
    public void onEventMainThread(StatusEvents.ActiveEvent event) {
        if (event == null) {
            return;
        }
        if (dataType != 3) {
            return;
        }
        showMessage(event.getEnabled() ? R.string.setting_rtk_net_connect_success : R.string.setting_rtk_net_connect_failed);
        setButtonsEnabled(event.getEnabled());
    }

    /**
     * Closes loading after a disconnect request and always leaves the disconnected button state,
     * whether it succeeded or not.
     */
    public void onEventMainThread(StatusEvents.ModeEvent event) {
        if (event == null) {
            return;
        }
        dismissLoading();
        showMessage(event.getEnabled() ? R.string.setting_rtk_net_disconnect_success : R.string.setting_rtk_net_disconnect_failed);
        setButtonsEnabled(false);
    }

    /**
     * Handled for every dataType; a login result sets the buttons to match it.
     */
    public void onEventMainThread(StatusEvents.ToggleEvent event) {
        if (event == null) {
            return;
        }
        showMessage(event.getEnabled() ? R.string.setting_rtk_net_login_success : R.string.setting_rtk_net_login_failed);
        setButtonsEnabled(event.getEnabled());
    }

    /**
     * Closes loading for non-Bluetooth types, but reports only when connectPending is set. On
     * success it opens the APN connect page for this dataType.
     */
    public void onEventMainThread(StatusEvents.DetailEvent event) {
        if (event == null) {
            return;
        }
        if (dataType == 3) {
            return;
        }
        dismissLoading();
        if (event.getEnabled() && connectPending) {
            showMessage(R.string.ParamSetSuccess);
            Intent intent = new Intent(this, SettingPageNetApnConnectActivity.class);
            intent.putExtra("type", dataType);
            startActivity(intent);
        } else if (connectPending) {
            showMessage(R.string.ParamSetFail);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap selects the row and redraws so the highlight moves.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    protected void onResume() {
        // 更新列表
        if (adapter != null) {
            netItems = SelfDbManager.getInstance(this).getMobileDao().queryBuilder().list();
            addNtripConfigItem();
            loadCrossSaveItems();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
        super.onResume();
    }

    // region ***ListView-Adapter ***

    class NetItemAdapter extends BaseAdapter {
        /**
         * Rows are drawn from netItems by position; getItem and getItemId return fixed values, so
         * callers index netItems directly.
         */
        @Override
        public int getCount() {
            return netItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no view is available for recycling.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.layout_item_net_data, null);
            }
            final TextView textView = (TextView) convertView.findViewById(R.id.textView);
            final NetMobileItems item = netItems.get(position);
            // Ordinary rows show name<host:port>: for example, save name "home", host "h", port
            // "2101" gives "home<h:2101>". Id -10 rows show only the name.
            String description = item.getId() == -10 ? item.getSave_name() : String.format("%s<%s:%s>", item.getSave_name(), item.getIp(), item.getPort());
            textView.setText(description);

            // The selected row gets a highlight colour and every other row gets opaque white, so
            // recycled views never keep an old highlight.
            convertView.setBackgroundColor(selectedPosition == position ? 0xFFF5CA42 : 0xFFFFFFFF);
            return convertView;
        }
    }

    // endregion
}
