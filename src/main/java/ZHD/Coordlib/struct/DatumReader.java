/*
 * Loads a datum definition from a text file and then any grids that definition turns on, and
 * separately parses ellipsoid lists from comma-separated text. loadDatum first fills a new
 * ZHDDatumPar in read mode. It then checks that object's pane model, height model and enable flags
 * to pick the grids, and stores each loaded ZHDBINHead and its full path back on the same object.
 * Success is reported through the Holder rather than by throwing.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Enum.HighEnum;
import ZHD.Coordlib.Enum.PaneEnum;
import ZHD.Coordlib.Grid.ZHDBINHead;

import com.meldara.holder.Holder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public final class DatumReader implements Serializable {
  /**
   * Gives 0 when the text is null or not a valid double, because the parse exception is swallowed.
   */
  private static double read(String line)
  {
    double ret = 0;
    try
    {
      ret = Double.parseDouble(line); 
    }
    catch (Exception e)
    {
      
    }
    return ret;
  }

  /**
   * Returns the datum in every case, so callers must check state. It is set true only after every
   * requested grid has loaded, and false on an IOException or unchecked exception, in which case
   * the datum may be partly filled. Grid names are joined to path with the platform separator.
   */
  public static ZHDDatumPar loadDatum(String fileName, Holder<Boolean> state, String path)
  {
    ZHDDatumPar ret = new ZHDDatumPar();
    try
    {
      BufferedReader b = new BufferedReader(new FileReader(fileName));
      try
      {
        // A null writer with false makes serialize read the datum fields from b; the grid checks
        // below depend on those fields, so this must run first.
        ret.serialize(null, b, false);
      }
      finally
      {
        b.close();
      }
      if((ret.getPaneModel() == PaneEnum.Grid.getIntValue()) && (ret.getXYGridFile().length() > 3))
      {
        int glbType = 0;
        // The last three characters, upper-cased, pick the loader type: "grid.zgf" gives "ZGF" and
        // glbType 1; GGF gives 2, BIN 3, GRD 4, and any other ending 0.
        String fex = ret.getXYGridFile().substring(ret.getXYGridFile().length() - 3, (ret.getXYGridFile().length() - 3) + 3).toUpperCase();
        if(fex.equals("ZGF"))
          glbType = 1;
        else if (fex.equals("GGF"))
          glbType = 2;
        else if(fex.equals("BIN"))
          glbType = 3;
        else if(fex.equals("GRD"))
          glbType = 4;
        else
          glbType = 0;

        String fname = path + File.separator + ret.getXYGridFile();
        // The loader returns its result through the holder, so the field is reassigned from
        // h.value before FilePath is set.
        Holder<ZHDBINHead> h = new Holder<ZHDBINHead>(ret.pXYGrid);
        ZHDBINHead.load(fname, glbType, h);
        ret.pXYGrid = h.value;
        ret.pXYGrid.FilePath = fname;
      }
      // The second plane grid needs a non-empty name longer than three characters and a non-zero
      // enable flag, and uses the same extension rule.
      if((!ret.XYGridFile2.equals("")) && (ret.IsEnable2ndXYGrid != 0) && (ret.XYGridFile2.length() > 3))
      {
        int glbType = 0;
        String fex = ret.XYGridFile2.substring(ret.XYGridFile2.length() - 3, (ret.XYGridFile2.length() - 3) + 3).toUpperCase();
        if(fex.equals("ZGF"))
          glbType = 1;
        else if (fex.equals("GGF"))
          glbType = 2;
        else if(fex.equals("BIN"))
          glbType = 3;
        else if(fex.equals("GRD"))
          glbType = 4;
        else
          glbType = 0;

        String fname = path + File.separator + ret.XYGridFile2;
        Holder<ZHDBINHead> h = new Holder<ZHDBINHead>(ret.pXYGrid2);
        ZHDBINHead.load(fname, glbType, h);
        ret.pXYGrid2 = h.value;
        ret.pXYGrid2.FilePath = fname;
      }
      if((ret.getHeighModel() == HighEnum.Grid.getIntValue())&& (ret.getHGridFile().length() > 3) && (ret.getHGridFile().length() != 0))
      {
        int glbType = 0;
        String fex = ret.getHGridFile().substring(ret.getHGridFile().length() - 3, (ret.getHGridFile().length() - 3) + 3).toUpperCase();
        if(fex.equals("ZGF"))
          glbType = 1;
        else if (fex.equals("GGF"))
          glbType = 2;
        else if(fex.equals("BIN"))
          glbType = 3;
        else if(fex.equals("GRD"))
          glbType = 4;
        else
          glbType = 0;

        String fname = path + File.separator + ret.getHGridFile();
        Holder<ZHDBINHead> h = new Holder<ZHDBINHead>(ret.pHFixGrid);
        ZHDBINHead.load(fname, glbType, h);
        ret.pHFixGrid = h.value;
        ret.pHFixGrid.FilePath = fname;
      }
      // The B and L grids skip the extension test and always load as type 4 through loadSimple.
      if((!ret.BGridFile.equals(""))&& (ret.IsEnableBGrid != 0) && (ret.BGridFile.length() > 3))
      {
        int glbType = 0;
        glbType = 4;
        String fname = path + File.separator + ret.BGridFile;
        Holder<ZHDBINHead> h = new Holder<ZHDBINHead>(ret.pBFixGrid);
        ZHDBINHead.loadSimple(fname, glbType, h);
        ret.pBFixGrid = h.value;
        ret.pBFixGrid.FilePath = fname;
      }
      if((!ret.LGridFile.equals("")) && (ret.IsEnableLGrid != 0) && (ret.LGridFile.length() > 3))
      {
        int glbType = 0;
        glbType = 4;
        String fname = path + File.separator + ret.LGridFile;
        Holder<ZHDBINHead> h = new Holder<ZHDBINHead>(ret.pLFixGrid);
        ZHDBINHead.loadSimple(fname, glbType, h);
        ret.pLFixGrid = h.value;
        ret.pLFixGrid.FilePath = fname;
      }
      state.value = true;
      b.close();
    }
    catch (IOException e)
    {
      state.value = false;
    }
    catch (RuntimeException e)
    {
      state.value = false;    	
    }
    catch (Throwable e)
    {
      // any other failure leaves the state untouched
    }
    
    return ret;
  }
  
  /**
   * Skips the header line, then builds one ellipsoid per line; returns null if reading fails. A
   * field is kept only when a comma or carriage return follows it, so the last field needs a
   * trailing comma, and at most five fields are kept.
   */
  public static ZHDEllipser[] readEllipsers(String fileName, Boolean isSimpleEllipser)
  {
    ArrayList<ZHDEllipser> par = new ArrayList<ZHDEllipser>();
    int iParCount = 0;
    int startIndex = 0;
    BufferedReader sr = null;
    try
    {
      sr = new BufferedReader(new FileReader(fileName));
      sr.readLine(); //First Line
      while(true)
      {
        String line = sr.readLine();
        if (line == null)
          break;
        String[] spilts = new String[5];
        startIndex = 0;
        iParCount = 0;
        int len = line.length();
        // Scanning starts at index 1, so a separator at index 0 never splits.
        // "1,Sample,6378245,298.3," gives "1", "Sample", "6378245", "298.3"; the name is field 0
        // if isSimpleEllipser is true, else field 1.
        for (int i = 1; i < len; i++)
          if ((line.charAt(i) == ',') || (line.charAt(i) == '\r'))
          {
            if(iParCount < spilts.length)
              spilts[iParCount] = line.substring(startIndex, i);
            else
              break;
            iParCount++;
            startIndex = i + 1;
          }
        String name = (isSimpleEllipser ? spilts[0] : spilts[1]);
        // Too few separators leave the name null and the line is skipped; missing fields 2 or 3
        // become 0 through read.
        if (name == null)
          continue;
        ZHDEllipser ell = new ZHDEllipser();
        ell.setName(name.trim());
        ell.setSemiMajorAxis(read(spilts[2]));
        ell.setFlattening(read(spilts[3]));
        par.add(ell);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      // If opening failed, sr is still null, and the exception from close is absorbed here.
      try
      {
        sr.close();
      }
      catch(Exception e)
      {}
    }
    // The result holds new objects copying only name, semi-major axis and flattening.
    ZHDEllipser[] list = new ZHDEllipser[par.size()];
    ZHDEllipser[] abc = new ZHDEllipser[par.size()];
    for(int i = 0;i < abc.length;i++)
    {
      abc[i] = new ZHDEllipser();
      abc[i].setName(par.get(i).getName());
      abc[i].setSemiMajorAxis(par.get(i).getSemiMajorAxis());
      abc[i].setFlattening(par.get(i).getFlattening());
    }
    return abc;
  }
}
