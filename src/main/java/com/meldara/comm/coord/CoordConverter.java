/*
 * Adjusts a returned position correction by a datum shift computed at the base position, using
 * shared static datum parameters. Session.sendRequest calls applyCorrection with the first result
 * of a reply. The shift is added into that correction object in place, and base is left unchanged.
 */
package com.meldara.comm.coord;

import ZHD.Coordlib.struct.Coord;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDEllipser;
import ZHD.Coordlib.struct.ZHDTempPar;

import com.meldara.comm.protocol.Position2;
import com.meldara.holder.Holder;

/**
 * 坐标转换控制模块
 */
public class CoordConverter
{
	public static ZHDDatumPar datumPar;
	
	private static ZHDTempPar tempPar;
	
	private static ZHDEllipser[] ellipsoids;
	
	static {
		datumPar  = new ZHDDatumPar();
		tempPar   = new ZHDTempPar();
		ellipsoids= new ZHDEllipser[0];
	}
	
	public static void applyCorrection(Position2 base, Position2 correction) {
			// An all-zero correction is left untouched and skips the datum call. Flooring rounds
			// toward negative infinity, so -0.5 rad (-28.65°) becomes -29°.
			if (correction.longitude != 0 || correction.latitude != 0 || correction.height != 0) {
				// Longitude is in radians: it is floored to whole degrees and converted back. For
				// example, 0.5 rad (28.65°) becomes 28° (0.4887 rad).
				datumPar.PPs.setLo(Math.floor(base.longitude * 180/Math.PI) / 180 * Math.PI);
				Holder<Double> dx    = new Holder<Double>(0.0);
				Holder<Double> dy    = new Holder<Double>(0.0);
				Holder<Double> dz    = new Holder<Double>(0.0);
				// convertDatum writes its shift into the three holders, which is why they start at
				// 0.0 and are read only after the call.
				Coord.convertDatum(datumPar, tempPar, base.longitude, base.latitude, base.height, dx, dy, dz);
				correction.longitude = dx.value + correction.longitude;
				correction.latitude = dy.value + correction.latitude;
				correction.height = dz.value + correction.height;
			}
	}
}
