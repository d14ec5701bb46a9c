/*
 * Shows a scrollable list of months, one row per month, each drawn as a grid of day cells, and
 * lets the user tap one day inside a half-open range. init cuts both bounds to midnight, builds
 * the list of month starts and attaches the adapter. The selection check and the month lookup both
 * depend on the bounds and months that init sets, so withSelectedDate only works after init.
 * MonthAdapter rebuilds each month's grid on every getView and tags the selectable cells with
 * their day. A shared click listener stores the tapped day as selectedDay, refreshes the list and
 * reports the day.
 */
package com.wellebex.ticket.anhui.view.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按月排列的日历，日期范围 [minDate 当天, maxDate 当天)，点选一天后回调
 */
public class CalendarPickerView extends ListView {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public enum SelectionMode {
        /** 只选一天 */
        SINGLE
    }

    /**
     * init 之后的链式设置
     */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /**
         * 选中日期并滚动到它所在的月份；范围外的日期不选
         */
        public FluentInitializer withSelectedDate(Date date) {
            // The date is cut to midnight before the range check, so any time on minDate's day
            // passes and any time on maxDate's day fails.
            if (date != null && isSelectable(dayStart(date))) {
                selectedDay = dayStart(date);
                adapter.notifyDataSetChanged();
                // The list position equals the month's index in months, because the adapter's
                // items are that list.
                setSelection(monthIndexOf(selectedDay));
            }
            return this;
        }
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Holds midnight of the 1st of each month that overlaps the range, in order; adapter positions
     * index straight into this list.
     */
    private final List<Calendar> months = new ArrayList<Calendar>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar minDay;
    private Calendar maxDay;
    /**
     * Null until a day is tapped or preset; init resets it to null.
     */
    private Calendar selectedDay;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context) {
        super(context);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static Calendar dayStart(Date date) {
        // Returns a new Calendar at 00:00:00.000 of the date's day in the default time zone, so
        // later comparisons work on whole days.
        Calendar c = Calendar.getInstance(Locale.CHINESE);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares only the year and the day of the year, so times within a day are ignored; null
        // on either side gives false, which keeps an unset selectedDay from matching any cell.
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isSelectable(Calendar day) {
        // Half-open check of minDay <= day < maxDay. E.g. with min 3 March and max 10 March, days
        // 3 through 9 pass and 10 fails; if maxDay is not after minDay, no day passes.
        return !day.before(minDay) && day.before(maxDay);
    }

    private int monthIndexOf(Calendar day) {
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == day.get(Calendar.YEAR) && m.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                return i;
            }
        }
        // A month that is not in the list gives 0, which scrolls to the first month.
        return 0;
    }

    /**
     * minDate 当天起可选，maxDate 当天起不可选
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        minDay = dayStart(minDate);
        maxDay = dayStart(maxDate);
        selectedDay = null;
        months.clear();
        // Steps month by month from the 1st of minDay's month while that start is before maxDay.
        // E.g. min 20 Jan and max 5 Mar gives Jan, Feb, Mar; max 1 Mar gives only Jan and Feb. The
        // list is empty only when maxDay is on or before the 1st of minDay's month.
        Calendar month = (Calendar) minDay.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(maxDay)) {
            // A clone is stored because month is changed on each step.
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        setAdapter(adapter);
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private final OnClickListener dayClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Calendar that addCell attached; only selectable cells get a tag and
            // this listener, so selectedDay stays in range. Refreshing the adapter redraws the
            // grids, which clears the old highlight.
            selectedDay = (Calendar) v.getTag();
            adapter.notifyDataSetChanged();
            if (listener != null) {
                // The reported Date is midnight of the tapped day.
                listener.onDateSelected(selectedDay.getTime());
            }
        }
    };

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Calendar getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so the grid is emptied and rebuilt below and no cells from
                // another month remain.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.month, parent, false);
            }
            Calendar month = months.get(position);
            ((TextView) convertView.findViewById(R.id.calendar_title)).setText(
                    month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            GridLayout grid = (GridLayout) convertView.findViewById(R.id.calendar_grid);
            grid.removeAllViews();
            // The week-name cells come first, Sunday to Saturday, matching DAY_OF_WEEK order
            // starting at SUNDAY.
            for (String name : WEEK_NAMES) {
                addCell(grid, name, R.color.gray_text, null);
            }
            Calendar day = (Calendar) month.clone();
            // Blank cells fill the columns before the 1st. DAY_OF_WEEK runs from SUNDAY (1) to
            // SATURDAY (7), so a month that starts on a Wednesday (4) gets three blanks.
            for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
                addCell(grid, "", R.color.gray_text, null);
            }
            // Today is read on every getView, so the highlight follows the date while the view
            // stays open.
            Calendar today = dayStart(new Date());
            while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                Calendar cellDay = (Calendar) day.clone();
                boolean selectable = isSelectable(cellDay);
                // Colour order: out-of-range days are light even if selected or today; then the
                // selected day (white text on the blue background set below); then today in
                // orange; all other days dark.
                int color = !selectable ? R.color.light_text
                        : sameDay(cellDay, selectedDay) ? R.color.white_bg
                        : sameDay(cellDay, today) ? R.color.orange_text : R.color.dark_text;
                TextView cell = addCell(grid, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), color,
                        selectable ? cellDay : null);
                if (selectable && sameDay(cellDay, selectedDay)) {
                    cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hs_blue_bg));
                }
                // The loop ends once adding a day rolls into the next month.
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return convertView;
        }

        /**
         * day 不为 null 时格子可点
         */
        private TextView addCell(GridLayout grid, String text, int colorRes, Calendar day) {
            // Each cell takes weight 1 with width 0 in its column spec, so the columns share the
            // grid width equally. The padding is 10dp in pixels, e.g. 30 px at density 3.
            TextView cell = new TextView(getContext());
            cell.setText(text);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            cell.setPadding(0, padding, 0, padding);
            if (day != null) {
                cell.setTag(day);
                cell.setOnClickListener(dayClickListener);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
            return cell;
        }
    }
}
