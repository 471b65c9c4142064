/*
 * Copies the sample install named by the sample.install system property into a fresh temporary
 * folder. Then it starts a second java process with the install's lib JARs and the test classes on
 * its classpath, passing FIPER_HOME and a list of scripted steps. Each test checks the output of
 * that process and the files left under the copy's config folder. The child's output is read to
 * its end before waiting, so a full pipe cannot stall it. modeOf instead loads the installed jar
 * in an isolated class loader and calls getMode directly.
 */
package com.elranex.system.config.tomee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard as a user runs it: TomEEConfigMain from the jar of a copy of the sample install,
 * worked by WizardDriver in its own JVM.
 */
class TomEEConfigMainIT {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so each test starts from
     * its own unchanged copy of the sample install.
     */
    @TempDir
    Path temp;

    /**
     * Root of the copied install; its linux64 folder is passed to the child as FIPER_HOME.
     */
    Path root;

    /**
     * The copy's config folder, which read resolves every file name against.
     */
    Path config;

    @BeforeEach
    void copySampleInstall() throws IOException {
        // A folder name with a space, as in an install under "Program Files".
        root = temp.resolve("sample install");
        // The source folder comes from the sample.install system property, which the build must
        // pass to this JVM; without it Paths.get receives null and the copy fails.
        InstallCopy.copy(Paths.get(System.getProperty("sample.install")), root);
        config = root.resolve("config");
    }

    /** Runs the wizard on the copy with these steps, and gives what the driver printed. */
    String runWizard(String... steps) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            root.resolve("linux64/code/java/lib/*") + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
            WizardDriver.class.getName(), root.resolve("linux64").toString()));
        // Steps follow FIPER_HOME in the given order, such as "click:Next >" or "type:Port=1521",
        // each kept as one argument.
        command.addAll(Arrays.asList(steps));
        // With stderr merged into stdout, one stream carries all output, so neither pipe can fill
        // up while the other is being read.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream, once the child has closed its
            // output.
            for (int n; (n = in.read(buffer)) > 0;) {
                output.write(buffer, 0, n);
            }
        }
        // Once its output has ended, the child must also exit within three minutes; otherwise
        // waitFor returns false.
        assertTrue(process.waitFor(3, TimeUnit.MINUTES));
        String printed = new String(output.toByteArray(), StandardCharsets.UTF_8);
        // The output is echoed so it appears in the test log even if a later assertion fails.
        System.out.println(printed);
        // A non-zero exit code fails the test with the whole output as the message.
        assertEquals(0, process.exitValue(), printed);
        return printed;
    }

    /**
     * For example, read("tomee.cpr") returns the text of root/config/tomee.cpr.
     */
    String read(String file) throws IOException {
        return new String(Files.readAllBytes(config.resolve(file)), StandardCharsets.UTF_8);
    }

    @Test
    void oracleSecuredLdapAndHttpsAreWrittenToTheInstall() throws Exception {
        // The run fills in the database step, switches on secured mode with a connection password
        // and fiperadmin roles, then sets EJBD port 4305 and HTTPS with keystore values. fiperuser
        // is never typed, so its expected value comes from the sample install.
        String printed = runWizard("select:Configure Oracle Database", "type:Hostname=db1", "type:Port=1521",
            "type:SID=ORCL", "type:Username=scott", "type:Password=tiger", "type:Path=/data/filemgr",
            "click:Next >", "click:Secured Mode", "type:Connection Password=secret",
            "type:fiperadmin=admin;chief", "click:Next >", "type:EJBD Port=4305", "click:HTTPS",
            "type:Keystore path=/keys/tomee.keystore", "type:Keystore Alias Name=tomee",
            "type:Keystore Password=storepw", "type:Key Password=keypw", "click:Finish");

        assertTrue(printed.contains("MESSAGE: TomEE SEE Configuration Complete."));
        // The trailing \n pins the whole value, so an expected "ORCL\n" would not match "ORCLX".
        assertTrue(read("tomcat/conf/tomee.xml").contains("JdbcUrl jdbc:oracle:thin:@db1:1521:ORCL\n"));
        assertTrue(read("tomcat/conf/tomee.xml").contains("UserName scott\n"));
        assertTrue(read("acs.properties").contains("fiper.system.filemgr.rootFilePath=/data/filemgr\n"));
        assertTrue(read("tomcat/bin/see_env.sh").contains("DATABASE=ORACLE\n"));
        String serverXml = read("tomcat/conf/server.xml");
        assertTrue(serverXml.contains("className=\"org.apache.catalina.realm.SecuredRealm\""));
        assertTrue(serverXml.contains("connectionPassword=\"secret\""));
        assertTrue(serverXml.contains("keystoreFile=\"/keys/tomee.keystore\""));
        assertTrue(serverXml.contains("port=\"8090\" protocol=\"org.apache.coyote.http11.Http11NioProtocol\""));
        String roles = read("tomcat/conf/fiper_roles.xml");
        assertTrue(roles.contains("<entry key=\"fiperadmin\">admin;chief</entry>"));
        assertTrue(roles.contains("<entry key=\"fiperuser\">designers;analysts</entry>"));
        // The expected path is the real path of the copy, so a temporary folder reached through a
        // symbolic link still matches.
        String cpr = root.toRealPath().resolve("config/tomee.cpr").toString();
        assertTrue(read("webtop.properties").contains("fiper.webtop.acs.cprfile=" + cpr + "\n"));
        assertTrue(read("webdashboard.properties").contains("fiper.webdashboard.acs.cprfile=" + cpr + "\n"));
        // The leading and trailing \n make port a whole line, not the tail of a longer key.
        assertTrue(read("tomee.cpr").contains("\nport=4305\n"));
        String ejbd = read("tomcat/conf/conf.d/ejbd.properties");
        // The spaces before = are kept because updateEJBDProperties keeps the key text as written
        // and appends "= " and the port: "port        = 4201" becomes "port        = 4305".
        assertTrue(ejbd.contains("port        = 4305\n"));
        // Lines other than port must come back unchanged.
        assertTrue(ejbd.contains("discovery   = ejb:ejbd://{bind}:{port}\n"));
    }

    @Test
    void newDerbyDatabaseIsCreatedWithTheFunctions() throws Exception {
        String printed = runWizard("select:Configure Derby Database", "click:Configure New Database",
            "click:Next >", "click:Next >", "click:Finish");

        // Creating a new database brings up the Database Installation window; the
        // existing-database test shows that window never appears.
        assertTrue(printed.contains("WINDOW: Database Installation"));
        assertTrue(printed.contains("MESSAGE: TomEE SEE Configuration Complete."));
        // The new database is expected under the real path of config/DerbyDatabase.
        String derbyDir = config.toRealPath().resolve("DerbyDatabase").toString();
        for (String script : new String[] {"tomcat/bin/see_env.sh", "Derby/createIsightDerbyDatabase.sh"}) {
            // Each script must hold FIPER_HOME on a line of its own; the script name becomes the
            // failure message.
            assertTrue(read(script).contains("\nFIPER_HOME=" + root.resolve("linux64") + "\n"), script);
            assertTrue(read(script).contains("\nDERBY_INSTALL_DIR=" + derbyDir + "\nDATABASE=DERBY\n"), script);
        }
        // Choosing Derby must leave tomee.xml identical to tomee-derby.xml.
        assertEquals(read("tomcat/conf/tomee-derby.xml"), read("tomcat/conf/tomee.xml"));
        assertTrue(read("acs.properties").contains("fiper.system.filemgr.rootFilePath=" + derbyDir + "/filemgr\n"));
        // This JVM opens the new database itself, through the Derby driver on the test classpath.
        try (Connection connection = DriverManager.getConnection("jdbc:derby:" + derbyDir + "/Isight");
             ResultSet functions = connection.createStatement().executeQuery("SELECT ALIAS FROM SYS.SYSALIASES A"
                 + " JOIN SYS.SYSSCHEMAS S ON A.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME = 'APP' ORDER BY ALIAS");
             ResultSet pid = connection.createStatement().executeQuery("VALUES getPID()")) {
            // Aliases in schema APP are sorted, so these two must be the first two in this order.
            assertTrue(functions.next());
            assertEquals("GETACTIVECONNECTIONCOUNT", functions.getString(1));
            assertTrue(functions.next());
            assertEquals("GETPID", functions.getString(1));
            assertTrue(pid.next());
            // The embedded engine runs getPID inside this JVM, so it must return this process's
            // id: the part of a runtime name such as 12345@host before the @.
            assertEquals(ManagementFactory.getRuntimeMXBean().getName().split("@")[0], pid.getString(1));
        }
    }

    @Test
    void existingDerbyDatabaseNeedsAFolderAndIsKept() throws Exception {
        // An earlier database is stood up as an Isight folder with a marker file, so the run can
        // prove it leaves the folder untouched.
        Path database = Files.createDirectories(root.resolve("olddb/Isight"));
        Files.write(database.resolve("service.properties"), "kept".getBytes(StandardCharsets.UTF_8));
        // schema.sql is read before the run so it can be compared afterwards.
        String schema = read("Derby/schema.sql");

        // Next is clicked before any folder is typed, then the "message" step comes, and only then
        // the folder is given.
        String printed = runWizard("select:Configure Derby Database", "click:Next >", "message",
            "type:Derby Install Directory=" + root.resolve("olddb"), "click:Next >", "click:Next >", "click:Finish");

        int emptyPath = printed.indexOf("MESSAGE: Please choose existing Derby Database directory from earlier SEE version.");
        // indexOf returns -1 when the text is absent, so both a missing warning and one printed
        // after completion fail.
        assertTrue(emptyPath >= 0 && emptyPath < printed.indexOf("MESSAGE: TomEE SEE Configuration Complete."));
        assertFalse(printed.contains("Database Installation"));
        assertEquals(schema, read("Derby/schema.sql"));
        assertEquals("kept", new String(Files.readAllBytes(database.resolve("service.properties")), StandardCharsets.UTF_8));
        assertTrue(read("tomcat/bin/see_env.sh").contains("\nDERBY_INSTALL_DIR=" + root.resolve("olddb") + "\nDATABASE=DERBY\n"));
    }

    @Test
    void withoutStandaloneItEndsWithoutTheCompleteMessage() throws Exception {
        // The home-only step comes before the clicks; the child must still exit with 0 but print
        // no complete message.
        String printed = runWizard("home-only", "click:Next >", "click:Next >", "click:Finish");

        assertFalse(printed.contains("Configuration Complete"));
    }

    @Test
    void closingTheWindowCancelsAndNamesConfigSh() throws Exception {
        // server.xml is saved before the run to show afterwards that cancelling wrote nothing to
        // it.
        String serverXml = read("tomcat/conf/server.xml");

        // Back from the LDAP step shows the database step, whose combo box the next step uses.
        String printed = runWizard("click:Next >", "click:< Back", "select:Configure Oracle Database", "close");

        // Wizard leaves title-bar closing to the dialog's window listeners, so this message comes
        // from such a listener.
        assertTrue(printed.contains("MESSAGE: TomEE configuration cancelled. To configure it again, please launch "
            + "config.sh file at " + config.toRealPath().resolve("tomcat/bin")));
        assertEquals(serverXml, read("tomcat/conf/server.xml"));
    }

    @Test
    void modeIsReadBesideTheInstalledJar() throws Exception {
        String modeXml = read("tomcat/conf/mode.xml");
        // Replacing the UNSECURED value with SECURED must make getMode return SECURED.
        assertEquals("SECURED", modeOf(modeXml.replace(">UNSECURED<", ">SECURED<")));
        // Without a MODE entry there is no mode, each time it is asked for.
        assertEquals("", modeOf(modeXml.replace("<entry key=\"MODE\">UNSECURED</entry>", "")));
    }

    /** getMode, asked twice, of the installed jar loaded anew, with this mode.xml. */
    String modeOf(String modeXml) throws Exception {
        // mode.xml is written before the jar is loaded, and the new loader gives the singleton
        // class no earlier state.
        Files.write(config.resolve("tomcat/conf/mode.xml"), modeXml.getBytes(StandardCharsets.UTF_8));
        File[] jars = root.resolve("linux64/code/java/lib").toFile().listFiles();
        // The lib folder must hold exactly one jar, so jars[0] is the installed one.
        assertEquals(1, jars.length);
        // The parent is the loader above the application class path, so the singleton comes from
        // the installed jar, not from target/classes; closing the loader releases it.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jars[0].toURI().toURL()},
            ClassLoader.getSystemClassLoader().getParent())) {
            // The class is loaded by name because the test's own TomEEModeCheckSingleton is a
            // different class from the one in the jar.
            Class<?> singleton = loader.loadClass(TomEEModeCheckSingleton.class.getName());
            Object mode = singleton.getMethod("getMode").invoke(null);
            // A second call must return an equal value, including "" when MODE is absent.
            assertEquals(mode, singleton.getMethod("getMode").invoke(null));
            return (String) mode;
        }
    }
}
