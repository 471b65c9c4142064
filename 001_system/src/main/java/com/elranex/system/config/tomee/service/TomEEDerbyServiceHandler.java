/*
 * Rewrites the Windows service scripts and configuration files for a TomEE server and a Derby
 * database service, then runs them to install or uninstall those services. The constructor reads
 * see_env.bat and derives every path from FIPER_HOME. installTomEEService first rewrites
 * tomcat_install_service.bat, then rewrites the Derby policy and wrapper configuration and
 * installs the Derby service when needed, and finally runs the TomEE script with "install". The
 * path fields are shared state: each rewrite replaces the fields it touches with canonical paths,
 * so later rewrites see those values. The TomEE rewrite must run before derby.conf is rewritten,
 * because it is what sets DERBY_INSTALL_DIR.
 */
package com.elranex.system.config.tomee.service;

import com.elranex.system.config.tomee.configgui.MemoryVO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class TomEEDerbyServiceHandler {

    /**
     * All path fields start empty and are filled by init. Several are later overwritten with
     * canonical paths while files are rewritten, so their exact form depends on which rewrites
     * have already run on this instance.
     */
    private String FIPER_HOME = "", DERBY_INSTALL_DIR = "", JAVA_HOME = "", CATALINA_BASE = "", CATALINA_HOME = "",
        CONFIG = "", DERBY_HOME = "", JAVA_CLASSPATH = "", BIN_PATH = "", TOMMEE_SERVICE_CONFIG_FILE = "",
            DERBY_POLICY_FILE_PATH = "", DERBY_SEVICE_CONFIG_FILE = "";

    /**
     * These names form the "sc config" dependency line in the TomEE script. The same
     * TOMEE_SERVICE_NAME is also used to find that line, so changing it changes which existing
     * line is recognised and replaced.
     */
    public static final String TOMEE_SERVICE_NAME = "TomEE2023";
    public static final String DERBY_SERVICE_NAME = "derby2023";

    /**
     * Constructor
     *
     * @param fiperhome the FIPER home directory
     */
    public TomEEDerbyServiceHandler (String fiperhome) {
        // Every path is fixed here from see_env.bat and the given home. No file is changed until
        // one of the public methods is called.
        this.init(fiperhome);
    }

    /**
     * Reads FIPER_HOME and DERBY_INSTALL_DIR from see_env.bat and builds the service paths.
     *
     * @param fiperHome the FIPER home directory
     */
    private void init (String fiperHome) {
        this.FIPER_HOME = fiperHome;
        BufferedReader bufferReader = null;
        String path = this.FIPER_HOME + "/../config/tomcat/bin/see_env.bat";

        // If see_env.bat cannot be opened or read, the exception is printed and the paths below
        // are derived from the constructor argument alone.
        try {
            bufferReader = new BufferedReader(new FileReader(new File(path)));
            String line = null;

            // Reading stops at the first line that mentions DERBY_INSTALL_DIR. A FIPER_HOME line
            // is therefore only picked up if it comes before that line.
            while ((line = bufferReader.readLine()) != null) {
                if (line.contains("FIPER_HOME=")) {
                    // Everything after "FIPER_HOME=" is taken as is, including any quotes or
                    // trailing spaces; for example "set FIPER_HOME=D:\fiper" gives "D:\fiper".
                    this.FIPER_HOME = line.split("FIPER_HOME=")[1];
                }

                if (line.contains("DERBY_INSTALL_DIR")) {
                    String[] splitdDerbyInstallDir = line.split("DERBY_INSTALL_DIR=");
                    // The length check handles a line that names DERBY_INSTALL_DIR without "=". In
                    // that case the field stays empty, but reading still stops.
                    if (splitdDerbyInstallDir.length > 1) {
                        this.DERBY_INSTALL_DIR = splitdDerbyInstallDir[1];
                    }
                    break;
                }
            }

            if (bufferReader != null) {
                // The reader is only closed on the success path; when an exception occurs it is
                // skipped.
                bufferReader.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Initialize the path's who required to configiration with tom service.
        this.JAVA_HOME = this.FIPER_HOME + "/code/jre8/";
        // These are raw joined paths that may contain ".." segments. For a home of "C:/app/fiper",
        // CATALINA_BASE is "C:/app/fiper/../config/tomcat/", which the rewrites later turn into
        // the canonical "C:\app\config\tomcat".
        this.CATALINA_BASE = this.FIPER_HOME + "/../config/tomcat/";
        this.CATALINA_HOME = this.FIPER_HOME + "/code/tomee/";
        this.CONFIG = this.CATALINA_BASE + "../";
        this.DERBY_HOME = this.FIPER_HOME + "/reffiles/SMAFIPderby/";
        this.JAVA_CLASSPATH = this.FIPER_HOME + "/docs/javacommon/";
        this.BIN_PATH = this.FIPER_HOME + "/code/bin/";
        this.TOMMEE_SERVICE_CONFIG_FILE = this.CATALINA_BASE + "bin/tomcat_install_service.bat";
        this.DERBY_POLICY_FILE_PATH = this.CATALINA_BASE + "bin/derby_service.policy";
        this.DERBY_SEVICE_CONFIG_FILE = this.CATALINA_BASE + "bin/derby.conf";
    }

    /**
     *
     * @return the Derby install directory
     */
    public String getDERBY_INSTALL_DIR () {
        // This holds the see_env.bat value until an update runs. After that it is the canonical
        // path, or empty when the database is not Derby and the Derby service is not kept.
        return this.DERBY_INSTALL_DIR;
    }

    /**
     *
     * @param derbyReservice whether the Derby service is installed regardless of the database
     */
    public void installTomEEService (boolean derbyReservice) {

        // The install script is rewritten before anything is run. This step sets DERBY_INSTALL_DIR
        // to its canonical path or clears it, and derby.conf is later filled from that field.
        this.updateTomEESeviceInstallFile(derbyReservice);

        // create derby service
        boolean derbyDatabase = MemoryVO.getInstance().getDatabaseName().equals("DERBY");
        // The match is exact and case-sensitive on "DERBY". It is the same test the TomEE rewrite
        // uses to keep DERBY_INSTALL_DIR, so the Derby service is only installed when that field
        // has normally been kept.
        if (derbyDatabase || derbyReservice) {
            this.installDerbyService();
        }

        // Install the Tom Ee service
        this.executeCommand(new String[] {this.TOMMEE_SERVICE_CONFIG_FILE, "install"});
    }

    /**
     *
     * @param derbyReservice whether the Derby service dependency is kept
     */
    public void unInstallTomEEService (boolean derbyReservice) {

        // The script is rewritten before uninstalling as well, so the paths and the dependency
        // line it runs with match the current database choice.
        this.updateTomEESeviceInstallFile(derbyReservice);

        // unInstall the Tom Ee service
        this.executeCommand(new String[] {this.TOMMEE_SERVICE_CONFIG_FILE, "uninstall"});
    }

    /**
     * install the derby service below updates.
     *
     * 1. Update the Derby policy and configuration files.
     * 2. Write a derbyser.bat that runs Wrapper.exe -i with the configuration file.
     * 3. Run it to install the derby service, then delete it.
     */
    private void installDerbyService () {
        // update the configuration file details for Derby service and policy file
        this.updateDerbyPolicyFile();
        // The policy file is rewritten first. That rewrite can already canonicalise JAVA_CLASSPATH
        // and DERBY_HOME, and derby.conf then reuses those fields.
        this.updateDerbyConfigutaionFile();

        File derbyCMDFile = null;
        try {
            // The batch file sits in CATALINA_BASE/bin, which by this point is usually the
            // canonical path set by the TomEE rewrite. The wrapper command is placed in a file and
            // run from there rather than passed directly to exec.
            derbyCMDFile = new File(this.CATALINA_BASE+"/bin/", "derbyser.bat");
            if (!derbyCMDFile.exists()) {
                derbyCMDFile.createNewFile();
            }

            // FileWriter truncates the file, so an old derbyser.bat left behind is fully
            // overwritten. The earlier createNewFile only makes sure the file exists.
            BufferedWriter bufferedFwriter = new BufferedWriter(new FileWriter(derbyCMDFile));
            bufferedFwriter.write(this.BIN_PATH+"/Wrapper.exe -i "+this.DERBY_SEVICE_CONFIG_FILE);
            bufferedFwriter.close();

            // executeCommand returns once the process closes its standard output, so the batch
            // file is deleted after the wrapper has printed its output.
            this.executeCommand(new String[] {derbyCMDFile.getAbsolutePath()});

            if (derbyCMDFile != null) {
                derbyCMDFile.delete();
            }

        } catch (Exception ex) {
            // On any failure, the generated batch file is removed so it is not left in the bin
            // directory.
            if (derbyCMDFile != null) {
                derbyCMDFile.delete();
            }
        }
    }

    /**
     *
     * Update tomcat_install_service.bat Install file.
     *
     * @param derbyReservice whether the TomEE service depends on the Derby service
     */
    private void updateTomEESeviceInstallFile (boolean derbyReservice) {
        // Update the TomEE Service file
        try {
            // The script is rebuilt line by line. A line starting with one of the known "set X="
            // prefixes is replaced with the canonical value of the matching field, and every other
            // line is copied unchanged. All lines are rejoined with "\n", whatever line endings
            // the original file used.
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferReader = new BufferedReader(new FileReader(new File(this.TOMMEE_SERVICE_CONFIG_FILE)));

            while ((line = bufferReader.readLine()) != null) {

                if (line.startsWith("set JAVA_HOME=")) {
                    // update java home
                    File file = new File(this.JAVA_HOME);

                    try {
                        // If canonicalisation fails, the absolute form of the path is used
                        // instead, which keeps any ".." segments. This fallback pattern is
                        // repeated for every path below.
                        this.JAVA_HOME = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.JAVA_HOME = file.getAbsolutePath();
                    }

                    // Unlike the Derby files, the values written into the batch script keep the
                    // platform separator and are not converted to forward slashes.
                    stringBuilder.append("set JAVA_HOME="+this.JAVA_HOME);
                    stringBuilder.append("\n");
                }else if (line.startsWith("set CATALINA_BASE=")) {
                    // update CATALINA_BASE
                    File file = new File(this.CATALINA_BASE);

                    try {
                        this.CATALINA_BASE = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.CATALINA_BASE = file.getAbsolutePath();
                    }

                    stringBuilder.append("set CATALINA_BASE="+this.CATALINA_BASE);
                    stringBuilder.append("\n");
                }else if (line.startsWith("set CATALINA_HOME=")) {
                    // update CATALINA_HOME
                    File file = new File(this.CATALINA_HOME);

                    try {
                        this.CATALINA_HOME = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.CATALINA_HOME = file.getAbsolutePath();
                    }

                    stringBuilder.append("set CATALINA_HOME="+this.CATALINA_HOME);
                    stringBuilder.append("\n");
                }else if (line.startsWith("set FIPER_HOME=")) {
                    // update FIPER_HOME
                    File file = new File(this.FIPER_HOME);

                    try {
                        this.FIPER_HOME = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.FIPER_HOME = file.getAbsolutePath();
                    }

                    stringBuilder.append("set FIPER_HOME="+this.FIPER_HOME);
                    stringBuilder.append("\n");
                }else if (line.startsWith("set DERBY_INSTALL_PATH=")) {
                    // update DERBY_INSTALL_DIR
                    File file = new File(this.DERBY_INSTALL_DIR);

                    try {
                        // The field is cleared unless the database is Derby or the Derby service
                        // is kept; derby.conf is rewritten later from the same field.
                        if (MemoryVO.getInstance().getDatabaseName().equals("DERBY") || derbyReservice) {
                            // Only this branch is inside the try block. An IOException here
                            // therefore sets the absolute path even when the database is not Derby
                            // and the service is not kept.
                            this.DERBY_INSTALL_DIR = file.getCanonicalPath();
                        } else {
                            this.DERBY_INSTALL_DIR = "";
                        }
                    } catch (IOException ex) {
                        this.DERBY_INSTALL_DIR = file.getAbsolutePath();
                    }

                    stringBuilder.append("set DERBY_INSTALL_PATH="+this.DERBY_INSTALL_DIR);
                    stringBuilder.append("\n");
                }else if (line.startsWith("set CONFIG=")) {
                    // update CONFIG
                    File file = new File(this.CONFIG);

                    try {
                        this.CONFIG = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.CONFIG = file.getAbsolutePath();
                    }

                    stringBuilder.append("set CONFIG="+this.CONFIG);
                    stringBuilder.append("\n");
                }else if (line.contains("sc config " + TOMEE_SERVICE_NAME)) {
                    // set the dependent service name
                    if (MemoryVO.getInstance().getDatabaseName().equals("DERBY") || derbyReservice) {
                        stringBuilder.append("sc config " + TOMEE_SERVICE_NAME + " depend= " + DERBY_SERVICE_NAME + " \n");
                    } else {
                        stringBuilder.append("rem sc config " + TOMEE_SERVICE_NAME + " depend= " + DERBY_SERVICE_NAME + " \n");
                    }
                } else {
                    stringBuilder.append(line+"\n");
                }
            }

            if(bufferReader != null) {
                bufferReader.close();
            }

            // The original file is only replaced once it has been read completely. A failure
            // before this point leaves it unchanged.
            this.copyAndDelete(stringBuilder, this.TOMMEE_SERVICE_CONFIG_FILE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the content to a temporary file and copies it over the target file.
     *
     * @param stringBuilderCp the new file content
     * @param CONFIG_FILE_PATH the file to replace
     */
    private void copyAndDelete (StringBuilder stringBuilderCp, String CONFIG_FILE_PATH) {
        try {
            // The same temporary file, "Temp" in CATALINA_BASE/bin, is used by all three rewrites.
            // They therefore work only because they run one after another.
            File file = new File(this.CATALINA_BASE+"/bin/", "Temp");

            if (!file.exists()) {
                file.createNewFile();
            } else if (file.exists()) {
                // An existing temporary file is deleted and recreated so that the new content
                // starts empty.
                file.delete();
                file.createNewFile();
            }

            BufferedWriter bufferedFwriter = new BufferedWriter(new FileWriter(file));
            bufferedFwriter.write(stringBuilderCp.toString());
            bufferedFwriter.close();

            // The whole target is overwritten by copying the temporary file over it.
            // REPLACE_EXISTING lets the copy succeed when the target exists.
            Files.copy(
                Paths.get(file.getAbsolutePath()),
                Paths.get(CONFIG_FILE_PATH),
                StandardCopyOption.REPLACE_EXISTING
            );

            // The temporary file is not removed right away. It is only scheduled for deletion when
            // the JVM exits, so it remains in place between rewrites.
            file.deleteOnExit();
            bufferedFwriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Update derby_service.policy file
     *
     * 1. Replace the JAVA_CLASSPATH placeholder.
     * 2. Replace the DERBY_HOME placeholder.
     */
    private void updateDerbyPolicyFile () {
        // update Derby Service Policy file.
        try {
            // Only the placeholders are replaced; the rest of each line stays as written. Because
            // the checks use else-if, a line that holds both placeholders only has
            // <JAVA_CLASSPATH> replaced.
            String line = "";
            StringBuilder stringBuilderCp = new StringBuilder();
            BufferedReader bufferReader = new BufferedReader(new FileReader(new File(this.DERBY_POLICY_FILE_PATH)));

            while ((line = bufferReader.readLine()) != null) {

                if (line.contains("<JAVA_CLASSPATH>")) {
                    // update java CLASS PATH
                    File file = new File(this.JAVA_CLASSPATH);

                    try {
                        this.JAVA_CLASSPATH = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.JAVA_CLASSPATH = file.getAbsolutePath();
                    }

                    // Backslashes are converted to forward slashes for the policy file's paths.
                    // For example, "C:\app\fiper\docs\javacommon" is written as
                    // "C:/app/fiper/docs/javacommon".
                    stringBuilderCp.append(line.replace("<JAVA_CLASSPATH>", this.JAVA_CLASSPATH.replace("\\", "/")));
                    stringBuilderCp.append("\n");
                }else if (line.contains("<DERBY_HOME>")) {
                    // update DERBY_HOME
                    File file = new File(this.DERBY_HOME);

                    try {
                        this.DERBY_HOME = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.DERBY_HOME = file.getAbsolutePath();
                    }

                    stringBuilderCp.append(line.replace("<DERBY_HOME>", this.DERBY_HOME.replace("\\", "/")));
                    stringBuilderCp.append("\n");
                } else{
                    stringBuilderCp.append(line+"\n");
                }
            }

            if(bufferReader != null) {
                bufferReader.close();
            }

            this.copyAndDelete(stringBuilderCp, this.DERBY_POLICY_FILE_PATH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     *
     * Update derby.conf file
     *
     * 1. Check and update java command.
     * 2. Java classpath
     * 3. DERBY additional
     * 4. java.security.policy
     * 5. wrapper.logfile
     */
    private void updateDerbyConfigutaionFile () {
        // Update the Derby configuration file
        try {
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferReader = new BufferedReader(new FileReader(new File(this.DERBY_SEVICE_CONFIG_FILE)));

            while ((line = bufferReader.readLine()) != null) {
                // Wrapper keys are matched by their full prefix, and the whole value is rebuilt
                // from the fields. Whatever the file held before is discarded, so the result does
                // not depend on earlier rewrites of this file.
                if (line.startsWith("wrapper.java.command=")) {
                    // update java command
                    File file = new File(this.JAVA_HOME);

                    try {
                        this.JAVA_HOME = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.JAVA_HOME = file.getAbsolutePath();
                    }

                    // For example, a JAVA_HOME of "C:\app\fiper\code\jre8" becomes
                    // "C:/app/fiper/code/jre8/bin/java.exe".
                    stringBuilder.append("wrapper.java.command="+this.JAVA_HOME.replace("\\", "/")+"/bin/java.exe");
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.classpath.1=")) {
                    // update java.classpath 1
                    File file = new File(this.DERBY_HOME);

                    try {
                        this.DERBY_HOME = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.DERBY_HOME = file.getAbsolutePath();
                    }

                    // For example, a DERBY_HOME of "C:\app\fiper\reffiles\SMAFIPderby" gives
                    // "C:/app/fiper/reffiles/SMAFIPderby/lib/derby.jar".
                    stringBuilder.append("wrapper.java.classpath.1="+this.DERBY_HOME.replace("\\", "/")+"/lib/derby.jar");
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.classpath.2=")) {
                    // update java.classpath 2
                    stringBuilder.append("wrapper.java.classpath.2="+this.DERBY_HOME.replace("\\", "/")+"/lib/derbynet.jar");
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.classpath.3=")) {
                    // update java.classpath 3
                    stringBuilder.append("wrapper.java.classpath.3="+this.DERBY_HOME.replace("\\", "/")+"/lib/derbytools.jar");
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.classpath.4=")) {
                    // update java.classpath 4
                    File file = new File(this.JAVA_CLASSPATH);

                    try {
                        this.JAVA_CLASSPATH = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.JAVA_CLASSPATH = file.getAbsolutePath();
                    }

                    stringBuilder.append("wrapper.java.classpath.4="+this.JAVA_CLASSPATH.replace("\\", "/")+"/Wrapper.jar");
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.additional.1=-Dderby.system.home=")) {
                    // Update wrapper.java.additional.1
                    stringBuilder.append("wrapper.java.additional.1=-Dderby.system.home="+this.DERBY_INSTALL_DIR.replace("\\", "/"));
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.additional.3=")) {
                    // Update wrapper.java.additional.3
                    File file = new File(this.DERBY_POLICY_FILE_PATH);

                    try {
                        this.DERBY_POLICY_FILE_PATH = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.DERBY_POLICY_FILE_PATH = file.getAbsolutePath();
                    }

                    // The policy path is the file rewritten just before this one. Pointing the
                    // Derby JVM at it makes the placeholders filled there take effect.
                    stringBuilder.append("wrapper.java.additional.3=-Djava.security.policy="+this.DERBY_POLICY_FILE_PATH.replace("\\", "/"));
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.java.library.path.1=")) {
                    // Update wrapper.java.library.path.1
                    File file = new File(this.BIN_PATH);

                    try {
                        this.BIN_PATH = file.getCanonicalPath();
                    } catch (IOException ex) {
                        this.BIN_PATH = file.getAbsolutePath();
                    }

                    stringBuilder.append("wrapper.java.library.path.1="+this.BIN_PATH.replace("\\", "/"));
                    stringBuilder.append("\n");
                }else if (line.startsWith("wrapper.logfile=")) {
                    // update wrapper.logfile
                    stringBuilder.append("wrapper.logfile="+this.DERBY_INSTALL_DIR.replace("\\", "/")+"/wrapper.log");
                    stringBuilder.append("\n");
                } else {
                    stringBuilder.append(line+"\n");
                }
            }

            if(bufferReader != null) {
                bufferReader.close();
            }

            this.copyAndDelete(stringBuilder, this.DERBY_SEVICE_CONFIG_FILE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs the command and prints its output to standard out.
     *
     * @param cmd the command and its arguments
     */
    private void executeCommand(String [] cmd) {
        BufferedReader reader = null;
        try {
            // Each array element is passed to exec as a separate argument, so a path containing
            // spaces stays a single argument.
            Process run = Runtime.getRuntime().exec(cmd);
            InputStream inputStream = run.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line = "";

            // Reading standard output until it ends makes this call wait for the process to close
            // that stream. The exit status is not checked, and error output is not read.
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
