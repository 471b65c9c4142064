/*
 * Runs a Swing wizard that collects database, LDAP, port and HTTPS settings, then writes them into
 * configuration files under the parent directory of the FIPER_HOME path given as the first
 * argument. main registers three panels and shows the dialog modally. It reopens the dialog until
 * the port and field checks pass, then hands a "||"-joined settings string to TomEEConfigSupport.
 * The values read from the server panel are kept in static fields that the file-update helpers
 * read, so main must set them before calling those helpers. Closing the window during the wizard
 * shows a message naming the config script and exits.
 */
package com.elranex.system.config.tomee;

import com.elranex.system.config.tomee.configgui.DatabaseWizard;
import com.elranex.system.config.tomee.configgui.DatabaseWizardDescriptor;
import com.elranex.system.config.tomee.configgui.LDAPWizard;
import com.elranex.system.config.tomee.configgui.LDAPWizardDescriptor;
import com.elranex.system.config.tomee.configgui.TomEESpecificWizard;
import com.elranex.system.config.tomee.configgui.TomEESpecificWizardDescriptor;
import com.elranex.system.config.tomee.configgui.Wizard;
import com.elranex.system.config.tomee.configgui.WizardPanelDescriptor;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class TomEEConfigMain {
    /**
     * Set from args[0]. Every path is built from its parent, so "/opt/app/fiper" leads to files
     * under "/opt/app/config/".
     */
    public static String FIPER_HOME = "";
    /**
     * These port values are filled by main from the server panel after validation, and
     * updateTomEECPRFile reads ejbdPort.
     */
    public static String webtopConnectorPort = "";
    public static String webDBConnectorPort = "";
    public static String ejbdPort = "";

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without an argument the tool tells the user and exits with status 0.
        if (args.length == 0) {
            JOptionPane.showMessageDialog(null, "Please pass FIPER_HOME as an argument");
            System.exit(0);
        } else {
            FIPER_HOME = args[0];
        }

        Wizard wizard = new Wizard();
        final JDialog dialog = wizard.getDialog();
        dialog.setTitle("TomEE Configuration Utility");
        // This close listener handles cancellation during the wizard by pointing the user at the
        // script that restarts configuration.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                String osName = System.getProperty("os.name").toLowerCase();
                String scriptName = "";
                // If os.name contains none of the tested substrings, scriptName stays empty in the
                // message.
                if (osName.indexOf("win") >= 0) {
                    scriptName = "config.bat";
                }
                if (osName.indexOf("nix") >= 0 || osName.indexOf("nux") >= 0 || osName.indexOf("aix") >= 0) {
                    scriptName = "config.sh";
                }

                String scriptPath = new File(FIPER_HOME).getParent() + "/config/tomcat/bin";
                String scriptPathCanonical = "";
                // Canonical form resolves the path; if that fails, the absolute path is used so
                // the message still shows a full location.
                try {
                    scriptPathCanonical = new File(scriptPath).getCanonicalPath();
                } catch (IOException e) {
                    scriptPathCanonical = new File(scriptPath).getAbsolutePath();
                }
                JOptionPane.showMessageDialog(dialog,
                    "TomEE configuration cancelled. To configure it again, please launch " + scriptName
                        + " file at " + scriptPathCanonical);
                System.exit(0);
            }
        });

        // Getting Screen Size
        Toolkit.getDefaultToolkit().getScreenSize();

        dialog.setLocation(250, 90);

        WizardPanelDescriptor dbDes = new DatabaseWizardDescriptor();
        // The database panel is registered under the introduction ID, which is the one set current
        // below, so the wizard opens on it.
        wizard.registerWizardPanel("INTRODUCTION_PANEL", dbDes);

        WizardPanelDescriptor ldapDes = new LDAPWizardDescriptor();
        wizard.registerWizardPanel("LDAP_WIZARD", ldapDes);

        WizardPanelDescriptor primaryDES = new TomEESpecificWizardDescriptor();
        wizard.registerWizardPanel("SERVER_CONNECT_PANEL", primaryDES);

        wizard.setCurrentPanel("INTRODUCTION_PANEL");
        wizard.showModalDialog();

        ((DatabaseWizard) dbDes.getPanelComponent()).getDBConf();

        // "SKIP" and "UNSECURED" pass through unchanged. Any other value is split at "&&&&&", so
        // "cfg&&&&&roles" gives ldapConf "cfg" and roles "roles".
        String ldapData = ((LDAPWizard) ldapDes.getPanelComponent()).getData();
        String roles = "";
        String ldapConf = "";
        if (ldapData.equals("SKIP") || ldapData.equals("UNSECURED")) {
            ldapConf = ldapData;
        } else {
            ldapConf = ldapData.split("&&&&&")[0];
            roles = ldapData.split("&&&&&")[1];
        }

        String connectorConf = "";
        String httpsData = "";

        // validatePorts returning true means the ports clash. Each pass warns, reopens the dialog
        // and checks again.
        while (((TomEESpecificWizard) primaryDES.getPanelComponent()).validatePorts()) {
            JOptionPane
                .showMessageDialog(
                    null,
                    "Please make sure EJBD port, Webtop port and WebDashboard port are different from each other.",
                    "Warning", JOptionPane.ERROR_MESSAGE);
            wizard.showModalDialog();
            wizard.setCurrentPanel("SERVER_CONNECT_PANEL");
        }

        // An empty result means every required field is filled. Otherwise the text names what is
        // missing and is inserted into the warning, then rechecked after each reopening.
        String errorString = ((TomEESpecificWizard) primaryDES.getPanelComponent()).validateFields();
        while (!errorString.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Please provide " + errorString, "Warning",
                JOptionPane.ERROR_MESSAGE);
            wizard.showModalDialog();
            wizard.setCurrentPanel("SERVER_CONNECT_PANEL");
            errorString = ((TomEESpecificWizard) primaryDES.getPanelComponent()).validateFields();
        }

        webtopConnectorPort = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getWebtopConnectorPort();
        webDBConnectorPort = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getWebDBConnectorPort();
        ejbdPort = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getEJBDPort();

        // For example, ports 8080 and 8081 give "8080||8081".
        connectorConf = webtopConnectorPort + "||" + webDBConnectorPort;

        if (((TomEESpecificWizard) primaryDES.getPanelComponent()).isHttpsRBSelected()) {

            String pKeyEntryAlias = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getKeystoreAliasTF();
            String ceKeystore = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getKeystorePathTF();
            String keyPass = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getKeystorePassPF();
            String pKeyPass = ((TomEESpecificWizard) primaryDES.getPanelComponent()).getKeyPassPF();

            // With HTTPS this yields five parts, "true||alias||path||storepass||keypass". Without
            // HTTPS it is the single part "false".
            httpsData = "true" + "||" + pKeyEntryAlias + "||" + ceKeystore + "||" + keyPass + "||" + pKeyPass;
        } else {
            httpsData = "false";
        }
        // A full string such as "UNSECURED||8080||8081||false" is passed along with the EJBD port,
        // and the created object is not kept.
        new TomEEConfigSupport(args[0], ldapConf + "||" + connectorConf + "||" + httpsData, ejbdPort);
        updateWEBPropertiesFile();
        updateTomEECPRFile();
        // The roles file is rewritten only when the LDAP data carried a roles part.
        if (!(ldapData.equals("SKIP") || ldapData.equals("UNSECURED"))) {
            updateFiperUSerRoleXMLFile(roles);
        }
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                System.exit(0);
            }
        });

        ((TomEESpecificWizard) primaryDES.getPanelComponent()).doServiceAction();

        // validate if this is a standalone configuration
        if (args.length > 1 && args[1].equalsIgnoreCase("standalone")) {
            // The completion message appears only when the second argument is "standalone", in any
            // letter case.
            JOptionPane.showMessageDialog(null, "TomEE SEE Configuration Complete.");
        }

        System.exit(0);

    }

    /**
     * The roles string is split on "~" into admin, user and station entries of the form
     * "name===value". The part after "===" is stored only when an entry is longer than 13, 12 or
     * 15 characters respectively; for example "a===b" has length 5 and yields an empty value. Any
     * failure is printed and ignored.
     */
    private static void updateFiperUSerRoleXMLFile(String roles) {
        if (roles.isEmpty())
            return;
        String rolesAr[] = roles.split("~");
        String fiperAdmin = rolesAr[0];
        String fiperUser = rolesAr[1];
        String fiperStation = rolesAr[2];
        try {
            // Literal "+" is turned into "%2B" before decoding, so URLDecoder does not turn it
            // into a space.
            String jarPath =
                URLDecoder.decode(TomEEConfigMain.class.getProtectionDomain().getCodeSource().getLocation().getPath()
                    .replace("+", "%2B"), "UTF-8");
            File file = new File(jarPath);
            // The target is fiper_roles.xml, reached four directories above the folder holding the
            // code source, then config/tomcat/conf.
            String fiperRolesPath = file.getParent() + "/../../../../config/tomcat/conf/fiper_roles.xml";
            File fiperRoleconfFile = new File(fiperRolesPath);
            Properties xmlProperties = new Properties();
            if (fiperAdmin.length() > 13) {
                xmlProperties.setProperty("fiperadmin", fiperAdmin.split("===")[1]);
            } else {
                xmlProperties.setProperty("fiperadmin", "");
            }
            if (fiperUser.length() > 12) {
                xmlProperties.setProperty("fiperuser", fiperUser.split("===")[1]);
            } else {
                xmlProperties.setProperty("fiperuser", "");
            }
            if (fiperStation.length() > 15) {
                xmlProperties.setProperty("fiperstation", fiperStation.split("===")[1]);
            } else {
                xmlProperties.setProperty("fiperstation", "");
            }
            // storeToXML replaces the whole file with the three keys and a timestamped comment.
            try (FileOutputStream fos = new FileOutputStream(fiperRoleconfFile)) {
                xmlProperties.storeToXML(fos, "Fiper Roles updated on " + new Date());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the "port" line of config/tomee.cpr to the validated EJBD port.
     */
    private static void updateTomEECPRFile() {
        updateFile("tomee.cpr", "port", ejbdPort);
    }

    private static void updateWEBPropertiesFile() {
        List<String> propFileList = new ArrayList<String>();

        propFileList.add("webdashboard.properties");
        propFileList.add("webtop.properties");
        File file = new File(FIPER_HOME);

        // Both web property files receive the same value, the location of config/tomee.cpr beside
        // FIPER_HOME.
        String configSiblingPath = file.getParent() + "/config/tomee.cpr";
        // convert all the \ to / for windows
        configSiblingPath = configSiblingPath.replace("\\", "/");

        for (String propFile : propFileList) {
            if (propFile.equals("webdashboard.properties")) {
                updateFile(propFile, "fiper.webdashboard.acs.cprfile", configSiblingPath);
            }

            if (propFile.equals("webtop.properties")) {
                updateFile(propFile, "fiper.webtop.acs.cprfile", configSiblingPath);
            }
        }
    }

    /**
     * Reads the whole file into memory and rewrites every line that starts with key or "#" + key
     * as "key=value". A commented-out "#port=4201" therefore becomes active, and because of the
     * prefix match a key "port" also replaces a line like "portRange=1". Other lines are kept,
     * each ending in "\n". If the key never appears, nothing is added.
     */
    private static void updateFile(String propFileName, String key, String value) {

        StringBuilder propertiesString = new StringBuilder();
        BufferedReader br = null;

        File file = new File(FIPER_HOME);

        // <parent of FIPER_HOME>/config/<FileName>
        File propertiesFile = new File(file.getParent() + "/config/" + propFileName);

        String line;
        try {
            br = new BufferedReader(new FileReader(propertiesFile));
            while ((line = br.readLine()) != null) {
                // Every matching line is replaced, not just the first one.
                if (line.startsWith(key) || line.startsWith("#" + key)) {
                	propertiesString.append(key + "=" + value);
                	propertiesString.append("\n");
                }
                else {
                	propertiesString.append(line);
                	propertiesString.append("\n");
                }
            }
        } catch (IOException e) {
            // The file is left as it is rather than rewritten with what was read so far.
            e.printStackTrace();
            return;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Opening the FileWriter truncates the file, so writing starts only after reading has
        // fully succeeded.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(propertiesFile))) {
            bw.write(propertiesString.toString());
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    };

}
