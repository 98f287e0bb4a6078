/*
 * Collects touch points into one Path and repaints it over a white fill and an optional scaled
 * background bitmap. Each touch after a down extends the current stroke with a straight segment.
 * drawn records whether anything was touched since the last clear. toBitmap renders the whole
 * view, background included, into a new bitmap the size of the view.
 */
package com.talvidor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A surface the finger draws on, over an optional picture: signatures and image notes.
 */
public class DrawingView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap background;
    private boolean drawn;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // 4 density-independent pixels, so the line looks equally thick on every screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBackgroundPicture(Bitmap picture) {
        background = picture;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each down starts a new stroke; move, up and cancel events all draw a line to the
            // latest point.
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        // Any touch, even a single tap, counts as drawn.
        drawn = true;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            // The smaller ratio fits the whole picture inside the view without distorting it.
            // Example: a 1000×500 picture in a 500×500 view is scaled by 0.5 to 500×250 and drawn
            // from the top-left corner.
            float scale = Math.min((float) getWidth() / background.getWidth(), (float) getHeight() / background.getHeight());
            // save and restore keep the scale off the path, which stays in view coordinates.
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(background, 0, 0, null);
            canvas.restore();
        }
        canvas.drawPath(path, paint);
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void clear() {
        // Only the strokes go; the background picture stays.
        path.reset();
        drawn = false;
        invalidate();
    }

    /** What is on the surface now. */
    public Bitmap toBitmap() {
        // Width and height are kept at least 1, since createBitmap rejects a zero size before the
        // view has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
