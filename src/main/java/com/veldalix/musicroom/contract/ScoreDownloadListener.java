/*
 * Reports a ScoreDownloadEntity, or an int type in place of an entity, with a success flag and
 * message.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.ScoreDownloadEntity;

public interface ScoreDownloadListener {
    
    void onResult(boolean success, String message, ScoreDownloadEntity entity);
    
    void onResult(boolean success, String message, int type);
}
