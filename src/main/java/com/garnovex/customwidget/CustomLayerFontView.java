/*
 * Previews a TextLabel's font style by drawing a sample string resource centred in the view.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.garnovex.draw.TextLabel;

public class CustomLayerFontView extends View {

    private TextLabel symbolText;
    /**
     * Kept to load the sample string resource in onDraw.
     */
    private Context context;

    public CustomLayerFontView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomLayerFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Does not invalidate; a redraw must be requested to show the new style.
     */
    public void setSymbolText(TextLabel symbolText){
        this.symbolText = symbolText;
    }

    public TextLabel getSymbolText(){
        return symbolText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a TextLabel is set.
        if(symbolText != null) {
            String porterduff = context.getResources().getString(
                    com.garnovex.basicsouthgnssactivity.R.string.layer_configuration_label_font_example);
            symbolText.drawLabel(canvas, porterduff, getWidth() / 2, getHeight() / 2, true);
        }
    }
}
