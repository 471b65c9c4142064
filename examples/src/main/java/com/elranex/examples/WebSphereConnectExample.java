package com.elranex.examples;

import com.elranex.system.server.websphere.WebSphereServerSupport;

import java.io.File;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Does the client program's part for the WebSphere connector: sets the values the user typed and
 * asks for the server's context, then prints what that context carries.
 *
 * Arguments: serverConfigDir server port user pw (server and port may list several, comma-separated)
 */
public class WebSphereConnectExample {

    public static void main(String[] args) throws Exception {
        WebSphereServerSupport serverSupport = new WebSphereServerSupport();
        PropertyValues.set(serverSupport, "server", args[1]);
        PropertyValues.set(serverSupport, "port", args[2]);
        PropertyValues.set(serverSupport, "user", args[3]);
        PropertyValues.set(serverSupport, "pw", args[4]);

        InitialContext context = serverSupport.getInitialContext(new File(args[0]));
        System.out.println("PROVIDER_URL: " + context.getEnvironment().get(Context.PROVIDER_URL));
        System.out.println("Login user: " + context.getEnvironment().get("com.ibm.CORBA.loginUserid"));
        context.close();
    }
}
