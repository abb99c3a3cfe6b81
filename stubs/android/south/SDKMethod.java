/*
 * Stand-in for the handheld vendor's firmware SDK (android.south.SDKMethod), which on the
 * vendor's own devices hands out a registration key stored at the factory. This host is no such
 * device: the SDK library is never loaded and no key is stored, so RegisterClient2 keeps to its
 * own registration code.
 */
package android.south;

import android.content.Context;

public class SDKMethod {
    public SDKMethod(Context context) {
    }

    /** Whether the vendor SDK library could be loaded on this device: never here. */
    public boolean getloadLibrary() {
        return false;
    }

    /** The factory-stored key for a product code: none here. */
    public String getRegisterKey(int productCode) {
        return "";
    }
}
