/*
 * Fills an anti-aliased circle centred in the view, its diameter the smaller of width and height.
 */
package zalbeto.com.zalbeto.walkietalkielib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small solid dot of a station row.
 */
public class StateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4CAF50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 40 x 24 view gets its centre at (20, 12) and a radius of 12.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
