// Stand-in for the USB-MIDI driver library com.veldalix.midilibrary (not served): the callbacks
// MIDIHelper overrides. The driver calls them as devices come and go and as the organ plays.
package com.veldalix.midilibrary.driver.midi.listener;

import android.hardware.usb.UsbDevice;

import com.veldalix.midilibrary.driver.midi.device.MidiInputDevice;
import com.veldalix.midilibrary.driver.midi.device.MidiOutputDevice;

public interface MidiEventListener {
    void onUsbDeviceAttached(UsbDevice usbDevice);

    void onUsbDeviceDetached(UsbDevice usbDevice);

    void onMidiInputDeviceAttached(MidiInputDevice midiInputDevice);

    void onMidiInputDeviceDetached(MidiInputDevice midiInputDevice);

    void onMidiOutputDeviceAttached(MidiOutputDevice midiOutputDevice);

    void onMidiOutputDeviceDetached(MidiOutputDevice midiOutputDevice);

    void onMiscellaneousFunctionCodes(MidiInputDevice sender, int cable, int byte1, int byte2, int byte3);

    void onCableEvents(MidiInputDevice sender, int cable, int byte1, int byte2, int byte3);

    void onSystemCommonMessage(MidiInputDevice sender, int cable, byte[] bytes);

    void onSystemExclusive(MidiInputDevice sender, int cable, byte[] systemExclusive);

    void onNoteOff(MidiInputDevice sender, int cable, int channel, int note, int velocity);

    void onNoteOn(MidiInputDevice sender, int cable, int channel, int note, int velocity);

    void onPolyphonicAftertouch(MidiInputDevice sender, int cable, int channel, int note, int pressure);

    void onControlChange(MidiInputDevice sender, int cable, int channel, int function, int value);

    void onProgramChange(MidiInputDevice sender, int cable, int channel, int program);

    void onChannelAftertouch(MidiInputDevice sender, int cable, int channel, int pressure);

    void onPitchWheel(MidiInputDevice sender, int cable, int channel, int amount);

    void onSingleByte(MidiInputDevice sender, int cable, int byte1);

    void onRpnMessage(MidiInputDevice sender, int cable, int channel, int function, int valueMsb, int valueLsb);

    void onNrpnMessage(MidiInputDevice sender, int cable, int channel, int function, int valueMsb, int valueLsb);
}
