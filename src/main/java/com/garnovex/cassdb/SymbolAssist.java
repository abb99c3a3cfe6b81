package com.garnovex.cassdb;

/**
 * Registered in CassDaoSession as the entity class of SYS_SYMBOLASSISTDao. The statement is a
 * symbol definition whose first letter (A, P, X, N, M) tells its kind.
 */
public class SymbolAssist {
	private int code;
	private int sequence;
	private String userCode;
	private String statement;

	public SymbolAssist() {

	}

	public SymbolAssist(int code, int sequence, String userCode, String statement) {
		this.code = code;
		this.sequence = sequence;
		this.userCode = userCode;
		this.statement = statement;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}
}
