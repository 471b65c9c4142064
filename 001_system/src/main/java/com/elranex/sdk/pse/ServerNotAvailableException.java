/*
 * Thrown by LogonUtils when no address in the provider URL accepts a socket connection, unlike a
 * refused logon.
 */
package com.elranex.sdk.pse;

import com.elranex.common.i18n.IString;

/**
 * The server could not be reached.
 */
public class ServerNotAvailableException extends PSEException {

    private static final long serialVersionUID = 1L;

    public ServerNotAvailableException(Throwable cause, IString message) {
        super(cause, message);
    }
}
