/*
 * Holds app-wide constants: intent action strings and a foreground notification id, grouped in
 * nested interfaces, plus two mutable static fields.
 */
package de.melvono.huawei_telnet2;

public class Constants {
    public interface ACTION {
        public static String MAIN_ACTION = "de.melvono.huawei_telnet2.action.main";
        public static String STARTFOREGROUND_ACTION = "de.melvono.huawei_telnet2.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "de.melvono.huawei_telnet2.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 1964;
    }

    /**
     * These fields are not constants: they start as false and null and are shared across the
     * process.
     */
    public static boolean USE_UNWIRED_LABS_DATABASE_FIRST;
    public static String ipv4_and_ipv6;
}
