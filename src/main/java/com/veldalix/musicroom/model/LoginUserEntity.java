/*
 * Extends NormalResult with two User references, student_info and teacher_info, each exposed
 * through a plain getter and setter; either one is null until set.
 */
package com.veldalix.musicroom.model;

public class LoginUserEntity extends NormalResult {
    private User student_info;
    private User teacher_info;

    public User getTeacher_info() {
        return teacher_info;
    }

    public void setTeacher_info(User teacher_info) {
        this.teacher_info = teacher_info;
    }

    public User getStudent_info() {
        return student_info;
    }

    public void setStudent_info(User student_info) {
        this.student_info = student_info;
    }

    /**
     * Holds private fields with no accessors, and the entity's own fields are typed User rather
     * than this class.
     */
    public static class TeacherInfo{
        private int gender;
        private String icon;
        private int institution_id;
        private int login_mode;
        private String mobile;
        private String name;
        private String push_id;
        private int teacher_id;
        private String token;
    }
}
