/*
 * Slides a target view out of sight when the user drags a ListView's content upward, and slides it
 * back in when they drag downward. init stores the list and either a View or a ViewGroup in a
 * Builder, and build then attaches a touch listener to the list. Nothing happens until build is
 * called. The listener compares each move event's Y with the previous one, and the Builder's
 * isViewShow flag lets an animation play only when the state actually changes.
 */
package com.wellebex.ticket.anhui.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.animation.lib.BaseAnimation;
import com.android.animation.lib.Techniques;

public class ShowWithListViewUtil {


    /**
     * The ViewGroup goes into its own field, which the animations use only when no plain View was
     * given.
     */
    public static Builder init(ListView lv, ViewGroup targetViewGroup){
        return new Builder(lv,targetViewGroup);
    }

    public static Builder init(ListView lv, View targetView){
        return new Builder(lv,targetView);
    }

    public static class Builder{
        private ListView lv ;
        private ViewGroup viewGroup ;
        private View view ;
        /**
         * Starts true because the target is assumed visible, so downward drags do nothing until an
         * upward drag has hidden it.
         */
        private boolean isViewShow = true;
        public Builder(){}
        public Builder(ListView lv, View view){
            this.lv = lv ;
            this.view = view ;
        }
        public Builder(ListView lv, ViewGroup viewGroup){
            this.lv = lv ;
            this.viewGroup = viewGroup ;
        }
        /**
         * Replaces any touch listener already set on the list, and should be called once per list.
         */
        public void build(){
            lv.setOnTouchListener(new View.OnTouchListener() {
                boolean isFirstClick = true;
                float lastY ;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first event of a gesture seeds lastY, so the first move is measured from
                    // where the finger went down and not from the previous gesture. Only ACTION_UP
                    // or ACTION_CANCEL re-arms this.
                    if(isFirstClick){
                        lastY = event.getY();
                        isFirstClick = false ;
                    }
                    switch (event.getAction()){
                        case MotionEvent.ACTION_MOVE:
                            float moveY = event.getY() ;
                            float x = moveY - lastY ;
                            // Five pixels filters out jitter: a move from y=300 to y=290 gives
                            // x=-10 and hides the target, while a 3 px wobble triggers neither
                            // branch.
                            if(x < -5){
                                hideTargetView();
                            }
                            if(x > 5){
                                showTargetView();
                            }
                            // The reference point advances on every move, so the delta is per
                            // event rather than cumulative, and a slow drag of 4 px per event
                            // never triggers anything.
                            lastY = moveY ;
                            break ;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            isFirstClick = true ;
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the ListView still scrolls
                    // and handles item taps itself.
                    return false;
                }
            });
        }

        private void hideTargetView(){
            if(isViewShow){
                BaseAnimation.with(Techniques.SlideOutDown).duration(200).playOn(view != null ? view : viewGroup);
                // The flag flips as soon as the animation starts rather than when it ends, so
                // further move events during the 200 ms slide don't replay it.
                isViewShow = false ;
            }
        }

        private void showTargetView(){
            if(!isViewShow){
                BaseAnimation.with(Techniques.SlideInUp).duration(200).playOn(view != null ? view : viewGroup);
                isViewShow = true ;
            }

        }
    }
}
