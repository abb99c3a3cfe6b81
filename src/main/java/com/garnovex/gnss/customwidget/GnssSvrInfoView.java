/*
 * Custom View drawing a signal-strength bar chart: one bar per listed satellite, left to right in
 * list order, its height proportional to its first SNR value. Each bar carries its PRN below the
 * baseline, its SNR above the bar and a one-letter system code at its foot. Setters store the list
 * or a constellation flag and call invalidate so onDraw redraws. Unresolved satellites are still
 * drawn, in red, and only GPS, BD, GLONASS and Galileo can be hidden.
 */
package com.garnovex.gnss.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.gnssparse.GnssSateSysType;
import com.garnovex.southgnssserver.R;

import java.util.List;
import java.util.Locale;

public class GnssSvrInfoView extends View {

    private boolean showGps = true;

    private boolean showBd = true;

    private boolean showGlonass = true;

    private boolean showGalileo = true;

    private List<GnssSateInfo> satellites = null; // 跟踪卫星列表

    public GnssSvrInfoView(Context context) {
        super(context);
	}

	public GnssSvrInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GnssSvrInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 创建画笔
        Paint p = new Paint();

        // 消除锯齿
        p.setAntiAlias(true);

        // 设置填充
        p.setStyle(Paint.Style.FILL);

        // 设置边界
        p.setStrokeWidth(2.0f);

        p.setColor(Color.BLUE);

        // 绘制背景底线
        int baseline = height * 5 / 6; // 底线y轴
        p.setColor(getContext().getResources().getColor(R.color.ui_default_divier_color2));
        canvas.drawLine(0, baseline, width, baseline, p);

        // The baseline is drawn even with no list.
        if(satellites == null)
            return;

        final int barwidth = 40; // 信号状态条的最大宽度
        // Two thirds of the height, 200 for a 300 px view; an SNR of 60 fills it.
        int maxlen = height * 2 / 3;; // 信号强度条最大长度，假设信号最大值为60

        // Sized so 18 bars and 19 gaps of 3 px fill the width: 720 px gives (720-57)/18 = 36.8,
        // while 1080 px gives 56.8, capped to 40.
        int len = width - 3*(18+1);
        float barW = len/18.0f;
        barW = (barW > barwidth) ? barwidth : barW;


        // About one sixth of the height, 49 for a 300 px view, so the PRN fits under the baseline.
        int fontSize = height / 6 -1;

        // Counts only drawn bars, so hidden systems leave no gaps.
        int index = 0; // 实际绘制数量

        // 遍历列表依次绘制信号条
        for (int i = 0; i < satellites.size(); i++) {
            GnssSateInfo satellite = satellites.get(i);

            if(showGps == false &&  GnssSateSysType.SATSYS_GPS == satellite.getType()){
                continue;
            }

            if(showBd == false &&  GnssSateSysType.SATSYS_BD == satellite.getType()){
                continue;
            }

            if(showGlonass == false &&  GnssSateSysType.SATSYS_GLONASS == satellite.getType()){
                continue;
            }

            if(showGalileo == false &&  GnssSateSysType.SATSYS_GALILEO == satellite.getType()){
                continue;
            }

            // 计算条的高度
            float barheight = maxlen * satellite.getSnr1() / 60.0f;

            // 条的起始X坐标
            float startx = 3 + index * (barW + 3);

            // 绘制条
            Path path = new Path();
            path.moveTo(startx, baseline);
            path.lineTo(startx, baseline - barheight);
            path.lineTo(startx + barW, baseline - barheight);
            // The FILL style closes the open path back to its start when drawing.
            path.lineTo(startx + barW, baseline);
            // 已解算的卫星用黄色，其余用红色
            if(satellite.getStatus() == GnssSateStatus.SATSTA_RESOLVE)
            {
                p.setColor(getResources().getColor(R.color.btn_normal_color_yellow));
            }
            else
            {
                p.setColor(Color.RED);
            }
            canvas.drawPath(path, p);

            // 设置文字
            p.setColor(Color.BLACK);
            p.setTextSize(fontSize);

            // 绘制卫星ID
            String prnText = String.valueOf(satellite.getPrn());
            p.setColor(getResources().getColor(R.color.back));
            // Drawn with its baseline one font height below the chart baseline.
            canvas.drawText(prnText, startx, baseline + fontSize, p);

            // 绘制信号值
            String snrText = String.format(Locale.ENGLISH, "%.0f", satellite.getSnr1());
            p.setColor(getResources().getColor(R.color.back));
            // Placed 4 dp above the top of the bar.
            canvas.drawText(snrText, startx, baseline - barheight - AppUtils.dpToPx(getContext(), 4.0F), p);

            // Types outside this chain keep the empty string, so no letter is drawn.
            String systemLetter="";
            if (satellite.getType() == GnssSateSysType.SATSYS_GPS)
                systemLetter="G"; //GPS
            else if (satellite.getType() == GnssSateSysType.SATSYS_GLONASS)
                systemLetter="R"; //GLONASS
            else if (satellite.getType() == GnssSateSysType.SATSYS_BD)
                systemLetter="C"; //北斗
            else if (satellite.getType() == GnssSateSysType.SATSYS_SBAS)
                systemLetter="S"; //SBAS
            else if (satellite.getType() == GnssSateSysType.SATSYS_GALILEO)
                systemLetter="E"; //GALILEO
            else if (satellite.getType() == GnssSateSysType.SATSYS_QZSS)
                systemLetter="J"; //QZSS

            // Inset 5 px and 3 px above the baseline, so the letter sits inside the bar's foot.
            canvas.drawText(systemLetter, startx + 5, baseline - 3, p);

            index++;
        }
    }

    public void setGpsSatellitesList(List<GnssSateInfo> satellites){
        // Held by reference; the chart changes only when the view next redraws.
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
