/*
 * Adds nothing to NormalResult, so parsing fills only the fields it inherits.
 */
package com.veldalix.musicroom.model;

public class VideoPraiseEntity extends NormalResult {
}
