/*
 * Director wrapper for a native parse-output listener: native code calls OnSicBackParseCallBack
 * with parsed text, and a Java subclass that overrides it receives those calls once the
 * constructor has connected the director.
 */
package com.garnovex.gnssparse;

public class SicOutputListener {
	private long swigCPtr;
	  protected boolean swigCMemOwn;

	  protected SicOutputListener(long cPtr, boolean cMemoryOwn) {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }

	  protected static long getCPtr(SicOutputListener obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  protected void finalize() {
	    delete();
	  }

	  public synchronized void delete() {
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        southgnssparselibJNI.delete_SicOutputListener(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	  }

	  /**
	   * The base implementation forwards the text to the native listener method.
	   */
	  public void OnSicBackParseCallBack(String strParseResult) {
	    southgnssparselibJNI.SicOutputListener_OnSicBackParseCallBack(swigCPtr, this, strParseResult);
	  }

	  public SicOutputListener() {
	    this(southgnssparselibJNI.new_SicOutputListener(), true);
	    // Connecting after allocation links the native object back to this Java instance for
	    // callbacks.
	    southgnssparselibJNI.SicOutputListener_director_connect(this, swigCPtr, swigCMemOwn, true);
	  }

	  /**
	   * Hands freeing to native code; delete then only clears the address.
	   */
	  public void swigReleaseOwnership() {
	    swigCMemOwn = false;
	    southgnssparselibJNI.SicOutputListener_change_ownership(this, swigCPtr, false);
	  }

	  public void swigTakeOwnership() {
	    swigCMemOwn = true;
	    southgnssparselibJNI.SicOutputListener_change_ownership(this, swigCPtr, true);
	  }

	  /**
	   * Called when the native side drops the director; ownership is cleared first so delete only
	   * zeroes the address without freeing native memory.
	   */
	  protected void swigDirectorDisconnect() {
	    swigCMemOwn = false;
	    delete();
	  }

	}
