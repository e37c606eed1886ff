package cn.com.zenratix.www.doctor.view.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.com.zenratix.www.doctor.view.calendar.component.CalendarAttr;
import cn.com.zenratix.www.doctor.view.calendar.model.CalendarDate;

/**
 * The month grid of the schedule detail (S-schedule, DoctorAppointDetail) rests on these rules:
 * month lengths, the column of the 1st, and day/month offsets that spill into neighbour months.
 */
public class CalendarRulesTest {

    @Test
    public void monthLengthsAndFirstColumn() {
        assertEquals(29, Utils.getMonthDays(2024, 2));
        assertEquals(28, Utils.getMonthDays(2023, 2));
        // month 0 is December of the year before (DoctorAppointDetail passes month - 1)
        assertEquals(31, Utils.getMonthDays(2024, 0));
        // 1 September 2024 was a Sunday, 1 May 2024 a Wednesday
        assertEquals(0, Utils.getFirstDayWeekPosition(2024, 9, CalendarAttr.WeekArrayType.Sunday));
        assertEquals(6, Utils.getFirstDayWeekPosition(2024, 9, CalendarAttr.WeekArrayType.Monday));
        assertEquals(3, Utils.getFirstDayWeekPosition(2024, 5, CalendarAttr.WeekArrayType.Sunday));
    }

    @Test
    public void dayOffsetsSpillIntoNeighbourMonths() {
        CalendarDate march = new CalendarDate(2024, 3, 15);
        assertEquals("2024-3-1", march.modifyDay(1).toString());
        assertEquals("2024-2-29", march.modifyDay(0).toString());
        assertEquals("2024-2-28", march.modifyDay(-1).toString());
        assertEquals("2024-4-1", march.modifyDay(32).toString());
    }

    @Test
    public void monthOffsetsCrossYearsAndKeepTheDayInsideTheMonth() {
        assertEquals("2024-2-29", new CalendarDate(2024, 1, 31).modifyMonth(1).toString());
        assertEquals("2025-1-15", new CalendarDate(2024, 12, 15).modifyMonth(1).toString());
        assertEquals("2023-12-15", new CalendarDate(2024, 1, 15).modifyMonth(-1).toString());
        assertEquals("03", new CalendarDate(2024, 3, 1).getMonth2());
    }
}
