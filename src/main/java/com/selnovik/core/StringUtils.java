/*
 * String checks and parsing helpers. parseResult turns an HttpHelper response body into an
 * ApiResult, and returns a failure result when the text does not look like JSON.
 */
package com.selnovik.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.extinguisher.ApiResult;

import java.text.SimpleDateFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils {

    public static Boolean isBlank(String text) {
        if (text == null || text.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 判断身份证号是否为空或为18位
     */
    public static boolean isValidIdCard(String idCardNumber) {
        // Passes when the string is empty or exactly 18 characters long; the characters themselves
        // are not checked. A null argument throws.
        if (idCardNumber.isEmpty() || idCardNumber.length() == 18) {
            return true;
        } else {
            return false;
        }
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // Removing the hyphens leaves 32 hexadecimal characters.
        return uuid.toString().trim().replaceAll("-", "");
    }

    public static boolean isJsonString(String jsonString) {
        // Only the first and last characters are checked, so "{x}" passes, and Gson may still
        // throw when parsing it.
        return ((jsonString != null) && jsonString.startsWith("{") && jsonString.endsWith("}"))
                || ((jsonString != null) && jsonString.startsWith("[") && jsonString.endsWith("]"));
    }

    public static boolean isPhoneNumber(String mobiles) {
        if (isBlank(mobiles)) {
            return false;
        } else {
            // Matches only a 1 followed by ten more digits, 11 digits in all.
            Pattern p = Pattern.compile("^((1))\\d{10}$");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        }
    }

    public static boolean isDigits(String src) {
        // The * allows zero digits, so an empty string returns true; a null argument throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(src);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static ApiResult parseResult(String response) {
        if (isJsonString(response)) {
            Gson gson = new Gson();
            return gson.fromJson(response, new TypeToken<ApiResult>() {
            }.getType());
        }
        // Any text that is not JSON, null included, becomes an unsuccessful result with a
        // load-failed message.
        return new ApiResult(false, "加载失败！");
    }
}
