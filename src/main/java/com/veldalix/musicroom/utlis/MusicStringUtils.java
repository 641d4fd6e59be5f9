/*
 * Converts between three-character flag codes and Chinese labels for pedals and keys. It also
 * builds count-in beat sequences, looks up level names, and formats or parses hex values for
 * sequence codes. In each code the first character flags 上, the second 下 and the third 脚, so "101"
 * means 上 and 脚. The label methods and labelToPedalCode map in opposite directions over the same
 * codes, and pedalComboLabels expands one code into every label it covers.
 */
package com.veldalix.musicroom.utlis;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MusicStringUtils {
    /**
     * Indexed by level 0 to 11; levelName guards this range.
     */
    public static String[] levelNames = {"入门级", "1级", "2级", "3级", "4级", "5级", "6级", "7级", "8级", "9级", "10级", "演奏级"};

    public static String pedalLabel(String code) {
        // Unknown codes fall through to the same empty label as "000". A null code throws
        // NullPointerException, because a switch on a String dereferences it.
        switch (code) {
            default:
            case "000":
                return "";
            case "001":
                return "脚";

            case "010":
                return "下";

            case "011":
                return "下+脚";
            case "100":
                return "上";
            case "101":
                return "上+脚";
            case "110":
                return "上+下";
            case "111":
                return "上+下+脚";
        }
    }

    public static String keyLabel(String code) {
        switch (code) {
            default:
            case "000":
                return "";
            case "001":
                return "脚键";

            case "010":
                return "下键";

            case "011":
                return "下键+脚键";
            case "100":
                return "上键";
            case "101":
                return "上键+脚键";
            case "110":
                return "上键+下键";
            case "111":
                return "上键+下键+脚键";
        }
    }

    /**
     * Same mapping as keyLabel, but the names are joined with 、 instead of +.
     */
    public static String keyComboLabel(String code) {
        switch (code) {
            default:
            case "000":
                return "";
            case "001":
                return "脚键";

            case "010":
                return "下键";

            case "011":
                return "下键、脚键";
            case "100":
                return "上键";
            case "101":
                return "上键、脚键";
            case "110":
                return "上键、下键";
            case "111":
                return "上键、下键、脚键";
        }
    }

    /**
     * Reverses pedalLabel, except that an empty or unknown label gives "" rather than "000".
     */
    public static String labelToPedalCode(String code) {
        switch (code) {
            default:
                return "";
            case "脚":

                return "001";
            case "下":

                return "010";

            case "下+脚":

                return "011";
            case "上":

                return "100";
            case "上+脚":

                return "101";
            case "上+下":

                return "110";
            case "上+下+脚":
                return "111";
        }
    }

    public static List<String> pedalComboLabels(String code) {
        List<String> list = new ArrayList<>();
        // Returns every label whose set flags are a subset of the code, from most flags to fewest;
        // e.g. "101" gives 上+脚, 上, 脚. Null, empty and "111" give all seven labels; "000" or any
        // other code gives an empty list.
        if (TextUtils.isEmpty(code) || code.equals("111")) {
            list.add("上+下+脚");
            list.add("上+下");
            list.add("上+脚");
            list.add("上");
            list.add("下+脚");
            list.add("下");
            list.add("脚");
        } else if (code.equals("011")) {
            list.add("下+脚");
            list.add("下");
            list.add("脚");
        } else if (code.equals("001")) {
            list.add("脚");
        } else if (code.equals("010")) {
            list.add("下");
        } else if (code.equals("100")) {
            list.add("上");
        } else if (code.equals("101")) {
            list.add("上+脚");
            list.add("上");
            list.add("脚");
        } else if (code.equals("110")) {
            list.add("上+下");
            list.add("上");
            list.add("下");
        }

        return list;
    }

    /**
     * Returns the count-in for the time signature beat/unit, ending with "Go", with pattern
     * picking the variant; e.g. 4/4 with pattern 2 gives 1 2 3 4 1 Go. Any signature or pattern
     * not listed returns null, so callers must check the result.
     */
    public static String[] beatPattern(int beat, int unit, int pattern) {

        if (beat == 6) {
            if (unit == 8) {
                if (pattern == 0) {
                    return new String[]{"1", "2", "3", "4", "5", "Go"};
                } else if (pattern == 1) {
                    return new String[]{"1", "2", "3", "4", "Go"};
                } else if (pattern == 2) {
                    return new String[]{"1", "2", "3", "Go"};
                } else if (pattern == 3) {
                    return new String[]{"1", "2", "Go"};
                } else if (pattern == 4) {
                    return new String[]{"1", "2", "3", "4", "5", "6", "1", "Go"};
                } else if (pattern == 5) {
                    return new String[]{"1", "2", "3", "4", "5", "6", "Go"};
                }
            }
        } else if (beat == 4) {
            if (unit == 4) {
                if (pattern == 0) {
                    return new String[]{"1", "2", "3", "Go"};
                } else if (pattern == 1) {
                    return new String[]{"1", "2", "Go"};
                } else if (pattern == 2) {
                    return new String[]{"1", "2", "3", "4", "1", "Go"};
                } else if (pattern == 3) {
                    return new String[]{"1", "2", "3", "4", "Go"};
                }
            }
        } else if ((beat == 3 && unit == 8) || (beat == 3 && unit == 4)) {
            if (pattern == 0) {
                return new String[]{"1", "2", "3", "1", "2", "Go"};
            } else if (pattern == 1) {
                return new String[]{"1", "2", "3", "1", "Go"};
            } else if (pattern == 2) {
                return new String[]{"1", "2", "3", "Go"};
            }
        } else if ((beat == 2 && unit == 4) || (beat == 2 && unit == 2)) {
            if (pattern == 0) {
                return new String[]{"1", "2", "1", "Go"};
            } else if (pattern == 1) {
                return new String[]{"1", "2", "Go"};
            }
        } else if ((beat == 2 && unit == 2) || (beat == 8 && unit == 8) || (beat == 12 && unit == 8)) {
            if (pattern == 0) {
                return new String[]{"1", "2", "3", "1", "2", "Go"};
            } else if (pattern == 1) {
                return new String[]{"1", "2", "3", "1", "Go"};
            } else if (pattern == 2) {
                return new String[]{"1", "2", "3", "Go"};
            }
        }

        return null;
    }

    public static String levelName(int level) {
        // Anything outside 0 to 11 returns an empty string, so the array index cannot throw.
        if (level > 11 || level < 0)
            return "";
        return levelNames[level];
    }

    public static String buildSequenceCode(int manual, int voice, int section, int effect) {
        StringBuilder sb = new StringBuilder();
        // The first digit is 8 for manual 0 and 9 for any other value.
        if (manual == 0) {
            sb.append("8");
        } else {
            sb.append("9");
        }

        // The prefix digit is followed directly by the voice digit, then by the space-separated
        // section and effect bytes; e.g. manual 0, voice 10, section 3 and effect 255 give "8A 03
        // FF".
        sb.append(formatHexNibble(voice) + " ")
                .append(formatHexByte(section) + " ")
                .append(formatHexByte(effect));

        return sb.toString();
    }


    public static String formatHexByte(int index) {
        // Uppercase hex padded to at least two digits; larger values print more digits, and a
        // negative int prints as its eight-digit two's complement.
        return String.format("%02X", index);
    }


    public static String formatHexNibble(int index) {
        // Prints at least one digit; values above 15 produce more than one.
        return String.format("%01X", index);
    }

    public static int parseHex(String hex) {
        // Reads the string as base 16 and keeps the low 32 bits, so "FF" gives 255; a string that
        // is not hex throws NumberFormatException.
        return new BigInteger(hex, 16).intValue();
    }
}
