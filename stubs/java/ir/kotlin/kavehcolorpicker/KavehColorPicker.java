// Stands in for the colour picker view of ir.kotlin:kavehcolorpicker (not served): a
// saturation/value square of the hue slider's hue; a touch moves the circle, getColor() reads it.
package ir.kotlin.kavehcolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KavehColorPicker extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float saturation = 0f, value = 1f, circleRadius = 12f;
    private KavehHueSlider hueSlider;
    private KavehColorAlphaSlider alphaSlider;

    public KavehColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f);
        setMinimumHeight(200);
    }

    public void setCircleIndicatorRadius(float radius) {
        circleRadius = radius;
        invalidate();
    }

    public void setHueSliderView(KavehHueSlider slider) {
        hueSlider = slider;
        slider.picker = this;
        invalidate();
    }

    public void setAlphaSliderView(KavehColorAlphaSlider slider) {
        alphaSlider = slider;
        slider.picker = this;
    }

    public int getColor() {
        int alpha = alphaSlider != null ? alphaSlider.alpha : 255;
        float hue = hueSlider != null ? hueSlider.hue : 0f;
        return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        int hueColor = Color.HSVToColor(new float[]{hueSlider != null ? hueSlider.hue : 0f, 1f, 1f});
        Shader saturationShader = new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader valueShader = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(saturationShader, valueShader, PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(0, 0, w, h, paint);
        circlePaint.setColor(value > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(saturation * w, (1 - value) * h, circleRadius, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        saturation = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        value = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        invalidate();
        return true;
    }
}
