/*
 * Maps an error code string to the message shown to the user. It does this with one chain of exact
 * comparisons, and any code not listed gets the generic unknown-error text.
 */
package com.aldelix.fellow.utils;

public class FellowErrorUtils {

    /**
     * The constants hold message text, not codes. The codes are the string literals tested in
     * getErrorMessage, and a constant's name and the literal that selects it can differ.
     */
    private static final String F_REG_FILLIN = "尚未完成注册，现引导您重新完成注册";
    private static final String F_REG_USER_EXIST = "该账号已存在，请前往登录页面登录";
    private static final String F_USER_NOT_FOUND = "该用户不存在";
    private static final String F_LOGIN_PASSWD = "账号或密码错误";
    private static final String F_LOGIN_LIMIT = "密码尝试次数达到上线，封禁一会儿";
    private static final String F_NOT_FOUND = "没找到相关资源";
    private static final String F_ILLEGAL_ARGUS = "客户端请求出错，请将问题反馈给我们";
    private static final String F_SERVER_ERROR = "服务端处理错误";
    private static final String F_UNKNOWN = "出现了奇怪的未知错误";
    private static final String F_LIMIT = "群组人数已满";
    /**
     * F_REG_VERIFY_CODE, F_FREQUENCY, F_SID_INVALID and F_VER_TOO_OLD hold their own names as
     * text, so those codes come back unchanged.
     */
    private static final String F_REG_VERIFY_CODE = "F_REG_VERIFY_CODE";
    private static final String F_REG_PASSWD = "密码不合法";
    private static final String F_MINE_OLD_PASSWD = "旧密码输入错误";
    private static final String F_REG_FREQUENCY = "注册频率异常";
    private static final String F_PASSWD_KEY = "验证码已过期";
    private static final String F_PASSWD_CODE = "验证码错误";
    private static final String F_FREQUENCY = "F_FREQUENCY";
    private static final String F_SID_INVALID = "F_SID_INVALID";
    private static final String F_VER_TOO_OLD = "F_VER_TOO_OLD";

    /**
     * The codes that select these do not always match the names: ERR_NO_NETWORK selects
     * ERR_NETWORK, and ERR_DATA_PARSE_EXCEPTION selects ERR_DATA_PARSE.
     */
    private static final String ERR_UNKNONW = "出现了奇怪的网络异常，请重试";
    private static final String ERR_CANCEL = "网络连接有问题，正在取消请求";
    private static final String ERR_NETWORK = "网络连接出现了点问题";
    private static final String ERR_DATA_PARSE = "数据解析出错，请重试";
    private static final String ERR_GET_BITMAP = "获取图片失败";
    private static final String ERR_HTTP = "网络请求出错了，请稍后重试";

    /**
     * errCode must not be null, because equals is called on it first. Matching is exact and
     * case-sensitive: "F_LIMIT" returns F_LIMIT's text, while "f_limit" falls through to
     * F_UNKNOWN. Adding a code needs both a constant and a branch here.
     */
    public static String getErrorMessage(String errCode) {
        String errMsg;
        if (errCode.equals("F_ILLEGAL_ARGUS")) {
            errMsg = F_ILLEGAL_ARGUS;
        } else if (errCode.equals("F_SERVER_ERROR")) {
            errMsg = F_SERVER_ERROR;
        } else if (errCode.equals("F_REG_FILLIN")) {
            errMsg = F_REG_FILLIN;
        } else if (errCode.equals("F_NOT_FOUND")) {
            errMsg = F_NOT_FOUND;
        } else if (errCode.equals("F_SID_INVALID")) {
            errMsg = F_SID_INVALID;
        } else if (errCode.equals("F_LOGIN_PASSWD")) {
            errMsg = F_LOGIN_PASSWD;
        } else if (errCode.equals("F_LOGIN_LIMIT")) {
            errMsg = F_LOGIN_LIMIT;
        } else if (errCode.equals("F_REG_USER_EXIST")) {
            errMsg = F_REG_USER_EXIST;
        } else if (errCode.equals("F_REG_PASSWD")) {
            errMsg = F_REG_PASSWD;
        } else if (errCode.equals("F_REG_FREQUENCY")) {
            errMsg = F_REG_FREQUENCY;
        } else if (errCode.equals("F_USER_NOT_FOUND")) {
            errMsg = F_USER_NOT_FOUND;
        } else if (errCode.equals("ERR_UNKNONW")) {
            errMsg = ERR_UNKNONW;
        } else if (errCode.equals("ERR_CANCEL")) {
            errMsg = ERR_CANCEL;
        } else if (errCode.equals("ERR_NO_NETWORK")) {
            errMsg = ERR_NETWORK;
        } else if (errCode.equals("ERR_DATA_PARSE_EXCEPTION")) {
            errMsg = ERR_DATA_PARSE;
        } else if (errCode.equals("ERR_GET_BITMAP")) {
            errMsg = ERR_GET_BITMAP;
        } else if (errCode.equals("ERR_HTTP")) {
            errMsg = ERR_HTTP;
        } else if (errCode.equals("F_MINE_OLD_PASSWD")) {
            errMsg = F_MINE_OLD_PASSWD;
        } else if (errCode.equals("F_LIMIT")) {
            errMsg = F_LIMIT;
        } else if (errCode.equals("F_VER_TOO_OLD")) {
            errMsg = F_VER_TOO_OLD;
        } else if (errCode.equals("F_FREQUENCY")) {
            errMsg = F_FREQUENCY;
        } else if (errCode.equals("F_PASSWD_CODE")) {
            errMsg = F_PASSWD_CODE;
        } else if (errCode.equals("F_PASSWD_KEY")) {
            errMsg = F_PASSWD_KEY;
        } else if (errCode.equals("F_REG_VERIFY_CODE")) {
            errMsg = F_REG_VERIFY_CODE;
        } else {
            errMsg = F_UNKNOWN;
        }
        return errMsg;
    }

}
