// Stand-in for the USB-MIDI driver library com.veldalix.midilibrary (not served): the output side
// of an opened device. Messages go to the organ in order on the driver's sending thread; after
// each one the observers are told. Between startTransfer and finishTransfer (a sound file) the
// organ takes VirtualOrgan.STORE_MILLIS to store each block before it is acknowledged.
package com.veldalix.midilibrary.driver.midi.device;

import android.hardware.usb.UsbDevice;

import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MidiOutputDevice extends Observable {
    private final UsbDevice usbDevice;
    private final VirtualOrgan organ;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile boolean transferring;

    public MidiOutputDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
        organ = VirtualOrgan.of(usbDevice);
    }

    public String getManufacturerName() {
        return usbDevice.getManufacturerName();
    }

    public String getProductName() {
        return usbDevice.getProductName();
    }

    public void startTransfer() {
        transferring = true;
    }

    public void finishTransfer() {
        transferring = false;
    }

    public void sendSystemExclusive(int cable, byte[] systemExclusive) {
        send("sysex", cable, systemExclusive == null ? new byte[0] : systemExclusive.clone());
    }

    public void sendMidiMessage(int cable, int byte1, int byte2, int byte3) {
        send("midi", cable, new byte[]{(byte) byte1, (byte) byte2, (byte) byte3});
    }

    public void sendMidiNoteOn(int cable, int channel, int note, int velocity) {
        sendMidiMessage(cable, 0x90 | channel, note, velocity);
    }

    public void sendMidiNoteOff(int cable, int channel, int note, int velocity) {
        sendMidiMessage(cable, 0x80 | channel, note, velocity);
    }

    public void stop() {
        sender.shutdownNow();
    }

    private void send(String kind, int cable, byte[] bytes) {
        boolean stored = transferring;
        sender.execute(() -> {
            if (stored) {
                try {
                    Thread.sleep(VirtualOrgan.STORE_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (organ != null) {
                organ.receive(kind, cable, bytes);
            }
            setChanged();
            notifyObservers();
        });
    }
}
