/*
 * Stand-in for the native correction-service account library "libCrosSaveLib" behind
 * CrosSaveLibJNI, a vendor .so that cannot be had. Under Robolectric (robolectric.properties lists
 * this shadow and instruments com.garnovex.crossave) its entry points are served here on any host,
 * Arm or x86. The library holds the accounts it is given (accounts: name, machine IDs, caster ip,
 * port, user, password, mount point); InitializeArray reads them into a setting's array, which
 * hands out one record per index. The .so file the net data page copies from the config folder and
 * System.load()s must still be a loadable library of the host; one without entry points of its own
 * will do (the JDK's empty lib/libsyslookup.so).
 */
package com.garnovex.standin;

import com.garnovex.crossave.CrosSetting;
import com.garnovex.crossave.DataAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.garnovex.crossave.CrosSaveLibJNI", isInAndroidSdk = false)
public class ShadowCrosSaveLibJNI {
    /** The accounts the library holds: {name, machine IDs, ip, port, user, password, mount point}. */
    public static final List<String[]> accounts = new ArrayList<>();
    private static final Map<Long, Object> records = new HashMap<>();
    private static long lastHandle = 0;

    private static synchronized long keep(Object record) {
        records.put(++lastHandle, record);
        return lastHandle;
    }

    @SuppressWarnings("unchecked")
    private static synchronized List<String[]> array(long ptr) {
        return (List<String[]>) records.get(ptr);
    }

    private static synchronized String field(long ptr, int index) {
        return ((String[]) records.get(ptr))[index];
    }

    @Implementation
    public static long new_CCrosSetting() {
        return keep(new ArrayList<String[]>());
    }

    @Implementation
    public static synchronized void CCrosSetting_InitializeArray(long ptr, CrosSetting self) {
        array(ptr).clear();
        for (String[] account : accounts)
            array(ptr).add(account.clone());
    }

    @Implementation
    public static int CCrosSetting_DataArraySize(long ptr, CrosSetting self) {
        return array(ptr).size();
    }

    @Implementation
    public static long CCrosSetting_ReadDataArray(long ptr, CrosSetting self, int index) {
        return keep(array(ptr).get(index));
    }

    @Implementation
    public static synchronized void delete_CCrosSetting(long ptr) {
        records.remove(ptr);
    }

    @Implementation
    public static long new_DataAccount() {
        return keep(new String[]{"", "", "", "0", "", "", ""});
    }

    @Implementation
    public static String DataAccount_strName_get(long ptr, DataAccount self) {
        return field(ptr, 0);
    }

    @Implementation
    public static String DataAccount_strMachineID_get(long ptr, DataAccount self) {
        return field(ptr, 1);
    }

    @Implementation
    public static String DataAccount_strIp_get(long ptr, DataAccount self) {
        return field(ptr, 2);
    }

    @Implementation
    public static int DataAccount_port_get(long ptr, DataAccount self) {
        return Integer.parseInt(field(ptr, 3));
    }

    @Implementation
    public static String DataAccount_strUser_get(long ptr, DataAccount self) {
        return field(ptr, 4);
    }

    @Implementation
    public static String DataAccount_strPassword_get(long ptr, DataAccount self) {
        return field(ptr, 5);
    }

    @Implementation
    public static String DataAccount_strInsertDot_get(long ptr, DataAccount self) {
        return field(ptr, 6);
    }

    @Implementation
    public static synchronized void delete_DataAccount(long ptr) {
        records.remove(ptr);
    }
}
