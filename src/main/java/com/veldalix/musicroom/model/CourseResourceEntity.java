/*
 * Extends NormalResult with one resource_list string, which has a getter but no setter.
 */
package com.veldalix.musicroom.model;

public class CourseResourceEntity extends NormalResult {

    private String resource_list;

    public String getResource_list() {
        return resource_list;
    }
}
