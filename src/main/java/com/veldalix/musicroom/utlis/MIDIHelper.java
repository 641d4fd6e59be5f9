/*
 * Drives a USB MIDI output device: it fetches sound files through SoundFileStore, streams SysEx
 * blocks from a local file, and plays timed events built from JSON on 10 ms timers. Static fields
 * hold the single instance, the device and the context, so every static entry point delegates to
 * instance methods and needs the constructor to have run. For timed playback, setEvents stores the
 * song JSON and setTempo sets the scale. startSampleMidi then sets mutes and section and segment
 * settings, rebuilds the event list and writes the trailer, and startSending or startFromOffset
 * starts a timer that sends events as they come due and tracks held notes for release. Device
 * callbacks turn incoming SysEx codes and notes into Handler messages and EventBus posts of
 * AboutQinMsg.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldalix.midilibrary.driver.midi.device.MidiInputDevice;
import com.veldalix.midilibrary.driver.midi.device.MidiOutputDevice;
import com.veldalix.midilibrary.driver.midi.listener.MidiEventListener;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MIDI设备操作工具类
 *
 */
public class MIDIHelper extends AbstractMIDI implements MidiEventListener, Observer {
    /**
     * Set true by resetPlayback and false by startSampleMidi; when it is true, the send loops
     * return at the end of the list without stopping their timer.
     */
    static boolean idle = true;
    /**
     * Assigned in the constructor; each static method dereferences it, so a MIDIHelper must be
     * constructed before any static call.
     */
    private static MIDIHelper instance;
    /**
     * Set by openDevice, openAndLoad and the attach callback, and set to null on detach; each send
     * path checks it for null first.
     */
    private static MidiOutputDevice device = null;
    private static MidiInputDevice inputPort = null;
    public  static Context context;
    /**
     * Created by scheduleKeepAlive and cancelled by cancelKeepAliveTimer, which the detach
     * callback also calls.
     */
    public    static Timer keepAliveTimer;
    /**
     * Created in the constructor with this object as its listener.
     */
    private static SoundFileStore fileStore;

    /**
     * Current tempo in beats per minute as returned by parseTempo; setTempo resets it to
     * defaultTempo, and the list builders update it as they meet set_tempo events.
     */
    private int tempo;
    /**
     * Created lazily with US symbols, so the text it produces always uses '.' as the decimal
     * separator and Double.valueOf can parse it on any device locale.
     */
    private DecimalFormat decimalFormat;
    /**
     * Raw song JSON kept unparsed; each rebuild parses it again, so rescaled start times are
     * always computed from the original times and not from an earlier rebuild.
     */
    private String sourceJson;

    //设备指令片段
    private String prefix = "";
    private String trailerData1 = "";
    private String trailerData2 = "";
    private String lastSegmentData = "";
    /**
     * pressCode and releaseCode are compared with the uppercase hex of incoming SysEx in
     * onSystemExclusive and are sent out by sendControlCode.
     */
    private String pressCode = "";
    private String releaseCode = "";
    private String blankData = "";

    /**
     * One timer field is shared by the three start paths; cancelPlayTimer and resetPlayback cancel
     * it and null it out.
     */
    Timer playTimer;
    TimerTask playTask;

    //当前播放文件的报文总数与已发送数
    int totalMessages = 0;
    int sentMessages = 0;

    /**
     * Filled with 9 characters of a 30-character SysEx reply in onSystemExclusive, cleared on
     * detach and in onDeviceConnectChanged; it takes part in the send condition of every event
     * path.
     */
    String deviceId = "";

    /**
     * Flattened event list; each entry carries data, mtype, start (seconds), channel and the
     * section number added as "number", and playback walks it from eventIndex.
     */
    JSONArray events = null;

    /**
     * sectionInfo holds the intro, breaking and ending section ranges read by isFiltered;
     * segmentConfig holds isSegment, startIndex, endIndex and offsetTime.
     */
    JSONObject sectionInfo = null;
    JSONObject segmentConfig = null;
    JSONArray sampleEvents = null;

    /**
     * startTime is the wall-clock millisecond at which playback time is zero; eventIndex is the
     * next list position to check.
     */
    long startTime = 0;
    int eventIndex = 0;

    //是否创建连接时处理onDeviceConnectChanged事件
    boolean notifyOnConnect = false;

    //是否处于按下状态
    boolean pressed = false;

    /**
     * Multiplier applied to tempo when lists are built; at 1 the start times are used as parsed.
     */
    private double tempoScale = 1;
    private int baseTempo = 0;
    private int defaultTempo = 0;
    /**
     * Index in events of the first of the three copies that sendTrailer overwrites.
     */
    private int trailerIndex = 0;
    /**
     * startSampleMidi clears a flag when its string has '1' in that channel's position, and
     * isFiltered then drops that channel's note events; when all three flags are set nothing is
     * dropped.
     */
    private boolean channel0Muted = false;
    private boolean channel1Muted = false;
    private boolean channel2Muted = false;

    /**
     * Data strings of note_on events already sent and not yet matched by a note_off;
     * releaseActiveNotes turns each into a note-off.
     */
    ArrayList<String> activeNotes = new ArrayList<>();
    /**
     * Subtracted from elapsed time in sendPendingEvents and from the timestamps of posted input
     * notes.
     */
    private long offsetTime = 0;

    /**
     * Set by loadMidiFile from the file name's last four characters; sendFile decrypts the file
     * bytes when it is true.
     */
    private boolean encrypted = false;

    /**
     * Registers this object as the static instance, so a second construction replaces the
     * instance, context and fileStore that every static call uses.
     */
    public MIDIHelper(Context con) {
        super(con);
        context = con;
        instance = this;
        fileStore=new SoundFileStore();
        fileStore.setListener(this);
        activeNotes.clear();
    }

    /**
     * Cancels the timer and sends note-offs for held notes, but leaves idle unchanged, unlike
     * stopAndRelease.
     */
    public static void stopPlayback() {
        instance.cancelPlayTimer();
        instance.releaseNotes();
    }

    /**
     * Uses the argument as offsetTime; startTime is not reset here, so elapsed time is still
     * measured from the last startTime any start path set.
     */
    public static void startPlaybackAt(long time) {
        instance.startPlaybackTimer(time);
    }

    public static void downloadSound(String path) {
        instance.downloadSoundFile(path);
    }

    /**
     * Downloads only when the store reports no local copy; this path passes false where
     * loadMidiFile passes true.
     */
    private void downloadSoundFile(String path) {
        String filePath = fileStore.getLocalName(path);

        if (!fileStore.isDownloaded(filePath)) {
            fileStore.download(path, context,false);
        } else {
            Logger.info("下载音色文件", "");
        }
    }

    /**
     * Starts a 10 ms fixed-period timer that first runs at once; sendPendingEvents then runs on
     * the timer's own thread, not the caller's.
     */
    private void startPlaybackTimer(long time) {
        offsetTime = time;

        playTimer = new Timer();
        playTask = new TimerTask() {
            @Override
            public void run() {
                sendPendingEvents();
            }
        };
        playTimer.schedule(playTask, 0l, 10);
    }

    private void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playTask = null;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Needs a name of at least four characters, or substring throws. A cached file is sent at
     * once; otherwise only the download is started.
     */
    public void loadMidiFile(String fileName) {
        if (fileName.substring(fileName.length() - 4, fileName.length()).equals("")) {
            encrypted = true;
        } else {
            encrypted = false;
        }

        String filePath = fileStore.getLocalName(fileName);

        if (!fileStore.isDownloaded(filePath)) {
            fileStore.download(fileName, context,true);
        } else {
            playCurrentFile();
        }
    }

    public void playCurrentFile() {
        sendFile(fileStore.getCurrentFilePath());
    }

    /**
     * Reads the whole file, decrypts it if needed, and splits it into SysEx messages that each run
     * from 0xF0 to 0xF7, sending each and sleeping 50 ms; the caller's thread blocks for the whole
     * transfer. Trace for F0 01 F7 F0 02 F7: i=0 sets start 0, i=2 sends bytes 0..2, i=3 sets
     * start 3, i=5 sends bytes 3..5, and count ends at 2.
     */
    private void sendFile(String filePath) {
        if (filePath == null) {
            showToast("");
            return;
        }

        // Begins the transfer on the device before any block is sent; update() calls
        // finishTransfer once every counted message has been seen.
        device.startTransfer();

        byte[] buffer = null;
        File sourceFile = new File(filePath);

        try {
            FileInputStream fis = new FileInputStream(sourceFile);
            // available() is taken as the full length of the local file, and the single read fills
            // the buffer.
            buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();

            if (encrypted) {
                buffer = CryptoUtils.decryptEcbBytes(buffer, "");
            }

            int count = 0;
            int inSysExResponse = 0;
            int start = 0;

            for (int i = 0; i < buffer.length; i++) {
                if (buffer[i] == (byte) 0xf0) {
                    start = i;
                    inSysExResponse = 1;
                }
                if (buffer[i] == (byte) 0xf7) {
                    inSysExResponse = 0;
                }

                // A message is cut when the state flag is clear, which happens at each 0xF7 byte.
                if (inSysExResponse == 0) {
                    ++count;
                    int length = i - start + 1;
                    byte[] b = new byte[length];
                    if (start == -1) start = 0;
                    System.arraycopy(buffer, start, b, 0, b.length);
                    // A detach on another thread can null the device mid-loop; returning here
                    // stops sending and leaves totalMessages unchanged.
                    if (device == null) return;
                    device.sendSystemExclusive(0, b);
                    Thread.sleep(50);
                }
            }

            // update() compares its count of device notifications against this value.
            totalMessages = count;

        } catch (Exception e) {
            showToast("Exception:" + e);
        }

    }

    /**
     * Resets events and keeps the song JSON as text for later rebuilds; the sample events are
     * parsed now. A JSON error is ignored, so earlier sampleEvents stay in place.
     */
    private void parseEvents(String json, String sampleEvents) {
        try {
            events = new JSONArray("[]");
            sourceJson = json;
            this.sampleEvents = new JSONArray(sampleEvents);
        } catch (JSONException ex1) {
        }
    }

    /**
     * Flattens every section of the song into events and tags each event with its section number.
     * When the section numbered 0 ends, three copies of its last event are appended for
     * sendTrailer to overwrite; trailerIndex is j + 1, which is the first copy's index when that
     * section is the first entry. Parse errors show a toast and leave a partial list.
     */
    private void formatMidiData() {
        try {
            events = new JSONArray("[]");

            JSONArray ja1 = new JSONArray(sourceJson);

            double lastContextTime = 0;
            double mixTime = 0;

            for (int i = 0; i < ja1.length(); i++) {
                JSONObject json = ja1.getJSONObject(i);
                int number = json.getInt("number");

                JSONArray ja2 = json.getJSONArray("");

                for (int j = 0; j < ja2.length(); j++) {
                    JSONObject event = ja2.getJSONObject(j);

                    // With a scale other than 1, each gap between start times is divided by the
                    // current rate and summed. With rate 2 and starts 0, 2 and 3, the new starts
                    // are 0, 1 and 1.5, and a tempo change affects only the gaps after it.
                    if (tempoScale != 1) {
                        if (event.getString("mtype").equals("set_tempo")) {
                            tempo = parseTempo(event.getString("data"));
                        }

                        double rate = 1;

                        // At the default tempo the rate is the scale itself; otherwise the scaled
                        // tempo is rounded to whole BPM and the rate is that BPM over the tempo,
                        // e.g. 100 at scale 1.5 gives 150/100, which is 1.5 before formatting.
                        if (tempo == defaultTempo) {
                            rate = tempoScale;
                        } else {
                            int bpm = (int) (tempo * tempoScale + 0.5);

                            if (decimalFormat == null) {
                                decimalFormat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
                            }

                            rate = Double.valueOf(decimalFormat.format((double) bpm / tempo));
                        }

                        double contextTime = event.getDouble("start");
                        mixTime += (contextTime - lastContextTime) / rate;
                        event.put("start", mixTime);
                        lastContextTime = contextTime;
                    }

                    event.put("number", number);
                    events.put(event);

                    if (number == 0 && j == ja2.length() - 1) {
                        trailerIndex = j + 1;

                        for (int k = 0; k < 3; k++) {
                            // Copies go through toString so each is a separate object, and
                            // setEventData edits do not change the original last event.
                            JSONObject fool = new JSONObject(ja2.getJSONObject(j).toString());
                            events.put(fool);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(context, "formatMidiData", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the last three space-separated hex bytes into microseconds per quarter note and
     * divides 60,000,000 by it. "FF 51 03 07 A1 20" gives 0x07A120 = 500000, so 120 BPM. The data
     * needs at least three tokens, and a zero value throws ArithmeticException.
     */
    private int parseTempo(String data) {
        String[] array = data.split(" ");
        return (int) Math.floor(60000000 / MusicStringUtils.parseHex(array[array.length - 3] + array[array.length - 2] + array[array.length - 1]));
    }

    /**
     * Rescales a set_tempo event's tempo with the same rate rule as the list builders, rounds it,
     * and encodes it as two hex bytes after prefix. For a result of 130, 130 % 4 = 2 gives 64 =
     * "40", and 130 / 4 = 32 gives "20". The first byte is always 00, 20, 40 or 60, and the second
     * stays two digits only below 1024.
     */
    private String buildTempoMessage(String data) {
        int tempo = parseTempo(data);
        double rate = 1;

        if (tempo == defaultTempo) {
            rate = tempoScale;
        } else {
            int bpm = (int) (tempo * tempoScale + 0.5);

            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
            }

            rate = Double.valueOf(decimalFormat.format((double) bpm / tempo));
        }

        int result = (int) Math.floor(tempo * rate + 0.5);

        Logger.info("计算的速度为", "tempo=" + result);

        int TT1 = ((result % 4) * 32);
        int TT2 = (int) Math.floor(result / 4.0);

        String M7A = Integer.toHexString(TT1).length() == 1 ? "0" + Integer.toHexString(TT1) : Integer.toHexString(TT1);
        String M9C = Integer.toHexString(TT2).length() == 1 ? "0" + Integer.toHexString(TT2) : Integer.toHexString(TT2);

        return (prefix + M7A + " " + M9C + "").toUpperCase();
    }

    /**
     * Writes a tempo message built from baseTempo, then trailerData1 and trailerData2, into the
     * three copies at trailerIndex. It must follow a rebuild so that trailerIndex points at those
     * copies; an index out of range is ignored by setEventData.
     */
    private void sendTrailer() {
        int TT1 = baseTempo % 4 * 32;//高低位xx
        int TT2 = (int) Math.floor(baseTempo / 4.0);//高低位yy
        String M7A = Integer.toHexString(TT1).length() == 1 ? "0" + Integer.toHexString(TT1) : Integer.toHexString(TT1);
        String M9C = Integer.toHexString(TT2).length() == 1 ? "0" + Integer.toHexString(TT2) : Integer.toHexString(TT2);
        String data = (prefix + M7A + " " + M9C + "").toUpperCase();
        String data1 = trailerData1;
        String data2 = trailerData2;

        setEventData(trailerIndex, data);
        setEventData(trailerIndex + 1, data1);
        setEventData(trailerIndex + 2, data2);
    }

    /**
     * Replaces the data of the event at index in place; a missing index raises JSONException,
     * which is ignored, so nothing changes.
     */
    private void setEventData(int index, String data) {
        try {
            JSONObject json = events.getJSONObject(index);
            json.put("data", data);
            events.put(index, json);
        } catch (JSONException ex1) {
        }
    }

    /**
     * Builds a key from a note_off's data by making the first character '9' and keeping characters
     * 1 to 5: "80 3C 00" gives "90 3C ". It removes only the first held note containing the key
     * and needs data at least six characters long.
     */
    private void removeNoteOn(String data) {
        String key = "9" + data.substring(1, 6);
        Iterator<String> it = activeNotes.iterator();

        while (it.hasNext()) {
            String s = it.next();

            if (s.contains(key)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Returns true when an event must be dropped. Events whose section number falls inside the
     * intro, breaking or ending range, bounds included, are never dropped. A missing range key
     * ends the range checks at that key; after that, note events on channels 0 to 2 are dropped
     * while their flag is clear, and other channels are never dropped.
     */
    private boolean isFiltered(int channel, String type, int number) {
        if (channel0Muted && channel1Muted && channel2Muted) {
            return false;
        }

        try {
            int introStart = sectionInfo.getInt("introStart");
            int introEnd = sectionInfo.getInt("introEnd");
            int breakingStart = sectionInfo.getInt("breakingStart");
            int breakingEnd = sectionInfo.getInt("breakingEnd");
            int endingStart = sectionInfo.getInt("endingStart");
            int endingEnd = sectionInfo.getInt("endingEnd");

            if (number >= introStart && number <= introEnd) {
                return false;
            }

            if (number >= breakingStart && number <= breakingEnd) {
                return false;
            }

            if (number >= endingStart && number <= endingEnd) {
                return false;
            }
        } catch (JSONException e) {
        }

        if (channel == 0) {
            return !channel0Muted && (type.equals("note_on") || type.equals("note_off"));
        }

        if (channel == 1) {
            return !channel1Muted && (type.equals("note_on") || type.equals("note_off"));
        }

        return channel == 2 && !channel2Muted && (type.equals("note_on") || type.equals("note_off"));
    }

    /**
     * Runs the task at once and then every delay milliseconds on a new Timer; a delay that is not
     * an integer throws NumberFormatException to the caller.
     */
    public Timer scheduleTask(TimerTask timerTask, String delay) throws Exception {
        Timer timer = new Timer();
        timer.schedule(timerTask, 0, Integer.parseInt(delay));
        return timer;
    }

    private void cancelKeepAliveTimer() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    /**
     * Every 300 ms, sends blankData while a device is present and the deviceId check passes;
     * onSystemExclusive starts this when a 30-character reply arrives.
     */
    private void scheduleKeepAlive() {
        keepAliveTimer = new Timer();
        keepAliveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (device != null) {
                    if (deviceId != "") {
                        device.sendSystemExclusive(0, MIDIHelper.instance.blankData.getBytes());
                    }
                }
            }
        }, 0, 300);
    }

    private void sendEmptyData() {
        if (device == null) return;
        device.sendSystemExclusive(0, MIDIHelper.instance.blankData.getBytes());
    }

    private void clearOutput() {
        if (device == null) return;
        device.sendSystemExclusive(0, MIDIHelper.instance.blankData.getBytes());
    }

    /**
     * Code 0 sends pressCode and -1 sends releaseCode; the other listed codes send zero-length
     * SysEx arrays, and any unlisted code sends nothing.
     */
    private void sendControlCode(int code) {
        if (device == null) return;

        if (code == 0) {
            device.sendSystemExclusive(0, pressCode.getBytes());
        } else if (code == -1) {
            device.sendSystemExclusive(0, releaseCode.getBytes());
        } else if (code == -2) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == -3) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == -4) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == -5) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == -6) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == 1) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == 2) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == 3) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == 4) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == 5) {
            device.sendSystemExclusive(0, new byte[]{});
        } else if (code == 6) {
            device.sendSystemExclusive(0, new byte[]{});
        }
    }

    /**
     * Sends blankData, then for each held note makes the first character '8' to get a note-off and
     * picks the channel from the second character. "93 3C 64" becomes "83 3C 64" on channel 3,
     * sent as bytes 0x83, 0x3C and 0x64. The note_on velocity is kept, and the list is cleared
     * afterwards.
     */
    private void releaseActiveNotes() {
        if (device == null) return;

        device.sendSystemExclusive(0, MIDIHelper.instance.blankData.getBytes());

        for (int i = 0; i < activeNotes.size(); i++) {
            String s = activeNotes.get(i);
            String event = "8" + s.substring(1, s.length());
            int channel = 0;

            String letter = s.substring(1, 2);

            // 十六进制通道字母转换为通道号
            if (letter.equals("") || letter.equals("")) {
                channel = 10;
            } else if (letter.equals("") || letter.equals("")) {
                channel = 11;
            } else if (letter.equals("") || letter.equals("")) {
                channel = 12;
            } else if (letter.equals("") || letter.equals("")) {
                channel = 13;
            } else if (letter.equals("") || letter.equals("")) {
                channel = 14;
            } else if (letter.equals("") || letter.equals("")) {
                channel = 15;
            } else {
                channel = Integer.parseInt(letter);
            }

            String[] parts = event.split(" ");

            byte[] b1 = hexToBytes(parts[0]);
            byte[] b2 = hexToBytes(parts[1]);
            byte[] b3 = hexToBytes(parts[2]);

            device.sendMidiMessage(channel, b1[0], b2[0], b3[0]);
        }

        activeNotes.clear();
    }

    private void releaseNotes() {
        releaseActiveNotes();
    }

    /**
     * Marks playback idle and stops the timer; held notes stay held until releaseNotes runs.
     */
    private void resetPlayback() {
        idle = true;

        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playTask = null;
        }
    }

    /**
     * Rebuilds the full song list with formatMidiData, discarding any segment list, so
     * startSending always plays the whole song; sendTrailer is not called after this, so the
     * trailer copies keep their copied data.
     */
    private void resetPosition() {
        trailerIndex = 0;
        eventIndex = 0;
        activeNotes.clear();
        instance.formatMidiData();
        offsetTime = 0;
    }

    /**
     * Resets position and offset before building, so a new segment list always starts from index 0
     * with no held notes.
     */
    private void prepareSegment() {
        offsetTime = 0;
        trailerIndex = 0;
        eventIndex = 0;
        activeNotes.clear();
        buildSegmentEvents();
    }

    /**
     * Chooses one of three lists. With isSegment false it builds the full song. With isSegment
     * true and no deviceId it takes song sections startIndex to endIndex. With isSegment true and
     * a deviceId it takes the sample events. A -1 index returns at once and leaves the previous
     * list in place, and JSON errors are ignored, leaving a partial list.
     */
    private void buildSegmentEvents() {
        try {
            boolean isSegment = segmentConfig.getBoolean("isSegment");
            if (isSegment) {
                if (TextUtils.isEmpty(deviceId)) {
                    int startIndex = segmentConfig.getInt("startIndex");
                    int endIndex = segmentConfig.getInt("endIndex");

                    if (startIndex == -1 || endIndex == -1) return;

                    events = new JSONArray("[]");

                    JSONArray ja1 = new JSONArray(sourceJson);

                    // Recovers the tempo in force before the slice: sections 0 to startIndex - 2
                    // are each scanned from their end for their last set_tempo, and a later
                    // section overrides an earlier one.
                    if (startIndex > 0) {
                        for (int i = 0; i < startIndex - 1; i++) {
                            JSONObject json = ja1.getJSONObject(i);
                            JSONArray ja2 = json.getJSONArray("");

                            if (ja2 != null && ja2.length() > 0) {
                                for (int j = ja2.length() - 1; j >= 0; j--) {
                                    JSONObject event = ja2.getJSONObject(j);

                                    if (event.getString("mtype").equals("set_tempo")) {
                                        tempo = parseTempo(event.getString("data"));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Start times keep their place in the song (only rescaled), so the first event
                    // of a slice is not at time 0; prepareAndStart moves startTime back by
                    // segmentConfig's offsetTime when isSegment is set.
                    double lastContextTime = 0;
                    double mixTime = 0;

                    for (int i = startIndex; i < endIndex + 1; i++) {
                        JSONObject json = ja1.getJSONObject(i);
                        int number = json.getInt("number");

                        JSONArray ja2 = json.getJSONArray("");

                        for (int j = 0; j < ja2.length(); j++) {
                            if (i >= startIndex && i <= endIndex) {//判断开始段落和结束段落
                                JSONObject event = ja2.getJSONObject(j);

                                if (tempoScale != 1) {
                                    if (event.getString("mtype").equals("set_tempo")) {
                                        tempo = parseTempo(event.getString("data"));
                                    }

                                    double rate = 1;

                                    if (tempo == defaultTempo) {
                                        rate = tempoScale;
                                    } else {
                                        int bpm = (int) (tempo * tempoScale + 0.5);

                                        if (decimalFormat == null) {
                                            decimalFormat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
                                        }

                                        rate = Double.valueOf(decimalFormat.format((double) bpm / tempo));
                                    }

                                    double contextTime = event.getDouble("start");
                                    mixTime += (contextTime - lastContextTime) / rate;
                                    event.put("start", mixTime);
                                    lastContextTime = contextTime;
                                }

                                event.put("number", number);
                                events.put(event);
                            } else if (i == startIndex - 1) {
                                JSONObject event = ja2.getJSONObject(j);

                                if (tempoScale != 1) {
                                    if (event.getString("mtype").equals("set_tempo")) {
                                        tempo = parseTempo(event.getString("data"));
                                    }

                                    double rate = 1;

                                    if (tempo == defaultTempo) {
                                        rate = tempoScale;
                                    } else {
                                        int bpm = (int) (tempo * tempoScale + 0.5);

                                        if (decimalFormat == null) {
                                            decimalFormat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
                                        }

                                        rate = Double.valueOf(decimalFormat.format((double) bpm / tempo));
                                    }

                                    double contextTime = event.getDouble("start");
                                    mixTime += (contextTime - lastContextTime) / rate;
                                    event.put("start", mixTime);
                                    lastContextTime = contextTime;
                                }

                                event.put("number", number);
                                events.put(event);
                            }

                            // In this branch trailerIndex is j + 1, the position inside the
                            // section; the sample branch below uses the list length.
                            if (number == 0 && j == ja2.length() - 1) {
                                trailerIndex = j + 1;

                                for (int k = 0; k < 3; k++) {
                                    JSONObject fool = new JSONObject(ja2.getJSONObject(j).toString());
                                    events.put(fool);
                                }
                            }
                        }
                    }
                } else {
                    // Sample events are used without tempo rescaling. Sections before startIndex
                    // add only non-note events, so settings such as program changes still reach
                    // the device; sections after endIndex add nothing except the trailer copies of
                    // section 0.
                    int startIndex = segmentConfig.getInt("startIndex");
                    int endIndex = segmentConfig.getInt("endIndex");

                    if (startIndex == -1 || endIndex == -1) return;

                    events = new JSONArray("[]");

                    for (int i = 0; i < sampleEvents.length(); i++) {
                        JSONObject json = sampleEvents.getJSONObject(i);
                        int number = json.getInt("number");
                        JSONArray ja2 = json.getJSONArray("");

                        for (int j = 0; j < ja2.length(); j++) {
                            if (i >= startIndex && i <= endIndex) {
                                JSONObject event = ja2.getJSONObject(j);
                                event.put("number", number);
                                events.put(event);

                                if (i == endIndex && j == ja2.length() - 1) {
                                    event.getDouble("start");
                                }
                            } else if (i < startIndex) {
                                JSONObject event = ja2.getJSONObject(j);

                                if (event.getString("mtype").equals("note_off") || event.getString("mtype").equals("note_on")) {
                                    //skip
                                } else {
                                    event.put("number", number);
                                    events.put(event);
                                }
                            }

                            if (number == 0 && j == ja2.length() - 1) {
                                // Here trailerIndex is the list length before the copies, so it
                                // always points at the first copy, wherever section 0 lies.
                                trailerIndex = events.length();

                                for (int k = 0; k < 3; k++) {
                                    JSONObject fool = new JSONObject(ja2.getJSONObject(j).toString());
                                    events.put(fool);
                                }
                            }
                        }
                    }
                }
            } else {
                instance.formatMidiData();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Divides a time by the scale: 3 seconds at a scale of 1.5 gives 2 seconds.
     */
    private double scaleTime(double origin) {
        return origin * (1 / tempoScale);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    // 返回以一个十六进制字符计算的四个二进制位
    private static byte hexCharToNibble(char c) {
        // Looks the character up in the uppercase hex alphabet; hexToBytes uppercases its input
        // first, and a non-hex character gives -1.
        byte result = (byte) "0123456789ABCDEF".indexOf(c);
        return result;
    }

    /**
     * 将一个十六进制的字符串转化为等值的字节数组
     *
     * @param hex
     * @return byte[]
     */
    public static byte[] hexToBytes(String hex) {
        if ((hex == null) || (hex.equals(""))) {
            return null;
        } else if (hex.length() % 2 != 0) {
            return null;
        } else {
            hex = hex.toUpperCase();
            int dataLen = hex.length() / 2;
            byte[] result = new byte[dataLen];
            char[] hexChars = hex.toCharArray();
            for (int i = 0; i < dataLen; i++) {
                int pos = i * 2;
                result[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
            }
            return result;
        }
    }

    // 将一个字节数组转化为十六进制字符串。
    public String bytesToHex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
        }

        String str = "";
        for (int i = 0; i < b.length; i++) {
            String tmp = Integer.toHexString(b[i] & 0xff);
            if (tmp.length() == 1) {
                str += "0" + tmp;
            } else {
                str += tmp;
            }
        }

        return str.toUpperCase();
    }

    /**
     * Clears the pressed state, takes the output device from the base class, and if there is one
     * sends a SysEx built from a hex string with its spaces removed.
     */
    public void openDevice() {
        pressed = false;
        device = instance.getMidiOutputDevice();

        if (device != null) {
            String blank = "";
            blank = blank.replace(" ", "");
            byte[] blankBytes = hexToBytes(blank);
            device.sendSystemExclusive(0, blankBytes);
        }
    }

    public static void releaseMidi() {
        instance.releaseDevice();
    }

    /**
     * Resets the transfer counters and stops this object observing the device, so later device
     * notifications no longer reach update().
     */
    public void releaseDevice() {
        onStopped();
        totalMessages = 0;
        sentMessages = 0;

        if (device != null) {
            device.deleteObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        ++sentMessages;
        if (sentMessages == totalMessages) {
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);

            onStopped();
            totalMessages = 0;
            sentMessages = 0;

            if (device != null) {
                device.deleteObserver(this);
                device.finishTransfer();
            }
        }
    }

    /**
     * No code in this class clears this flag, so connect changes are handled from now on.
     */
    public static void setNotifyOnConnect() {
        instance.notifyOnConnect = true;
    }

    /**
     * Registers as an observer before loading, so the messages sendFile sends are counted by
     * update(); with no device it calls onStopped, whose body here is empty.
     */
    public static void openAndLoad(String url) {
        device = instance.getMidiOutputDevice();

        if (device != null) {
            device.addObserver(instance);
            instance.loadMidiFile(url);
        } else {
            instance.onStopped();
        }
    }

    public static void setEvents(String json, String events) {
        instance.parseEvents(json, events);
    }

    /**
     * With pair set, a device present and no press seen yet, it shows a toast and returns without
     * building. The first three characters of array set the channel flags, so array needs at least
     * three characters. A JSON error shows a toast and keeps the previous section and segment
     * objects. No timer starts here; startSending or startFromOffset does that.
     */
    public static void startSampleMidi(String array, String section, String segment, boolean pair) {
        if (pair) {
            if (!instance.pressed) {
                if (device != null) {
                    instance.showToast("");
                    return;
                }
            }
        }

        if (array.substring(0, 1).equals("1")) {
            instance.channel0Muted = false;
        } else {
            instance.channel0Muted = true;
        }

        if (array.substring(1, 2).equals("1")) {
            instance.channel1Muted = false;
        } else {
            instance.channel1Muted = true;
        }

        if (array.substring(2, 3).equals("1")) {
            instance.channel2Muted = false;
        } else {
            instance.channel2Muted = true;
        }

        try {
            instance.sectionInfo = new JSONObject(section);
            instance.segmentConfig = new JSONObject(segment);
        } catch (JSONException e) {
            Toast.makeText(context, "startSampleMIDI异常", Toast.LENGTH_LONG).show();
        }

        idle = false;
        instance.prepareSegment();
        instance.sendTrailer();
    }

    /**
     * Plays the whole song from the start through sendPendingSample, which applies no filtering
     * and no offset.
     */
    public static void startSending() {
        instance.resetPosition();
        Logger.info("onlyStartSendMidi", "" + instance.events.length());
        instance.startSampleTimer();
    }

    /**
     * Plays the list prepared by startSampleMidi through sendPendingEvents, with filtering and the
     * segment offset.
     */
    public static void startFromOffset() {
        instance.prepareAndStart();
    }

    /**
     * Sets time zero to now and polls every 10 ms on the timer thread.
     */
    private void startSampleTimer() {
        startTime = System.currentTimeMillis();

        playTimer = new Timer();
        playTask = new TimerTask() {
            @Override
            public void run() {
                sendPendingSample();
            }
        };
        playTimer.schedule(playTask, 0l, 10);
    }

    /**
     * Sends the program_change and set_tempo events of the sample sections before startIndex at
     * once, in order, so the device starts the segment with the right sound and tempo. Then it
     * sets startTime; with offsetTime 30000 an event starting at 30.0 s is due on the first tick,
     * since 30 * 1000 ≤ 30000.
     */
    private void prepareAndStart() {
        // 先发送起始段落之前的音色切换与速度事件
        try {
            for (int i = 0; i < segmentConfig.getInt("startIndex"); i++) {
                JSONObject json = sampleEvents.getJSONObject(i);
                int number = json.getInt("number");

                JSONArray ja2 = json.getJSONArray("");

                for (int j = 0; j < ja2.length(); j++) {
                    JSONObject event = ja2.getJSONObject(j);
                    event.put("number", number);

                    if (event.getString("mtype").equals("program_change")) {
                        sendEvent(event);
                    }

                    if (event.getString("mtype").equals("set_tempo")) {
                        sendEvent(event);
                    }
                }
            }
        } catch (JSONException e) {
        }

        try {
            if (segmentConfig.getBoolean("isSegment")) {
                startTime = System.currentTimeMillis() - segmentConfig.getLong("offsetTime");
            } else {
                startTime = System.currentTimeMillis();
            }
        } catch (JSONException e) {
        }

        playTimer = new Timer();
        playTask = new TimerTask() {
            @Override
            public void run() {
                sendPendingEvents();
            }
        };
        playTimer.schedule(playTask, 0l, 10);
    }

    /**
     * Sends one event at once without tracking held notes. Meta events beginning FF are skipped
     * except set_tempo, which is rebuilt by buildTempoMessage; channel defaults to 0.
     */
    private void sendEvent(JSONObject event) {
        try {
            if (device == null) return;

            String data = event.getString("data");
            String[] parts = data.split(" ");

            if (parts[0].equals("FF") && !event.getString("mtype").equals("set_tempo")) {
                return;
            }

            int channel = 0;
            if (!event.getString("channel").equals("")) {
                channel = event.getInt("channel");
            }

            // && binds tighter than ||, so the event is sent when the channel is outside 3 to 14
            // and the channel check passes, or when the deviceId check passes, or when isSegment
            // is set.
            if ((channel < 3 || channel > 14) && !event.getString("channel").equals("") || deviceId == "" || segmentConfig.getBoolean("isSegment")) {
                if (parts[0].equals("") && parts[parts.length - 1].equals("")) {
                    // In segment mode, a message equal to lastSegmentData is not sent.
                    if (segmentConfig.getBoolean("isSegment") && data.equals(lastSegmentData)) return;
                    byte[] b1 = hexToBytes(data.replace(" ", ""));
                    device.sendSystemExclusive(channel, b1);
                } else if (parts[0].equals("FF") && event.getString("mtype").equals("set_tempo")) {
                    byte[] b1 = hexToBytes(buildTempoMessage(data).replace(" ", ""));
                    device.sendSystemExclusive(channel, b1);
                } else {
                    // One to three tokens become a short message with any missing bytes sent as 0;
                    // other token counts send nothing.
                    switch (parts.length) {
                        case 1:
                            byte[] b1 = hexToBytes(parts[0]);
                            device.sendMidiMessage(channel, b1[0], 0, 0);
                            break;
                        case 2:
                            byte[] b3 = hexToBytes(parts[0]);
                            byte[] b4 = hexToBytes(parts[1]);
                            device.sendMidiMessage(channel, b3[0], b4[0], 0);
                            break;
                        case 3:
                            byte[] b5 = hexToBytes(parts[0]);
                            byte[] b6 = hexToBytes(parts[1]);
                            byte[] b7 = hexToBytes(parts[2]);
                            device.sendMidiMessage(channel, b5[0], b6[0], b7[0]);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Runs every 10 ms on the timer thread, sending each event from eventIndex whose start in
     * seconds times 1000 is at most the elapsed milliseconds. It stops at the first event not yet
     * due, so the list must be in start order. At 1520 ms with starts 1.5, 1.51 and 1.53, two are
     * sent and the loop breaks at 1.53.
     */
    private void sendPendingSample() {
        if (device == null) return;
        if (events == null) return;

        for (int i = eventIndex; i < events.length(); i++) {
            try {
                JSONObject event = events.getJSONObject(i);

                long currentTime = System.currentTimeMillis() - startTime;

                if (event.getDouble("start") * 1000 <= currentTime) {
                    // eventIndex moves before the event is examined, so skipped meta events and
                    // events that fail the send condition are consumed too.
                    ++eventIndex;

                    String data = event.getString("data");
                    String[] parts = data.split(" ");

                    if (parts[0].equals("FF") && !event.getString("mtype").equals("set_tempo")) {
                        continue;
                    }

                    int channel = 0;

                    if (!event.getString("channel").equals("")) {
                        channel = event.getInt("channel");
                    }

                    if ((channel < 3 || channel > 14) && !event.getString("channel").equals("") || deviceId == "" || segmentConfig.getBoolean("isSegment")) {
                        if (parts[0].equals("") && parts[parts.length - 1].equals("")) {
                            byte[] b1 = hexToBytes(data.replace(" ", ""));
                            device.sendSystemExclusive(channel, b1);
                        } else if (parts[0].equals("FF") && event.getString("mtype").equals("set_tempo")) {
                            byte[] b1 = hexToBytes(buildTempoMessage(data).replace(" ", ""));
                            device.sendSystemExclusive(channel, b1);
                        } else {
                            if (event.getString("mtype").equals("note_on")) {
                                activeNotes.add(data);
                            } else if (event.getString("mtype").equals("note_off")) {
                                removeNoteOn(data);
                            }

                            switch (parts.length) {
                                case 1:
                                    byte[] b1 = hexToBytes(parts[0]);
                                    device.sendMidiMessage(channel, b1[0], 0, 0);
                                    break;
                                case 2:
                                    byte[] b3 = hexToBytes(parts[0]);
                                    byte[] b4 = hexToBytes(parts[1]);
                                    device.sendMidiMessage(channel, b3[0], b4[0], 0);
                                    break;
                                case 3:
                                    byte[] b5 = hexToBytes(parts[0]);
                                    byte[] b6 = hexToBytes(parts[1]);
                                    byte[] b7 = hexToBytes(parts[2]);
                                    device.sendMidiMessage(channel, b5[0], b6[0], b7[0]);
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }
            } catch (JSONException e) {
            }
        }

        // Once eventIndex reaches events.length() - 1 and playback is not idle, it stops the
        // timer, releases held notes and posts AboutQinMsg 1; when idle, the timer keeps firing.
        if (eventIndex >= events.length() - 1) {
            if (device != null) {
                if (idle) return;
                stopAndRelease();
                postPlaybackFinished();
            }
        }
    }

    /**
     * Same walk as sendPendingSample, with three differences: elapsed time also subtracts
     * offsetTime, isFiltered can drop events, and a segment message equal to lastSegmentData ends
     * the tick.
     */
    private void sendPendingEvents() {
        if (device == null) return;
        if (events == null) return;

        for (int i = eventIndex; i < events.length(); i++) {
            try {
                JSONObject event = events.getJSONObject(i);

                // With startTime 10000 ms ago and offsetTime 2000, elapsed is 8000, so events up
                // to start 8.0 s are due.
                long currentTime = System.currentTimeMillis() - startTime - offsetTime;

                if (event.getDouble("start") * 1000 <= currentTime) {
                    ++eventIndex;

                    String data = event.getString("data");
                    String[] parts = data.split(" ");

                    if (parts[0].equals("FF") && !event.getString("mtype").equals("set_tempo")) {
                        continue;
                    }

                    int channel = 0;

                    if (!event.getString("channel").equals("")) {
                        channel = event.getInt("channel");
                    }

                    if ((channel < 3 || channel > 14) && !event.getString("channel").equals("") || deviceId == "" || segmentConfig.getBoolean("isSegment")) {
                        if (isFiltered(channel, event.getString("mtype"), event.getInt("number"))) {
                            continue;
                        }

                        if (parts[0].equals("") && parts[parts.length - 1].equals("")) {
                            // break ends this tick; eventIndex has already moved past this event,
                            // so it is not retried on the next tick.
                            if (segmentConfig.getBoolean("isSegment") && data.equals(lastSegmentData)) break;
                            byte[] b1 = hexToBytes(data.replace(" ", ""));
                            device.sendSystemExclusive(channel, b1);
                        } else if (parts[0].equals("FF") && event.getString("mtype").equals("set_tempo")) {
                            byte[] b1 = hexToBytes(buildTempoMessage(data).replace(" ", ""));
                            device.sendSystemExclusive(channel, b1);
                        } else {
                            // Held notes are recorded before sending, so a stop while a note
                            // sounds can send its note-off through releaseActiveNotes.
                            if (event.getString("mtype").equals("note_on")) {
                                activeNotes.add(data);
                            } else if (event.getString("mtype").equals("note_off")) {
                                removeNoteOn(data);
                            }

                            switch (parts.length) {
                                case 1:
                                    byte[] b1 = hexToBytes(parts[0]);
                                    device.sendMidiMessage(channel, b1[0], 0, 0);
                                    break;
                                case 2:
                                    byte[] b3 = hexToBytes(parts[0]);
                                    byte[] b4 = hexToBytes(parts[1]);
                                    device.sendMidiMessage(channel, b3[0], b4[0], 0);
                                    break;
                                case 3:
                                    byte[] b5 = hexToBytes(parts[0]);
                                    byte[] b6 = hexToBytes(parts[1]);
                                    byte[] b7 = hexToBytes(parts[2]);
                                    device.sendMidiMessage(channel, b5[0], b6[0], b7[0]);
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }
            } catch (JSONException e) {
            }
        }

        if (eventIndex >= events.length() - 1) {
            if (device != null) {
                if (idle) return;
                stopAndRelease();
                postPlaybackFinished();
            }
        }
    }

    /**
     * 发送NoteOn事件
     *
     * @param velocity
     */
    public static void sendNoteOn(int velocity) {
        // Forwards its argument as the third parameter, between fixed values 9, 9 and 127; nothing
        // is sent without a device.
        if (device != null) {
            device.sendMidiNoteOn(9, 9, velocity, 127);
        }
    }

    public static void sendNoteOff(int velocity) {
        if (device != null) {
            device.sendMidiNoteOff(9, 9, velocity, 127);
        }
    }

    /**
     * Scaling is applied when lists are built, so this must be called before startSampleMidi or
     * startSending for the new scale to reach the start times; tempo is reset to the default so
     * the build starts from it.
     */
    public static void setTempo(double tempo, int baseTempo, int defaultTempo) {
        instance.tempoScale = tempo;
        instance.baseTempo = baseTempo;
        Logger.info("计算的速度为", "mTempo=" + baseTempo);
        instance.defaultTempo = defaultTempo;
        instance.tempo = defaultTempo;
    }

    /**
     * Marks idle, cancels the timer and sends note-offs; the send loops call this from the timer's
     * own thread, and Timer allows a task to cancel its own timer.
     */
    public static void stopAndRelease() {
        instance.resetPlayback();
        instance.releaseNotes();
    }

    public static void clearDevice() {
        instance.clearOutput();
    }

    public static void sendControl(int code) {
        instance.sendControlCode(code);
    }

    public static void sendEmpty() {
        instance.sendEmptyData();
    }

    public static void startKeepAlive() {
        instance.scheduleKeepAlive();
    }

    public static void stopKeepAlive() {
        instance.cancelKeepAliveTimer();
    }

    public static boolean isDeviceOpen() {
        return device != null;
    }

    /**
     * Builds a JSON description of the connected device: device_name and device_model both hold
     * the product name, and device_manufacturer holds the manufacturer name.
     */
    public static String getDeviceInfo() {
        if (device != null) {
            String system_version = Build.VERSION.RELEASE;
            String product = device.getProductName();
            String device_name = device.getManufacturerName();
            String firmware = device.getProductName();

            JSONObject object = new JSONObject();

            try {
                object.put("system_name", "Android");
                object.put("system_version", system_version);
                object.put("device_name", product);
                object.put("device_manufacturer", device_name);
                object.put("device_model", firmware);
                object.put("firmware_version", "");
            } catch (JSONException ex2) {
            }

            return object.toString();
        } else {
            return "";
        }
    }

    public static void openMidi() {
        instance.openDevice();
    }

    /**
     * Posted directly from the calling thread, which for the send loops is the timer thread.
     */
    public void postPlaybackFinished() {
        EventBus.getDefault().post(new AboutQinMsg(1));
    }

    /**
     * Callers pass type 1 for note-on and 0 for note-off, with a time equal to wall-clock
     * milliseconds minus offsetTime.
     */
    public void postNoteEvent(int channel, int n, int type, long time, int velocity) {
        AboutQinMsg aboutQinMsg = new AboutQinMsg(7);
        aboutQinMsg.setChannel(channel);
        aboutQinMsg.setNote(n);
        aboutQinMsg.setNoteType(type);
        aboutQinMsg.setTime(time);
        aboutQinMsg.setVelocity(velocity);
        EventBus.getDefault().post(aboutQinMsg);
    }

    public void onStopped() {
    }

    /**
     * Clears deviceId, so keep-alive sends and deviceId-dependent sending stop until a new
     * 30-character reply arrives.
     */
    public void onDeviceConnectChanged(boolean connected) {
        deviceId = "";
        String.format("GD.JNIHelper.deviceConnectStatusIsChange(%s);", connected ? "true" : "false");
    }

    public void queryDeviceStatus() {
        String.format("GD.JNIHelper.deviceConnectStatus();");
    }

    public void setDeviceUnionId(String data) {
        String.format("GD.JNIHelper.setDeviceUnionId(\"%s\");", data.substring(19, 28));
    }

    /**
     * Handler message 2 posts AboutQinMsg 2; postReleased below uses message 5, which posts
     * AboutQinMsg 6.
     */
    public void postPressed() {
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    public void postReleased() {
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @Override
    public void onMidiOutputDeviceAttached(MidiOutputDevice device) {
        JYKTApplication.initialized = true;
        MIDIHelper.device = instance.getMidiOutputDevice();
        queryDeviceStatus();

        if (instance.notifyOnConnect) {
            onDeviceConnectChanged(true);
        }

        Message msg = Message.obtain();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    @Override
    public void onMidiOutputDeviceDetached(MidiOutputDevice device) {
        JYKTApplication.initialized = false;
        pressed = false;
        MIDIHelper.device = null;
        deviceId = "";
        cancelKeepAliveTimer();
        queryDeviceStatus();

        if (instance.notifyOnConnect) {
            onDeviceConnectChanged(false);
        }

        Message msg = Message.obtain();
        msg.what = 4;
        handler.sendMessage(msg);
    }

    /**
     * SysEx事件
     */
    @Override
    public void onSystemExclusive(MidiInputDevice port, int cable, byte[] data) {
        String msg = bytesToHex(data);

        if (msg.equals(pressCode)) {
            if (!pressed) {
                pressed = true;
                postPressed();
            }
        } else if (msg.equals(releaseCode)) {
            postReleased();
        } else if (msg.length() == 30) {
            deviceId = msg.substring(19, 28);
            scheduleKeepAlive();
            setDeviceUnionId(msg);
        }
    }

    @Override
    public void onNoteOff(MidiInputDevice port, int cable, int channel, int note, int velocity) {
        Message msg = Message.obtain();
        msg.what = 6;
        handler.sendMessage(msg);
        postNoteEvent(channel, note, 0, System.currentTimeMillis() - offsetTime, velocity);
    }

    @Override
    public void onNoteOn(MidiInputDevice port, int cable, int channel, int note, int velocity) {
        Message msg = Message.obtain();
        msg.what = 6;
        handler.sendMessage(msg);
        postNoteEvent(channel, note, 1, System.currentTimeMillis() - offsetTime, velocity);
    }

    /**
     * The callbacks with empty bodies from here on ignore their events.
     */
    @Override
    public void onUsbDeviceAttached(UsbDevice device) {
    }

    @Override
    public void onMidiInputDeviceAttached(MidiInputDevice port) {
    }

    @Override
    public void onSingleByte(MidiInputDevice port, int cable, int value) {
    }

    @Override
    public void onProgramChange(MidiInputDevice port, int cable, int channel, int program) {
    }

    @Override
    public void onPolyphonicAftertouch(MidiInputDevice port, int cable, int channel, int note, int pressure) {
    }

    @Override
    public void onRpnMessage(MidiInputDevice port, int cable, int channel, int function, int valueMsb, int valueLsb) {
    }

    @Override
    public void onSystemCommonMessage(MidiInputDevice port, int cable, byte[] data) {
    }

    @Override
    public void onUsbDeviceDetached(UsbDevice device) {
    }

    @Override
    public void onMidiInputDeviceDetached(MidiInputDevice port) {
    }

    @Override
    public void onChannelAftertouch(MidiInputDevice port, int cable, int channel, int pressure) {
    }

    @Override
    public void onControlChange(MidiInputDevice port, int cable, int channel, int function, int value) {
    }

    @Override
    public void onNrpnMessage(MidiInputDevice port, int cable, int channel, int function, int valueMsb, int valueLsb) {
    }

    @Override
    public void onPitchWheel(MidiInputDevice port, int cable, int channel, int amount) {
    }

    @Override
    public void onMiscellaneousFunctionCodes(MidiInputDevice port, int cable, int byte1, int byte2, int byte3) {
    }

    @Override
    public void onCableEvents(MidiInputDevice port, int cable, int byte1, int byte2, int byte3) {
    }

    /**
     * Built with the no-argument Handler constructor while MIDIHelper is constructed, so messages
     * are handled on that thread's Looper. This lets device and timer threads post safely through
     * it. Message codes map to AboutQinMsg codes as 1 to 5, 2 to 2, 3 to 3, 4 to 4 and 5 to 6.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    EventBus.getDefault().post(new AboutQinMsg(5));
                    break;

                case 2:
                    EventBus.getDefault().post(new AboutQinMsg(2));
                    break;

                case 3:
                    EventBus.getDefault().post(new AboutQinMsg(3));
                    break;

                case 4:
                    EventBus.getDefault().post(new AboutQinMsg(4));
                    break;
                case 5:
                    EventBus.getDefault().post(new AboutQinMsg(6));
                    break;
            }
        }
    };
}
