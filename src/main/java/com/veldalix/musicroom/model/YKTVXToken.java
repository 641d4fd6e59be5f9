/*
 * Holds one access token string in the public field access_token.
 */
package com.veldalix.musicroom.model;

public class YKTVXToken {

    public String access_token;
}
