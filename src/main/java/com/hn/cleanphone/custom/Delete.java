/*
 * Draws a wipe animation over a cache image scaled to the view: a line bitmap moves down the view
 * five pixels every 40 ms, and only the part of the image below the line stays visible, drawn from
 * the line's position. start() begins the Handler loop and stop() cancels it; when the line nears
 * the bottom, the loop ends and the DeleteCallback is told.
 */
package com.hn.cleanphone.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.hn.cleanphone.R;

public class Delete extends View {

    private Bitmap bmFile;
    private Bitmap bmBottom;
    private Bitmap bmLine;
    /**
     * Line position in pixels from the top, which is also the row where the remaining slice of the
     * image begins.
     */
    private int indexTop;
    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // start() posts the first tick before layout: wait for a height, or the sweep would
            // count as done at once.
            if (getHeight() == 0) {
                handler.postDelayed(this, 40);
                return;
            }
            // The image is stretched once to the view's size, so slice offsets match view
            // coordinates.
            if (bmFile.getWidth() != getWidth() && getWidth() != 0) {
                bmFile = Bitmap.createScaledBitmap(bmFile, getWidth(), getHeight(), false);
            }
            // With a 200 px view, the final tick sets indexTop to 195, which comes about 39 ticks,
            // or 1.6 s, after layout.
            indexTop += 5;
            // When the next step would reach the bottom of the laid-out view, no repost happens and
            // the loop ends here.
            if (indexTop + 5 >= getHeight()) {
                if (deleteCallback != null) {
                    deleteCallback.delComplete();
                }
            } else {
                // bmBottom is the strip of the image from indexTop down, so each tick removes five
                // more rows from its top.
                if (bmFile.getHeight() - indexTop > 0) {
                    bmBottom = Bitmap.createBitmap(bmFile, 0, indexTop, bmFile.getWidth(), bmFile.getHeight() - indexTop);
                } else {
                    bmBottom = null;
                }
                invalidate();
                handler.postDelayed(this, 40);
            }
        }
    };
    private DeleteCallback deleteCallback;

    public Delete(Context context) {
        super(context);
        init();
    }

    public Delete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Delete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.handler = new Handler();
        this.indexTop = 0;
        this.bmFile = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cache);
        bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.fire_line);
    }

    public void start() {
        handler.post(runnable);
    }


    public void stop() {
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmBottom != null) {
            canvas.drawBitmap(bmBottom, 0, indexTop, null);
        }
        canvas.drawBitmap(bmLine, 0, indexTop, null);
    }

    public void setDeleteCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public interface DeleteCallback {
        void delComplete();
    }

}
