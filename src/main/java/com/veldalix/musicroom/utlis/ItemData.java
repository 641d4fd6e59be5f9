/*
 * Holds static tables and lookups. ITEMS is read by position. The pitch methods compute an octave
 * from each keyboard's lowest C instead of storing tables. getNoteImageRes turns a picture name
 * into a mipmap resource id at run time through the application context.
 */
package com.veldalix.musicroom.utlis;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.JYKTApplication;

/**
 * The after-class park's tiles, and data of the balloon game's keyboards and note pictures.
 * The organ's lower keyboard (channel 1)
 * spans four octaves from C2 (36), its upper keyboard (channel 0) four octaves from C3 (48); a
 * level's keyboard list marks the octave it plays in, and that octave's twelve keys, C to B, are
 * the on-screen keys. The octave of middle C (60) is lower octave 2 and upper octave 1.
 */
public class ItemData {

    /**
     * The after-class park's (课后乐园) tiles, in the order KeHouLeYuanActivity's click switch
     * reads them: each a drawable shown by KHLYAdapter.
     */
    public static final Integer[] ITEMS = {
            R.drawable.imgbtn_xuexirili,   // 学习日历
            R.drawable.imgbtn_quku,        // 曲库
            R.drawable.imgbtn_yinyueqiqiu, // 音乐气球
            R.drawable.imgbtn_bukaopu,     // 布卡谱
            R.drawable.imgbtn_ylcg,        // 音乐闯关
            R.drawable.imgbtn_tiaoseban,   // 我的调色板
            R.drawable.imgbtn_shizou,      // 识奏训练
            R.drawable.imgbtn_tingzou,     // 听奏训练
            R.drawable.imgbtn_shichang,    // 视唱训练
            R.drawable.imgbtn_chuangbian,  // 训练创编
            R.drawable.imgbtn_zhuanxiang,  // 训练专项
            R.drawable.imgbtn_weikaifang,  // 未开放
    };

    private static final int LOWER_LOWEST_C = 36;
    private static final int UPPER_LOWEST_C = 48;

    /** The twelve pitches, C to B, of the lower keyboard's octave with this index (0 to 3). */
    public static int[] getLowerPitches(int octave) {
        // For example, lower octave 2 gives 60 to 71, the octave of middle C. The index is not
        // range-checked, so 4 would run past the keyboard.
        return octavePitches(LOWER_LOWEST_C + 12 * octave);
    }

    /** The twelve pitches, C to B, of the upper keyboard's octave with this index (0 to 3). */
    public static int[] getUpperPitches(int octave) {
        // Upper octave 1 likewise starts at 60.
        return octavePitches(UPPER_LOWEST_C + 12 * octave);
    }

    private static int[] octavePitches(int c) {
        int[] pitches = new int[12];
        for (int i = 0; i < 12; i++) {
            // The pitches go up in semitone steps: index 0 is C, 1 is C sharp, and so on up to 11
            // for B.
            pitches[i] = c + i;
        }
        return pitches;
    }

    /**
     * The picture of a note on its staff, named as the game builds it: "g_" (treble) or "f_"
     * (bass), then the note in lower case with "_" for a sharp, then the octave, e.g. "g_c4",
     * "f_c_3". 0 when the app has no such picture.
     */
    public static int getNoteImageRes(String name) {
        // getIdentifier searches by name on every call, so a renamed or missing picture is not
        // caught at build time.
        return JYKTApplication.getAppContext().getResources()
                .getIdentifier(name, "mipmap", JYKTApplication.getAppContext().getPackageName());
    }
}
