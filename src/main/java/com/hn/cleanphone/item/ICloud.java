/*
 * Moves one cloud bitmap down by its own fixed speed on each change() call. Once it passes the
 * bottom, it wraps to just above the top at a fresh random x. Callers read the bitmap and x, y to
 * draw it.
 */
package com.hn.cleanphone.item;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * A cloud drifting down the screen at its own speed, so the rocket seems to climb. It comes back
 * above the top once it has left the bottom.
 */
public class ICloud {
    private static final Random RANDOM = new Random();
    private Bitmap bmCloud;
    private int screenWidth;
    private int screenHeight;
    private int x, y;
    private int speed;

    /**
     * Both screen sizes must be positive, because Random.nextInt throws on a bound of zero or
     * less.
     */
    public ICloud(int screenWidth, int screenHeight, Bitmap cloud) {
        this.bmCloud = cloud;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.x = RANDOM.nextInt(screenWidth);
        this.y = RANDOM.nextInt(screenHeight);
        // Gives 4 to 11 pixels per change().
        this.speed = 4 + RANDOM.nextInt(8);
    }

    public void change() {
        y += speed;
        // E.g. height 800, y 796, speed 6: y becomes 802, so the cloud restarts at minus its
        // bitmap height, fully above the top.
        if (y > screenHeight) {
            y = -bmCloud.getHeight();
            x = RANDOM.nextInt(screenWidth);
        }
    }

    public Bitmap getBmCloud() {
        return bmCloud;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
