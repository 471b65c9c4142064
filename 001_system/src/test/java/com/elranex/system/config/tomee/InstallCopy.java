package com.elranex.system.config.tomee;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Copies an install, or the config files that ship with 001_system, to a test's folder.
 */
public class InstallCopy {

    static final String SHIPPED = "src/main/install";

    /**
     * Copies the shipped config files to root/config.
     *
     * @return FIPER_HOME, the folder root/linux64, made empty
     */
    public static String shipped(Path root) throws IOException {
        copy(Paths.get(SHIPPED), root);
        return Files.createDirectories(root.resolve("linux64")).toString();
    }

    static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }
}
