/*
 * Declares no members, so parsing yields only the fields that NormalResult defines.
 */
package com.veldalix.musicroom.model;

public class VXPayResultEntity extends NormalResult{
}
