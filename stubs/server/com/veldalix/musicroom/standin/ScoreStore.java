package com.veldalix.musicroom.standin;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Part of the server stand-in: the scores of its seed, turned into the score_info the play-along
 * screen reads (pages, bars and beat lines, the notes to compare, the sample MIDI), and the
 * teacher's sign-offs written as plists. A seed score is a tempo, a metre and its bars of beats,
 * each beat the MIDI notes sounding on it; bar 0 is the count-in bar.
 */
class ScoreStore {

    /** Page size in score coordinates; three bars a row. */
    static final int PAGE_WIDTH = 1080, PAGE_HEIGHT = 1527, BARS_A_ROW = 3, BAR_WIDTH = 320, ROW_HEIGHT = 240;

    private final Map<Integer, JsonObject> scores = new LinkedHashMap<>();
    private final Map<String, JsonObject> signs = new LinkedHashMap<>(); // mobile/score_id -> sign

    void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("scores")) {
            scores.put(e.getAsJsonObject().get("score_id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("signs")) {
            JsonObject s = e.getAsJsonObject();
            signs.put(s.get("student_mobile").getAsString() + "/" + s.get("score_id").getAsInt(), s);
        }
    }

    JsonObject score(int scoreId) {
        return scores.get(scoreId);
    }

    /** A sign-off sent to a pupil: the latest on a score is the one the pupil sees. */
    void send(JsonObject sign) {
        signs.put(sign.get("student_mobile").getAsString() + "/" + sign.get("score_id").getAsInt(), sign);
    }

    JsonObject sign(String mobile, int scoreId) {
        return signs.get(mobile + "/" + scoreId);
    }

    /** The score_info of ScoreYanZouEntity for a seed score; files are named under baseUrl. */
    JsonObject scoreInfo(JsonObject seed, String baseUrl, UnaryOperator<String> encrypt) {
        int tempo = seed.get("tempo").getAsInt();
        int beatNum = seed.get("beat_num").getAsInt();
        double beatTime = 60.0 / tempo;
        JsonArray bars = seed.getAsJsonArray("bars");

        JsonObject settings = new JsonObject();
        settings.addProperty("pic_width", PAGE_WIDTH);
        settings.addProperty("pic_height", PAGE_HEIGHT);
        settings.addProperty("x_ratio", 1);
        settings.addProperty("y_ratio", 1);
        settings.addProperty("tempo", tempo);
        settings.addProperty("beat_time", beatTime);
        settings.addProperty("beat_num", beatNum);
        settings.addProperty("beat_type", seed.get("beat_type").getAsInt());
        settings.addProperty("staff_height", 40);

        JsonArray playScoreInfo = new JsonArray();
        JsonArray playNoteInfo = new JsonArray();
        JsonArray compareMidi = new JsonArray();
        JsonArray sampleMidi = new JsonArray();
        JsonArray page = new JsonArray();
        for (int b = 0; b < bars.size(); b++) {
            double x0 = 60 + (b % BARS_A_ROW) * BAR_WIDTH;
            double y0 = 200 + (b / BARS_A_ROW) * ROW_HEIGHT;
            boolean rowEnd = b % BARS_A_ROW == BARS_A_ROW - 1 || b == bars.size() - 1;
            JsonArray mlines = new JsonArray();
            for (int beat = 0; beat <= beatNum; beat++) {
                // the last line is the bar line: no time when a row ends, else the next bar's first beat
                double duration = beat < beatNum || !rowEnd ? beatTime : 0;
                mlines.add(line(x0 + beat * (BAR_WIDTH / (double) beatNum), y0, duration));
            }
            JsonObject bar = new JsonObject();
            bar.addProperty("number", b);
            bar.addProperty("page", 0);
            bar.addProperty("x", x0);
            bar.addProperty("y", y0);
            bar.addProperty("height", 160);
            bar.addProperty("tempo", tempo);
            bar.addProperty("beat_time", beatTime);
            bar.addProperty("beat_num", beatNum);
            bar.addProperty("beat_type", seed.get("beat_type").getAsInt());
            bar.add("mlines", mlines);
            bar.add("mballs", mlines);
            bar.add("staff_height_list", numbers(y0 + 40, y0 + 120));
            bar.add("clef_list", strings("G", "F"));
            playScoreInfo.add(bar);

            JsonArray compare = new JsonArray();
            JsonArray sample = new JsonArray();
            JsonArray groups = new JsonArray();
            JsonArray beats = bars.get(b).getAsJsonArray();
            for (int beat = 0; beat < beats.size(); beat++) {
                double start = (b * beatNum + beat) * beatTime;
                double x = x0 + beat * (BAR_WIDTH / (double) beatNum) + 20;
                JsonArray group = new JsonArray();
                for (JsonElement n : beats.get(beat).getAsJsonArray()) {
                    String[] chNote = n.getAsString().split(":");
                    String channel = chNote.length > 1 ? chNote[0] : "0";
                    int note = Integer.parseInt(chNote[chNote.length - 1]);
                    double noteY = y0 + 80 - (note - 60) * 4;
                    JsonObject on = note("note_on", "9" + channel, note, channel, start, x, noteY, b);
                    JsonObject off = note("note_off", "8" + channel, note, channel, start + beatTime * 0.9, x, noteY, b);
                    compare.add(on);
                    compare.add(off);
                    sample.add(sampleMsg(on));
                    sample.add(sampleMsg(off));
                    group.add(on);
                }
                if (group.size() > 0) groups.add(group);
            }
            if (sample.size() == 0) { // the count-in bar sounds nothing: its tempo opens it
                JsonObject tempoMsg = new JsonObject();
                tempoMsg.addProperty("mtype", "set_tempo");
                tempoMsg.addProperty("start", b * beatNum * beatTime);
                tempoMsg.addProperty("time", 0);
                tempoMsg.addProperty("channel", "0");
                tempoMsg.addProperty("data", String.format("ff 51 03 %06x", 60000000 / tempo).replaceAll("(..)(..)(..)$", "$1 $2 $3"));
                sample.add(tempoMsg);
            }
            JsonObject c = new JsonObject();
            c.addProperty("number", b);
            c.addProperty("page_number", 0);
            c.add("msgs", compare);
            compareMidi.add(c);
            JsonObject s = new JsonObject();
            s.addProperty("number", b);
            s.add("msgs", sample);
            sampleMidi.add(s);

            JsonObject noteInfo = bar.deepCopy();
            noteInfo.remove("mlines");
            noteInfo.remove("mballs");
            noteInfo.add("play_notes", groups);
            playNoteInfo.add(noteInfo);

            JsonObject pageBar = new JsonObject();
            pageBar.addProperty("number", b);
            pageBar.addProperty("x", x0);
            pageBar.addProperty("y", y0);
            pageBar.addProperty("width", BAR_WIDTH);
            pageBar.addProperty("height", 160);
            pageBar.addProperty("tempo", tempo);
            pageBar.addProperty("beat_num", beatNum);
            pageBar.add("cm_index", strings(String.valueOf(b)));
            if (b > 0) page.add(pageBar); // the count-in bar is played, not offered for picking
        }
        JsonArray pages = new JsonArray();
        pages.add(page);

        JsonObject info = new JsonObject();
        info.addProperty("Id", seed.get("score_id").getAsInt());
        info.addProperty("score_id", seed.get("score_id").getAsString());
        info.addProperty("name", seed.get("name").getAsString());
        info.addProperty("tempo", tempo);
        info.addProperty("keyboard", seed.get("keyboard").getAsString());
        info.addProperty("score_type", 0);
        info.addProperty("weak_type", 0);
        info.add("settings", settings);
        info.add("intro", range(0, 0));
        info.add("breaking", range(-1, -1));
        info.add("ending", range(0, 0));
        JsonObject check = new JsonObject();
        for (String k : new String[] {"miss", "error", "slow_off", "slow", "fast_off", "fast"}) check.addProperty(k, 1);
        info.add("correct_settings", check);
        info.add("play_score_info", playScoreInfo);
        info.add("play_note_info", playNoteInfo);
        info.add("compare_midi", compareMidi);
        info.addProperty("encrypt_sample_midi", encrypt.apply(sampleMidi.toString()));
        info.add("pages", pages);
        JsonArray pics = new JsonArray();
        JsonObject pic = new JsonObject();
        pic.addProperty("pic_path", encrypt.apply(baseUrl + "files/scores/" + seed.get("page").getAsString()));
        pics.add(pic);
        info.add("score_pic_list", pics);
        info.addProperty("encrypt_b00_syx_path", encrypt.apply(baseUrl + "files/sounds/" + seed.get("sound").getAsString()));
        return info;
    }

    /** The sign-off's marks as an XML plist, as the teacher's editor writes it; media under baseUrl. */
    byte[] signPlist(JsonObject sign, String baseUrl) {
        NSArray root = new NSArray(sign.getAsJsonArray("marks").size());
        int i = 0;
        for (JsonElement e : sign.getAsJsonArray("marks")) {
            NSDictionary dict = new NSDictionary();
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                String value = kv.getValue().getAsString();
                dict.put(kv.getKey(), "mediaUrl".equals(kv.getKey()) ? baseUrl + "files/signs/" + value : value);
            }
            root.setValue(i++, dict);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PropertyListParser.saveAsXML(root, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject line(double x, double y, double duration) {
        JsonObject m = new JsonObject();
        m.addProperty("x", x);
        m.addProperty("y", y);
        m.addProperty("duration", duration);
        return m;
    }

    private static JsonObject note(String type, String status, int note, String channel, double start, double x, double y, int number) {
        JsonObject m = new JsonObject();
        m.addProperty("mtype", type);
        m.addProperty("data", String.format("%s %02x 64", status, note));
        m.addProperty("channel", channel);
        m.addProperty("start", start);
        m.addProperty("time", 0);
        m.addProperty("x", x);
        m.addProperty("y", y);
        m.addProperty("ntype", 4);
        m.addProperty("number", number);
        return m;
    }

    private static JsonObject sampleMsg(JsonObject note) {
        JsonObject m = new JsonObject();
        for (String k : new String[] {"mtype", "start", "data", "channel", "time"}) m.add(k, note.get(k));
        return m;
    }

    private static JsonObject range(int start, int end) {
        JsonObject r = new JsonObject();
        r.addProperty("start", start);
        r.addProperty("end", end);
        return r;
    }

    private static JsonArray numbers(double... values) {
        JsonArray a = new JsonArray();
        for (double v : values) a.add(v);
        return a;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
