// Stand-in for the native GNSS parser library (southgnssparselib): the callback class that
// CGnssParseManage calls; callers override the methods they need.
package com.garnovex.gnssparse;

public class GnssOutputListener {
    public void OnGnssGnssSateInfoBack(GnssSateInfoList gnssSateInfoList) {
    }

    public void OnGnssLocationCallBack(GnssLocationData locationData) {
    }

    public void OnGnssRefStationCallBack(GnssRefStationData refStationData) {
    }
}
