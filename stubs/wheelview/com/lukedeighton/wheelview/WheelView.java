// Stand-in for com.lukedeighton:wheelview, which no registry here serves: only what
// SDGScrollWheel calls. It draws the adapter's drawables round a wheel of setWheelItemCount
// slots, turns when dragged, selects the item nearest the top and calls the three listeners.
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

/**
 * Draws the adapter's first drawables, up to setWheelItemCount of them, in equal slots round a
 * circle. A drag turns the wheel by the change in touch angle, reports the new angle, and selects
 * the slot nearest the top. A tap without a drag reports the slot under the finger. This stub
 * ignores the XML attributes passed to the constructor, unlike the library's WheelView, which
 * reads its styled attributes for settings such as item count and radius.
 */
public class WheelView extends View {

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }

    public interface OnWheelAngleChangeListener {
        void onWheelAngleChange(float angle);
    }

    private WheelAdapter adapter;
    private int itemCount = 1;
    // Degrees the wheel has turned clockwise; item i sits at i * slot + angle from the top.
    private float angle;
    private int selectedPosition = -1;
    private float lastTouchAngle;
    private boolean dragged;
    private OnWheelItemClickListener itemClickListener;
    private OnWheelItemSelectListener itemSelectListener;
    private OnWheelAngleChangeListener angleChangeListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelItemCount(int count) {
        itemCount = count;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        updateSelection();
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnWheelAngleChangeListener(OnWheelAngleChangeListener listener) {
        angleChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        float radius = Math.min(centreX, centreY) * 0.7f;
        int half = (int) (Math.min(centreX, centreY) * 0.25f);
        for (int i = 0; i < Math.min(adapter.getCount(), itemCount); i++) {
            double itemAngle = Math.toRadians(i * 360f / itemCount + angle);
            int x = (int) (centreX + radius * Math.sin(itemAngle));
            int y = (int) (centreY - radius * Math.cos(itemAngle));
            Drawable drawable = adapter.getDrawable(i);
            drawable.setBounds(x - half, y - half, x + half, y + half);
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle(event);
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float touchAngle = touchAngle(event);
                float turn = (touchAngle - lastTouchAngle + 540f) % 360f - 180f;
                lastTouchAngle = touchAngle;
                if (turn != 0) {
                    dragged = true;
                    angle = (angle + turn) % 360f;
                    if (angleChangeListener != null) {
                        angleChangeListener.onWheelAngleChange(angle);
                    }
                    updateSelection();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && itemClickListener != null) {
                    int position = positionAt(touchAngle(event));
                    itemClickListener.onWheelItemClick(this, position, position == selectedPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Degrees clockwise from the top of the wheel to the touch, seen from the centre.
    private float touchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
    }

    // The slot nearest to a direction given in degrees clockwise from the top.
    private int positionAt(float degrees) {
        return Math.floorMod(Math.round((degrees - angle) / (360f / itemCount)), itemCount);
    }

    private void updateSelection() {
        int position = positionAt(0);
        if (adapter == null || position >= adapter.getCount() || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (itemSelectListener != null) {
            itemSelectListener.onWheelItemSelected(this, adapter.getDrawable(position), position);
        }
    }
}
