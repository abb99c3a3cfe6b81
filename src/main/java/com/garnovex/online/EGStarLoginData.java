/*
 * Holds what a login reply carries: a state code, user type, user id, session id and date, filled
 * by LoginReply's decoder. Only the state is readable; ConnectionManager uses it to judge the
 * session.
 */
package com.garnovex.online;

import java.util.Date;

/**
 * 用戶登陸成功後返回的信息
 *
 */
public class EGStarLoginData implements Data {
	private Date date;
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * A constant given a value sets a shared counter to it, and a constant without one takes
	 * counter plus one, so TYPE_CS is 0 and TYPE_SJ is 1.
	 */
	public enum UserType {
		TYPE_CS(0), TYPE_SJ;
		
		private int val;
		private static int counter = -1;

		// 未指定值的常量取上一个值加一
		private UserType() {
			this.val = nextValue();
		}

		private UserType(int val) {
			this.val = val;
			setCounter(val);
		}

		private int nextValue() {
			return ++counter;
		}

		/**
		 * Searches the constants in order and throws IllegalArgumentException for any value except
		 * 0 or 1; LoginReply's decoder catches that and reports failure.
		 */
		public static UserType fromValue(int val) {
			UserType[] types = UserType.values();
			for (UserType t : types) {
				if (t.matches(val))
					return t;
			}
			throw new IllegalArgumentException();
		}
		private void setCounter(int counter) {
			UserType.counter = counter;
		}

		public boolean matches(int val) {
			return this.val == val;
		}
	}

	/**
	 * 用戶ID
	 */
	private long userId;

	/**
	 * 會話ID
	 */
	private long sessionId;

	/**
	 * 用戶類型
	 */
	private UserType userType;

	/**
	 * 無參構造
	 */
	public EGStarLoginData() {
		// do-nothing
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @param userType
	 *            the userType to set
	 */
	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	
}
