package com.lanvivo.CafeIndiya.utility;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private Matrix matrix = new Matrix();
    private Matrix fitMatrix = new Matrix();
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Until the first pinch the view keeps its own scale type; the pinch starts from the
            // matrix that scale type gave the image.
            if (getScaleType() != ScaleType.MATRIX) {
                fitMatrix.set(getImageMatrix());
                matrix.set(fitMatrix);
                scale = 1f;
                setScaleType(ScaleType.MATRIX);
            }

            float factor = detector.getScaleFactor();
            float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
            factor = newScale / scale;
            scale = newScale;

            if (scale == 1f) {
                // Back at the fitted size, drop any shift the earlier focus points left.
                matrix.set(fitMatrix);
            } else {
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            }
            setImageMatrix(matrix);
            return true;
        }
    }
}
