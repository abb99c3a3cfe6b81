/*
 * Two public mutable int fields, both starting at zero, with no behaviour of their own.
 */
package com.garnovex.draw;

public class IntPair
{
    public int first = 0;
    public int second = 0;
}
