/*
 * Checks TomEEEjbdIOUtil on a copy of the shipped ejbd.properties: the shipped port is 4201, a
 * rewrite replaces only the line that starts with "port ", and a file that does not exist gives an
 * empty port.
 */
package com.elranex.system.config.tomee;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TomEEEjbdIOUtilTest {

    @TempDir
    Path dir;

    @Test
    void thePortLineIsRewrittenAndTheOthersKept() throws Exception {
        Path ejbd = dir.resolve("ejbd.properties");
        Files.copy(Paths.get(InstallCopy.SHIPPED, "config/tomcat/conf/conf.d/ejbd.properties"), ejbd);
        List<String> before = Files.readAllLines(ejbd);
        assertEquals("4201", TomEEEjbdIOUtil.getEJBDPort(ejbd.toString()));

        TomEEEjbdIOUtil.updateEJBDProperties(ejbd.toString(), "4305");

        assertEquals("4305", TomEEEjbdIOUtil.getEJBDPort(ejbd.toString()));
        List<String> after = Files.readAllLines(ejbd);
        // An equal line count and identical other lines show the rewrite works in place. The new
        // port line keeps the shipped padding before the equals sign.
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            if (before.get(i).startsWith("port ")) {
                assertEquals("port        = 4305", after.get(i));
            } else {
                assertEquals(before.get(i), after.get(i));
            }
        }
    }

    @Test
    void aMissingFileHasNoPort() {
        assertEquals("", TomEEEjbdIOUtil.getEJBDPort(dir.resolve("missing.properties").toString()));
    }
}
