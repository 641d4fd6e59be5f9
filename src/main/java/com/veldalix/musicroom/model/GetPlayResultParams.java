/*
 * Groups the integer ids, counts and settings for one play result as public mutable fields, with
 * no base class, accessors or checks. Every int defaults to 0 and keyboard to null until assigned.
 */
package com.veldalix.musicroom.model;

public class GetPlayResultParams {

    public int course_type;
    public int section_id;
    public String keyboard;
    public int mode;
    public int student_id;
    public int type;
    public int score_id;
    public int point;
    public int course_id;
    public int course_system_id;
    public int unit_id;
    public int total_num;
    public int tempo;
    public int class_id;
    public int timbre_id;
    public int style_id;
    public int error_num;
    public int complete_num;
    public int sptrain_id;
    public int section_type;
    public int right_num;

    public int segment_end;
    public int segment_start;
    public int miss_num;
    /**
     * Declared long, unlike the int counts around it, so values past 2147483647 fit.
     */
    public long complete_time;

    public int time_num;
    public int fast_off_num;
    public int slow_off_num;
    public int fast_num;
    public int slow_num;

    public int coin_num;
}
