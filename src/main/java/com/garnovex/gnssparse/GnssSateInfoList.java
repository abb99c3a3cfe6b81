/*
 * Java handle for a native satellite-status record, exposing the in-view count, per-constellation
 * lock counts and a vector of per-satellite entries through southgnssparselibJNI. Each handle
 * holds a native address and an ownership flag; every accessor passes that address to native code,
 * and delete frees the record only when this handle owns it.
 */
package com.garnovex.gnssparse;

public class GnssSateInfoList {
	/**
	 * Native address of the record; 0 once deleted.
	 */
	private long swigCPtr;
	/**
	 * True when this handle is responsible for freeing the native record.
	 */
	protected boolean swigCMemOwn;
	
	protected GnssSateInfoList(long cPtr, boolean cMemoryOwn)
	{
		swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	}
	
	/**
	 * Returns 0 for null, so a null argument reaches native code as a zero address.
	 */
	protected static long getCPtr(GnssSateInfoList obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	protected void finalize() {
	    delete();
	  }
	
	  /**
	   * Safe to call repeatedly: ownership is cleared before the native delete and the address is
	   * zeroed afterwards, so a second call, including one from finalize, frees nothing.
	   */
	  public synchronized void delete() {
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        southgnssparselibJNI.delete_GnssSateInfoList(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	  }
	  
	  /**
	   * Allocates a new native record and takes ownership of it.
	   */
	  public GnssSateInfoList() {
		    this(southgnssparselibJNI.new_GnssSateInfoList(), true);
		  }
	  
	  public void setSatInView(int value) {
		    southgnssparselibJNI.GnssSateInfoList_satInView_set(swigCPtr, this, value);
		  }

		  public int getSatInView() {
		    return southgnssparselibJNI.GnssSateInfoList_satInView_get(swigCPtr, this);
		  }

		  public void setSatInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_satInLock_set(swigCPtr, this, value);
		  }

		  public int getSatInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_satInLock_get(swigCPtr, this);
		  }

		  public void setGpsInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_gpsInLock_set(swigCPtr, this, value);
		  }

		  public int getGpsInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_gpsInLock_get(swigCPtr, this);
		  }

		  public void setGlonassInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_glonassInLock_set(swigCPtr, this, value);
		  }

		  public int getGlonassInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_glonassInLock_get(swigCPtr, this);
		  }

		  public void setBdInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_bdInLock_set(swigCPtr, this, value);
		  }

		  public int getBdInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_bdInLock_get(swigCPtr, this);
		  }

		  public void setGaileoInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_gaileoInLock_set(swigCPtr, this, value);
		  }

		  public int getGaileoInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_gaileoInLock_get(swigCPtr, this);
		  }

		  public void setQzssInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_qzssInLock_set(swigCPtr, this, value);
		  }

		  public int getQzssInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_qzssInLock_get(swigCPtr, this);
		  }

		  public void setSbasInLock(int value) {
		    southgnssparselibJNI.GnssSateInfoList_sbasInLock_set(swigCPtr, this, value);
		  }

		  public int getSbasInLock() {
		    return southgnssparselibJNI.GnssSateInfoList_sbasInLock_get(swigCPtr, this);
		  }

		  public void setSateInfoList(VectorGnssSateInfo value) {
		    // VectorGnssSateInfo.getCPtr maps a null argument to address 0.
		    southgnssparselibJNI.GnssSateInfoList_SateInfoList_set(swigCPtr, this, VectorGnssSateInfo.getCPtr(value), value);
		  }

		  /**
		   * The returned vector wrapper does not own its memory, so it stays valid only while this
		   * record lives; a 0 address yields null.
		   */
		  public VectorGnssSateInfo getSateInfoList() {
		    long cPtr = southgnssparselibJNI.GnssSateInfoList_SateInfoList_get(swigCPtr, this);
		    return (cPtr == 0) ? null : new VectorGnssSateInfo(cPtr, false);
		  }
}
