/*
 * Starts one Derby network server in this JVM for the whole class, on a free loopback port. It
 * creates a database and registers two Java functions from DerbyCustomFunctions there, then calls
 * them over the network client with VALUES queries. Because the server shares this JVM, the
 * process id the function returns must equal this JVM's own. The connection count sees only the
 * connections this class opens.
 */
package com.elranex.system.sdk.common.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The functions, registered in a database of a Derby network server that runs in this JVM, and
 * called over the network client.
 */
class DerbyCustomFunctionsTest {

    @TempDir
    static Path derbyHome;

    static NetworkServerControl server;
    static String url;

    @BeforeAll
    static void startServer() throws Exception {
        // derby.system.home must be set before the server starts, so the database is created in
        // the temp directory.
        System.setProperty("derby.system.home", derbyHome.toString());
        int port;
        // Binding port 0 picks a free port, released at once so the server can take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new NetworkServerControl(InetAddress.getLoopbackAddress(), port);
        server.start(new PrintWriter(System.out, true));
        // start returns before the server accepts connections, so ping is retried up to 100 times
        // at 100 ms, about ten seconds.
        for (int i = 0; i < 100; i++) {
            try {
                server.ping();
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        // Only this first connection adds create=true to make the database; the tests connect to
        // the existing one.
        url = "jdbc:derby://localhost:" + port + "/functions";
        try (Connection connection = DriverManager.getConnection(url + ";create=true");
             Statement statement = connection.createStatement()) {
            // PARAMETER STYLE JAVA binds each function to the public static method named in
            // EXTERNAL NAME.
            statement.execute("CREATE FUNCTION getPID() RETURNS INTEGER LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL"
                + " EXTERNAL NAME 'com.elranex.system.sdk.common.db.DerbyCustomFunctions.getPID'");
            statement.execute("CREATE FUNCTION getActiveConnectionCount() RETURNS INTEGER LANGUAGE JAVA"
                + " PARAMETER STYLE JAVA NO SQL"
                + " EXTERNAL NAME 'com.elranex.system.sdk.common.db.DerbyCustomFunctions.getActiveConnectionCount'");
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Runs a query expected to give one row and returns its first column as an int.
     */
    static int value(Connection connection, String sql) throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void getPIDGivesTheServerProcess() throws Exception {
        // The runtime bean's name has the form pid@host on common JVMs, so the part before @ is
        // this process's id.
        int serverPid = Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        try (Connection connection = DriverManager.getConnection(url)) {
            assertEquals(serverPid, value(connection, "VALUES getPID()"));
        }
    }

    @Test
    void getActiveConnectionCountFollowsTheOpenConnections() throws Exception {
        // The setup connection is closed and the other test closes its own, so only this one is
        // open at first. The count rises to 2 while the inner connection is open.
        try (Connection first = DriverManager.getConnection(url)) {
            assertEquals(1, value(first, "VALUES getActiveConnectionCount()"));
            try (Connection second = DriverManager.getConnection(url)) {
                assertEquals(2, value(second, "VALUES getActiveConnectionCount()"));
            }
        }
    }
}
