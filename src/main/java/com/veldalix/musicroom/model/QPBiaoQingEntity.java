/*
 * Groups a map id, a name and a type, all set once by the constructor; the fields stay public and
 * writable afterwards.
 */
package com.veldalix.musicroom.model;

public class QPBiaoQingEntity {
    public QPBiaoQingEntity(int mapId , String name , int type){
        this.mapId = mapId;
        this.name = name;
        this.type = type;
    }
    public int mapId;
    public String name;
    public int type;
}
