package com.elranex.common;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The class loader of the client program's plug-in JARs. Each URL appended to it is put ahead of
 * the loader of the calling thread, which JNDI asks for the context factory, so classes found there
 * come from the appended JARs.
 */
public class SysLoader {

    private static ClassLoader loader;

    /**
     * Appends a JAR, or a folder with every JAR in it.
     *
     * @param url a JAR or a folder; a folder's JARs are added too
     * @param includeSubfolders whether the JARs of the folder's subfolders are added as well
     * @throws IOException if the folder of a file URL cannot be listed
     */
    public static synchronized void sysAppendURL(URL url, boolean includeSubfolders) throws IOException {
        List<URL> urls = new ArrayList<URL>();
        urls.add(url);
        if ("file".equals(url.getProtocol())) {
            try {
                addJars(new File(url.toURI()), includeSubfolders, urls);
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        ClassLoader parent = loader != null ? loader : Thread.currentThread().getContextClassLoader();
        loader = new URLClassLoader(urls.toArray(new URL[0]), parent);
        Thread.currentThread().setContextClassLoader(loader);
    }

    private static void addJars(File dir, boolean includeSubfolders, List<URL> urls) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) {
                urls.add(file.toURI().toURL());
            } else if (includeSubfolders && file.isDirectory()) {
                addJars(file, true, urls);
            }
        }
    }
}
