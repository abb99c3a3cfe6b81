package com.garnovex.stakeout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garnovex.draw.MapSetupHelper;
import com.garnovex.model.MeasurePoint;

import org.osmdroid.views.MapView;

import java.util.ArrayList;

/**
 * Holds the icons for online and offline cloud users and the last list of online users that the
 * stake map received, and draws each user's icon at the user's position.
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

    /** Draws each user's icon (online or offline) centred on the user's latitude and longitude. */
    public void draw(Canvas canvas, MapView mapView) {
        float[] x = new float[1], y = new float[1];
        for (MeasurePoint user : onlineUsers) {
            Bitmap icon = user.getLocationOnline() == 1 ? onlineIcon : offlineIcon;
            MapSetupHelper.projectToScreen(mapView, user.getLatitude(), user.getLongitude(), x, y);
            canvas.drawBitmap(icon, x[0] - icon.getWidth() / 2f, y[0] - icon.getHeight() / 2f, null);
        }
    }
}
