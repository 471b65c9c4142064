/*
 * Tests TomEEServerSupport against a real OpenEJB ejbd server, which startServer launches once in
 * a separate JVM from a temporary openejb.home and stopServer ends after all tests. Each test
 * builds a fresh TomEEServerSupport through serverSupport, which sets the typed property values by
 * name, then asks it for an InitialContext with CLIENT_DIR as the config folder. The tests check a
 * good logon, an unreachable port, a refused password and a logon taken from the calling Subject.
 * The static port is shared, so startServer must run before any test.
 */
package com.elranex.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.ServerNotAvailableException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.system.server.tomee.TomEEServerSupport;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TomEEServerSupport as the client program uses it, against OpenEJB's ejbd server in its own JVM.
 * The TomEE client JAR is in the server config folder only, not on this test's class path.
 */
class TomEEServerSupportTest {

    static final File CLIENT_DIR = new File("target/tomee-client");

    @TempDir
    static Path home;

    static Process server;
    static String port;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 makes the OS pick a free port; the socket closes at once so the ejbd server can
        // bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = Integer.toString(socket.getLocalPort());
        }
        // openejb.home is set to this temporary home below, so the server reads its configuration
        // from conf and conf.d here.
        Path conf = Files.createDirectories(home.resolve("conf/conf.d"));
        for (String file : new String[] {"users.properties", "groups.properties", "system.properties"}) {
            // Source paths are relative to the working directory, so the test must run from the
            // examples module folder.
            Files.copy(Paths.get("ejbd-server/conf", file), home.resolve("conf").resolve(file));
        }
        // Binds the ejbd service to the loopback address on the port picked above, which every
        // test then connects to.
        Files.write(conf.resolve("ejbd.properties"), ("server = org.apache.openejb.server.ejbd.EjbServer\n"
            + "bind = 127.0.0.1\nport = " + port + "\n").getBytes(StandardCharsets.UTF_8));
        // The admin and ejbds services are disabled, leaving ejbd as the service these tests
        // reach.
        Files.write(conf.resolve("admin.properties"), "disabled = true\n".getBytes(StandardCharsets.UTF_8));
        Files.write(conf.resolve("ejbds.properties"), "disabled = true\n".getBytes(StandardCharsets.UTF_8));
        Path log = home.resolve("server.log");
        // Starts the server with this JVM's own java binary; stdout and stderr both go to
        // server.log, which the loop below polls.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Dopenejb.home=" + home, "-cp", new File("ejbd-server/target/lib").getAbsolutePath() + File.separator + "*",
            "org.apache.openejb.cli.Bootstrap", "start").redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Polls every 100 ms up to 1200 times, about 120 seconds, and stops early if the server
        // process exits; the "Ready!" line in the log means the server is up.
        for (int i = 0; i < 1200 && server.isAlive(); i++) {
            if (new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains("Ready!")) {
                return;
            }
            Thread.sleep(100);
        }
        // Reached on timeout or an early exit; the log text goes into the failure message.
        fail("The ejbd server did not start: " + new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
    }

    @AfterAll
    static void stopServer() throws Exception {
        // destroy asks the process to end, then waits up to 30 seconds for it.
        server.destroy();
        server.waitFor(30, TimeUnit.SECONDS);
    }

    static TomEEServerSupport serverSupport(String port, String user, String pw) {
        TomEEServerSupport serverSupport = new TomEEServerSupport();
        PropertyValues.set(serverSupport, "server", "localhost");
        PropertyValues.set(serverSupport, "port", port);
        // The jmsport value 61617 shows up in the connection factory property asserted in
        // theServerAnswersThroughTheContext.
        PropertyValues.set(serverSupport, "jmsport", "61617");
        PropertyValues.set(serverSupport, "user", user);
        PropertyValues.set(serverSupport, "pw", pw);
        return serverSupport;
    }

    static List<String> names(InitialContext context) throws Exception {
        List<String> names = new ArrayList<String>();
        for (NameClassPair pair : Collections.list(context.list(""))) {
            names.add(pair.getName());
        }
        return names;
    }

    @Test
    void theServerAnswersThroughTheContext() throws Exception {
        TomEEServerSupport serverSupport = serverSupport(port, "analyst", "analyst-pw");
        InitialContext context = serverSupport.getInitialContext(CLIENT_DIR);

        assertTrue(names(context).contains("MEJB"));
        assertEquals("localhost", serverSupport.getServerName());
        assertEquals("connectionfactory:org.apache.activemq.ActiveMQConnectionFactory:tcp://localhost:61617",
            System.getProperty("Resource/javax.jms.ConnectionFactory"));
        assertEquals("java:fiper/jms/station", SysFiper.getFiperConfig().getProperty("fiper.jms.jndi.StationTopic"));
        context.close();
    }

    @Test
    void aWrongPortMeansTheServerIsNotAvailable() throws Exception {
        String closedPort;
        // The freed port is expected to have no listener, so the connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = Integer.toString(socket.getLocalPort());
        }
        ServerNotAvailableException e = assertThrows(ServerNotAvailableException.class,
            () -> serverSupport(closedPort, "analyst", "analyst-pw").getInitialContext(CLIENT_DIR));
        // The message must name the ejbd URL built from server and port.
        assertTrue(e.getMessage().contains("ejbd://localhost:" + closedPort), e.getMessage());
    }

    @Test
    void aRefusedLogonIsNoUnavailableServer() {
        PSEException e = assertThrows(PSEException.class,
            () -> serverSupport(port, "analyst", "wrong").getInitialContext(CLIENT_DIR));
        // A wrong password must be a plain PSEException, so a caller can tell a refused logon from
        // an unreachable server.
        assertFalse(e instanceof ServerNotAvailableException);
        assertTrue(e.getMessage().contains("ejbd://localhost:" + port), e.getMessage());
    }

    @Test
    void insideTheWebtopItsLoggedInUserLogsOn() throws Exception {
        Subject webtopUser = new Subject();
        webtopUser.getPrincipals().add(new Principal() {
            public String getName() {
                return "analyst";
            }
        });
        // The password is stored as a char array private credential next to the analyst principal.
        webtopUser.getPrivateCredentials().add("analyst-pw".toCharArray());
        // With catalina.base set, the test expects the logon to come from the calling Subject
        // rather than the typed user and pw; it is cleared in finally so other tests never see it.
        System.setProperty("catalina.base", home.toString());
        try {
            InitialContext context = Subject.doAs(webtopUser, (PrivilegedExceptionAction<InitialContext>)
                () -> serverSupport(port, "nobody", "wrong").getInitialContext(CLIENT_DIR));
            assertTrue(names(context).contains("MEJB"));
        } finally {
            System.clearProperty("catalina.base");
        }
    }
}
