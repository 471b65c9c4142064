/*
 * STAND-IN, not WebSphere's class: WebSphere's client runtime is not served by any registry.
 * It looks up nothing. It gives a context over the environment it is handed once one host:port
 * of the corbaloc: PROVIDER_URL accepts a connection, and fails when none does.
 */
package com.ibm.websphere.naming;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class WsnInitialContextFactory implements InitialContextFactory {

    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        String url = (String) environment.get(Context.PROVIDER_URL);
        if (url == null || !url.startsWith("corbaloc:")) {
            throw new NamingException("Not a corbaloc: provider URL: " + url);
        }
        IOException last = null;
        // corbaloc::host1:port1,:host2:port2 (an entry may name its protocol before the first ':')
        for (String address : url.substring("corbaloc:".length()).split(",")) {
            int hostStart = address.indexOf(':') + 1;
            int portStart = address.lastIndexOf(':');
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address.substring(hostStart, portStart),
                    Integer.parseInt(address.substring(portStart + 1))), CONNECT_TIMEOUT_MILLIS);
                return context(new Hashtable<Object, Object>(environment));
            } catch (IOException e) {
                last = e;
            }
        }
        CommunicationException e = new CommunicationException("No server of " + url + " accepted a connection");
        e.setRootCause(last);
        throw e;
    }

    private static Context context(final Hashtable<Object, Object> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws NamingException {
                    String name = method.getName();
                    if (name.equals("getEnvironment")) {
                        return environment;
                    }
                    if (name.equals("close")) {
                        return null;
                    }
                    if (name.equals("toString")) {
                        return "WsnInitialContextFactory stand-in context " + environment.get(Context.PROVIDER_URL);
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    // Every Context method except getEnvironment and close throws here, unlike
                    // WebSphere's context, which looks names up on the server.
                    throw new OperationNotSupportedException("Stand-in context: " + name + " is not supported");
                }
            });
    }
}
