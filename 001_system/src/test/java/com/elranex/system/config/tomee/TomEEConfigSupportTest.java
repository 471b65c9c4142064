/*
 * Runs TomEEConfigSupport three times on one copy of the shipped install and checks what each run
 * leaves behind, through ReadServerXMLFile, TomEEEjbdIOUtil and the raw text of the written files.
 * All three runs share the copy under root and the MemoryVO singleton, so their order matters. The
 * second run depends on the database values put into MemoryVO just before it. The third checks
 * that a secured run after an unsecured one writes the secured realm and adCompat again. The
 * second constructor argument is a ||-separated string whose first field is either an LDAP URL or
 * a mode word.
 */
package com.elranex.system.config.tomee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elranex.system.config.tomee.configgui.MemoryVO;
import com.elranex.system.config.tomee.configgui.ReadServerXMLFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TomEEConfigSupport as TomEEConfigMain calls it once the wizard is finished, on a copy of the
 * config files that ship. What it writes, ReadServerXMLFile reads back for the next run.
 */
class TomEEConfigSupportTest {

    @TempDir
    Path root;

    @Test
    void settingsOfTheWizardAreWrittenToTheInstall() throws Exception {
        // InstallCopy.shipped copies the shipped files under root and gives the FIPER_HOME path
        // for the constructor, while the config files end up under root/config.
        String fiperHome = InstallCopy.shipped(root);
        String serverXml = root.resolve("config/tomcat/conf/server.xml").toString();

        // Secured LDAP with HTTPS, the database step skipped.
        new TomEEConfigSupport(fiperHome, "ldap://ldap1:389||cn=admin||secret||ou=people||ou=groups"
            + "||8081||8091||true||tomee||/keys/tomee.keystore||storepw||keypw", "4301");

        // Of the thirteen fields, the first five come back in the same order as the LDAP settings.
        // Fields six and seven come back as the webtop and web dashboard ports, the eighth as the
        // HTTPS flag and the tenth as the keystore path.
        ReadServerXMLFile secured = new ReadServerXMLFile(serverXml);
        assertEquals(Arrays.asList("ldap://ldap1:389", "cn=admin", "secret", "ou=people", "ou=groups"),
            secured.readLDAPConfiguration());
        assertEquals("SECURED", secured.getMode());
        assertTrue(secured.isHTTPSenabled());
        assertEquals("8081", secured.getWebtopPort());
        assertEquals("8091", secured.getWebdashboardPort());
        assertEquals("/keys/tomee.keystore", secured.getKeystoreFilePath());
        assertTrue(read("tomcat/conf/server.xml").contains("adCompat=\"true\""));
        // The third constructor argument becomes the port line of conf.d/ejbd.properties.
        assertEquals("4301", TomEEEjbdIOUtil.getEJBDPort(root.resolve("config/tomcat/conf/conf.d/ejbd.properties").toString()));

        // Run again: Microsoft SQL Server, unsecured LDAP and HTTP.
        MemoryVO.getInstance().setDatabaseName("MSSQL");
        MemoryVO.getInstance().setHostname("sql1");
        MemoryVO.getInstance().setPortname("1433");
        MemoryVO.getInstance().setSid("isight");
        MemoryVO.getInstance().setUsername("sa");
        MemoryVO.getInstance().setPassword("sapw");
        MemoryVO.getInstance().setFileMgrDir("/data/fm");
        // MemoryVO is process-wide, so the database values set above reach this run without being
        // passed. The four fields give the mode, ports 8082 and 8092, and HTTPS off.
        new TomEEConfigSupport(fiperHome, "UNSECURED||8082||8092||false", "4302");

        ReadServerXMLFile unsecured = new ReadServerXMLFile(serverXml);
        // The unsecured mode leaves all five LDAP values empty rather than keeping those of the
        // first run.
        assertEquals(Arrays.asList("", "", "", "", ""), unsecured.readLDAPConfiguration());
        assertEquals("UNSECURED", unsecured.getMode());
        assertFalse(unsecured.isHTTPSenabled());
        assertEquals("8082", unsecured.getWebtopPort());
        assertEquals("8092", unsecured.getWebdashboardPort());
        assertEquals("", unsecured.getKeystoreFilePath());
        assertFalse(read("tomcat/conf/server.xml").contains("adCompat"));
        String tomeeXml = read("tomcat/conf/tomee.xml");
        // The URL is assembled from hostname, port and SID, sql1, 1433 and isight, followed by
        // fixed SQL Server options.
        assertTrue(tomeeXml.contains("JdbcUrl jdbc:sqlserver://sql1:1433;databasename=isight;SelectMethod=cursor;"
            + "sendStringParametersAsUnicode=true\n"));
        assertTrue(tomeeXml.contains("UserName sa\n"));
        assertTrue(tomeeXml.contains("Password sapw\n"));
        assertTrue(read("acs.properties").contains("\nfiper.system.filemgr.rootFilePath=/data/fm\n"));
        // For this MSSQL run the Derby directory line is expected empty, and FIPER_HOME is the
        // path returned by the install copy.
        assertTrue(read("tomcat/bin/see_env.sh").contains("\nFIPER_HOME=" + fiperHome + "\nDERBY_INSTALL_DIR=\nDATABASE=MSSQL\n"));
        assertEquals("4302", TomEEEjbdIOUtil.getEJBDPort(root.resolve("config/tomcat/conf/conf.d/ejbd.properties").toString()));

        // Secured once more, in the same process.
        new TomEEConfigSupport(fiperHome, "ldap://ldap2:389||cn=admin||secret||ou=people||ou=groups||8083||8093||false", "4303");
        // This eight-field secured run follows the unsecured one, so it shows the realm class and
        // adCompat come back even with HTTPS off.
        assertTrue(read("tomcat/conf/server.xml").contains("className=\"org.apache.catalina.realm.SecuredRealm\""));
        assertTrue(read("tomcat/conf/server.xml").contains("adCompat=\"true\""));
    }

    /**
     * Reads a file under root/config as UTF-8 text, so checks can match raw lines including their
     * newlines.
     */
    String read(String file) throws Exception {
        return new String(Files.readAllBytes(root.resolve("config").resolve(file)), StandardCharsets.UTF_8);
    }
}
