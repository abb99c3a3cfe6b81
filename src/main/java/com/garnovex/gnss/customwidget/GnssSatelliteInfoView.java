/*
 * Custom View drawing a sky plot: a filled polar dial with elevation rings and labelled spokes,
 * then one coloured disc per resolved satellite carrying its PRN. Callers pass the satellite list
 * through setGpsSatellitesList and toggle each constellation with the setSateDisplay methods;
 * every setter calls invalidate so onDraw reruns with the new state. Each constructor builds the
 * dial paints once in initPaints, while onDraw creates a fresh paint on each pass for the
 * satellites.
 */
package com.garnovex.gnss.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.southgnssserver.R;

import java.util.List;

public class GnssSatelliteInfoView extends View {

    private Paint textPaint, fillPaint, markerPaint;

    /**
     * Width in pixels of "yY" at the label size, used as the gap that keeps labels inside the rim
     * and spokes clear of them.
     */
    private int labelOffset = 0;

    /**
     * Held by reference; later changes to the list appear only when the view next redraws.
     */
    private List<GnssSateInfo> satellites = null; // 跟踪卫星列表

    private boolean showGps = true;

    private boolean showBd = true;

    private boolean showGlonass = true;

    private boolean showGalileo = true;

    public GnssSatelliteInfoView(Context context) {
        super(context);
        initPaints();
	}

	public GnssSatelliteInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initPaints();
	}

	public GnssSatelliteInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initPaints();
	}

    private void drawSatelliteDial(Canvas canvas, float centerX, float centerY, float radius) {

        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        // Rings at one and two thirds of the radius; since a satellite sits at
        // radius*(1-elevation/90), they mark 60 and 30 degrees elevation.
        float ringRadius = radius / 3.0F;
        for (int i = 0; i < 2; i++) {
            canvas.drawCircle(centerX, centerY, ringRadius, markerPaint);
            ringRadius *= 2.0F;
        }
        canvas.save();
        // Twenty-four steps of 15 degrees make a full turn; only even steps draw, giving labels 0,
        // 30 and so on up to 330, each at the top of the rotated canvas.
        for (int j = 0; j < 24; j++) {
            if (j % 2 == 0) {
                String s = String.valueOf(j * 15);
                float labelX = centerX - textPaint.measureText(s) / 2;
                float top = centerY - radius;
                // The baseline sits labelOffset below the rim so the text lies inside the circle.
                canvas.drawText(s, labelX, labelOffset + top, textPaint);
                Path path = new Path();
                path.moveTo(centerX, labelOffset + top);
                // Each spoke crosses the whole diameter, from under its label to labelOffset above
                // the opposite rim.
                path.lineTo(centerX, (centerY + radius) - labelOffset);
                canvas.drawPath(path, markerPaint);
            }
            // Positive degrees rotate clockwise, so label 90 ends up on the right of the dial.
            canvas.rotate(15F, centerX, centerY);
        }
        canvas.restore();
    }

    protected void initPaints() {
        setFocusable(true);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        fillPaint = new Paint(1);
        fillPaint.setColor(getResources().getColor(R.color.background_color));
        fillPaint.setStrokeWidth(1.0F);
        fillPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        textPaint = new Paint(1);
        // 18 raw pixels, not scaled by screen density.
        textPaint.setTextSize(18F);
        textPaint.setColor(getResources().getColor(R.color.text_color));
        labelOffset = (int)textPaint.measureText("yY");
        markerPaint = new Paint(1);
        markerPaint.setColor(getResources().getColor(R.color.marker_color));
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(android.graphics.Paint.Style.STROKE);
        // Dashes of 5 px on and 5 px off, starting 1 px into the pattern.
        DashPathEffect pathEffect = new DashPathEffect(new float[] { 5F, 5F, 5F, 5F }, 1.0F);
        markerPaint.setPathEffect(pathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float center_x = width / 2;
        float center_y = height / 2;
        // Half the smaller side, less a 10 dp margin: a 400x300 view at density 2 gives 150 - 20 =
        // 130.
        float max_range = Math.min(center_x, center_y) - AppUtils.dpToPx(getContext(), 10.0F);

        // 绘制基础表盘
        drawSatelliteDial(canvas, center_x, center_y, max_range);

        // Without a list only the empty dial is drawn.
        if(satellites == null)
            return;

        // 设置卫星显示的尺寸
        float satellite_size = max_range / 10f;

        // 创建画笔
        Paint shaderPaint = new Paint();

        // 遍历卫星列表，在对应位置显示卫星信息
        for(int i = 0; i < satellites.size(); i++){
            GnssSateInfo satellite = satellites.get(i);

            // 如果卫星未解算，则不进行绘制
            if(satellite.getStatus() != GnssSateStatus.SATSTA_RESOLVE) {
                continue;
            }

            // 根据设置绘制不同系统的卫星
            switch (satellite.getType())
            {
                case SATSYS_BD:
                    if(!showBd){
                        continue;
                    }
                    shaderPaint.setColor(getResources().getColor(R.color.satellite_BD_color));
                    break;
                case SATSYS_GPS:
                    if(!showGps){
                        continue;
                    }
                    shaderPaint.setColor(getResources().getColor(R.color.satellite_GPS_color));
                    break;
                case SATSYS_GLONASS:
                    if(!showGlonass){
                        continue;
                    }
                    shaderPaint.setColor(getResources().getColor(R.color.satellite_GLONASS_color));
                    break;
                case SATSYS_GALILEO:
                    if(!showGalileo){
                        continue;
                    }
                    shaderPaint.setColor(getResources().getColor(R.color.satellite_GALILEO_color));
                    break;
                // Any other system type is skipped.
                default:
                    continue;
            }


            // 根据卫星的方位角和高度角计算所在位置
            double x = Math.sin(satellite.getAzimuth() * Math.PI / 180.0) * max_range * (1.0 - satellite.getElevation() / 90.0);
            double y = max_range * Math.cos(satellite.getAzimuth() * Math.PI / 180.0) * (1.0 - satellite.getElevation() / 90.0);

            //消除锯齿
            shaderPaint.setAntiAlias(true);
            // Offsets are truncated to whole pixels; y is subtracted because screen y grows
            // downward.
            float ox = (int)x + center_x;
            float oy = center_y - (int) y;
            canvas.drawCircle(ox, oy , satellite_size, shaderPaint);

            //在卫星图案中添加卫星的PRN号
            float textSize = satellite_size * 1.0f;
            // Set after the disc is drawn; the switch resets the colour on the next satellite.
            shaderPaint.setColor(0xFF000000);
            shaderPaint.setTextSize(textSize);
            String prn = String.valueOf(satellite.getPrn());
            // Centred horizontally, with the baseline half a disc radius below the centre.
            canvas.drawText(prn, ox - (shaderPaint.measureText(prn) / 2.0f), oy + satellite_size / 2.0f, shaderPaint);
        }
    }

    public void setGpsSatellitesList(List<GnssSateInfo> satellites){
        this.satellites = satellites;
        invalidate();
    }

    public void setSateDisplayBd(boolean show){
        showBd = show;
        invalidate();
    }

    public void setSateDisplayGps(boolean show){
        showGps = show;
        invalidate();
    }

    public void setSateDisplayGalileo(boolean show){
        showGalileo = show;
        invalidate();
    }

    public void setSateDisplayGlonass(boolean show){
        showGlonass = show;
        invalidate();
    }

}
