/*
 * Event that carries one flag, true while service discovery is running.
 */
package com.veldalix.musicroom.ui.helian.message;

public class DiscoveryStateEvent {
    public boolean discovering;

    public DiscoveryStateEvent(boolean discovering) {
        this.discovering = discovering;
    }
}
