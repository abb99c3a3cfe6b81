/*
 * Draws a ball bitmap over a background bitmap and moves it when updatePosition is given two input
 * components, redrawing through invalidate. While the components' combined length is under
 * radiusLimit, the offset scales linearly with them. Beyond that, the ball is held at a fixed
 * offset of centerX in the same direction. onDraw uses a second ball bitmap whenever the ball is
 * more than 5 pixels from centre on either axis.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class LevelView extends View {

    Bitmap backgroundBitmap;
    Bitmap ballBitmap;
    Bitmap ballChangeBitmap;

    int centerX;
    int centerY;
    int ballX;
    int ballY;
    double distance = 0;
    int radiusLimit = 30;
    int halfBackgroundWidth;
    int halfBackgroundHeight;


    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_background);
        ballChangeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_ball_change);
        ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_ball);
        // centerX and centerY are the top-left at which the ball sits centred on the background;
        // centerX also serves as the largest offset on either axis.
        centerX = (backgroundBitmap.getWidth() - ballChangeBitmap.getWidth()) / 2;
        centerY = (backgroundBitmap.getHeight() - ballChangeBitmap.getHeight()) / 2;
        halfBackgroundWidth = backgroundBitmap.getWidth() / 2;
        halfBackgroundHeight = backgroundBitmap.getHeight() / 2;
    }


    public void updatePosition(double ballDegree, double csn, double cse) {
        distance = Math.sqrt(csn * csn + cse * cse);
        double ballChangeXD = 0;
        double ballChangeYD = 0;
        // Linear case: with radiusLimit 30, a first component of 15 and a second of 0 give a
        // vertical offset of centerX/2.
        if (distance < radiusLimit) {
            ballChangeYD = centerX * cse / radiusLimit;
            ballChangeXD = centerX * csn / radiusLimit;
        } else {
            // Outside the limit the ball stays on the rim, in the direction of the tilt
            double angle;
            if (csn != 0) {
                // For example, components 30 and 40 give distance 50 and angle atan(4/3), so the
                // offsets become 0.6 and 0.8 times centerX, a total length of exactly centerX,
                // each signed like its component.
                angle = Math.atan(cse / csn);
            } else {
                angle = Math.PI / 2.0;
            }
            if (cse != 0) {
                ballChangeYD = Math.abs(Math.sin(angle)) * centerX * cse / Math.abs(cse);
            }
            if (csn != 0) {
                ballChangeXD = Math.abs(Math.cos(angle)) * centerX * csn / Math.abs(csn);
            }
        }

        // A larger second component moves the ball left, and a larger first component moves it
        // down.
        ballX = (int) (centerX - ballChangeYD);
        ballY = (int) (centerY + ballChangeXD);

        invalidate();
    }

    public double getDistance() {
        return distance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        Bitmap ballBitmapDraw = ballChangeBitmap;
        // Within 5 pixels of centre on both axes the plain ball bitmap is drawn instead.
        if (Math.abs(ballX - centerX) <= 5 && Math.abs(ballY - centerY) <= 5)
            ballBitmapDraw = ballBitmap;
        canvas.drawBitmap(ballBitmapDraw, ballX, ballY, null);
    }

}
