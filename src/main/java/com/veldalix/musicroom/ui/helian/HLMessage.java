/*
 * Gson model for the messages exchanged during joint practice. The header names the message type
 * and the sender, and the body carries user details and timing values. Every field is serialized
 * under a one-letter key, so the JSON uses those keys and not the Java names.
 */
package com.veldalix.musicroom.ui.helian;

import com.google.gson.annotations.SerializedName;

public class HLMessage {
    @SerializedName("a")
    private HLMessage.HLMessageHeader header;

    public HLMessage.HLMessageHeader getHeader() {
        return this.header;
    }

    public HLMessage.Body getBody() {
        return this.body;
    }

    public void setHeader(HLMessageHeader header) {
        this.header = header;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @SerializedName("b")
    private Body body;

    /**
     * JoinHLFragment fills sendTime in seconds: the millisecond clock divided by 1000 and rounded
     * to three decimals.
     */
    public static class Body {
        @SerializedName("a")
        public String mobile;
        @SerializedName("b")
        public String name;
        @SerializedName("c")
        public String avatar;
        @SerializedName("d")
        public String clientId;
        @SerializedName("e")
        public double sendTime;
        @SerializedName("f")
        public double delay;
        @SerializedName("g")
        public double receiveTime;
        @SerializedName("i")
        public int index;
        @SerializedName("j")
        public int count;
        @SerializedName("k")
        public double offset;
        /**
         * Body has an implicit no-argument constructor, so Gson runs this initializer and enabled
         * stays true when key h is missing from the JSON.
         */
        @SerializedName("h")
        public boolean enabled = true;
        @SerializedName("l")
        public int status;
        /**
         * Kept by the host only: when the student was last heard from, and whether it is chosen.
         */
        @SerializedName("m")
        public double lastTime;
        @SerializedName("n")
        public boolean selected;
    }

    public static class HLMessageHeader {
        @SerializedName("a")
        public String type;
        @SerializedName("b")
        public String text;
        @SerializedName("c")
        public String mobile;
        @SerializedName("d")
        public String device;
    }
}
