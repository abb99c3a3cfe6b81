/*
 * Keeps the current coordinate system as one shared instance on top of CoordinateSystemManage and
 * tracks whether it is loaded, verified and active. loadFile resets these flags, reads a parameter
 * file and raises needCheck. An encrypted file then stays unverified until verify accepts a serial
 * key and a custom key. While verified, every parameter change through setCoordinateSystemPar is
 * written to the process log under the current file's name.
 */
package com.garnovex.map;

import android.text.TextUtils;

import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.ElvCalcType;
import com.garnovex.location.ProjectionFactory;
import com.garnovex.util.ProcessLogWriter;
import com.garnovex.util.ProjectConfigStore;

public class CassLocator extends CoordinateSystemManage
{
    private static volatile CassLocator instance;

    /**
     * Double-checked locking on the volatile field creates a single shared locator even when
     * several threads call this at once.
     */
    public static CassLocator getInstance()
    {
        if(instance == null)
        {
            synchronized(CassLocator.class)
            {
                if(instance == null)
                {
                    instance = new CassLocator();
                }
            }
        }
        return instance;
    }

    public CassLocator()
    {
        active = false;
        verified = false;
        loaded = false;
        currentPath = "";
        thresholdValue = 10000000000.0;// 100亿
    }

    /**
     * Returns 0 when the system is plain or both keys are accepted, 3 for an empty serial key, 1
     * when the serial key fails to decrypt, and 2 when the custom key is rejected. In that last
     * case all state is reset through init, so loadFile must run again.
     */
    public int verify(final String serialKey, final String customKey)
    {
        if(!isEncrypted())
        {
            return 0;
        }

        if(TextUtils.isEmpty(serialKey))
        {
            return 3;
        }

        if(!decrypt(serialKey))
        {
            return 1;
        }
        else
        {
            if(isUsable(customKey))
            {
                verified = true;

                return 0;
            }
            else
            {
                init();
                loaded = false;
                verified = false;
                currentPath = "";

                return 2;
            }
        }
    }

    public double getThresholdValue()
    {
        return thresholdValue;
    }

    /**
     * Switching off keeps the last threshold. Only switching on recomputes it from the current
     * parameters, so the parameters should be in place before activation.
     */
    public void setActive(final boolean bActive)
    {
        active = bActive;
        if(active) {
            //设置阈值为参考经线距离
            thresholdValue = ProjectionFactory.getRefDistance(getCoordinateSystemPar());
        }
    }

    @Override
    public boolean setCoordinateSystemPar(CoordinateSystemParameter coordinateSystemPar)
    {
        if (verified)
        {
            // While verified, the change is logged under the part of currentPath from its last
            // slash on, so "/data/a.cs" gives "/a.cs". Before verification nothing is logged.
            String fileName = currentPath.substring(currentPath.lastIndexOf("/"));
            ProcessLogWriter.writeCoordinateProcess(fileName,coordinateSystemPar);
        }
        return super.setCoordinateSystemPar(coordinateSystemPar);
    }

    public boolean isVerified()
    {
        return verified;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public void init()
    {
        loaded = false;
        verified = false;
        currentPath = "";
        super.init();
    }

    public boolean loadFile(final String path)
    {
        if(loaded && path.compareTo(currentPath) == 0)
        {
            return true;
        }

        active = false;
        loaded = false;
        verified = false;
        if(loadFromFile(path))
        {
            loaded = true;

            // A plain file needs no key, so it counts as verified at once and its parameters are
            // logged immediately.
            if(!isEncrypted())
            {
                verified = true;

                String fileName = path.substring(path.lastIndexOf("/"));
                ProcessLogWriter.writeCoordinateProcess(fileName,getCoordinateSystemPar());
            }
            else
            {
                //检测工程配置中保存转带模型
                if(ProjectConfigStore.getInstance().getProjectConfig() != null && !TextUtils.isEmpty(ProjectConfigStore.getInstance().getProjectConfig().getElvSetting().getElvModeFileName()))
                {
                    //设置初始状态
                    int elvTypeInt = ProjectConfigStore.getInstance().getProjectConfig().getElvSetting().getElvCalcType();
                    // Only a non-negative stored calc type is applied, together with the saved
                    // model file name. With verified still false here, the override skips logging.
                    // The call targets the shared instance from getInstance.
                    if(elvTypeInt >= 0)
                    {
                        CoordinateSystemParameter coordinateSystemParameter = getCoordinateSystemPar();
                        coordinateSystemParameter.setElvCalcType(ElvCalcType.fromValue(elvTypeInt));
                        coordinateSystemParameter.setElvModeFileName(ProjectConfigStore.getInstance().getProjectConfig().getElvSetting().getElvModeFileName());
                        CassLocator.getInstance().setCoordinateSystemPar(coordinateSystemParameter);
                    }
                }
            }
            currentPath = path;
            // The next fix checks the new system once: password, limit date, central meridian.
            needCheck = true;

            return true;
        }
        else
        {
            // On failure both flags stay false, the locator is switched off and no path is
            // remembered, so the next loadFile of any path reads from disk.
            setActive(false);
            currentPath = "";
        }

        return false;
    }

    public boolean reloadCurrent()
    {
        // Only a loaded plain system is written back to its own path. Encrypted or unloaded ones
        // return false without writing.
        if(isLoaded() && !this.isEncrypted())
        {
            return saveAsFile(currentPath);
        }
        return false;
    }

    public boolean isNeedCheck()
    {
        return needCheck;
    }

    public void setNeedCheck(final boolean bNeedCheck)
    {
        needCheck = bNeedCheck;
    }

    /**
     * A plain system needs no key. An encrypted one is unlocked with the register code; the
     * result then says whether its parameters could be read.
     */
    public boolean decryptParameters(final String registerCode)
    {
        return !isEncrypted() || decrypt(registerCode);
    }

    public double getCentralMeridian()
    {
        return getCoordinateSystemPar().getProjPar().getGaussParams().getCentralMeridian();
    }

    private boolean needCheck;
    private boolean verified;
    private boolean loaded;
    private boolean active;
    private double thresholdValue;
    private String currentPath;
}
