/*
 * A horizontal row whose inner sliding layer moves left by 60 dp to reveal a delete button, and
 * back to close it. One click handler dispatches by source view: the image button opens a closed
 * row, a tap on the content container closes an open row, and the delete button calls the
 * registered listener. Both animators share a listener that clears the isAnimating flag, which
 * blocks starting a slide while another one runs.
 */
package com.wellebex.ticket.anhui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

public class SlideDeleteView extends LinearLayout {

	private ObjectAnimator animatorOpen, animatorClose;
	private boolean isAnimating = false;
	private onDeleteBtClickListener mOnDeleteBtClickListener;
	/**
	 * Slide distance in pixels: 60 dp scaled by display density, e.g. 180 px at density 3.
	 */
	private float animationLength;

	private TextView indexTv;
	private View view;
	private ImageButton imageButton;
	private LinearLayout containerLl;
	private LinearLayout animaLl;
	private Button deleteBt;

	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// translationX is 0 only when the row is closed and negative otherwise, so each of the
			// first two branches fires only in its own state.
			if (v == imageButton && animaLl.getTranslationX() == 0) {
				slideView(true);
			} else if (v == containerLl && animaLl.getTranslationX() < 0) {
				slideView(false);
			} else if (v == deleteBt && mOnDeleteBtClickListener != null) {
				mOnDeleteBtClickListener.onClick();
			}
		}
	};

	private Animator.AnimatorListener listener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Lets slideView start a new slide once either animation finishes.
			isAnimating = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	public SlideDeleteView(Context context) {
		super(context);
		init(context);
	}

	public SlideDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideDeleteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		animationLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context
				.getResources().getDisplayMetrics());
		view = LayoutInflater.from(context).inflate(R.layout.slide_delete_item,
				this);

		indexTv = (TextView) view.findViewById(R.id.index_tv);
		imageButton = (ImageButton) view.findViewById(R.id.imagebt);
		containerLl = (LinearLayout) view.findViewById(R.id.view_container);
		animaLl = (LinearLayout) view.findViewById(R.id.anima_layout);
		deleteBt = (Button) view.findViewById(R.id.deletebt);

		imageButton.setOnClickListener(myOnClickListener);
		containerLl.setOnClickListener(myOnClickListener);
		deleteBt.setOnClickListener(myOnClickListener);

		// A single-value ofFloat animates from the current translation to the target, over 500 ms.
		animatorOpen = ObjectAnimator
				.ofFloat(animaLl, "translationX", -animationLength)
				.setDuration(500);
		animatorOpen.addListener(listener);
		animatorClose = ObjectAnimator
				.ofFloat(animaLl, "translationX", 0).setDuration(500);
		animatorClose.addListener(listener);
	}

	@Override
	public void addView(View child) {
		addContainerView(child);
	}

	private void slideView(boolean openView) {
		if (!isAnimating) {
			isAnimating = true;
			if (openView) {
				animatorOpen.start();
			} else {
				animatorClose.start();
			}
		}
	}

	public void setOnDeleteBtClickListener(onDeleteBtClickListener onDeleteBtClickListener) {
		this.mOnDeleteBtClickListener = onDeleteBtClickListener;
	}

	public void addContainerView(View view) {
		containerLl.addView(view);
	}

	public void setIndexNumber(int index) {
		// Concatenating with "" passes a String, so setText shows the number instead of treating
		// the int as a resource id.
		indexTv.setText(index + "");
	}

	public void setClickSlideView(View view) {
		// Opens the row from any given view, without the closed-state check the image button has.
		// slideView still ignores the click while animating.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideView(true);
			}
		});
	}

	public interface onDeleteBtClickListener {
		public void onClick();
	}

}
