package com.elranex.sdk.server;

import com.elranex.sdk.pse.PSEException;

import java.io.File;
import java.util.List;

import javax.naming.InitialContext;

/**
 * A server plug-in of the client program. The program loads one, sets the values of its config
 * and logon properties, and asks it for a JNDI context on the server.
 */
public interface ServerSupport {

    /**
     * @return the properties that identify the server, such as its name and port
     */
    List<PropertyInfo> getConfigProperties();

    /**
     * @return the properties used to log on to the server
     */
    List<PropertyInfo> getLogonProperties();

    /**
     * @return the value of the "server" config property
     */
    String getServerName();

    /**
     * @param serverConfigDir the folder holding the server's client files and JARs
     * @return the initial context on the server
     * @throws PSEException if no context could be had
     */
    InitialContext getInitialContext(File serverConfigDir) throws PSEException;
}
