package com.elranex.examples;

import com.elranex.system.server.tomee.TomEEServerSupport;

import java.io.File;
import java.util.Enumeration;

import javax.naming.InitialContext;
import javax.naming.NameClassPair;

/**
 * Does the client program's part for the TomEE connector: sets the values the user typed and asks
 * for the server's context. The TomEE client JAR comes from the server config folder only.
 *
 * Arguments: serverConfigDir server port user pw
 */
public class TomEEConnectExample {

    public static void main(String[] args) throws Exception {
        TomEEServerSupport serverSupport = new TomEEServerSupport();
        PropertyValues.set(serverSupport, "server", args[1]);
        PropertyValues.set(serverSupport, "port", args[2]);
        PropertyValues.set(serverSupport, "jmsport", "61616");
        PropertyValues.set(serverSupport, "user", args[3]);
        PropertyValues.set(serverSupport, "pw", args[4]);

        InitialContext context = serverSupport.getInitialContext(new File(args[0]));
        System.out.println("Connected to " + serverSupport.getServerName() + "; the server's JNDI names:");
        Enumeration<NameClassPair> names = context.list("");
        while (names.hasMoreElements()) {
            System.out.println("  " + names.nextElement().getName());
        }
        context.close();
    }
}
