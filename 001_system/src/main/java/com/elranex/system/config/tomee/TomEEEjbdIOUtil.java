package com.elranex.system.config.tomee;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads and writes the port of TomEE's ejbd service file, ejbd.properties ("port = 4201").
 */
public class TomEEEjbdIOUtil {

    private static final String PORT_KEY = "port";

    /**
     * @return the port that the file holds, or "" when it cannot be read
     */
    public static String getEJBDPort(String ejbdPropertiesPath) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(ejbdPropertiesPath)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty(PORT_KEY, "");
    }

    /**
     * Rewrites the port line with the given port. Every other line is kept; lines are rejoined
     * with "\n".
     */
    public static void updateEJBDProperties(String ejbdPropertiesPath, String port) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(ejbdPropertiesPath))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] keyValue = line.split("[=:]", 2);
                if (keyValue.length == 2 && keyValue[0].trim().equals(PORT_KEY)) {
                    sb.append(keyValue[0]).append("= ").append(port);
                } else {
                    sb.append(line);
                }
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(ejbdPropertiesPath))) {
            bw.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
