package com.elranex.system.config.tomee.configgui;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the wizard choices in one shared object, so every panel that goes through getInstance
 * reads and writes the same values.
 */
public class MemoryVO {

    /**
     * This is created on the first getInstance call and reused afterwards. The constructor is
     * protected, so subclasses can still be instantiated directly.
     */
    private static MemoryVO instance = null;

    // Database installation
    private String databaseName = "SKIP";
    private boolean derbyNew = false;
    private boolean derbyExisting = false;
    private String derbyInstallDir = "";
    private String hostname = "";
    private String portname = "";
    private String sid = "";
    private String username = "";
    private String password = "";

    // ldap
    private boolean unsecuredMode = false;
    private boolean securedMode = false;
    private boolean skipMode = false;
    private String connectionURL = "";
    private String connectionName = "";
    private String connectionPassword = "";
    private String userBase = "";
    private String roleBase = "";

    // Role
    private List<String> fiperadminRole = new ArrayList<String>();
    private List<String> fiperstationRole = new ArrayList<String>();
    private List<String> fiperUserRole = new ArrayList<String>();

    // TomEE Configuration
    private String tomEEStartPort = "8080";
    private boolean installTomEEAsASeevice = false;

    // File Manager
    private String fileMgrDir = "";

    protected MemoryVO() {
    }

    public static MemoryVO getInstance() {
        if (instance == null) {
            instance = new MemoryVO();
        }
        return instance;
    }

    /**
     * @return the databaseName
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * @param databaseName the databaseName to set
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * @return the derbyNew
     */
    public boolean isDerbyNew() {
        return derbyNew;
    }

    /**
     * @param derbyNew the derbyNew to set
     */
    public void setDerbyNew(boolean derbyNew) {
        this.derbyNew = derbyNew;
    }

    /**
     * @return the derbyExisting
     */
    public boolean isDerbyExisting() {
        return derbyExisting;
    }

    /**
     * @param derbyExisting the derbyExisting to set
     */
    public void setDerbyExisting(boolean derbyExisting) {
        this.derbyExisting = derbyExisting;
    }

    /**
     * @return the derbyInstallDir
     */
    public String getDerbyInstallDir() {
        return derbyInstallDir;
    }

    /**
     * @param derbyInstallDir the derbyInstallDir to set
     */
    public void setDerbyInstallDir(String derbyInstallDir) {
        this.derbyInstallDir = derbyInstallDir;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * @param hostname the hostname to set
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * @return the portname
     */
    public String getPortname() {
        return portname;
    }

    /**
     * @param portname the portname to set
     */
    public void setPortname(String portname) {
        this.portname = portname;
    }

    /**
     * @return the sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * @param sid the sid to set
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the unsecuredMode
     */
    public boolean isUnsecuredMode() {
        return unsecuredMode;
    }

    /**
     * @param unsecuredMode the unsecuredMode to set
     */
    public void setUnsecuredMode(boolean unsecuredMode) {
        this.unsecuredMode = unsecuredMode;
    }

    /**
     * @return the securedMode
     */
    public boolean isSecuredMode() {
        return securedMode;
    }

    /**
     * @param securedMode the securedMode to set
     */
    public void setSecuredMode(boolean securedMode) {
        this.securedMode = securedMode;
    }

    /**
     * @return the skipMode
     */
    public boolean isSkipMode() {
        return skipMode;
    }

    /**
     * @param skipMode the skipMode to set
     */
    public void setSkipMode(boolean skipMode) {
        this.skipMode = skipMode;
    }

    /**
     * @return the connectionURL
     */
    public String getConnectionURL() {
        return connectionURL;
    }

    /**
     * @param connectionURL the connectionURL to set
     */
    public void setConnectionURL(String connectionURL) {
        this.connectionURL = connectionURL;
    }

    /**
     * @return the connectionName
     */
    public String getConnectionName() {
        return connectionName;
    }

    /**
     * @param connectionName the connectionName to set
     */
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * @return the connectionPassword
     */
    public String getConnectionPassword() {
        return connectionPassword;
    }

    /**
     * @param connectionPassword the connectionPassword to set
     */
    public void setConnectionPassword(String connectionPassword) {
        this.connectionPassword = connectionPassword;
    }

    /**
     * @return the userBase
     */
    public String getUserBase() {
        return userBase;
    }

    /**
     * @param userBase the userBase to set
     */
    public void setUserBase(String userBase) {
        this.userBase = userBase;
    }

    /**
     * @return the roleBase
     */
    public String getRoleBase() {
        return roleBase;
    }

    /**
     * @param roleBase the roleBase to set
     */
    public void setRoleBase(String roleBase) {
        this.roleBase = roleBase;
    }

    /**
     * @return the fiperadminRole
     */
    public List<String> getFiperadminRole() {
        return fiperadminRole;
    }

    /**
     * @param fiperadminRole the fiperadminRole to set
     */
    public void setFiperadminRole(List<String> fiperadminRole) {
        this.fiperadminRole = fiperadminRole;
    }

    /**
     * @return the fiperstationRole
     */
    public List<String> getFiperstationRole() {
        return fiperstationRole;
    }

    /**
     * @param fiperstationRole the fiperstationRole to set
     */
    public void setFiperstationRole(List<String> fiperstationRole) {
        this.fiperstationRole = fiperstationRole;
    }

    /**
     * @return the fiperUserRole
     */
    public List<String> getFiperUserRole() {
        return fiperUserRole;
    }

    /**
     * @param fiperUserRole the fiperUserRole to set
     */
    public void setFiperUserRole(List<String> fiperUserRole) {
        this.fiperUserRole = fiperUserRole;
    }

    /**
     * @return the tomEEStartPort
     */
    public String getTomEEStartPort() {
        return tomEEStartPort;
    }

    /**
     * @param tomEEStartPort the tomEEStartPort to set
     */
    public void setTomEEStartPort(String tomEEStartPort) {
        this.tomEEStartPort = tomEEStartPort;
    }

    /**
     * @return the installTomEEAsASeevice
     */
    public boolean isInstallTomEEAsASeevice() {
        return installTomEEAsASeevice;
    }

    /**
     * @param installTomEEAsASeevice the installTomEEAsASeevice to set
     */
    public void setInstallTomEEAsASeevice(boolean installTomEEAsASeevice) {
        this.installTomEEAsASeevice = installTomEEAsASeevice;
    }

    /**
     * @return the fileMgrDir
     */
    public String getFileMgrDir() {
        return fileMgrDir;
    }

    /**
     * @param fileMgrDir the fileMgrDir to set
     */
    public void setFileMgrDir(String fileMgrDir) {
        this.fileMgrDir = fileMgrDir;
    }

}
