/*
 * Collects hardware identifiers: a Wi-Fi MAC from sysfs with fallbacks, an IMEI from
 * TelephonyManager or CTelephoneInfo, and a Bluetooth address read through reflection. The MAC and
 * Bluetooth methods catch their failures and return an empty string when nothing is found, with
 * colons removed.
 */
package com.garnovex.register;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

	/**
	 * Tries the first line of the wlan0 sysfs file, read with a shell cat. Next it tries the eth0
	 * file, uppercased and cut to 17 characters, and falls back to getNetworkMac if that read or
	 * cut throws. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	 */
	public static String getWifiMac() {
		String macSerial = "";
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去掉空格
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (TextUtils.isEmpty(macSerial)) {
			try {
				macSerial = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
				macSerial = getNetworkMac();
			}
		}
		if (!TextUtils.isEmpty(macSerial)) {
			macSerial = macSerial.replaceAll(":", "");
		}
		return !TextUtils.isEmpty(macSerial) ? macSerial : "";

	}

	public static String getDeviceId(Context context) {
		String tmp = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null device id, a missing service or a permission error goes to the empty catch
			// and leaves tmp empty.
			if (isValidImei(tm.getDeviceId().trim())) {
				tmp = tm.getDeviceId().trim();
			}
		} catch (Exception e) {
		}

		// Ids of 14 characters or fewer fall back to CTelephoneInfo. The secondary IMEI is used
		// when the primary is empty or shorter than 15.
		if (TextUtils.isEmpty(tmp) || tmp.length() <= 14) {
			CTelephoneInfo.getInstance(context).refresh();
			tmp = CTelephoneInfo.getInstance(context).getPrimaryImei();
			if (TextUtils.isEmpty(tmp) || tmp.length() < 15) {
				tmp = CTelephoneInfo.getInstance(context).getSecondaryImei();
			}
		}
		return tmp;
	}

	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		char[] buf = new char[4096];

		// Appends chunks of up to 4096 chars until read returns -1 at end of input.
		while ((cp = rd.read(buf)) >= 0) {
			sb.append(buf, 0, cp);
		}

		return sb.toString();
	}

	private static String readFile(String path) throws IOException {
		FileReader fr = new FileReader(path);
		String ret = readAll(fr);
		fr.close();
		return ret;
	}

	// 判断sIMEI中的重复字符
	private static Boolean isRepeatedChar(String Imei) {
		// Returns true when every character equals the first, so "000000000000000" and the empty
		// string count as repeated, and "123" does not.
		char temp = '0';
		int Len_Imei = Imei.length();
		boolean ValidFlag = true;
		if (Len_Imei > 0) {
			temp = Imei.charAt(0);
		}
		for (int j = 0; j < Imei.length(); j++) {
			if (temp == Imei.charAt(j)) {
				ValidFlag = true;
			} else {
				ValidFlag = false;
				break;
			}
		}
		return ValidFlag;
	}

	public static String getBluetoothAddress() {
		String macSerial = "";
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			Field field;
			// Reads the adapter's private mService field and calls its getAddress. A null adapter,
			// or a missing field or method, throws and is caught, which leaves the result empty.
			field = bluetoothAdapter.getClass().getDeclaredField("mService");
			field.setAccessible(true);
			Object btManager = field.get(bluetoothAdapter);
			if (btManager == null)
				return "";
			Object object = btManager.getClass().getMethod("getAddress").invoke(btManager);
			if (object != null && object instanceof String) {
				macSerial = (String) object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(macSerial)) {
			macSerial = macSerial.replaceAll(":", "");
		}
		return !TextUtils.isEmpty(macSerial) ? macSerial : "";
	}

	// 判断IMEI的长度及重复字符
	private static Boolean isValidImei(String Imei) {
		// Valid means 11 to 19 characters and not all the same character; "111111111111111" fails.
		boolean LenFlag = false;
		boolean RepeatedFlag = true;
		boolean ValidFlag = false;
		int Len_Imei = Imei.length();
		if (Len_Imei > 10 && Len_Imei < 20) {
			LenFlag = true;
		}
		RepeatedFlag = !isRepeatedChar(Imei.trim());
		if (LenFlag == true && RepeatedFlag == true) {
			ValidFlag = true;
		}
		return ValidFlag;
	}

	private static String getNetworkMac() {
		try {

			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 is examined; if it is absent the method returns
				// "".
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// %02X prints a negative byte as unsigned, so bytes 0x0A and -1 give "0A:FF"
					// once the trailing colon is removed.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}

}
