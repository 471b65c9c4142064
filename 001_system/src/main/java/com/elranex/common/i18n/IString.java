package com.elranex.common.i18n;

import com.elranex.sdk.resmgr.ResMgr;

import java.text.MessageFormat;

/**
 * A numbered message of a class. Its text, localized through ResMgr, has its {0}, {1}... filled
 * with the arguments.
 */
public class IString {

    private final Class<?> cls;
    private final int id;
    private final String defaultText;
    private final Object[] args;

    public IString(Class<?> cls, int id, String defaultText, Object... args) {
        this.cls = cls;
        this.id = id;
        this.defaultText = defaultText;
        this.args = args;
    }

    @Override
    public String toString() {
        return MessageFormat.format(ResMgr.getMessage(cls, id, defaultText), args);
    }
}
