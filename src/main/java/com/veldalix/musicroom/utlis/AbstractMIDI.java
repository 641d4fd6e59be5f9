/*
 * Keeps at most one keyboard open. The broadcast receiver and the posted first search both run on
 * the main thread, so usbDevice and the two MIDI devices change only there. A device is opened
 * when it is found with permission already granted. It is closed when its name drops out of
 * UsbManager's device list. The subclass hears of each step through the attach and detach
 * callbacks, in a fixed order.
 */
package com.veldalix.musicroom.utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.veldalix.midilibrary.driver.midi.device.MidiInputDevice;
import com.veldalix.midilibrary.driver.midi.device.MidiOutputDevice;
import com.veldalix.midilibrary.driver.midi.listener.MidiEventListener;

/**
 * The USB side of the MIDI keyboard: follows USB devices being attached and detached, finds the
 * organ among UsbManager's devices (a device with a MIDI streaming interface that the app may
 * use) and opens its input and output through the driver. The subclass gets the driver's
 * callbacks.
 */
public abstract class AbstractMIDI implements MidiEventListener {
    /**
     * The USB audio class's subclass code for MIDI streaming interfaces; it is matched together
     * with USB_CLASS_AUDIO.
     */
    private static final int SUBCLASS_MIDI_STREAMING = 3;

    private final UsbManager usbManager;
    private UsbDevice usbDevice;
    private MidiInputDevice midiInputDevice;
    private MidiOutputDevice midiOutputDevice;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                // On attach the whole device list is searched again, not only the new device.
                // findDevice returns at once if a device is already open.
                findDevice();
            } else if (usbDevice != null && !usbManager.getDeviceList().containsKey(usbDevice.getDeviceName())) {
                closeDevice();
            }
        }
    };

    public AbstractMIDI(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, filter);
        // An organ plugged in before the start is looked for once the subclass is built.
        new Handler(Looper.getMainLooper()).post(this::findDevice);
    }

    public MidiOutputDevice getMidiOutputDevice() {
        return midiOutputDevice;
    }

    private void findDevice() {
        if (usbDevice != null) return;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // A device without permission is passed over and no permission is requested. It stays
            // unused until a later search finds permission granted.
            if (hasMidiInterface(device) && usbManager.hasPermission(device)) {
                openDevice(device);
                return;
            }
        }
    }

    private static boolean hasMidiInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO
                    && usbInterface.getInterfaceSubclass() == SUBCLASS_MIDI_STREAMING) {
                return true;
            }
        }
        return false;
    }

    private void openDevice(UsbDevice device) {
        // usbDevice is set before the callbacks, so a later attach broadcast finds a device
        // already open. The subclass hears of the USB device first, then the input (which reports
        // its events to this), then the output.
        usbDevice = device;
        onUsbDeviceAttached(device);
        midiInputDevice = new MidiInputDevice(device, this);
        onMidiInputDeviceAttached(midiInputDevice);
        midiOutputDevice = new MidiOutputDevice(device);
        onMidiOutputDeviceAttached(midiOutputDevice);
    }

    private void closeDevice() {
        MidiInputDevice input = midiInputDevice;
        MidiOutputDevice output = midiOutputDevice;
        UsbDevice device = usbDevice;
        // The fields are cleared before the stops and callbacks. So during the detach callbacks
        // getMidiOutputDevice already returns null, and the next attach can open a device.
        midiInputDevice = null;
        midiOutputDevice = null;
        usbDevice = null;
        input.stop();
        output.stop();
        // The input and output detach callbacks come first and the USB device's last.
        onMidiInputDeviceDetached(input);
        onMidiOutputDeviceDetached(output);
        onUsbDeviceDetached(device);
    }
}
