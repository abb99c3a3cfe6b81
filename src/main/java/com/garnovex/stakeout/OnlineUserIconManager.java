package com.garnovex.stakeout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnovex.model.MeasurePoint;

import java.util.ArrayList;

/**
 * Holds the icons for online and offline cloud users and the last list of online users that the
 * stake map received.
 */
public class OnlineUserIconManager {
    private static OnlineUserIconManager instance;
    private Bitmap onlineIcon;
    private Bitmap offlineIcon;
    private ArrayList<MeasurePoint> onlineUsers = new ArrayList<MeasurePoint>();

    public static synchronized OnlineUserIconManager getInstance() {
        if (instance == null)
            instance = new OnlineUserIconManager();
        return instance;
    }

    public void loadIcon(Resources resources, int iconId) {
        if (onlineIcon == null)
            onlineIcon = BitmapFactory.decodeResource(resources, iconId);
    }

    public void loadOfflineIcon(Resources resources, int iconId) {
        if (offlineIcon == null)
            offlineIcon = BitmapFactory.decodeResource(resources, iconId);
    }

    public void setOnlineUsers(ArrayList<MeasurePoint> users) {
        onlineUsers = users == null ? new ArrayList<MeasurePoint>() : users;
    }
}
