/*
 * Holds the lookup tables for score symbols (emoticons, performance marks with normal and red
 * icons, and a colour palette) and turns stored rectangle strings into screen coordinates. The
 * tables are parallel arrays matched by index, so emoticonNames[i] pairs with emoticonIcons[i],
 * and flagNames[i] with flagIcons[i] and flagRedIcons[i]; a new entry must go in at the same
 * position in each. The parse methods scale coordinates recorded on a device of a given width to
 * the current screen width, and getBounds uses them to fit an icon bitmap inside its rect.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.QPBiaoQingEntity;
import com.veldalix.musicroom.model.QPEntity;
import com.veldalix.musicroom.model.QPFlagEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicSymbols {

    /**
     * These values act as indexes into the flag tables: in flagNames, position 9 is the wave line
     * and 22 and 23 are the second crescendo and diminuendo entries.
     */
    public final static int MARK_0 = 0;
    public final static int MARK_1 = 1;
    public final static int MARK_2 = 2;
    public final static int MARK_3 = 3;
    public final static int MARK_4 = 4;
    public final static int MARK_5 = 5;
    public final static int MARK_6 = 6;
    public final static int MARK_7 = 7;
    public final static int MARK_8 = 8;
    public final static int MARK_9 = 9;
    public final static int MARK_9_ALT = 9;
    public final static int MARK_22 = 22;
    public final static int MARK_23 = 23;
    /**
     * The negative values are not resource ids; they fill flagRedIcons at positions 9, 22 and 23
     * in place of icons, and getBounds does no bitmap fitting for those three marks.
     */
    public final static int MARK_NEG_100 = -100;//波浪线
    public final static int MARK_NEG_200 = -200;//渐强 - 小于号
    public final static int MARK_NEG_300 = -300;//渐弱 - 大于号

    /**
     * Eighteen names, one per entry in emoticonIcons; getEmoticonIcon matches the whole string
     * exactly, number and dash included.
     */
    private static String[] emoticonNames = {
            "1表情—流汗",
            "2表情—憨笑",
            "3表情—愉快",
            "4表情—笑哭",
            "5表情—色",
            "6表情—酷",
            "7表情—极其痛苦",
            "8表情—囧",
            "9表情—生气",
            "10表情—惊讶",
            "11表情—爱心",
            "12表情—花",
            "13表情—强",
            "14表情—赞",
            "15表情—耶",
            "16表情—壮",
            "17表情—向右",
            "18表情—向上"
    };
    /**
     * Twenty-seven names, parallel to flagIcons and flagRedIcons, which also have twenty-seven
     * entries each.
     */
    public static String[] flagNames = {
            "跳音",
            "重音",
            "保持音",
            "延长记号",
            "颤音",
            "上波音",
            "下波音",
            "连线",
            "换气记号",
            "波浪线",
            "升记号",
            "降记号",
            "还原记号",
            "很强",
            "渐强",
            "强",
            "中强",
            "中弱",
            "弱",
            "很弱",
            "强即弱",
            "渐弱",
            "渐强2",
            "渐弱2",
            "渐慢",
            "触前",
            "触后",};

    /**
     * Eight colour icons; colorHexes also has eight entries.
     */
    public static int[] emoticonColorIcons = {
            R.mipmap.yanse1_qp, R.mipmap.yanse2_qp, R.mipmap.yanse3_qp,
            R.mipmap.yanse4_qp, R.mipmap.yanse5_qp, R.mipmap.yanse6_qp,
            R.mipmap.yanse7_qp, R.mipmap.yanse8_qp};

    /**
     * getColorHex reads this array directly, so an index outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] colorHexes = {"#FE0000", "#FFE500", "#0000FE",
            "#FF01FF", "#FC8502", "#04EE04", "#E3017F", "#5F1A87"};


    private static Integer[] emoticonIcons = {
            R.mipmap.biaoqing1,
            R.mipmap.biaoqing2,
            R.mipmap.biaoqing3,
            R.mipmap.biaoqing4,
            R.mipmap.biaoqing5,
            R.mipmap.biaoqing6,
            R.mipmap.biaoqing7,
            R.mipmap.biaoqing8,
            R.mipmap.biaoqing9,
            R.mipmap.biaoqing10,
            R.mipmap.biaoqing11,
            R.mipmap.biaoqing12,
            R.mipmap.biaoqing13,
            R.mipmap.biaoqing14,
            R.mipmap.biaoqing15,
            R.mipmap.biaoqing16,
            R.mipmap.biaoqing17,
            R.mipmap.biaoqing20,};
    private static Integer[] flagIcons = {
            R.mipmap.tiaoyin,
            R.mipmap.zhongyin,
            R.mipmap.baochiyn,
            R.mipmap.ycjh,
            R.mipmap.chanyin,
            R.mipmap.shangboyin,
            R.mipmap.xby,
            R.mipmap.lianxian,
            R.mipmap.huanqijihao,
            R.mipmap.bolangxian,
            R.mipmap.shengjihao,
            R.mipmap.jiangjihao,
            R.mipmap.huanyuanjihao,
            R.mipmap.henqiang,
            R.mipmap.jianqiang,
            R.mipmap.qiang,
            R.mipmap.zhongqiang,
            R.mipmap.zhongruo,
            R.mipmap.ruo,
            R.mipmap.henruo,
            R.mipmap.qiangjiruo,
            R.mipmap.jianruo,
            R.mipmap.jianqiang_xiaoyuhao,
            R.mipmap.jianruo_dayuhao,
            R.mipmap.jianman,
            R.mipmap.chuqian,
            R.mipmap.chuhou,};
    /**
     * Declared int[] rather than Integer[], so it is not exposed as a List like the other icon
     * tables.
     */
    private static int[] flagRedIcons = {
            R.mipmap.tiaoyinred,
            R.mipmap.zhongyinred,
            R.mipmap.baochiynred,
            R.mipmap.ycjhred,
            R.mipmap.chanyinred,
            R.mipmap.sbyred,
            R.mipmap.xbyred,
            R.mipmap.lianxianred,
            R.mipmap.huanqijihaored,
            MARK_NEG_100,
            R.mipmap.shengjihaored,
            R.mipmap.jiangjihaored,
            R.mipmap.huanyuanjihaored,
            R.mipmap.henqiangred,
            R.mipmap.jianqiangred,
            R.mipmap.qiangred,
            R.mipmap.zhongqiangred,
            R.mipmap.zhongruored,
            R.mipmap.ruored,
            R.mipmap.henruored,
            R.mipmap.qiangjiruored,
            R.mipmap.jianruored,
            MARK_NEG_200,
            MARK_NEG_300,
            R.mipmap.jianmanred,
            R.mipmap.chuqianred,
            R.mipmap.chuhoured,
    };

    /**
     * Pairs each name with the icon at the same index and passes 3; getFlagEntities passes 5, the
     * two type values that getBounds branches on.
     */
    public static List<QPBiaoQingEntity> getEmoticonEntities() {
        List<QPBiaoQingEntity> emoticons = new ArrayList<>();
        for (int index = 0; index < emoticonNames.length; index++) {
            QPBiaoQingEntity entity = new QPBiaoQingEntity(emoticonIcons[index], emoticonNames[index], 3);
            emoticons.add(entity);
        }
        return emoticons;
    }

    /**
     * Each entity gets both the normal icon and the red entry, which is a negative marker rather
     * than an icon at positions 9, 22 and 23.
     */
    public static List<QPFlagEntity> getFlagEntities() {
        List<QPFlagEntity> emoticons = new ArrayList<>();
        for (int index = 0; index < flagNames.length; index++) {
            QPFlagEntity entity = new QPFlagEntity(flagIcons[index], flagRedIcons[index],  flagNames[index], 5);
            emoticons.add(entity);
        }
        return emoticons;
    }

    public static String getColorHex(int index) {
        return colorHexes[index];
    }

    /**
     * Linear search on the exact name; returns -1 when nothing matches.
     */
    public static int getEmoticonIcon(String name) {
        for (int index = 0; index < emoticonNames.length; index++) {
            if (emoticonNames[index].equals(name)) {
                return emoticonIcons[index];
            }
        }
        return -1;
    }

    public static String getEmoticonName(int icon) {
        for (int index = 0; index < emoticonIcons.length; index++) {
            // The Integer element is unboxed, so this compares values, not references; an unknown
            // icon gives an empty string.
            if (emoticonIcons[index] == icon) {
                return emoticonNames[index];
            }
        }
        return "";
    }

    /**
     * No range check; markType values outside 0 to 26 throw.
     */
    public static int getRedFlagIcon(int index) {
        return flagRedIcons[index];
    }

    public static List<Integer> getFlagIcons() {
        // Arrays.asList is fixed-size and backed by the static array, so it is copied into a new
        // ArrayList that callers can change without touching the table.
        List<Integer> arrayList = Arrays.asList(flagIcons);
        return new ArrayList<Integer>(arrayList);
    }

    public static List<Integer> getEmoticonIcons() {
        List<Integer> arrayList = Arrays.asList(emoticonIcons);
        return new ArrayList<Integer>(arrayList);
    }

    /**
     * Input such as "{{10, 20}, {30, 40}}" splits on commas into four parts, or null is returned;
     * each part is then trimmed of its braces, scaled to this screen and inset by 8 dp on every
     * side.
     */
    public static RectF parseRect(Context context, String rect, String deviceWidth) {
        String[] rectStrings = rect.split(",");
        if (rectStrings.length != 4) {
            return null;
        }

        float width = Float.valueOf(deviceWidth);
        String strLeft = rectStrings[0];
        String strTop = rectStrings[1];
        String strWidth = rectStrings[2];
        String strHeight = rectStrings[3];
        // Screen width over recording width: recorded at 750 and shown at 1080, the ratio is 1.44,
        // so a left of 10 becomes 14.4.
        float ratio = 1.0f * DensityUtils.getScreenWidth(context) / width;

        // From "{{10", " 20}", " {30", " 40}}" these give "10", " 20", "30" and " 40";
        // Float.valueOf ignores the leading space.
        String sLeft = strLeft.substring(2, strLeft.length());
        String sTop = strTop.substring(0, strTop.length() - 1);
        String sWidth = strWidth.substring(2, strWidth.length());
        String sHeight = strHeight.substring(0, strHeight.length() - 2);

        float left = Float.valueOf(sLeft) * ratio;
        float top = Float.valueOf(sTop) * ratio;
        // The third and fourth values are a width and height, so right and bottom are found by
        // adding them to the scaled left and top.
        float right = Float.valueOf(sWidth) * ratio + left;
        float bottom = Float.valueOf(sHeight) * ratio + top;
        Logger.info("getRectByPoint", "left=" + left + "--top=" + top + "--right=" + right + "--bottom=" + bottom);

        // The rect shrinks by 16 dp in each dimension; one smaller than that comes out inverted,
        // with right below left.
        int offset = DensityUtils.dp2px(8);

        return new RectF(left + offset, top + offset, right - offset, bottom - offset);
    }

    /**
     * Parses and scales like parseRect, but with a larger inset that depends on the device type.
     */
    public static RectF parseRectForFlag(Context context, String rect, String deviceWidth) {
        String[] rectStrings = rect.split(",");
        if (rectStrings.length != 4) {
            return null;
        }

        float width = Float.valueOf(deviceWidth);
        String strLeft = rectStrings[0];
        String strTop = rectStrings[1];
        String strWidth = rectStrings[2];
        String strHeight = rectStrings[3];
        float ratio = 1.0f * DensityUtils.getScreenWidth(context) / width;

        String sLeft = strLeft.substring(2, strLeft.length());
        String sTop = strTop.substring(0, strTop.length() - 1);
        String sWidth = strWidth.substring(2, strWidth.length());
        String sHeight = strHeight.substring(0, strHeight.length() - 2);

        float left = Float.valueOf(sLeft) * ratio;
        float top = Float.valueOf(sTop) * ratio;
        float right = Float.valueOf(sWidth) * ratio + left;
        float bottom = Float.valueOf(sHeight) * ratio + top;
        Logger.info("getRectByPoint", "left=" + left + "--top=" + top + "--right=" + right + "--bottom=" + bottom);

        int offsetX = 0;
        int offsetY = 0;
        if (DensityUtils.isTablet(context)) {
            // Adding 0.5 before the int cast rounds the non-negative pixel size to the nearest
            // whole pixel.
            offsetX = (int) (context.getResources().getDimension(R.dimen.dp_13) + 0.5);
            offsetY = offsetX;
        } else {
            offsetX = DensityUtils.dp2px(11);
            offsetY = DensityUtils.dp2px(11);
        }

        return new RectF(left + offsetX, top + offsetY, right - offsetX, bottom - offsetY);
    }

    /**
     * Parses and scales like parseRect, but insets by dp2px(0) instead of 8 dp.
     */
    public static RectF parseRectWithOffset(Context context, String rect, String deviceWidth, int offset) {
        String[] rectStrings = rect.split(",");
        if (rectStrings.length != 4) {
            return null;
        }

        float width = Float.valueOf(deviceWidth);
        String strLeft = rectStrings[0];
        String strTop = rectStrings[1];
        String strWidth = rectStrings[2];
        String strHeight = rectStrings[3];
        float ratio = 1.0f * DensityUtils.getScreenWidth(context) / width;

        String sLeft = strLeft.substring(2, strLeft.length());
        String sTop = strTop.substring(0, strTop.length() - 1);
        String sWidth = strWidth.substring(2, strWidth.length());
        String sHeight = strHeight.substring(0, strHeight.length() - 2);

        float left = Float.valueOf(sLeft) * ratio;
        float top = Float.valueOf(sTop) * ratio;
        float right = Float.valueOf(sWidth) * ratio + left;
        float bottom = Float.valueOf(sHeight) * ratio + top;
        Logger.info("getRectByPoint", "left=" + left + "--top=" + top + "--right=" + right + "--bottom=" + bottom);

        int offset2 = DensityUtils.dp2px(0);

        return new RectF(left + offset2, top + offset2, right - offset2, bottom - offset2);
    }

    /**
     * Returns left, top, width and height for the entity, based on parseRect. An emoticon (type
     * 3), or a red mark (type 5) other than 9, 22 or 23, has its rect replaced by the largest box
     * of its bitmap's shape that fits, centred on the same point. Returns null when the bitmap
     * cannot be decoded.
     */
    public static float[] getBounds(Context context, QPEntity entity) {
        float bounds[] = new float[4];

        RectF rect = parseRect(context, entity.getRect(), entity.getDeviceWidth());
        int offset = DensityUtils.dp2px(0);

        // Integer.parseInt throws NumberFormatException for a type that is not a number.
        Integer type = Integer.parseInt(entity.getType());

        int markType = -1;
        // The mark type is stored as text, and the literal "null" means no mark, which leaves -1.
        if (!entity.getMarkType().equals("null")){
            markType = Integer.valueOf(entity.getMarkType());
        }

        // Emojis and the red marks with a picture are fitted to their picture; the wave line and
        // the two hairpins (9, 23, 22) have none and keep their rect.
        if (type == 3 || type == 5 && (markType != MARK_9 && markType != MARK_23 && markType != MARK_22)) {
            Bitmap bmp = null;
            if (type == 3) {
                //1.表情
                bmp = BitmapFactory.decodeResource(context.getResources(), MusicSymbols.getEmoticonIcon(entity.getImageName()));
            } else {
                //2.红色标记
                bmp = BitmapFactory.decodeResource(context.getResources(), MusicSymbols.getRedFlagIcon((int) (markType)));
            }
            if (bmp == null) {
                return null;
            }
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();

            float width = rect.width();
            float height = rect.height();
            float x = rect.centerX();
            float y = rect.centerY();

            float ratioWidth = width / bmpWidth;
            float ratioHeight = height / bmpHeight;
            // The smaller scale keeps the whole bitmap inside: for a 100x50 rect and a 40x40
            // bitmap, the ratios are 2.5 and 1.25, so it becomes 50x50.
            float ratio = ratioWidth <= ratioHeight ? ratioWidth : ratioHeight;

            float w2 = bmpWidth * ratio;
            float h2 = bmpHeight * ratio;

            // Centring on the old rect's centre keeps the icon in place; for 50x50 at centre (60,
            // 35), left is 35 and top is 10.
            float l = x - w2 / 2;
            float t = y - h2 / 2;
            float r = x + w2 / 2;
            float b = y + h2 / 2;

            rect = new RectF(l, t, r, b);
        }

        // Width and height lose twice the offset, because it is taken off both sides.
        bounds[0] = Float.valueOf(rect.left + offset);
        bounds[1] = Float.valueOf(rect.top + offset);
        bounds[2] = Float.valueOf(rect.width()) - 2 * offset;
        bounds[3] = Float.valueOf(rect.height()) - 2 * offset;

        return bounds;
    }

    /**
     * Returns the scaled x, y, width and height with no inset; the point is moved right and up (by
     * the dp_8 and dp_11 dimensions on tablets, by 4 and 6 dp on phones), and the size is left
     * unchanged.
     */
    public static float[] getPoints(Context context, String rect, String deviceWidth) {
        float[] points = new float[4];
        String[] rectStrings = rect.split(",");
        if (rectStrings.length != 4) {
            return null;
        }

        float width = Float.valueOf(deviceWidth);
        String strLeft = rectStrings[0];
        String strTop = rectStrings[1];
        String strWidth = rectStrings[2];
        String strHeight = rectStrings[3];
        float ratio = 1.0f * DensityUtils.getScreenWidth(context) / width;

        String sLeft = strLeft.substring(2, strLeft.length());
        String sTop = strTop.substring(0, strTop.length() - 1);
        String sWidth = strWidth.substring(2, strWidth.length());
        String sHeight = strHeight.substring(0, strHeight.length() - 2);

        if (DensityUtils.isTablet(context)) {
            points[0] = Float.valueOf(sLeft) * ratio + context.getResources().getDimension(R.dimen.dp_8);
            points[1] = Float.valueOf(sTop) * ratio - context.getResources().getDimension(R.dimen.dp_11);
        } else {
            points[0] = Float.valueOf(sLeft) * ratio + DensityUtils.dp2px(4);
            points[1] = Float.valueOf(sTop) * ratio - DensityUtils.dp2px(6);
        }

        points[2] = Float.valueOf(sWidth) * ratio;
        points[3] = Float.valueOf(sHeight) * ratio;

        return points;
    }


}
