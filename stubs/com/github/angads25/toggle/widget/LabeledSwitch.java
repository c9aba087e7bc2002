// Stand-in for the angads25 toggle library's (com.github.angads25:toggle) `LabeledSwitch`, which no
// registry serves here: a rounded on/off switch with an ON/OFF label. A tap flips the state and tells the
// listener; setOn() changes it without telling.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {

    /**
     * Fixed colours and fixed ON/OFF labels; the library's switch takes its colours and labels
     * from XML attributes, which this stub ignores.
     */
    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(this::toggle);
    }

    private void toggle(View view) {
        setOn(!isOn);
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isOn);
        }
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        bounds.set(0, 0, width, height);
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float thumbX = isOn ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius * 0.8f, paint);
        paint.setTextSize(height * 0.4f);
        float labelX = isOn ? (width - height) / 2f : width - (width - height) / 2f;
        canvas.drawText(isOn ? "ON" : "OFF", labelX, radius - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
