/*
 * Image view that turns a touch down into state true and a touch up or cancel into false, and
 * hands each one to a single listener together with whether the view is unclickable at that
 * moment.
 */
package zalbeto.com.zalbeto.walkietalkielib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Reports press (true) and release (false). muted is true while the button is not clickable.
 */
public class PushToTalkButton extends AppCompatImageView {

    public interface StateListener {
        void onStateChanged(boolean state, boolean muted);
    }

    private StateListener listener;

    public PushToTalkButton(Context context) {
        this(context, null);
    }

    public PushToTalkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushToTalkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts clickable, so muted is false until a caller turns clickability off.
        setClickable(true);
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Moves and extra pointers are ignored; a cancel counts as a release so the button is not
        // left pressed.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean state = action == MotionEvent.ACTION_DOWN;
            setPressed(state);
            if (listener != null) {
                // muted is read at each event, so changing clickability mid-press can give press
                // and release different muted values.
                listener.onStateChanged(state, !isClickable());
            }
        }
        // Every event is consumed, even while unclickable, and super is never called, so click
        // listeners do not fire.
        return true;
    }
}
