// Stand-in for the JNI side of the native GNSS parser library (southgnssparselib), which cannot be
// had: the SWIG proxies GnssSateInfoList and SicOutputListener keep "native" handles, and this
// class keeps the objects behind those handles in a table instead of C++ memory.
package com.garnovex.gnssparse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class southgnssparselibJNI {
    private static final Map<Long, Object> heap = new ConcurrentHashMap<>();
    private static final AtomicLong nextPtr = new AtomicLong(1);

    /** The C struct behind GnssSateInfoList: satInView, satInLock, gps, glonass, bd, galileo, qzss, sbas. */
    static class SateInfoListData {
        final int[] counts = new int[8];
        long vector = put(new ArrayList<GnssSateInfo>());
    }

    static long put(Object o) {
        long ptr = nextPtr.getAndIncrement();
        heap.put(ptr, o);
        return ptr;
    }

    static Object object(long ptr) {
        return heap.get(ptr);
    }

    private static void free(long ptr) {
        Object o = heap.remove(ptr);
        if (o instanceof SateInfoListData)
            heap.remove(((SateInfoListData) o).vector);
    }

    private static int get(long ptr, int i) {
        return ((SateInfoListData) heap.get(ptr)).counts[i];
    }

    private static void set(long ptr, int i, int value) {
        ((SateInfoListData) heap.get(ptr)).counts[i] = value;
    }

    public static long new_GnssSateInfoList() { return put(new SateInfoListData()); }
    public static void delete_GnssSateInfoList(long p) { free(p); }
    public static void GnssSateInfoList_satInView_set(long p, GnssSateInfoList o, int v) { set(p, 0, v); }
    public static int GnssSateInfoList_satInView_get(long p, GnssSateInfoList o) { return get(p, 0); }
    public static void GnssSateInfoList_satInLock_set(long p, GnssSateInfoList o, int v) { set(p, 1, v); }
    public static int GnssSateInfoList_satInLock_get(long p, GnssSateInfoList o) { return get(p, 1); }
    public static void GnssSateInfoList_gpsInLock_set(long p, GnssSateInfoList o, int v) { set(p, 2, v); }
    public static int GnssSateInfoList_gpsInLock_get(long p, GnssSateInfoList o) { return get(p, 2); }
    public static void GnssSateInfoList_glonassInLock_set(long p, GnssSateInfoList o, int v) { set(p, 3, v); }
    public static int GnssSateInfoList_glonassInLock_get(long p, GnssSateInfoList o) { return get(p, 3); }
    public static void GnssSateInfoList_bdInLock_set(long p, GnssSateInfoList o, int v) { set(p, 4, v); }
    public static int GnssSateInfoList_bdInLock_get(long p, GnssSateInfoList o) { return get(p, 4); }
    public static void GnssSateInfoList_gaileoInLock_set(long p, GnssSateInfoList o, int v) { set(p, 5, v); }
    public static int GnssSateInfoList_gaileoInLock_get(long p, GnssSateInfoList o) { return get(p, 5); }
    public static void GnssSateInfoList_qzssInLock_set(long p, GnssSateInfoList o, int v) { set(p, 6, v); }
    public static int GnssSateInfoList_qzssInLock_get(long p, GnssSateInfoList o) { return get(p, 6); }
    public static void GnssSateInfoList_sbasInLock_set(long p, GnssSateInfoList o, int v) { set(p, 7, v); }
    public static int GnssSateInfoList_sbasInLock_get(long p, GnssSateInfoList o) { return get(p, 7); }

    /** Copies the vector's items, as the C++ assignment of a std::vector member does. */
    @SuppressWarnings("unchecked")
    public static void GnssSateInfoList_SateInfoList_set(long p, GnssSateInfoList o, long vector, VectorGnssSateInfo v) {
        List<GnssSateInfo> dst = (List<GnssSateInfo>) heap.get(((SateInfoListData) heap.get(p)).vector);
        dst.clear();
        for (int i = 0; i < v.size(); i++)
            dst.add(v.get(i));
    }

    public static long GnssSateInfoList_SateInfoList_get(long p, GnssSateInfoList o) {
        return ((SateInfoListData) heap.get(p)).vector;
    }

    // SicOutputListener: the parser never calls back through it here, so the base callback is empty.
    public static long new_SicOutputListener() { return put(new Object()); }
    public static void delete_SicOutputListener(long p) { free(p); }
    public static void SicOutputListener_OnSicBackParseCallBack(long p, SicOutputListener o, String result) { }
    /**
     * Stores the listener under its handle, replacing the placeholder object from
     * new_SicOutputListener, and ignores own and weak, whereas SWIG's generated director_connect
     * links the native director to the Java object and holds it by a weak or a global JNI
     * reference as weak asks.
     */
    public static void SicOutputListener_director_connect(SicOutputListener o, long p, boolean own, boolean weak) { heap.put(p, o); }
    /**
     * Does nothing in this stub, whereas SWIG's change_ownership switches the director's hold on
     * the Java object between a weak and a global reference.
     */
    public static void SicOutputListener_change_ownership(SicOutputListener o, long p, boolean own) { }
}
