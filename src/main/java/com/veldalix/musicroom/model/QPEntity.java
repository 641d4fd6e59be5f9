/*
 * Mutable holder filled through setters, one instance per mark. It does no parsing: the numeric
 * fields, colours and rect must be converted by the code that draws the mark, and that code must
 * treat the literal text null as absent before converting.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * One teacher mark on a score page, read from the plist downloaded for the score. Every value is
 * kept as the text taken from the plist (a missing key becomes "null").
 */
public class QPEntity {

    private String deviceWidth;
    private String lineColor;
    /**
     * Text that holds a number; Float.parseFloat on the text null throws NumberFormatException, so
     * check for it first.
     */
    private String lineWidth;
    private String type;
    private String imageName;
    /**
     * A rectangle stored as one string, in whatever format the plist used, returned unchanged.
     */
    private String rect;
    private String markType;
    private String text;
    private String textSize;
    /**
     * Colour kept as plist text, like lineColor; converting it is left to the code that draws the
     * mark.
     */
    private String textColor;
    /**
     * The plist's mediaUrl; read directly by the score screens.
     */
    public String mediaPath;
    /**
     * The mark's fingering entries; null until setmFingersList is called.
     */
    private List<Finger> mFingersList;

    public String getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceWidth(String deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(String lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public String getMarkType() {
        return markType;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public List<Finger> getmFingersList() {
        return mFingersList;
    }

    public void setmFingersList(List<Finger> mFingersList) {
        this.mFingersList = mFingersList;
    }

    /**
     * One fingering number and the rect it is drawn in, both as plist text.
     */
    public static class Finger {
        /**
         * Public fields with no setters; both hold plist text, as in the outer class.
         */
        public String finger;
        public String rect;
    }
}
