/*
 * Groups two separate map ids, one for showing and one for drawing, with a name and a type. All
 * four fields are public and writable after construction.
 */
package com.veldalix.musicroom.model;

public class QPFlagEntity {
    public QPFlagEntity(int showMapId, int drawMapId, String name, int type) {
        this.showMapId = showMapId;
        this.drawMapId = drawMapId;
        this.name = name;
        this.type = type;
    }

    public int showMapId;
    public int drawMapId;
    public String name;
    public int type;
}
