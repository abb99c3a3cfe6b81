/*
 * Mutable box used as an out-parameter, as convertDatum and sendRequest do.
 */
package com.meldara.holder;

/**
 * 引用对象的持有者，负责对象引用控制，解决java中作为参数的参数传递问题
 */
public final class Holder<T>
{
	public T value;
	
	public Holder(T v) {
		this.value = v;
	}
}
