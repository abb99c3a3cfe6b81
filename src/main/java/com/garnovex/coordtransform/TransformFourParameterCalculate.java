/*
 * Wraps a native calculator that keeps an indexed list of FouRecord entries and derives
 * four-parameter values from them. Entries are filled by add, setAt or loadFromFile, and the list
 * can be saved with saveAsFile. Records cross to native code as their handle from getCPtr together
 * with the wrapper. calculateParameter reports success as a boolean, and getCalculateResult
 * returns the values as an owned FourParams.
 */
package com.garnovex.coordtransform;

public class TransformFourParameterCalculate {
  private long nativeHandle;
  protected boolean ownsHandle;

  public TransformFourParameterCalculate() {
    this(southCoordtransformJNI.new_CTranParm4ParameterCalculate(), true);
  }

  protected TransformFourParameterCalculate(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Ownership is cleared before the native free and the handle zeroed after it, so repeated calls
   * do nothing.
   */
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CTranParm4ParameterCalculate(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  public boolean removeAt(int index) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_RemaveAt(this.nativeHandle, this, index);
  }

  public boolean getAt(int index, FouRecord record) {
    // Only a boolean is returned, so the record's data comes back through the native handle of the
    // FouRecord argument. A null or deleted record passes 0.
    return southCoordtransformJNI.CTranParm4ParameterCalculate_GetAt(this.nativeHandle, this, index, FouRecord.getCPtr(record), record);
  }

  public boolean add(FouRecord record) {
    // A null record reaches native code as pointer 0.
    return southCoordtransformJNI.CTranParm4ParameterCalculate_Add(this.nativeHandle, this, FouRecord.getCPtr(record), record);
  }

  public boolean loadFromFile(String filePath) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_LoadformFile(this.nativeHandle, this, filePath);
  }

  public void removeAll() {
    southCoordtransformJNI.CTranParm4ParameterCalculate_RemoveAll(this.nativeHandle, this);
  }

  public boolean setAt(int index, FouRecord record) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_SetAt(this.nativeHandle, this, index, FouRecord.getCPtr(record), record);
  }

  public boolean saveAsFile(String filePath) {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_SaveasFile(this.nativeHandle, this, filePath);
  }

  public int getSize() {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_GetSize(this.nativeHandle, this);
  }

  public boolean calculateParameter() {
    return southCoordtransformJNI.CTranParm4ParameterCalculate_CalculateParameter(this.nativeHandle, this);
  }

  public FourParams getCalculateResult() {
    // Each call makes a new owning FourParams with no 0 check. Release it with delete or leave
    // that to finalize.
    return new FourParams(southCoordtransformJNI.CTranParm4ParameterCalculate_GetCalculateResult(this.nativeHandle, this), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
