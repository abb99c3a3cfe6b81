/*
 * A debug console for the connected receiver. It registers a `DataSink` with `TopDeviceManager`,
 * and each incoming chunk goes through a fixed path. The chunk is written raw to `FileRecorder`,
 * formatted as hex or text, posted through `handler`, and appended to `serialLines`, which
 * `SerialDataAdapter` shows in the list. The user can send typed text, or pick a preset command
 * from the action-bar submenu or from the popup list. Which presets appear depends on the linker
 * type and on a model code parsed from the machine id. Both menus dispatch through `runCommand` by
 * the same integer ids. `isShowHex` and `isShowStart` survive activity recreation through the
 * saved instance state.
 */
package com.garnovex.gnss.setting;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.customwidget.InputDialog2;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.CoordinateFormatter;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.topdevice.DataSink;
import com.garnovex.gnss.topdevice.FileRecorder;
import com.garnovex.gnss.topdevice.ProtocolCommands;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.map.ProjectManager;
import com.garnovex.register.RegisterClient2;
import com.garnovex.southgnssserver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SettingPageDebugActivity extends CustomActivity implements View.OnClickListener, InputDialog2.InputListener {
	/**
	 * Holds the lines shown in the list. Appending, clearing and `getView` each synchronize on
	 * this list itself. `appendSerialLine` empties it wholesale once it holds more than 500
	 * entries.
	 */
	private ArrayList<String> serialLines = new ArrayList<String>();
	/**
	 * Lines are stored already formatted, so toggling this flag changes only lines that arrive
	 * after the toggle.
	 */
	private boolean isShowHex = false;
	/**
	 * When false, `onData` returns at once, so incoming data is neither recorded to file nor
	 * displayed.
	 */
	private boolean isShowStart = true;

	/**
	 * These values serve as both `MenuItem` ids and `CommandItem` ids, so `runCommand` can handle
	 * either menu. They must stay distinct from each other and from `android.R.id.home`.
	 */
	private final int cmdUnknown1 = 200;
	private final int cmdUnknown2 = 201;
	private final int cmdUnknown3 = 202;
	private final int cmdBoxRegister = 203;
	private final int cmdM8InitBd = 205;
	private final int cmdM8GpsOnly = 206;
	private final int cmdM8GlonassOnly = 207;
	private final int cmdM8BdOnly = 208;
	private final int cmdM8GpsGlonass = 209;
	private final int cmdM8GpsBd = 210;
	private final int cmdSicBpq = 211;
	private final int cmdSicPowerOff = 212;
	private final int cmdSicVoice = 213;
	private final int cmdSicRawData = 214;
	private final int cmdSicPowerFree = 215;
	private final int cmdSicVersion = 216;
	private final int cmdSicPid = 217;
	/**
	 * Not a menu id: it is passed as the dialog type when the register dialog opens, and
	 * `onInputDialogResult` matches on it.
	 */
	private final int cmdRegisterCode =500;

	/**
	 * Created during activity construction, so messages are delivered on the thread that built the
	 * activity. Only `what == 1` is handled, and its "serial_data" string comes from
	 * `postSerialData`.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				String data = bundle.getString("serial_data");
				appendSerialLine(data);
			}
		}
	};
	LocationManager locationManager;
	ListView listView;
	SerialDataAdapter serialAdapter;

	/**
	 * Reads only the first `len` bytes, each as two uppercase hex digits plus a space. Negative
	 * bytes print unsigned: bytes {0x0A, (byte) 0xFF} with len 2 give "0A FF ".
	 */
	private String toHexString(byte[] bytes, int len) {
		String result = "";
		for (int i = 0; i < len; ++i)
			result += String.format("%02X ", bytes[i]);
		return result;
	}

	@Override
	public void onInputDialogResult(int iType, String strInputInfo) {
		if (iType == cmdRegisterCode) {
			if (strInputInfo == null) {
				return;
			}
			strInputInfo = strInputInfo.replace(" ", "");
			String command = "#sic,,set,device.regi,"+ strInputInfo + "\r\n";
			TopDeviceManager.getInstance(null).sendText(command);
		}
	}

	@Override
	public void finish() {
		Context context = null;
		TopDeviceManager.getInstance(context).clearDataListener();
		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	private EditText editText = null;
	private ListPopupWindow popupWindow;
	/**
	 * Builds the same command choices as `onCreateOptionsMenu` and shows them in a full-width
	 * popup anchored under `view`. A click uses only the item id; `runCommand` rebuilds the
	 * command text itself.
	 */
	private void showCommandMenu(final View view){
		ArrayList<CommandItem> items= new ArrayList<SettingPageDebugActivity.CommandItem>();
		Context context = null;
		CommandItem item;
		// LOCAL and SERIALPORT links get model-specific commands, BLUETOOTH gets the `#sic`
		// commands, and any other link type gets box registration only when the device is not on
		// SIC version 2.
		if (TopDataIOFactory.DataLinkerType.LOCAL == TopDeviceManager.getInstance(context).getLinkerType()
				|| TopDataIOFactory.DataLinkerType.SERIALPORT == TopDeviceManager.getInstance(context).getLinkerType()) {
			// `getModelCode` returns -1 for an unusable machine id. That falls to `default`, so no
			// items are added for this link type.
			switch (getModelCode())
			{
			case 23: 
			case 86: {
				item = new CommandItem(cmdUnknown1, getString(R.string.UnknowCommand_1), ProtocolCommands.makeResetCommand());
				items.add(item);  
				item = new CommandItem(cmdUnknown2, getString(R.string.UnknowCommand_2), ProtocolCommands.makePowerUpCommand());
				items.add(item);  
				item = new CommandItem(cmdUnknown3,  getString(R.string.UnknowCommand_3), ProtocolCommands.makeInitCommand());
				items.add(item);  		
				break;
			}
			case 78:{
				item = new CommandItem(cmdM8InitBd,  "M8 Init BD", "B5 62 06 17 0C 00 00 41 00 02 00 00 00 00 00 00 00 00 6C 3E");
				items.add(item);  
				item = new CommandItem(cmdM8GpsOnly,  "M8 only GPS", "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 01 00 01 01 03 08 10 00 00 00 01 01 06 08 10 00 00 00 01 01 DB CA");
				items.add(item);  
				item = new CommandItem(cmdM8GlonassOnly,  "M8 only GLONASS", "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 00 00 01 01 03 08 10 00 00 00 01 01 06 08 10 00 01 00 01 01 DB BA");
				items.add(item);  
				item = new CommandItem(cmdM8BdOnly,  "M8 only BD", "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 00 00 01 01 03 08 10 00 01 00 01 01 06 08 10 00 00 00 01 01 DB C2");
				items.add(item);  
				item = new CommandItem(cmdM8GpsGlonass,  "M8 GPS+GLONASS", "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 01 00 01 01 03 08 10 00 00 00 01 01 06 08 10 00 01 00 01 01 DC CE");
				items.add(item);  
				item = new CommandItem(cmdM8GpsBd,  "M8 GPS+BD", "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 01 00 01 01 03 08 10 00 01 00 01 01 06 08 10 00 00 00 01 01 DC D6");
				items.add(item);  
				break;
			}
			default: {
				break;
			}
			}
		 }
		else if (TopDataIOFactory.DataLinkerType.BLUETOOTH == TopDeviceManager.getInstance(context).getLinkerType()) {
				// These items have empty payloads. `runCommand` only places their text in the edit
				// box, so nothing is sent until the user presses Send.
				item = new CommandItem(cmdSicBpq, "#sic,,set,gnss.nmea.bpq,5", "");
				items.add(item);  
				item = new CommandItem(cmdSicPowerOff,"#sic,,set,device.poweroff", "");
				items.add(item);  
				item = new CommandItem(cmdSicVoice, "#sic,,set,devicce.voice_enable,off", "");
				items.add(item);  
				item = new CommandItem(cmdSicRawData, "#sic,,set,gnss.rawdata,off", "");
				items.add(item);  
				item = new CommandItem(cmdSicPowerFree, "#sic,,get,device.power_free", "");
				items.add(item);  
				item = new CommandItem(cmdSicVersion, "#sic,,set,device.sic_version,sic_2.0", "");
				items.add(item);  
				item = new CommandItem(cmdSicPid, "#sic,,get,device.info.pid", "");
				items.add(item);  
        }
		else if (!(TopDataIOFactory.DataLinkerType.LOCAL == TopDeviceManager.getInstance(context).getLinkerType())
				&& !DeviceConfigManager.getInstance().isSicVersion2()) {
			item = new CommandItem(cmdBoxRegister,  getString(R.string.BoxRegister), "");
			items.add(item);  
	        }
			
		// A new popup is built on every call and replaces the field reference that the click
		// listener dismisses.
		popupWindow = new ListPopupWindow(view.getContext());
		
		CommandAdapter adapter = new CommandAdapter(items);
		popupWindow.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The adapter wraps this same list, so the clicked position indexes it
					// directly.
					CommandItem item = items.get(position);
					runCommand(item.id);       	        
					popupWindow.dismiss();
				}

		});
		
		 if (popupWindow != null) {
	            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	            popupWindow.setAnchorView(view);
	            // `setDropDownGravity` exists only from API level 19, so older devices keep the
	            // default placement.
	            if (Build.VERSION.SDK_INT >= 19) {
	            	popupWindow.setDropDownGravity(Gravity.TOP);
	            }
	            // The 30 dp offset is converted to pixels for the current screen density.
	            popupWindow.setVerticalOffset(CoordinateFormatter.dpToPx(this, 30.0F));
	            popupWindow.show();
	        }
	}
	
	/**
	 * Shows the label for the current mode; the null check lets this run on a layout without that
	 * view.
	 */
	private void updateHexView(boolean b) {
		TextView textView = (TextView) findViewById(R.id.textViewDebugHex);
		String strValue = getString(b ? R.string.setting_rtk_serial_debug_data_hex : R.string.setting_rtk_serial_debug_data_str);
		if (textView != null) {
			textView.setText(strValue);
		}
	}
	
	/**
	 * Handles both menu ids and popup ids. Home finishes the activity, and the serial-link
	 * commands are sent immediately. The five M8 constellation commands are each followed by
	 * `saveConfig`. The `#sic` cases only fill the edit box with CRLF-terminated text. Unknown ids
	 * are ignored.
	 */
	private void runCommand(int id){
		String command="";
		switch (id) {
		case android.R.id.home: {
			finish();
			break;
		}
		case cmdUnknown1:
		{
			command = ProtocolCommands.makeResetCommand();
			TopDeviceManager.getInstance(null).sendText(command);
			break;
		}
		case cmdBoxRegister: {
			InputDialog2 inputDialog2 = InputDialog2.newInstance(
					getString(R.string.PleaseInputRegisterCode), cmdRegisterCode, 1, "");
			inputDialog2.show(getFragmentManager(), "BoxRegisterDialog");
			
			break;
		}
		case cmdM8InitBd:
		{
			command = "B5 62 06 17 0C 00 00 41 00 02 00 00 00 00 00 00 00 00 6C 3E";
			TopDeviceManager.getInstance(null).sendText(command);
			break;
		}
		case cmdM8GpsOnly:
		{
			command = "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 01 00 01 01 03 08 10 00 00 00 01 01 06 08 10 00 00 00 01 01 DB CA";
			TopDeviceManager.getInstance(null).sendText(command);
			// `saveConfig` waits 500 ms before sending its own fixed command, so it runs strictly
			// after the selection command.
			saveConfig();
			break;
		}
		case cmdM8GlonassOnly:
		{
			command = "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 00 00 01 01 03 08 10 00 00 00 01 01 06 08 10 00 01 00 01 01 DB BA";
			TopDeviceManager.getInstance(null).sendText(command);
			saveConfig();
			break;
		}		
		case cmdM8BdOnly:
		{
			command = "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 00 00 01 01 03 08 10 00 01 00 01 01 06 08 10 00 00 00 01 01 DB C2";
			TopDeviceManager.getInstance(null).sendText(command);
			saveConfig();
			break;
		}
		case cmdM8GpsGlonass:
		{
			command = "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 01 00 01 01 03 08 10 00 00 00 01 01 06 08 10 00 01 00 01 01 DC CE";
			TopDeviceManager.getInstance(null).sendText(command);
			saveConfig();
			break;
		}
		case cmdM8GpsBd:
		{
			command = "B5 62 06 3E 1C 00 00 00 20 03 00 08 10 00 01 00 01 01 03 08 10 00 01 00 01 01 06 08 10 00 00 00 01 01 DC D6";
			TopDeviceManager.getInstance(null).sendText(command);
			saveConfig();
			break;
		}	
		case cmdUnknown2:
		{
			command = ProtocolCommands.makePowerUpCommand();
			TopDeviceManager.getInstance(null).sendText(command);
			break;
		}	
		case cmdUnknown3:
		{
			command = ProtocolCommands.makeInitCommand();
			TopDeviceManager.getInstance(null).sendText(command);
			break;
		}
		case cmdSicBpq:
		{
			command = "#sic,,set,gnss.nmea.bpq,5\r\n";
			// `editText` is assigned in `initViews`, which `onCreate` calls before any menu can be
			// used.
			editText.setText(command);
			break;
		}
		case cmdSicPowerOff:
		{
			command = "#sic,,set,device.poweroff\r\n";
			editText.setText(command);
			break;
		}
		case cmdSicVoice:
		{
			command = "#sic,,set,device.voice_enable,off\r\n";
			editText.setText(command);
			break;
		}
		case cmdSicRawData:
		{
			command = "#sic,,set,gnss.rawdata,off\r\n";
			editText.setText(command);
			break;
		}
		case cmdSicPowerFree:
		{
			command = "#sic,,get,device.power_free\r\n";
			editText.setText(command);
			break;
		}
		case cmdSicVersion:
		{
			command = "#sic,,set,device.sic_version,sic_2.0\r\n";
			editText.setText(command);
			break;
		}
		case cmdSicPid:
		{
			command = "#sic,,get,device.info.pid\r\n";
			editText.setText(command);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * `true` means data is flowing, so the button offers pause; `false` shows the start icon and
	 * text.
	 */
	private void updateStartStopView(boolean b) {
		ImageView imageView = (ImageView) findViewById(R.id.imageViewDebugStartOrStop);
		TextView textView = (TextView) findViewById(R.id.textViewDebugStartOrStop);
		if ((imageView != null) && (textView != null)) {
			imageView.setBackgroundResource(b ? R.drawable.data_pause : R.drawable.data_start);
			textView.setText(b ? R.string.setting_rtk_serial_debug_data_pause : R.string.setting_rtk_serial_debug_data_start);
		}
	}

	/**
	 * `true` means a recording is open, so the button offers to stop saving.
	 */
	private void updateSaveView(boolean b) {
		ImageView imageView = (ImageView) findViewById(R.id.imageViewDebugSaveOrStop);
		TextView textView = (TextView) findViewById(R.id.textViewDebugSaveOrStop);
		if ((imageView != null) && (textView != null)) {
			imageView.setBackgroundResource(b ? R.drawable.data_not_save : R.drawable.data_save);
			textView.setText(b ? R.string.setting_rtk_serial_debug_data_no_save : R.string.setting_rtk_serial_debug_data_save);
		}
	}

	/**
	 * Wraps the formatted chunk in a `what == 1` message under the "serial_data" key for
	 * `handler`, keeping list updates on the handler's thread.
	 */
	private void postSerialData(String data) {
		Message message = new Message();
		message.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("serial_data", data);
		message.setData(bundle);
		if (handler != null)
			handler.sendMessage(message);
	}

	/**
	 * The size check runs before the add. At 500 entries a line makes 501; the next line sees 501
	 * > 500, clears, and leaves 1. The list therefore peaks at 501 lines.
	 */
	private void appendSerialLine(String data) {
		if (serialLines == null)
			return;
		synchronized (serialLines) {
			if (serialLines.size() > 500)
				serialLines.clear();
			serialLines.add(data);
		}
		if (serialAdapter != null)
			serialAdapter.notifyDataSetChanged();
	}

	/**
	 * Blocks the calling thread for 500 ms. If interrupted, it logs the stack trace and still
	 * sends the fixed command.
	 */
	private void saveConfig() {
		try{
			Thread.sleep(500);
		}
		catch(InterruptedException e) {
		    e.printStackTrace();
		}
		String command = "B5 62 06 09 0C 00 00 00 00 00 FF FF 00 00 00 00 00 00 19 80";
		TopDeviceManager.getInstance(null).sendText(command);
	}

	/**
	 * Registers the sink that feeds both the recorder and the list. Only the first `bytes` bytes
	 * of `buffer` are used. Text mode decodes them with the platform default charset.
	 */
	private void startSerialListener() {
		Context context = null;
	    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		TopDeviceManager.getInstance(context).setDataListener(new DataSink() {
			@Override
			public void onData(int bytes, byte[] buffer) {
				if (!isShowStart)
					return;
				// Recording happens before formatting, so the file gets raw bytes in either
				// display mode. Pausing with `isShowStart` stops recording as well as display.
				FileRecorder.getInstance().write(buffer, bytes);
				String data;
				if (isShowHex)
					data = toHexString(buffer, bytes);
				else
					data = new String(buffer, 0, bytes);

				postSerialData(data);
			}
		});
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listViewSerialData);
		// Always-scroll keeps the newest appended line in view.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		serialAdapter = new SerialDataAdapter(this);
		listView.setAdapter(serialAdapter);		
		View viewShowHex = findViewById(R.id.layoutDebugIsShowHex);
		View viewStartOrStop = findViewById(R.id.layoutDebugIsStartOrStop);
		View viewSave = findViewById(R.id.layoutDebugIsSave);
		View viewClear = findViewById(R.id.layoutDebugClear);
		View viewSend = findViewById(R.id.buttonDebugSend);
		View viewCommonUse = findViewById(R.id.ivCommonUse);
		viewCommonUse.setOnClickListener(this);
		editText = (EditText)findViewById(R.id.editTextDebug);
		if (viewShowHex != null)
			viewShowHex.setOnClickListener(this);
		if (viewStartOrStop != null)
			viewStartOrStop.setOnClickListener(this);
		if (viewSave != null)
			viewSave.setOnClickListener(this);
		if (viewClear != null)
			viewClear.setOnClickListener(this);
		if (viewSend != null)
			viewSend.setOnClickListener(this);

		// Sets the labels from the current flags. The save label reads the recorder's actual open
		// state rather than a local flag.
		updateHexView(isShowHex);
		updateStartStopView(isShowStart);
		updateSaveView(FileRecorder.getInstance().isOpen());
	}

	// The model code is taken from characters 7-8 of a 15-character machine id
	private int getModelCode()
	{
		String registerMachineId = RegisterClient2.getInstance(this).getMachineId();
		int model = -1;
		// `do`/`while (false)` is a breakable block: a machine id not exactly 15 long skips
		// parsing and returns -1. With length 15, `substring(7, 9)` takes indexes 7 and 8, so
		// "ABCDEFG23HIJKLM" yields 23. A non-numeric pair leaves -1.
		do
		{
			if (registerMachineId.length() != 15)
				break;
			
			model = -1;
			try{
				model = Integer.valueOf(registerMachineId.substring(7, 9));
			}
			catch(Exception e)
			{				
			}
			
		}while(false);
		
		return model;
	}
	
	@Override
	public void onClick(View v) {
		Context context = null;
		if (v.getId() == R.id.layoutDebugIsShowHex) {
			// The list refresh redraws stored lines, which keep the format they were received in.
			isShowHex = !isShowHex;
			updateHexView(isShowHex);
			if (serialAdapter == null)
				return;
			serialAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.layoutDebugIsStartOrStop) {
			isShowStart = !isShowStart;
			updateStartStopView(isShowStart);
		} else if (v.getId() == R.id.layoutDebugIsSave) {
			// Toggles recording. A new file goes in the project log dir, named by a 14-digit local
			// timestamp in yyyyMMddHHmmss form plus ".txt", and the full path is shown in a toast.
			if (FileRecorder.getInstance().isOpen()) {
				FileRecorder.getInstance().closeFile();
			} else {
				final String PATH = ProjectManager.getInstance().getLogDir();
				Date nowTime = new Date(System.currentTimeMillis());
				String nameStr = String.format("/%s.txt", new SimpleDateFormat("yyyyMMddHHmmss").format(nowTime));
				final String fileName = PATH + nameStr;
				showToast(fileName);

				FileRecorder.getInstance().openFile(fileName);
			}
			// The label reads the recorder's state after `openFile` or `closeFile`, so it shows
			// whether the file actually opened.
			updateSaveView(FileRecorder.getInstance().isOpen());
		} else if (v.getId() == R.id.layoutDebugClear) {
			// Cleared under the same lock `appendSerialLine` uses.
			synchronized (serialLines) {
				serialLines.clear();
			}
			if (serialAdapter == null)
				return;
			serialAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.buttonDebugSend) {
			if (editText!=null){
				String text = editText.getText().toString();
				// CRLF is appended to whatever is in the box before it goes to the device.
				text+="\r\n";
				TopDeviceManager.getInstance(context).sendText(text);				
			}
		}	
		else if(v.getId()==R.id.ivCommonUse)
		{
			showCommandMenu(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registerEventBus = false;
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_setting_debug);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(
				R.string.setting_rtk_serial_debug);

		// The listener is registered before `initViews` creates the adapter. That is tolerable
		// because posted data is appended by `handler` only after `onCreate` returns, and
		// `appendSerialLine` null-checks the adapter.
		startSerialListener();

		initViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int groupId = 0;
		SubMenu item = menu.addSubMenu(getString(R.string.ShortCommand));
        
        Context context = null;
        if (TopDataIOFactory.DataLinkerType.LOCAL == TopDeviceManager.getInstance(context).getLinkerType()
				|| TopDataIOFactory.DataLinkerType.SERIALPORT == TopDeviceManager.getInstance(context).getLinkerType()) {
        	switch (getModelCode())
			{
			case 23: 
			case 86: {
				item.add(0, cmdUnknown1, groupId, getString(R.string.UnknowCommand_1));
				item.add(0, cmdUnknown2, groupId, getString(R.string.UnknowCommand_2));
				item.add(0, cmdUnknown3, groupId, getString(R.string.UnknowCommand_3));
				break;
			}
			case 78:{
				item.add(0,cmdM8InitBd,groupId, "M8 Init BD");
				item.add(0,cmdM8GpsOnly,groupId, "M8 only GPS");
				item.add(0,cmdM8GlonassOnly,groupId, "M8 only GLONASS");
				item.add(0,cmdM8BdOnly,groupId, "M8 only BD");
				item.add(0,cmdM8GpsGlonass,groupId, "M8 GPS+GLONASS");
				item.add(0,cmdM8GpsBd,groupId, "M8 GPS+BD");
				break;
			}
			default: {
				break;
			}
			}
        }
		else if (TopDataIOFactory.DataLinkerType.BLUETOOTH == TopDeviceManager.getInstance(context).getLinkerType()) {
			item.add(0, cmdSicBpq, groupId, "#sic,,set,gnss.nmea.bpq,5");
			item.add(0, cmdSicPowerOff, groupId, "#sic,,set,device.poweroff");
			item.add(0, cmdSicVoice, groupId, "#sic,,set,devicce.voice_enable,off");			
			item.add(0, cmdSicRawData, groupId, "#sic,,set,gnss.rawdata,off");	
			item.add(0, cmdSicPowerFree, groupId, "#sic,,get,device.power_free");
			item.add(0, cmdSicVersion, groupId, "#sic,,set,device.sic_version,sic_2.0");
			item.add(0, cmdSicPid, groupId, "#sic,,get,device.info.pid");
        }
		else if (!(TopDataIOFactory.DataLinkerType.LOCAL == TopDeviceManager.getInstance(context).getLinkerType())
				&& !DeviceConfigManager.getInstance().isSicVersion2()) {
			item.add(0, cmdBoxRegister, groupId, getString(R.string.BoxRegister));
		}
		
		MenuItem subMenu1Item = item.getItem();
		subMenu1Item.setIcon(R.drawable.mm_title_btn_menu_normal2);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection is reported handled. The up button arrives as `android.R.id.home`, and
		// `runCommand` turns that into `finish`.
		runCommand(item.getItemId());
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the two display flags are restored; the received lines are not saved, so the list
		// starts empty after recreation.
		isShowHex = savedInstanceState.getBoolean("IsShowHex");
		isShowStart = savedInstanceState.getBoolean("IsShowStart");
		updateHexView(isShowHex);
		updateStartStopView(isShowStart);
	}

	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read in `onRestoreInstanceState`.
		outState.putBoolean("IsShowHex", isShowHex);
		outState.putBoolean("IsShowStart", isShowStart);
	}

	/**
	 * Serves `serialLines` straight from the outer activity. `getItem` and `getItemId` return only
	 * the position, and `getView` reads the line under the list's lock.
	 */
	private class SerialDataAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public SerialDataAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return serialLines.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = inflater.inflate(R.layout.layout_setting_debug_list_item, null);

			TextView textView = (TextView) view.findViewById(R.id.textViewInfo);
			if (textView != null) {
				String data = new String();
				synchronized (serialLines) {
					// A position beyond the current size, for example after a clear between count
					// and draw, shows an empty row instead of throwing.
					if (position < serialLines.size())
						data = serialLines.get(position);
				}
				textView.setText(data);
			}

			return view;
		}
	}
	/**
	 * Backs the popup with `CommandItem`s. `getItemId` returns the command id, and `getView`
	 * caches the text view in the row's tag so recycled rows skip `findViewById`.
	 */
	private class CommandAdapter extends BaseAdapter {

		private ArrayList<CommandItem> items;
	    public CommandAdapter(ArrayList<CommandItem> items)
	    {
	    	this.items = items;
	    }
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			View view;
			TextView text1;
			
			if (null == convertView) {
				view = LayoutInflater.from(SettingPageDebugActivity.this).inflate(android.R.layout.simple_list_item_1, null, false);
				text1 = (TextView) view.findViewById(android.R.id.text1);			
				
				view.setTag(text1);
			} else {
				view = convertView;
				text1 = (TextView) view.getTag();
			}

			// Bind the data efficiently with the holder.
			if (null != text1) {
				text1.setText(items.get(position).label);
			}

			return view;
		}

		
	}

	/**
	 * `id` drives dispatch and `label` is what the popup shows.
	 */
	private class CommandItem {
		private int id;
		private String payload;
		private String label;
		public CommandItem(int id, String label, String payload) {
			this.id = id;
			this.label = label;
			this.payload = payload;
		}
	}
}
