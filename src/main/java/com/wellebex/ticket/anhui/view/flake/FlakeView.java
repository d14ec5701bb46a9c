/*
 * Draws filled circles that fall down the view and wrap back to the top. addFlakes creates circles
 * with a random size, start point and speed, and starts an animator that repeats without end. On
 * each animator tick every circle moves by its speed times the real time since the last tick, then
 * the view redraws, and onDraw paints the circles. The animator is cancelled when the view leaves
 * its window.
 */
package com.wellebex.ticket.anhui.view.flake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 飘落动画（领券弹窗背景）：addFlakes 加入若干片，自上而下循环飘落
 */
public class FlakeView extends View {

    private static class Flake {
        /**
         * Position, radius and fall speed, all in pixels; speed is in pixels per second.
         */
        float x, y, speed, radius;
    }

    private final List<Flake> flakes = new ArrayList<Flake>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    /**
     * Wall-clock time of the last tick; 0 means there was no earlier tick, so the first tick moves
     * nothing.
     */
    private long prevTime;

    public FlakeView(Context context) {
        this(context, null);
    }

    public FlakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // Movement uses elapsed real time rather than the animator's fraction, so the
                // speed holds in pixels per second at any frame rate; e.g. 120 px/s over a 16 ms
                // gap moves about 1.9 px.
                float secs = prevTime == 0 ? 0 : (now - prevTime) / 1000f;
                prevTime = now;
                for (Flake flake : flakes) {
                    flake.y += flake.speed * secs;
                    // Once a circle's top edge passes the bottom, it restarts just above the top
                    // at a new random x.
                    if (flake.y - flake.radius > getHeight()) {
                        flake.y = -flake.radius;
                        flake.x = random.nextFloat() * getWidth();
                    }
                }
                invalidate();
            }
        });
    }

    /**
     * 加入 quantity 片，从视图上方随机位置落下
     */
    public void addFlakes(int quantity) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < quantity; i++) {
            Flake flake = new Flake();
            // Radius is 4 to 9 dp, the start is up to 200 dp above the top so the circle begins
            // out of sight, and the speed is 60 to 179 dp per second.
            flake.radius = (4 + random.nextInt(6)) * density;
            // Screen width is used when the view is not laid out yet and still reports a width of
            // 0.
            flake.x = random.nextFloat() * Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
            flake.y = -flake.radius - random.nextFloat() * 200 * density;
            flake.speed = (60 + random.nextInt(120)) * density;
            flakes.add(flake);
        }
        // Only a call made while the animator is stopped starts it; later calls just add circles,
        // which the running ticks pick up.
        if (!animator.isStarted()) {
            prevTime = 0;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling ends the endless updates once the view is gone; because isStarted then turns
        // false, a later addFlakes starts it again.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Flake flake : flakes) {
            canvas.drawCircle(flake.x, flake.y, flake.radius, paint);
        }
    }
}
