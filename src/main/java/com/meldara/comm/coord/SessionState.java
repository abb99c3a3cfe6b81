/*
 * Process-wide static slots for one session; state starts at -1 and name empty.
 */
package com.meldara.comm.coord;

import com.meldara.comm.session.Session;

public class SessionState
{
	public static Session session;
	
	public static String name = "";
	
	public static int state = -1;
	
	public static int value;
}
