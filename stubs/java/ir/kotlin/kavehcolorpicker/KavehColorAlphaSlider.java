// Stands in for the alpha slider of ir.kotlin:kavehcolorpicker (not served): a transparent-to-
// opaque bar; a touch sets the alpha 0..255 (opaque at start).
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

public class KavehColorAlphaSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int alpha = 255;
    KavehColorPicker picker;

    public KavehColorAlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = picker != null ? picker.getColor() | 0xFF000000 : Color.BLACK;
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(null);
        paint.setColor(Color.GRAY);
        float x = alpha / 255f * getWidth();
        canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return false;
        alpha = Math.round(Math.max(0f, Math.min(1f, event.getX() / getWidth())) * 255);
        invalidate();
        return true;
    }
}
