/*
 * Static helpers for checking input and the device: phone number and ID card format tests,
 * extracting one query value from a URL string, and a check on the device manufacturer.
 */
package com.veldalix.musicroom.utlis;

import android.os.Build;
import android.text.TextUtils;

public class CommonUtils {

    /**
     * 验证手机号 是否合法
     */
    public static boolean isValidPhone(String phoneStr) {
        // Only the length of 11 and the leading "1" are checked, not whether the rest are digits.
        return !TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11 && phoneStr.startsWith("1");
    }

    /**
     * 解析url中指定参数
     *
     * @param scanResult 链接
     * @param param      查询参数名
     */
    public static String getQueryParam(String scanResult, String param) {
        String result = "";
        // With no '?', indexOf returns -1, so the whole string is split. For example, "a?x=1&y=2"
        // with param "y" gives "2", and no matching item gives "".
        String urlParams = scanResult.substring(scanResult.indexOf("?") + 1);
        String[] split = urlParams.split("&");
        for (String item : split) {
            // contains matches the name anywhere in the item, and the first such item is used.
            if (item.contains(param)) {
                result = item.replace(param + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * 是否华为手机
     */
    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        // Compares Build.MANUFACTURER to a fixed name, ignoring case.
        if ("huawei".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    /**
     * 验证身份证格式是否正确
     */
    public static boolean isValidIdCard(String idCard) {
        // The whole string must be 15 digits, or 17 digits followed by a digit or X/x; the check
        // digit itself is not verified.
        String regex = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        if (!idCard.matches(regex)) return false;

        return true;
    }
}
