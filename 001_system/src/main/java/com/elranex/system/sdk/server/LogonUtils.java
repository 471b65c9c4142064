package com.elranex.system.sdk.server;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.ServerNotAvailableException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Logs a server plug-in on to its server.
 */
public class LogonUtils {

    private static final Class<LogonUtils> CLASS = LogonUtils.class;

    /**
     * The host:port pairs of a provider URL, such as ejbd://host:port or
     * corbaloc::host1:port1,:host2:port2.
     */
    private static final Pattern ADDRESS = Pattern.compile("([^:/,@\\[\\]]+):(\\d+)");

    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    /**
     * @param env the JNDI environment of the server's context
     * @param appEnv the values of the plug-in's config and logon properties
     * @return the initial context on the server
     * @throws ServerNotAvailableException when no address of the provider URL accepts a connection
     * @throws PSEException when the server is there but gives no context, for example when it
     *             refuses the logon
     */
    public static InitialContext getServerInitialContext(Hashtable<?, ?> env, Map<?, ?> appEnv) throws PSEException {
        String providerUrl = String.valueOf(env.get(Context.PROVIDER_URL));
        SysLog.logDebug(CLASS, "LogonUtils: connecting to " + providerUrl + " as " + appEnv.get("user"));
        InitialContext context = null;
        NamingException failure = null;
        try {
            context = new InitialContext(env);
        } catch (NamingException e) {
            failure = e;
        }
        // A context may be made without a connection, so the server is looked for either way.
        if (!isReachable(providerUrl)) {
            throw new ServerNotAvailableException(failure, new IString(CLASS, 1,
                "Cannot connect to server {0}. Server probably not running.", providerUrl));
        }
        if (failure != null) {
            throw new PSEException(failure, new IString(CLASS, 2, "Logon to server {0} failed: {1}",
                providerUrl, failure.getMessage()));
        }
        return context;
    }

    private static boolean isReachable(String providerUrl) {
        Matcher matcher = ADDRESS.matcher(providerUrl);
        while (matcher.find()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(matcher.group(1), Integer.parseInt(matcher.group(2))),
                    CONNECT_TIMEOUT_MILLIS);
                return true;
            } catch (IOException e) {
                // try the next address
            }
        }
        return false;
    }
}
