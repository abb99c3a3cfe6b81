/*
 * Keeps the mount points parsed from a text listing in one static list, so every instance shares,
 * clears and reads the same entries. parse splits the text on each "STR;" marker and takes the
 * field before the first semicolon of each record as its name.
 */
package com.garnovex.gnss.network;

import java.util.ArrayList;
import java.util.List;

public class MountPointList {
    private static List<MountPoint> mountPoints = new ArrayList<MountPoint>();

    public MountPoint getMountPoint(int index) {
        if (index >= 0 && index < mountPoints.size()) {
            return mountPoints.get(index);
        }
        return null;
    }

    public void clear() {
        if (!mountPoints.isEmpty()) {
            mountPoints.clear();
        }
    }

    public void add(MountPoint mountpoint) {
        if (mountpoint != null) {
            mountPoints.add(mountpoint);
        }
    }

    public void parse(String data) {
        clear();

        String[] lines = data.split("STR;");
        // Starts at 1 because the text before the first marker holds no record.
        for (int i = 1; i < lines.length; i++) {
            MountPoint mountpoint = new MountPoint();
            String[] vec = lines[i].split(";");
            mountpoint.name = vec[0];
            add(mountpoint);
        }
    }

    public int size() {
        return mountPoints.size();
    }
}
