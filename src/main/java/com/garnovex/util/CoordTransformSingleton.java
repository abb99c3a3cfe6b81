/*
 * Shares one TransformParameterCalculate object: getInstance builds it on the first call and
 * returns that same instance, with its state, on every later call.
 */
package com.garnovex.util;

import com.garnovex.coordtransform.TransformParameterCalculate;

public class CoordTransformSingleton extends TransformParameterCalculate {
    private static CoordTransformSingleton coordTransformUtil;

    public static CoordTransformSingleton getInstance() {
        if(coordTransformUtil == null){
            coordTransformUtil = new CoordTransformSingleton();
        }
        return coordTransformUtil;
    }
}
