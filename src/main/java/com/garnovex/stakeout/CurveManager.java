/*
 * Holds one lazily created, shared instance of this RoadManage subclass, built on the first
 * getInstance call and reused afterwards.
 */
package com.garnovex.stakeout;

import com.garnovex.curvelib.RoadManage;

public class CurveManager extends RoadManage {
    private static CurveManager instance = null;

    public static CurveManager getInstance()
    {
        if (instance == null)
        {
            instance = new CurveManager();
        }
        return instance;
    }
}
