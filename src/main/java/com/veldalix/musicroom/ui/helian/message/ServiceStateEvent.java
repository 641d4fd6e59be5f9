/*
 * Event with one connected flag; NsdService posts it with the result of service registration.
 */
package com.veldalix.musicroom.ui.helian.message;

public class ServiceStateEvent {
    public boolean connected;

    public ServiceStateEvent(boolean connected) {
        this.connected = connected;
    }
}
