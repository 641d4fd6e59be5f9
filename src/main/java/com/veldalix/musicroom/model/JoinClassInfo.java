/*
 * Gson reply model. A missing calendar makes getCalendar return null, and a calendar that is
 * present may still hold a null teach_schedule, so both need checking.
 */
package com.veldalix.musicroom.model;

/**
 * After-class park entry reply; a calendar with a teach_schedule means the student has joined a
 * class.
 */
public class JoinClassInfo extends NormalResult {

    private CalendarBean calendar;

    public CalendarBean getCalendar() {
        return calendar;
    }

    /**
     * The student's class calendar.
     */
    public static class CalendarBean {

        private String teach_schedule;

        public String getTeach_schedule() {
            return teach_schedule;
        }
    }
}
