package com.elranex.sdk.log;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.pse.SysFiper;

/**
 * The log of the client program, on standard error. Levels run from 0 (debug) to 4 (fatal); a
 * message is written when its level reaches the current one, which the configuration property
 * fiper.log.level sets (1, info, when unset).
 */
public class SysLog {

    private static final String[] LEVEL_NAMES = {"DEBUG", "INFO", "WARNING", "ERROR", "FATAL"};

    public static int getLevel() {
        String level = SysFiper.getFiperConfig().getProperty("fiper.log.level");
        return level == null ? 1 : Integer.parseInt(level.trim());
    }

    public static void logDebug(Class<?> source, String message) {
        write(0, source.getName() + ": " + message, null);
    }

    public static void log(int level, IString message) {
        write(level, message.toString(), null);
    }

    public static void log(int level, Throwable t, String message) {
        write(level, message, t);
    }

    private static void write(int level, String message, Throwable t) {
        if (level < getLevel()) {
            return;
        }
        System.err.println("[" + LEVEL_NAMES[Math.max(0, Math.min(level, 4))] + "] " + message);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
