/*
 * Has TomEEConfigSupport write see_env.bat for an existing Derby database, then has
 * TomEEDerbyServiceHandler fill the Windows service script, the Derby service policy and
 * derby.conf. The checks expect the install's resolved paths in those files. MemoryVO carries the
 * database choice between steps, so each later step sets it first: SKIP for the reinstall and
 * ORACLE for the uninstall.
 */
package com.elranex.system.config.tomee.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elranex.system.config.tomee.InstallCopy;
import com.elranex.system.config.tomee.TomEEConfigSupport;
import com.elranex.system.config.tomee.configgui.MemoryVO;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Windows service job on a copy of the config files that ship: the wizard has written
 * see_env.bat for a Derby database, then doServiceAction hands over to the handler. The
 * commands that the handler then starts cannot run here; it only prints that.
 */
class TomEEDerbyServiceHandlerTest {

    @TempDir
    Path root;

    @Test
    void serviceFilesGetTheInstallsPaths() throws Exception {
        String fiperHome = InstallCopy.shipped(root);
        Path derbyDir = Files.createDirectories(root.resolve("olddb"));
        MemoryVO.getInstance().setDatabaseName("DERBY");
        MemoryVO.getInstance().setDerbyExisting(true);
        MemoryVO.getInstance().setDerbyInstallDir(derbyDir.toString());
        String os = System.getProperty("os.name");
        // Only the constructor sees a Windows os.name. The finally block puts the real value back
        // so it does not leak into other tests in the JVM.
        System.setProperty("os.name", "Windows 10");
        try {
            // The mode string has the four-field form, here with SKIP first, ports 8080 and 8090
            // and HTTPS off.
            new TomEEConfigSupport(fiperHome, "SKIP||8080||8090||false", "4201");
        } finally {
            System.setProperty("os.name", os);
        }
        assertTrue(read("see_env.bat").contains("set FIPER_HOME=" + fiperHome + "\nset DERBY_INSTALL_DIR=" + derbyDir
            + "\nset DATABASE=DERBY\n"));

        TomEEDerbyServiceHandler handler = new TomEEDerbyServiceHandler(fiperHome);
        // The handler reports the olddb directory as DERBY_INSTALL_DIR, so true is passed, the
        // case where TomEE is made to depend on derby2023.
        handler.installTomEEService(!handler.getDERBY_INSTALL_DIR().equals(""));

        // Expected paths go through toRealPath, as the handler writes resolved paths. FIPER_HOME
        // in the scripts is the linux64 directory of the copy.
        String home = root.toRealPath().resolve("linux64").toString();
        String config = root.toRealPath().resolve("config").toString();
        assertTrue(read("tomcat_install_service.bat").contains("\nset JAVA_HOME=" + home + "/code/jre8\nset CATALINA_BASE="
            + config + "/tomcat\nset CATALINA_HOME=" + home + "/code/tomee\nset FIPER_HOME=" + home
            + "\nset DERBY_INSTALL_PATH=" + derbyDir.toRealPath() + "\nset CONFIG=" + config + "\n"));
        // With Derby in use, the TomEE service is configured to depend on the Derby service.
        assertTrue(read("tomcat_install_service.bat").contains("\nsc config TomEE2023 depend= derby2023 \n"));
        assertTrue(read("derby_service.policy").contains("grant codeBase \"file:" + home + "/reffiles/SMAFIPderby/lib/-\""));
        assertTrue(read("derby_service.policy").contains("grant codeBase \"file:" + home + "/docs/javacommon/-\""));
        String conf = read("derby.conf");
        assertTrue(conf.contains("\nwrapper.java.command=" + home + "/code/jre8/bin/java.exe\n"));
        assertTrue(conf.contains("\nwrapper.java.classpath.2=" + home + "/reffiles/SMAFIPderby/lib/derbynet.jar\n"));
        assertTrue(conf.contains("\nwrapper.java.classpath.4=" + home + "/docs/javacommon/Wrapper.jar\n"));
        assertTrue(conf.contains("\nwrapper.java.additional.1=-Dderby.system.home=" + derbyDir.toRealPath() + "\n"));
        assertTrue(conf.contains("\nwrapper.java.additional.3=-Djava.security.policy=" + config
            + "/tomcat/bin/derby_service.policy\n"));
        assertTrue(conf.contains("\nwrapper.logfile=" + derbyDir.toRealPath() + "/wrapper.log\n"));
        // The install leaves no derbyser.bat in tomcat/bin.
        assertFalse(Files.exists(root.resolve("config/tomcat/bin/derbyser.bat")));

        // Reinstalled with the database step skipped: the Derby service keeps its database.
        MemoryVO.getInstance().setDatabaseName("SKIP");
        new TomEEDerbyServiceHandler(fiperHome).installTomEEService(true);
        // The Derby home path stays on olddb even though MemoryVO no longer names Derby.
        assertTrue(read("derby.conf").contains("\nwrapper.java.additional.1=-Dderby.system.home=" + derbyDir.toRealPath() + "\n"));

        // Uninstalled, with a database other than Derby: TomEE no longer waits for Derby.
        MemoryVO.getInstance().setDatabaseName("ORACLE");
        // With false passed, the dependency line stays in the script but is turned into a rem
        // comment instead of being removed.
        new TomEEDerbyServiceHandler(fiperHome).unInstallTomEEService(false);
        assertTrue(read("tomcat_install_service.bat").contains("\nrem sc config TomEE2023 depend= derby2023 \n"));
    }

    /**
     * Reads a generated file under config/tomcat/bin as UTF-8 text.
     */
    String read(String file) throws Exception {
        return new String(Files.readAllBytes(root.resolve("config/tomcat/bin").resolve(file)), StandardCharsets.UTF_8);
    }
}
