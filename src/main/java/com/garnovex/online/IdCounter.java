/*
 * Two public static ints, lastValue starting at -1 and count starting at 0, that any class can
 * read or write.
 */
package com.garnovex.online;

public class IdCounter {

    public static int lastValue = -1;

    public static int count;

}
