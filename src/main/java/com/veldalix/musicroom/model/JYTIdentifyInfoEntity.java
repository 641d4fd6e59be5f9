package com.veldalix.musicroom.model;

/**
 * Reply to the angel-info lookup by mobile; the app reads only status and message.
 */
public class JYTIdentifyInfoEntity extends NormalResult {
}
