// The device behind the USB-MIDI driver stand-in (com.veldalix.midilibrary, not served): a virtual
// double-keyboard organ. Its UsbDevice has one MIDI streaming interface (audio class, subclass 3)
// with a bulk IN and a bulk OUT endpoint. A run lists that UsbDevice with the host (Robolectric's
// ShadowUsbManager) and says it is attached; once the app opens it, keys pressed and released
// here reach the app's MidiEventListener, and every message the app sends is kept in sent().
package com.veldalix.midilibrary.driver.midi.device;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualOrgan {
    /** Time the organ takes to store one block of a sound file. */
    public static final long STORE_MILLIS = 100;

    private static final Map<String, VirtualOrgan> ORGANS = new ConcurrentHashMap<>();

    private final UsbDevice usbDevice;
    private final List<Message> sent = new ArrayList<>();
    private volatile MidiInputDevice input;

    public VirtualOrgan() {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface midi = new UsbInterface(1, 0, "MIDI", UsbConstants.USB_CLASS_AUDIO, 3, 0);
        midi.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "organ", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{midi});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1209, 0x0001, 0, 0, 0,
                "Veldalix", "Virtual Organ", "1.00", new UsbConfiguration[]{configuration},
                "VO-0001", false, false, true, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "VO-0001";
                    }
                });
        ORGANS.put(usbDevice.getDeviceName(), this);
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** True once the app has opened the organ's input. */
    public boolean isConnected() {
        return input != null;
    }

    public void press(int channel, int note, int velocity) {
        if (input != null) input.receive(0x90 | channel, note, velocity);
    }

    public void release(int channel, int note, int velocity) {
        if (input != null) input.receive(0x80 | channel, note, velocity);
    }

    /** The organ sends a system-exclusive message (e.g. its answer to a command). */
    public void sendSystemExclusive(byte[] systemExclusive) {
        if (input != null) input.receiveSystemExclusive(systemExclusive);
    }

    /** Every message the app has sent to the organ, in order. */
    public List<Message> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    static VirtualOrgan of(UsbDevice usbDevice) {
        return ORGANS.get(usbDevice.getDeviceName());
    }

    void connect(MidiInputDevice input) {
        this.input = input;
    }

    void disconnect(MidiInputDevice input) {
        if (this.input == input) this.input = null;
    }

    void receive(String kind, int cable, byte[] bytes) {
        synchronized (sent) {
            sent.add(new Message(kind, cable, bytes));
        }
    }

    /** One message from the app: kind "sysex" or "midi" (a channel message), cable, bytes. */
    public static final class Message {
        public final String kind;
        public final int cable;
        public final byte[] bytes;

        Message(String kind, int cable, byte[] bytes) {
            this.kind = kind;
            this.cable = cable;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder(kind + " " + cable);
            for (byte b : bytes) out.append(String.format(" %02X", b & 0xff));
            return out.toString();
        }
    }
}
