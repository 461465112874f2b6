// Stands in for the hue slider of ir.kotlin:kavehcolorpicker (not served): a rainbow bar; a touch
// sets the hue 0..360 and redraws the linked picker.
package ir.kotlin.kavehcolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KavehHueSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float hue = 0f;
    KavehColorPicker picker;

    public KavehHueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        float x = hue / 360f * getWidth();
        canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return false;
        hue = Math.max(0f, Math.min(360f, event.getX() / getWidth() * 360f));
        invalidate();
        if (picker != null) picker.invalidate();
        return true;
    }
}
