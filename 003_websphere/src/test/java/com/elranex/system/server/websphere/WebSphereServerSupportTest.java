/*
 * Calls WebSphereServerSupport.getInitialContext with its config and logon properties filled in by
 * name, using two loopback ports. One port has a live listener; the other was free a moment ago.
 * The checks cover the corbaloc provider URL built from comma lists of servers and ports, and the
 * logon values and config URLs the call sets. By capturing standard output and standard error,
 * they also cover the retry after a failed connection and its absence while debugging is on. The
 * ports, the listener and the SysFiper settings are static and shared, so each test that changes a
 * setting sets it back afterwards.
 */
package com.elranex.system.server.websphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elranex.sdk.pse.ServerNotAvailableException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.server.PropertyInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WebSphereServerSupport as the client program uses it, with the stand-in of WebSphere's client
 * runtime, and a listener on loopback as the server.
 */
class WebSphereServerSupportTest {

    @TempDir
    static Path serverConfigDir;

    static ServerSocket listener;
    static int open;
    static int closed;

    @BeforeAll
    static void listen() throws Exception {
        // Both client property files are created empty; their file URLs are what the call is
        // expected to hand on.
        Files.createFile(serverConfigDir.resolve("ssl.client.props"));
        Files.createFile(serverConfigDir.resolve("sas.client.props"));
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        open = listener.getLocalPort();
        // The socket is closed right after its port is read, so nothing listens on closed.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
    }

    @AfterAll
    static void stop() throws Exception {
        listener.close();
    }

    /**
     * Sets each config and logon property by name and every other one to null, then builds the
     * context from serverConfigDir.
     */
    static InitialContext connect(String servers, String ports) throws Exception {
        WebSphereServerSupport serverSupport = new WebSphereServerSupport();
        List<PropertyInfo> properties = new ArrayList<PropertyInfo>(serverSupport.getConfigProperties());
        properties.addAll(serverSupport.getLogonProperties());
        for (PropertyInfo info : properties) {
            String name = info.getName();
            info.setValue(name.equals("server") ? servers : name.equals("port") ? ports
                : name.equals("user") ? "analyst" : name.equals("pw") ? "analyst-pw" : null);
        }
        return serverSupport.getInitialContext(serverConfigDir.toFile());
    }

    static String providerUrl(String servers, String ports) throws Exception {
        return (String) connect(servers, ports).getEnvironment().get(Context.PROVIDER_URL);
    }

    @Test
    void theContextCarriesTheServersAndTheLogon() throws Exception {
        InitialContext context = connect("localhost,127.0.0.1", closed + "," + open);

        assertEquals("corbaloc::localhost:" + closed + ",:127.0.0.1:" + open, context.getEnvironment().get(Context.PROVIDER_URL));
        assertEquals("analyst", context.getEnvironment().get("com.ibm.CORBA.loginUserid"));
        assertEquals("analyst-pw", context.getEnvironment().get("com.ibm.CORBA.loginPassword"));
        // The CORBA config URL goes into the context environment, while the SSL one is set as a
        // JVM system property.
        assertEquals(serverConfigDir.resolve("sas.client.props").toUri().toURL().toExternalForm(),
            context.getEnvironment().get("com.ibm.CORBA.ConfigURL"));
        assertEquals(serverConfigDir.resolve("ssl.client.props").toUri().toURL().toExternalForm(),
            System.getProperty("com.ibm.SSL.ConfigURL"));
    }

    @Test
    void aShorterListRepeatsItsLastValue() throws Exception {
        assertEquals("corbaloc::127.0.0.1:" + closed + ",:127.0.0.1:" + open, providerUrl("127.0.0.1", closed + "," + open));
        assertEquals("corbaloc::localhost:" + open + ",:127.0.0.1:" + open, providerUrl("localhost,127.0.0.1", "" + open));
    }

    /** What connecting to a server that is not there prints: standard output, then the log. */
    static String[] failToConnect() throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        // Level 0 is set while capturing, so the connection lines land in the logged stream; the
        // level is set to 1 in finally.
        SysFiper.getFiperConfig().setProperty("fiper.log.level", "0");
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(logged, true));
        try {
            // Only the closed port is given, so every attempt fails and the call ends in
            // ServerNotAvailableException.
            assertThrows(ServerNotAvailableException.class, () -> connect("127.0.0.1", "" + closed));
        } finally {
            System.setOut(out);
            System.setErr(err);
            SysFiper.getFiperConfig().setProperty("fiper.log.level", "1");
        }
        return new String[] {printed.toString(), logged.toString()};
    }

    static int count(String text, String part) {
        // With limit -1 trailing empty parts are kept, so the piece count minus one counts
        // occurrences. For example, "a|b|" split on "|" gives three pieces, so the result is 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void anUnavailableServerIsTriedAgainAfterTheSignersAreRetrieved() throws Exception {
        String[] output = failToConnect();

        // The signers are retrieved once, with the line printed to standard output, and the log
        // shows two connect attempts: the first and the retry.
        assertEquals(1, count(output[0], "retrieveSigners CellDefaultTrustStore ClientDefaultTrustStore" + System.lineSeparator()));
        assertEquals(2, count(output[1], "LogonUtils: connecting to corbaloc::127.0.0.1:" + closed));
    }

    @Test
    void debuggingStopsTheRetry() throws Exception {
        // With debug on, no signers are retrieved and only one attempt is logged. finally sets
        // debug back to false for the other tests.
        SysFiper.getFiperConfig().setProperty("fiper.WASSupport.debug", "true");
        try {
            String[] output = failToConnect();

            assertEquals(0, count(output[0], "retrieveSigners"));
            assertEquals(1, count(output[1], "LogonUtils: connecting to"));
            assertTrue(output[1].contains("not retrying due to debugging"));
        } finally {
            SysFiper.getFiperConfig().setProperty("fiper.WASSupport.debug", "false");
        }
    }
}
