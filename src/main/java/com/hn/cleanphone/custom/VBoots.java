/*
 * Animates a rocket rising through five drifting clouds. A Handler loop started by start() runs
 * every 30 ms: each cloud updates through change(), the rocket moves up 18 pixels, and onDraw
 * paints the clouds and then the rocket over them. Once the rocket has fully left the top, it is
 * put back below the bottom of the screen and ViewBootCallback.complete() fires; the loop goes on
 * until stop() is called.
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
import com.hn.cleanphone.item.ICloud;

public class VBoots extends View {

    private ICloud[] itemClouds;
    private Bitmap bmRocket;
    /**
     * Top-left corner of the rocket; x centres it horizontally and never changes, while only y
     * moves.
     */
    private int x, y;
    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (ICloud itemCloud : itemClouds) {
                itemCloud.change();
            }
            y -= 18;
            invalidate();
            // The next tick is posted before the wrap check, so reaching the top does not end the
            // loop and complete() fires once per full pass.
            handler.postDelayed(this, 30);
            // On a 1920 px screen with a 200 px rocket, y starts at 2120 and needs 129 steps of 18
            // to reach -200 or less, about 3.9 s.
            if (y <= -bmRocket.getHeight()) {
                // rocket left the top of the screen: move it below the bottom again
                y = getResources().getDisplayMetrics().heightPixels + bmRocket.getHeight();
                if (viewBootCallback != null) {
                    viewBootCallback.complete();
                }
            }
        }
    };
    private ViewBootCallback viewBootCallback;

    public VBoots(Context context) {
        super(context);
        init();
    }

    public VBoots(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VBoots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.handler = new Handler();
        this.bmRocket = BitmapFactory.decodeResource(getResources(), R.drawable.rocket);
        this.itemClouds = new ICloud[5];
        // The clouds and the rocket's start position use the display size rather than the view
        // size, because init runs from the constructor before any layout.
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        this.itemClouds[0] = new ICloud(w, h, BitmapFactory.decodeResource(getResources(), R.drawable.cloud));
        this.itemClouds[1] = new ICloud(w, h, BitmapFactory.decodeResource(getResources(), R.drawable.cloud1));
        this.itemClouds[2] = new ICloud(w, h, BitmapFactory.decodeResource(getResources(), R.drawable.cloud2));
        this.itemClouds[3] = new ICloud(w, h, BitmapFactory.decodeResource(getResources(), R.drawable.cloud3));
        this.itemClouds[4] = new ICloud(w, h, BitmapFactory.decodeResource(getResources(), R.drawable.cloud4));
        y = bmRocket.getHeight() + h;
        x = (w - bmRocket.getWidth()) / 2;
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
        for (ICloud itemCloud : itemClouds) {
            canvas.drawBitmap(itemCloud.getBmCloud(), itemCloud.getX(), itemCloud.getY(), null);
        }
        canvas.drawBitmap(bmRocket, x, y, null);
    }

    public void setViewBootCallback(ViewBootCallback viewBootCallback) {
        this.viewBootCallback = viewBootCallback;
    }

    public interface ViewBootCallback {
        void complete();
    }

}
