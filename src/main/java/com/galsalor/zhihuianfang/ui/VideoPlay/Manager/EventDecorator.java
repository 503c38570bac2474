/*
 * Marks chosen calendar days with a small coloured dot. The calendar calls shouldDecorate for each
 * day and applies decorate to the days found in the stored set.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Manager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {
    //在日历指定日期下显示圆点
    private int color;
    private HashSet<CalendarDay> dates;

    //color为圆点颜色
    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying into a HashSet makes lookups constant time. Later changes to the caller's
        // collection also do not change which days are marked.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {//哪些天标记
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        float dotRadius = 5; //圆点半径
        view.addSpan(new DotSpan(dotRadius,color));
    }
}
