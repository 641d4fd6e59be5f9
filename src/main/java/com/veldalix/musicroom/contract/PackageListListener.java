/*
 * Single-method callback for a PackageListEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.PackageListEntity;

public interface PackageListListener {
    void onResult(boolean success, String message, PackageListEntity entity);
}
