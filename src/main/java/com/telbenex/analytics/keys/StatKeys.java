/*
 * Shared string constants for analytics reporting: numeric code values, event names and the field
 * names that go with events.
 */
package com.telbenex.analytics.keys;

public class StatKeys {
    /**
     * Codes run without gaps from "0" to "18", followed by "40".
     */
    public static final String code0 = "0";
    public static final String code1 = "1";
    public static final String code2 = "2";
    public static final String code3 = "3";
    public static final String code4 = "4";
    public static final String code5 = "5";
    public static final String code6 = "6";
    public static final String code7 = "7";
    public static final String code8 = "8";
    public static final String code9 = "9";
    public static final String code10 = "10";
    public static final String code11 = "11";
    public static final String code12 = "12";
    public static final String code13 = "13";
    public static final String code14 = "14";
    public static final String code15 = "15";
    public static final String code16 = "16";
    public static final String code17 = "17";
    public static final String code18 = "18";
    public static final String code40 = "40";
    
    public static final String themeOpenEvent = "beautify_theme_open";//主题 打开
    /**
     * Sits between the open and set event names of the same theme group.
     */
    public static final String themeDetailEvent = "beautify_theme_detail";
    public static final String themeSetEvent = "beautify_theme_set";//主题 设置
    
    public static final String lwpNotificationEvent = "beautify_lwp_notification";//动态壁纸提示
    public static final String lwpTryDialogEvent = "beautify_lwp_try_dialog";//动态壁纸 试用
    
    //事件的field名称
    public static final String clickKey = "click";
    public static final String inletKey = "inlet";
    public static final String resultKey = "result";

    public static final String actionKey = "action";

    /**
     * Field names used to report whether each named app is installed.
     */
    public static final String cmlInstalledKey = "cmlinstalled";
    public static final String lockerInstalledKey = "lockerinstalled";

    /**
     * These two field names close the key list.
     */
    public static final String contextKey = "context";
    public static final String classKey = "class";
}
