package com.elranex.sdk.pse;

import com.elranex.common.i18n.IString;

/**
 * A failure of the client program, with its message as an IString.
 */
public class PSEException extends Exception {

    private static final long serialVersionUID = 1L;

    public PSEException(Throwable cause, IString message) {
        super(message.toString(), cause);
    }
}
