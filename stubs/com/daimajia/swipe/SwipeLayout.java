/*
 * A leftward drag moves the last child (the surface) by up to the width of the first child, which
 * sits at the right edge; on release it snaps open past half that width, otherwise closed, and the
 * listeners hear only changes of the open state.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, not served by Maven Central):
 * the first child is the bottom view, at the right edge; the last child is the surface, which a
 * leftward drag moves aside to reveal the bottom view. It snaps open past half its width.
 */
public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    /**
     * Only onOpen and onClose exist here; the library's listener also has onStartOpen,
     * onStartClose, onUpdate and onHandRelease.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final int mTouchSlop;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;
    private boolean mOpen;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        applyTranslation(getSurfaceView() == null ? 0 : getSurfaceView().getTranslationX());
    }

    public ShowMode getShowMode() {
        return mShowMode;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        settle(-revealWidth(), smooth);
        setOpen(true);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        settle(0, smooth);
        setOpen(false);
    }

    private int revealWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void setOpen(boolean open) {
        if (mOpen == open) return;
        mOpen = open;
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            if (open) listener.onOpen(this);
            else listener.onClose(this);
        }
    }

    private void settle(float translation, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (smooth) {
            surface.animate().translationX(translation)
                    .setUpdateListener(a -> applyTranslation(surface.getTranslationX()));
        } else {
            surface.animate().cancel();
            applyTranslation(translation);
        }
    }

    private void applyTranslation(float translation) {
        View surface = getSurfaceView();
        if (surface == null) return;
        surface.setTranslationX(translation);
        View bottom = getBottomView();
        if (bottom != null) {
            // LayDown leaves the bottom view in place under the surface; PullOut drags it along.
            bottom.setTranslationX(mShowMode == ShowMode.PullOut ? bottom.getWidth() + translation : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                View surface = getSurfaceView();
                mStartTranslation = surface == null ? 0 : surface.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = mStartTranslation + ev.getX() - mDownX;
                // Only a right-edge bottom view is handled, so the drag is clamped between minus
                // its width and zero; the library also offers left, top and bottom drag edges.
                applyTranslation(Math.max(-revealWidth(), Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                View surface = getSurfaceView();
                if (surface != null && -surface.getTranslationX() > revealWidth() / 2f) open();
                else close();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
