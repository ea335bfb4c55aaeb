/*
 * Keeps three WheelViews in step as a date picker. The year wheel spans 1900 to the current year
 * and the month wheel 1–12, while the day wheel's adapter is rebuilt for each year and month so
 * its length matches that month. Wheel positions are offsets: year = 1900 + index, month and day =
 * index + 1, and getSelectedDate turns them back into text. Every wheel change goes through
 * onChanged, which refreshes the day range (except on day changes) and the title.
 */
package com.ixletor.base.widget.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker: a title row showing the chosen date over year, month and day wheels. The day wheel
 * follows the month's length.
 */
public class DateSelectorWheelView extends LinearLayout implements OnWheelChangedListener {
    /**
     * Year wheel index 0, and the base that turns an index back into a year.
     */
    private static final int START_YEAR = 1900;

    private final RelativeLayout rlTitle;
    private final TextView tvTitle;
    private final LinearLayout llWheels;
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;

    public DateSelectorWheelView(Context context) {
        this(context, null);
    }

    public DateSelectorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.base_date_wheel_view, this);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_date_time_title);
        tvTitle = (TextView) findViewById(R.id.tv_date_time_title);
        llWheels = (LinearLayout) findViewById(R.id.ll_wheel_views);
        wvYear = (WheelView) findViewById(R.id.wv_date_of_year);
        wvMonth = (WheelView) findViewById(R.id.wv_date_of_month);
        wvDay = (WheelView) findViewById(R.id.wv_date_of_day);
        // The year range is fixed when the view is built: from 1900 to the year current at that
        // moment.
        wvYear.setAdapter(new NumberAdapter(START_YEAR, Calendar.getInstance().get(Calendar.YEAR), "年"));
        wvMonth.setAdapter(new NumberAdapter(1, 12, "月"));
        // Listeners are added before setShowDate, so its position changes already refresh the days
        // and the title.
        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);
        wvDay.addChangingListener(this);
        setShowDate(System.currentTimeMillis());
    }

    /**
     * Selects the date of the given time (milliseconds since the epoch, local time zone).
     */
    public void setShowDate(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Index = year − 1900, e.g. 2024 gives 124. Years outside the range are clamped by
        // setCurrentItem.
        wvYear.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        // Calendar.MONTH is zero-based, which matches the month wheel's indexes directly.
        wvMonth.setCurrentItem(c.get(Calendar.MONTH));
        // Days are rebuilt before the day is set; otherwise the 31st could be clamped to the
        // previous month's shorter length.
        updateDays();
        wvDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        updateTitle();
    }

    /**
     * 1: year only; 2: year and month; 3: year, month and day.
     */
    public void setShowDateType(int type) {
        // Hidden wheels keep their positions, so getSelectedDate still includes a month and a day.
        wvMonth.setVisibility(type >= 2 ? VISIBLE : GONE);
        wvDay.setVisibility(type >= 3 ? VISIBLE : GONE);
    }

    public void setTitleClick(OnClickListener listener) {
        rlTitle.setOnClickListener(listener);
    }

    public int getDateSelectorVisibility() {
        return llWheels.getVisibility();
    }

    public void setDateSelectorVisiblility(int visibility) {
        llWheels.setVisibility(visibility);
    }

    /**
     * The chosen date as yyyy-MM-dd.
     */
    public String getSelectedDate() {
        // E.g. indexes 124, 1 and 28 give 2024-02-29.
        return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 set next
        // count.
        c.clear();
        c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        // getActualMaximum gives the month's length, e.g. 29 for February 2024. The new adapter
        // keeps the day index when it fits; otherwise it is clamped to the last day.
        wvDay.setAdapter(new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
    }

    private void updateTitle() {
        tvTitle.setText(getSelectedDate());
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A day change cannot alter the month's length, so only year and month changes rebuild the
        // day adapter.
        if (wheel != wvDay) updateDays();
        updateTitle();
    }

    /**
     * The numbers min..max, shown with a unit and identified by the bare number.
     */
    private static class NumberAdapter implements WheelAdapter {
        private final int min;
        private final int max;
        private final String unit;

        NumberAdapter(int min, int max, String unit) {
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            // Inclusive range: 1..12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public int getMaximumLength() {
            // Widest label in characters, e.g. 2024 with 年 gives 5.
            return String.valueOf(max).length() + unit.length();
        }

        @Override
        public String getItem(int index) {
            return (min + index) + unit;
        }

        @Override
        public String getCurrentId(int index) {
            // The bare number, without the unit.
            return String.valueOf(min + index);
        }
    }
}
