// Stand-in for the native GNSS parser library (southgnssparselib): the satellite vector that
// GnssSateInfoList hands out by handle (see southgnssparselibJNI).
package com.garnovex.gnssparse;

import java.util.List;

public class VectorGnssSateInfo {
    private final long swigCPtr;
    final List<GnssSateInfo> items;

    @SuppressWarnings("unchecked")
    public VectorGnssSateInfo(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        items = (List<GnssSateInfo>) southgnssparselibJNI.object(cPtr);
    }

    public static long getCPtr(VectorGnssSateInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public int size() {
        return items.size();
    }

    public GnssSateInfo get(int i) {
        return items.get(i);
    }
}
