/*
 * Empty class with no fields or methods of its own.
 */
package com.garnovex.basiccommon;

public class ReservedManager {}
