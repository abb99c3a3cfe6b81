/*
 * Posts ActionEvents objects, each built from a flag and a status string, on the default EventBus.
 * Method names do not match the event posted. publishStatus sends StopEvent, publishError
 * StartEvent, publishWarning ShowEvent and publishInfo HideEvent. publishNotice sends CancelEvent,
 * publishAlert PauseEvent and publishDebug ResumeEvent.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class StatusPublisher {

    public static void publishStatus(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.StopEvent(enabled, status));
    }

    public static void publishError(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.StartEvent(enabled, status));
    }

    public static void publishWarning(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.ShowEvent(enabled, status));
    }

    public static void publishInfo(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.HideEvent(enabled, status));
    }

    public static void publishNotice(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.CancelEvent(enabled, status));
    }

    public static void publishAlert(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.PauseEvent(enabled, status));
    }

    public static void publishDebug(boolean enabled, String status) {
        EventBus.getDefault().post(new ActionEvents.ResumeEvent(enabled, status));
    }

}
