/*
 * A ScrollView that stretches a top header when the user drags down while already at the top, then
 * springs it back on release. It also fades the header's texts and icons as the content scrolls
 * up. onInterceptTouchEvent records where the touch starts, and the touch listener turns downward
 * drag into a negative scroll through setT. reset animates that value back to zero. The header's
 * laid-out height, captured once, is the base that every stretch adds to.
 */
package com.wellebex.ticket.anhui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class PullLayout extends ScrollView {

    /**
     * Finger Y at the start of a pull; set on ACTION_DOWN and rebased whenever the view is not at
     * the top.
     */
    private float lastY = -1;
    private float detalY = -1;
    private ScrollView parent_scrollview = this;
    private View rl_top;
    private int range;
    private ObjectAnimator oa;
    private TextView fragment_discover_city_tv,fragment_discover_title_tv,fragment_discover_temperature_tv;
    private ImageView fragment_discover_cityicon_iv,fragment_discover_weather_iv;

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(false);

        rl_top = findViewById(R.id.rl_top);
        fragment_discover_city_tv= (TextView)findViewById(R.id.fragment_discover_city_tv);
        fragment_discover_cityicon_iv= (ImageView)findViewById(R.id.fragment_discover_cityicon_iv);
        fragment_discover_title_tv= (TextView)findViewById(R.id.fragment_discover_title_tv);
        fragment_discover_weather_iv= (ImageView)findViewById(R.id.fragment_discover_weather_iv);
        fragment_discover_temperature_tv= (TextView)findViewById(R.id.fragment_discover_temperature_tv);

        // Runs once, because it removes itself. It stores the first measured height and fixes the
        // header to that exact pixel height, so later stretches add to a known base.
        rl_top.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        rl_top.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        range = rl_top.getHeight();
                        scrollTo(0, 0);
                        rl_top.getLayoutParams().height = range;
                    }
                });

        parent_scrollview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Not at the top: zero the pull and move the start point to this finger
                        // position, so a pull that begins after scrolling back up counts only from
                        // here.
                        if (getScrollY() != 0) {
                            detalY = 0;
                            lastY = event.getY();
                            break;
                        }
                        detalY = event.getY() - lastY;
                        if (detalY > 0) {
                            // The pull is damped to one fifth, and the cast applies before the
                            // division. For example, detalY 53.7 gives (int)-53.7 = -53, then
                            // -53/5 = -10 by integer truncation.
                            setT((int) -detalY / 5);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        // A release while the scroll is below the header height is consumed, and
                        // only an actual pull is animated back.
                        if (getScrollY() < range) {
                            if (detalY != 0) {
                                reset();
                            }
                            return true;
                        }
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch listener does nothing on ACTION_DOWN, so the pull start is recorded
                // here.
                lastY = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(t<0) return;
        if(255-t<0) return;
        // Maps scroll 0..255 to alpha; for example, t = 150 gives (int)(255 - 100.0) = 155. Past
        // 255 the last alpha set is kept.
        int alpha= (int) (255-t/1.5);
        setTitleAlpha(alpha);
    }

    private void setTitleAlpha(int position){
        // Text colours take the 0..255 alpha directly, while ImageView.setAlpha takes a 0..1
        // float.
        float alpha=position/255f;
        fragment_discover_title_tv.setTextColor(Color.argb(position,255, 255, 255));
        fragment_discover_city_tv.setTextColor(Color.argb(position,255,255,255));
        fragment_discover_cityicon_iv.setAlpha(alpha);
        fragment_discover_weather_iv.setAlpha(alpha);
        fragment_discover_temperature_tv.setTextColor(Color.argb(position,255, 255, 255));
    }


    /**
     * Public so the animator in reset can drive it through the "t" property. Negative values
     * scroll above the top and stretch the header.
     */
    public void setT(int t) {
        scrollTo(0, t);
        if (t < 0) {
            animatePull(t);
        }
    }

    private void animatePull(int y) {
        // y is negative, so the header grows by its magnitude; for example, y = -10 makes it range
        // + 10.
        int h = range - y;
        rl_top.getLayoutParams().height = h;
        rl_top.requestLayout();
    }

    private void reset() {
        if (oa == null || !oa.isRunning()) {
            // Animates from the same damped value the last move applied down to 0. It is skipped
            // while a previous reset is still running.
            oa = ObjectAnimator.ofInt(this, "t", (int) -detalY / 5, 0);
            oa.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Restores the exact captured height once the scroll is back at zero.
                    rl_top.getLayoutParams().height = range;
                    rl_top.requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            oa.setDuration(150L);
            oa.start();
        }
    }

}
