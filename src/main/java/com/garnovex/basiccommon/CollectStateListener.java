package com.garnovex.basiccommon;

/**
 * How CollectController tells its screen about a collection: messages, the start and end of auto,
 * smooth and control-point collection (the screen locks and frees its buttons), and a handled
 * result (the screen redraws).
 */
public interface CollectStateListener {
    void showMessage(String message);

    void onAutoCollectStarted();

    void onAutoCollectStopped();

    void onSmoothCollectStarted();

    void onSmoothCollectFinished();

    void onControlPointCollectStarted();

    void onControlPointCollectFinished();

    void onResultHandled();
}
