/*
 * Event class with no fields, so its type alone tells listeners anything.
 */
package com.veldalix.musicroom.ui.helian.message;

public class EmptyMessage {
}
