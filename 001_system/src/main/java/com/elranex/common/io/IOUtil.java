package com.elranex.common.io;

import java.io.File;
import java.io.IOException;

public class IOUtil {

    /**
     * @return this machine's temporary folder (java.io.tmpdir), made when missing
     * @throws IOException when it is not a folder and cannot be made
     */
    public static File getLocalTempDirectory() throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("No temporary folder at " + dir.getAbsolutePath());
        }
        return dir;
    }
}
