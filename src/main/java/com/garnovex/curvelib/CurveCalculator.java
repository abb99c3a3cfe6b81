package com.garnovex.curvelib;

/**
 * Builds one curve (a line, a circular curve or a transition curve) with its main points and the
 * mileage stakes at the mileage gap, and writes it as a curve (.arc) file. The calculate methods
 * return 0 on success, otherwise an eFileError code.
 */
public class CurveCalculator {
    private long nativePtr;
    protected boolean memoryOwned;

    protected CurveCalculator(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public CurveCalculator() {
        this(southCurveLibJNI.new_CCurveCalculator(), true);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_CCurveCalculator(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setStartMileage(double dMileage) {
        southCurveLibJNI.CCurveCalculator_SetStartMileage(nativePtr, this, dMileage);
    }

    public double getStartMileage() {
        return southCurveLibJNI.CCurveCalculator_GetStartMileage(nativePtr, this);
    }

    public void setMileageGap(double dGap) {
        southCurveLibJNI.CCurveCalculator_SetMileageGap(nativePtr, this, dGap);
    }

    public double getMileageGap() {
        return southCurveLibJNI.CCurveCalculator_GetMileageGap(nativePtr, this);
    }

    public int calculateLineByTwoPoints(double dN1, double dE1, double dN2, double dE2) {
        return southCurveLibJNI.CCurveCalculator_LineByTwoPoints(nativePtr, this, dN1, dE1, dN2, dE2);
    }

    public int calculateLineByAzimuth(double dN, double dE, double dAzimuth, double dLength) {
        return southCurveLibJNI.CCurveCalculator_LineByAzimuth(nativePtr, this, dN, dE, dAzimuth, dLength);
    }

    public int calculateCircularCurveByAzimuth(double dN, double dE, double dAzimuth, double dLength, double dRadius, boolean bRight) {
        return southCurveLibJNI.CCurveCalculator_CircularByAzimuth(nativePtr, this, dN, dE, dAzimuth, dLength, dRadius, bRight);
    }

    /**
     * nParamType: 0 arc length, 1 central angle, 2 central angle of the long arc, 3 radius, 4 the
     * circle centre (dParam1 north, dParam2 east).
     */
    public int calculateCircularCurveByTwoPoints(int nParamType, double dN1, double dE1, double dN2, double dE2, double dParam1, double dParam2, boolean bRight) {
        return southCurveLibJNI.CCurveCalculator_CircularByTwoPoints(nativePtr, this, nParamType, dN1, dE1, dN2, dE2, dParam1, dParam2, bRight);
    }

    public int calculateCircularCurveByThreePoints(double dN1, double dE1, double dN2, double dE2, double dN3, double dE3) {
        return southCurveLibJNI.CCurveCalculator_CircularByThreePoints(nativePtr, this, dN1, dE1, dN2, dE2, dN3, dE3);
    }

    /**
     * A radius of 0 or less (the screen passes -1) stands for infinity, a straight end.
     */
    public int calculateEaseCurve(double dN, double dE, double dAzimuth, double dStartRadius, double dEndRadius, double dLength, boolean bRight) {
        return southCurveLibJNI.CCurveCalculator_EaseCurve(nativePtr, this, dN, dE, dAzimuth, dStartRadius, dEndRadius, dLength, bRight);
    }

    public eFileError saveToFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CCurveCalculator_SaveToFile(nativePtr, this, cFileName));
    }

    @Override
    protected void finalize() {
        delete();
    }
}
