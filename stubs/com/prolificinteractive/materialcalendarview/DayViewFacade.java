// Stand-in for material-calendarview's com.prolificinteractive.materialcalendarview.DayViewFacade
// (see CalendarDay): collects the spans a decorator puts on a day's number.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    public void addSpan(Object span) {
        spans.add(span);
    }
}
