package com.garnovex.online;

import java.util.regex.Pattern;

/**
 * Checks of the server fields typed for the online login: a dotted IPv4 address or a host name,
 * a port 1..65535, and a user name and password that may be empty only when allowEmpty is set.
 */
public class InputValidator {
	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern HOST = Pattern.compile(
			"[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");

	public static boolean checkIp(String ip) {
		if (Checks.isEmpty(ip))
			return false;
		if (ip.matches("[\\d.]+"))
			return IPV4.matcher(ip).matches();
		return HOST.matcher(ip).matches();
	}

	public static boolean checkPort(int port) {
		return port > 0 && port <= 65535;
	}

	public static boolean checkText(String text, boolean allowEmpty) {
		return allowEmpty || !Checks.isEmpty(text);
	}
}
