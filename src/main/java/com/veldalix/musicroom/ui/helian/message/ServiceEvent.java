/*
 * Event naming a service and an action, which NsdService sets to "add" or "reduce".
 */
package com.veldalix.musicroom.ui.helian.message;

public class ServiceEvent {
    public String serviceName;
    public String action;
}
