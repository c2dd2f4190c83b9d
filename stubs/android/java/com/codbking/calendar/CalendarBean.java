// Stands in for the codbking calendar (com.codbking.calendar.CalendarBean): one day cell; moth is 1-12,
// mothFlag 0 for a day of the shown month, -1 of the month before, 1 of the month after.
package com.codbking.calendar;

public class CalendarBean {
    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day, int mothFlag) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.mothFlag = mothFlag;
    }
}
