package com.garnovex.mappingstar.input;

/**
 * One CORS region entry of CORSConnectInfo.xml: region name, server host and port, account and
 * whether it is the selected region.
 */
public class ConnectInfo {
	public String regionName;
	public String host;
	public String port;
	public String username;
	public String password;
	public boolean selected;

	public ConnectInfo(String regionName, String host, String port, String username, String password, boolean selected) {
		this.regionName = regionName;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.selected = selected;
	}
}
