/*
 * Builds a date-and-time dialog from a Builder's settings and shows it as a support
 * DialogFragment. The fragment reads every setting and the listener through the picker instance it
 * is handed, and reports either the chosen Date or a cancel. The dialog opens at the initial date,
 * or at the moment of building when none is set. When a minimum is set, the reported time is never
 * earlier than it.
 */
package com.android.ui.widget.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellebex.core.widget.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框：“日期”“时间”两个选项卡切换日期选择器和时间选择器，
 * 确定时回调 onDateTimeSet，取消时回调 onDateTimeCancel
 */
public class SlideDateTimePicker {
	/**
	 * Tag under which each dialog fragment is added to the FragmentManager.
	 */
	private static final String TAG = "tagSlideDateTimeDialogFragment";
	private final FragmentManager fragmentManager;
	private final SlideDateTimeListener listener;
	private final Date initialDate, minDate;
	private final int indicatorColor;
	private final boolean is24HourTime;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		// A null initial date falls back to the moment build() runs, not the moment show() runs.
		initialDate = builder.initialDate != null ? builder.initialDate : new Date();
		minDate = builder.minDate;
		indicatorColor = builder.indicatorColor;
		is24HourTime = builder.is24HourTime;
	}

	/**
	 * Each call creates a new fragment and hands it this picker directly, so no setting is stored
	 * in the fragment's arguments.
	 */
	public void show() {
		DialogFragmentImpl fragment = new DialogFragmentImpl();
		fragment.picker = this;
		fragment.show(fragmentManager, TAG);
	}

	/**
	 * Only the FragmentManager is required. The listener may stay null, the indicator defaults to
	 * dark gray, and times use 12-hour display unless set otherwise.
	 */
	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate, minDate;
		private int indicatorColor = Color.DKGRAY;
		private boolean is24HourTime;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		/** 不能选择早于此时间的日期时间 */
		public Builder setMinDate(Date minDate) {
			this.minDate = minDate;
			return this;
		}

		/** 选中选项卡的颜色 */
		public Builder setIndicatorColor(int indicatorColor) {
			this.indicatorColor = indicatorColor;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			this.is24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	/**
	 * The dialog itself; it holds the picker it was shown for.
	 */
	public static class DialogFragmentImpl extends DialogFragment {
		SlideDateTimePicker picker;
		private DatePicker datePicker;
		private TimePicker timePicker;
		private TextView dateTab, timeTab;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 系统重建界面时恢复的对话框没有它的选择器和回调，直接关掉
			if (picker == null) {
				// Turning off dialog mode stops the fragment from building a dialog, so
				// onCreateDialog does not run against the null picker.
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Context context = getActivity();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(picker.initialDate);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			LinearLayout tabs = new LinearLayout(context);
			dateTab = newTab(context, "日期");
			timeTab = newTab(context, "时间");
			// Zero width with weight 1 splits the tab row evenly between the two labels.
			tabs.addView(dateTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tabs.addView(timeTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			root.addView(tabs);
			datePicker = new DatePicker(context);
			// Calendar.MONTH is zero-based, the same convention DatePicker.init uses. With no
			// change listener, the pickers are read only when the user confirms.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			if (picker.minDate != null) {
				// the date wheel takes whole days: from the start of the minimum's day (getDate clamps the time)
				Calendar minDay = Calendar.getInstance();
				minDay.setTime(picker.minDate);
				// Example: a minimum at 14:30 sets the wheel minimum to 00:00:00.000 of that day,
				// so that day stays selectable. A 10:00 choice on that day is later raised to
				// 14:30 by getDate.
				minDay.set(minDay.get(Calendar.YEAR), minDay.get(Calendar.MONTH), minDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				// The six-field set leaves milliseconds untouched, so they are cleared separately.
				minDay.set(Calendar.MILLISECOND, 0);
				datePicker.setMinDate(minDay.getTimeInMillis());
			}
			timePicker = new TimePicker(context);
			timePicker.setIs24HourView(picker.is24HourTime);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			root.addView(datePicker);
			root.addView(timePicker);
			dateTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(true);
				}
			});
			timeTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(false);
				}
			});
			// Opens on the date page, with the date tab in the indicator color.
			selectTab(true);
			// Both buttons dismiss the dialog after their callback, and only the positive one
			// reads the pickers.
			return new AlertDialog.Builder(context).setView(root)
					.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (picker.listener != null) {
								picker.listener.onDateTimeSet(getDate());
							}
						}
					})
					.setNegativeButton(R.string.pickerview_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (picker.listener != null) {
								picker.listener.onDateTimeCancel();
							}
						}
					}).create();
		}

		/**
		 * A back press or an outside touch cancels without pressing the negative button, so the
		 * cancel callback is sent from here as well.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (picker.listener != null) {
				picker.listener.onDateTimeCancel();
			}
		}

		private TextView newTab(Context context, String text) {
			TextView tab = new TextView(context);
			tab.setText(text);
			tab.setGravity(Gravity.CENTER);
			// 12 dp converted to pixels, e.g. 24 px on every side at density 2.0.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			tab.setPadding(padding, padding, padding, padding);
			return tab;
		}

		/**
		 * Shows exactly one of the two pickers and colors its tab with the indicator color,
		 * leaving the other tab gray.
		 */
		private void selectTab(boolean date) {
			datePicker.setVisibility(date ? View.VISIBLE : View.GONE);
			timePicker.setVisibility(date ? View.GONE : View.VISIBLE);
			dateTab.setTextColor(date ? picker.indicatorColor : Color.GRAY);
			timeTab.setTextColor(date ? Color.GRAY : picker.indicatorColor);
		}

		/**
		 * A time earlier than the minimum gives the minimum itself.
		 */
		private Date getDate() {
			Calendar calendar = Calendar.getInstance();
			// clear() zeroes the seconds and milliseconds, which the five-field set would
			// otherwise leave at the current time's values.
			calendar.clear();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			Date date = calendar.getTime();
			// Example: with a 14:30 minimum and 10:00 chosen on the same day, the minimum Date
			// object itself is returned, not a copy.
			return picker.minDate != null && date.before(picker.minDate) ? picker.minDate : date;
		}
	}
}
