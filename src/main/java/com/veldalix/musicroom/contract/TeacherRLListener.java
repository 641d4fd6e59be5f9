/*
 * Single-method callback for a TeacherRLEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.TeacherRLEntity;

public interface TeacherRLListener {
    void onResult(boolean success, String message, TeacherRLEntity entity);
}
