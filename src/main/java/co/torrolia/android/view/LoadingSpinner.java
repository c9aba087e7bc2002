/*
 * An image view that shows the loading indicator drawable and keeps it rotating while visible.
 */
package co.torrolia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import co.torrolia.android.R;

public class LoadingSpinner extends AppCompatImageView {

    public LoadingSpinner(Context context) {
        super(context, null);
    }

    public LoadingSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startSpinning() {
        // Clearing first keeps a second call from stacking a new rotation on an old one.
        clearAnimation();

        // One full turn about the view's own centre every 1600 ms, repeated without end.
        RotateAnimation rotate = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        rotate.setDuration(1600);
        rotate.setRepeatCount(Animation.INFINITE);
        startAnimation(rotate);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation from XML sets the image and starts the spin; a spinner built in code gets no
        // image from here and only spins after setVisibility(VISIBLE).
        setImageResource(R.drawable.loading_indicator);
        startSpinning();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Any state other than VISIBLE, INVISIBLE as well as GONE, stops the animation.
        if(visibility == VISIBLE) {
            startSpinning();
        } else {
            clearAnimation();
        }
    }
}
