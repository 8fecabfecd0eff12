/*
 * Image view that clips its content to a rounded rectangle the size of the view. The corner radius
 * is fixed at 18 px, and one Path object is reused on every draw.
 */
package com.torrelin.smartvpn.webbrowser.commonClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectCornerImageView extends AppCompatImageView {
    private float cornerRadius = 18.0f;
    private Path path;
    private RectF bounds;

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();

    }

    private void initPath() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip everything drawn to a rounded rectangle covering the view
        bounds = new RectF(0, 0, getWidth(), getHeight());
        // The path is reused on every draw, so it must be reset, or rectangles from earlier sizes
        // would pile up.
        path.reset();
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping comes before super.onDraw, so the image itself is drawn inside the rounded
        // shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
