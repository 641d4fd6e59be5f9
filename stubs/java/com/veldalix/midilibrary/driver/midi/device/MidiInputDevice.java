// Stand-in for the USB-MIDI driver library com.veldalix.midilibrary (not served): the input side
// of an opened device. What the organ plays reaches the listener on the driver's own thread, as
// the real driver's reading thread delivers it.
package com.veldalix.midilibrary.driver.midi.device;

import android.hardware.usb.UsbDevice;

import com.veldalix.midilibrary.driver.midi.listener.MidiEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MidiInputDevice {
    private final MidiEventListener listener;
    private final VirtualOrgan organ;
    private final ExecutorService reader = Executors.newSingleThreadExecutor();

    public MidiInputDevice(UsbDevice usbDevice, MidiEventListener listener) {
        this.listener = listener;
        organ = VirtualOrgan.of(usbDevice);
        if (organ != null) {
            organ.connect(this);
        }
    }

    public void stop() {
        if (organ != null) {
            organ.disconnect(this);
        }
        reader.shutdownNow();
    }

    // A channel message from the organ; a note on with velocity 0 is a note off.
    void receive(int status, int data1, int data2) {
        reader.execute(() -> {
            int channel = status & 0x0f;
            if ((status & 0xf0) == 0x90 && data2 > 0) {
                listener.onNoteOn(this, 0, channel, data1, data2);
            } else {
                listener.onNoteOff(this, 0, channel, data1, data2);
            }
        });
    }

    void receiveSystemExclusive(byte[] systemExclusive) {
        reader.execute(() -> listener.onSystemExclusive(this, 0, systemExclusive));
    }
}
