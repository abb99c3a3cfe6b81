/*
 * Wraps a list of measure points in a PointListEvent and posts it on the default greenrobot
 * EventBus, so subscribers to that event type receive the list.
 */
package com.garnovex.model;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EventPoster {
    public static class PointListEvent{
        private ArrayList<MeasurePoint> points;

        public PointListEvent(ArrayList<MeasurePoint> points){
            this.points=points;
        }
    }

    public static void postPointList(ArrayList<MeasurePoint> points){
        EventBus eventBus=EventBus.getDefault();
        eventBus.post(new EventPoster.PointListEvent(points));
    }
}
