/*
 * Runs a demonstration of the coordinate library when the activity is created: it loads an
 * ellipsoid table and a datum file from external storage, converts one geodetic point forward with
 * convertDatum and back with inverseDatum, prints the formatted result, then calls findSevenPar on
 * one source/target point pair. Any exception ends the run and is logged, not rethrown.
 */
package ZHD.Coordlib;

import ZHD.Coordlib.Grid.CoordTransform;
import ZHD.Coordlib.struct.Coord;
import ZHD.Coordlib.struct.DatumReader;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDPT;
import ZHD.Coordlib.struct.ZHDProjPars;
import ZHD.Coordlib.struct.ZHDSevenPar;
import ZHD.Coordlib.struct.ZHDTempPar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.meldara.holder.Holder;

import java.io.File;

public class JavaClibActivity extends Activity {
	public static  void runTransformDemo() {
		try {
			ZHDProjPars pZHDProjPars = new ZHDProjPars(false);
			pZHDProjPars.setLo("115:0:0");
			pZHDProjPars.setPH(100.00000000000000);
			ZHDDatumPar pDatumPar=new ZHDDatumPar();
			
			ZHDTempPar pZHDTempPar=new ZHDTempPar();
			// All input files are expected directly under the external storage root.
			File path = Environment.getExternalStorageDirectory();
			pZHDTempPar.pEllipser=DatumReader.readEllipsers(path.getPath() + "/Ellipse.csv", false);
			String strfullDatumFPath = path.getPath() + "/84-HN-111.dam";
			String strGeoPath =  path.getPath() + "/GeoPath";	
			// Holder objects carry values out of calls, as with the target B, L and H holders
			// below.
			Holder<Boolean> isDatumRHStandar=new Holder<>(false);		
			pDatumPar = DatumReader.loadDatum(strfullDatumFPath, isDatumRHStandar, strGeoPath);
					Holder<Double> pTargelB = new Holder<>(0.0);
					Holder<Double> pTargelL = new Holder<>(0.0);
					Holder<Double> pTargelH = new Holder<>(0.0);
					double B = Coord.parseAngle(3, "44:10:36.444160N");
					double L = Coord.parseAngle(3, "129:18:33.984430E");
					double H = 412.2623;
					Coord.convertDatum(pDatumPar, pZHDTempPar,B, L, H,pTargelB, pTargelL, pTargelH);
			B=pTargelB.value;
			L=pTargelL.value;
			H=pTargelH.value;
			pTargelB = new Holder<>(0.0);
			pTargelL = new Holder<>(0.0);
			pTargelH = new Holder<>(0.0);

					// Feeding the converted point back through the inverse lets the printed values
					// be compared with the starting point.
					Coord.inverseDatum(pDatumPar, pZHDTempPar, B, L, H, pTargelB,
							pTargelL, pTargelH);
			B=pTargelB.value;
			L=pTargelL.value;
			H=pTargelH.value;
			System.out.println(Coord.formatAngle(3, B, true, true));
			System.out.println(Coord.formatAngle(3, L, true, false));
			System.out.println(pTargelH.value);
		
		
		ZHDPT[] pSourcePts = new ZHDPT[1];
		ZHDPT[] pTargetPts = new ZHDPT[1];
		
									
			Holder<ZHDSevenPar> pSevenParCalc;



			pSevenParCalc=new Holder<>(new ZHDSevenPar());
		
			pSourcePts[0]=new ZHDPT();
			pTargetPts[0]=new ZHDPT();
			
			
					pSourcePts[0].X = -2850017.472;
					pSourcePts[0].Y = 4690744.5225;
					pSourcePts[0].Z = 3237959.9725;
			
					pTargetPts[0].X = -2850023.9497;
					pTargetPts[0].Y = 4680915.4702;
					pTargetPts[0].Z = 3237036.8089;



			// findSevenPar reports success through its return value and its parameters through
			// pSevenParCalc.
			if (CoordTransform.findSevenPar(1,pSourcePts,pTargetPts,pSevenParCalc)){
				System.out.println("七参数计算成功");}
						} 
		catch (Exception e)
		{
			// Failures are logged and printed, and the method then returns normally.
			Log.d("pan info", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		
	}
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole demo, including its file reads, runs synchronously inside onCreate.
        JavaClibActivity.runTransformDemo();
    }
}
