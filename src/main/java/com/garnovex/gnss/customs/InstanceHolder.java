/*
 * Declares a class whose only member is a private static volatile reference to its own type,
 * initialised to null.
 */
package com.garnovex.gnss.customs;

public class InstanceHolder {
	private static volatile InstanceHolder instance = null;
}
