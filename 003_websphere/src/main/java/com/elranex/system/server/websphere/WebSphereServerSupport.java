/*
 * Describes a WebSphere server connection as two lists of property descriptors and turns their
 * filled-in values into a JNDI InitialContext. The constructor fills a config list (server, port)
 * and a logon list (user, password, plus extended Windows and UNIX credentials); callers set
 * values on those same entries. getInitialContext then sets JVM-wide IBM client system properties,
 * merges both lists into one name-to-value map and adds the config directory to the system class
 * path once per instance. It then builds a corbaloc provider URL and SAS login settings and opens
 * the context. If the server is unavailable, it retrieves the server's signer certificate and
 * retries once.
 */
package com.elranex.system.server.websphere;

import com.elranex.common.SysLoader;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.ServerNotAvailableException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.PropertyInfo;
import com.elranex.sdk.server.ServerSupport;
import com.elranex.system.sdk.server.LogonUtils;
import com.ibm.wsspi.ssl.RetrieveSignersHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Provides client connection support to IBM WebSphere.
 */
public class WebSphereServerSupport implements ServerSupport {

  /**
   * Owner class passed to ResMgr and SysLog so messages and log entries are keyed to this class.
   */
  private static final transient Class CLASS = WebSphereServerSupport.class;

  /**
   * Properties that identify the server to connect to.
   */
  private ArrayList configPropertyList = new ArrayList();

  /**
   * Properties used to log on to the server.
   */
  private ArrayList logonPropertyList = new ArrayList();


  /**
   * Whether the WebSphere client JARs have already been added to the
   * system class path.
   */
  private boolean loadedJars = false;


  /**
   * Each entry's name is the key getInitialContext later uses in its value map, so renaming one
   * here means changing the matching lookup below. Secret entries are marked hidden and not
   * remembered.
   */
  public WebSphereServerSupport() {
    PropertyInfo pi = new PropertyInfo();
    pi.setName("server");
    pi.setDesc(ResMgr.getMessage(CLASS, 88075, "Server name"));
    pi.setRemembered(true);
    pi.setRequired(true);
    configPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("port");
    pi.setDesc(ResMgr.getMessage(CLASS, 24993, "Port number"));
    pi.setRemembered(true);
    pi.setRequired(true);
    pi.setDefaultValue("2809");
    configPropertyList.add(pi);


    pi = new PropertyInfo();
    pi.setName("user");
    pi.setDesc(ResMgr.getMessage(CLASS, 35261, "User id"));
    pi.setRemembered(true);
    pi.setRequired(true);
    logonPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("pw");
    pi.setDesc(ResMgr.getMessage(CLASS, 97983, "Password"));
    pi.setRemembered(false);
    pi.setRequired(true);
    pi.setHidden(true);
    logonPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("win_domain");
    pi.setDesc(ResMgr.getMessage(CLASS, 45270, "Windows domain"));
    pi.setRemembered(true);
    pi.setExtended(true);
    logonPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("win_name");
    pi.setDesc(ResMgr.getMessage(CLASS, 58100, "Windows user"));
    pi.setRemembered(true);
    pi.setExtended(true);
    logonPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("win_pw");
    pi.setDesc(ResMgr.getMessage(CLASS, 76421, "Windows password"));
    pi.setRemembered(false);
    pi.setExtended(true);
    pi.setHidden(true);
    logonPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("unix_name");
    pi.setDesc(ResMgr.getMessage(CLASS, 82712, "UNIX user"));
    pi.setRemembered(true);
    pi.setExtended(true);
    logonPropertyList.add(pi);

    pi = new PropertyInfo();
    pi.setName("unix_pw");
    pi.setDesc(ResMgr.getMessage(CLASS, 6884, "UNIX password"));
    pi.setRemembered(false);
    pi.setExtended(true);
    pi.setHidden(true);
    logonPropertyList.add(pi);
  }


  @Override
  public List getConfigProperties() {
    // Returns the field's own list, so values set on its entries are the ones getInitialContext
    // reads.
    return configPropertyList;
  }

  @Override
  public List getLogonProperties() {
    return logonPropertyList;
  }

  /**
   * Scans the config list for the entry named "server" and returns its raw value, which may be a
   * comma-separated list of hosts; if no entry has that name it returns an empty string.
   */
  public String getServerName() {
    Iterator it = getConfigProperties().iterator();
    while (it.hasNext()) {
      PropertyInfo pi = (PropertyInfo) it.next();
      if (pi.getName().equals("server")) {
        return pi.getValue();
      }
    }
    return "";
  }



  @Override
  public InitialContext getInitialContext(File serverConfigDir) throws PSEException {

    SysLog.logDebug(CLASS, "WASSupport: server config dir = " + serverConfigDir.getAbsolutePath());

    SysLog.logDebug(CLASS, "WASSupport: Getting initialcontext, loaded jars = " + Boolean.toString(loadedJars));

    // System properties are process-wide and are rewritten on every call, so they affect every
    // other WebSphere or MQ client in the same JVM.
    System.setProperty("com.ibm.mq.jms.tuning.batchedGet", "OFF");


    try {
      System.setProperty("com.ibm.CORBA.Debug.Output", new File(IOUtil.getLocalTempDirectory(), "corba.log").getAbsolutePath());
    }
    catch (IOException ex) {
      // A missing temp directory is only logged at level 2; the connection continues without the
      // CORBA debug output property.
      SysLog.log(2, new IString(CLASS, 60007, "Cannot retrieve local temp directory: ", ex.toString()));
    }

    System.setProperty("com.ibm.ws.security.config.SupportORBConfig", "true");
    System.setProperty("com.ibm.CORBA.enableClientCallbacks", "true");

    // Use the WAS LogManager.
    System.setProperty("java.util.logging.manager", "com.ibm.ws.bootstrap.WsLogManager");
    System.setProperty("java.util.logging.configureByServer", "true");



    // Point the WebSphere client at the server configuration directory
    System.setProperty("user.root", serverConfigDir.getAbsolutePath());


    File sslClientPropsFile;
    //if the ibm jvm
    if (System.getProperty("java.vendor", "Sun").startsWith("IBM")) {
      sslClientPropsFile = new File(serverConfigDir, "ssl.client.props.ibm");
    }
    else {
      sslClientPropsFile = new File(serverConfigDir, "ssl.client.props");
    }
    // A missing SSL props file is only logged; its URL is still set below, so the failure surfaces
    // later when the client reads it.
    if (!sslClientPropsFile.exists()) {
      SysLog.log(2,
                 new IString(
                     CLASS,
                     25774,
                     "WebSphere SSL client file \"{0}\" does not exist.",
                     sslClientPropsFile.getAbsolutePath()));
    }
    try {
      String configURL = sslClientPropsFile.toURL().toExternalForm();
      SysLog.logDebug(CLASS, "WASSupport:  com.ibm.SSL.ConfigURL = " + configURL);
      System.setProperty("com.ibm.SSL.ConfigURL", configURL);
    }
    catch (MalformedURLException e) {
      SysLog.log(4, e, "Unable to get URL for ssl.client.props file.");
    }


    Hashtable env = new Hashtable();
    HashMap values = new HashMap();

    // Config and logon names are merged into one map; an entry with the same name in the logon
    // list would overwrite the config value.
    Iterator it = configPropertyList.iterator();
    PropertyInfo pi = null;

    while (it.hasNext()) {
      pi = (PropertyInfo) it.next();
      values.put(pi.getName(), pi.getValue());
    }

    it = logonPropertyList.iterator();
    while (it.hasNext()) {
      pi = (PropertyInfo) it.next();
      values.put(pi.getName(), pi.getValue());
    }


    // The flag is set only after the append succeeds, so a failed load is retried on the next
    // call. Any exception becomes a PSEException.
    if (!loadedJars) {
      try {
        URL url = serverConfigDir.getCanonicalFile().toURL();

        SysLog.logDebug(CLASS, "WASSupport: Loading jars from " + url);
        SysLoader.sysAppendURL(url, false);

        loadedJars = true;
      }
      catch (Exception ex) {
        throw new PSEException(ex, new IString(CLASS, 31531, "Failed to load WebSphere client JAR files."));
      }
    }




    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
    env.put(Context.URL_PKG_PREFIXES, "com.ibm.ws.naming");
    //clear the JNDI cache
    env.put("com.ibm.websphere.naming.jndicache.cacheobject", "cleared");

    /*
     * The connection URL is built from the comma-separated server and port
     * values, paired in the order they were provided; a shorter list
     * repeats its last value.
     *
     * "corbaloc::server1:port1,:server2:port2"
     */

    StringTokenizer serverstok = new StringTokenizer((String) values.get("server"), ",");
    // Example: server "a,b" and port "2809" give ":a:2809," then, with the port token kept,
    // ":b:2809,", so the URL is "corbaloc::a:2809,:b:2809" after the trailing comma is cut.
    StringTokenizer portstok = new StringTokenizer((String) values.get("port"), ",");
    StringBuilder buf = new StringBuilder("corbaloc:");

    String serverToken = "";
    String portToken = "";

    while (serverstok.hasMoreTokens() || portstok.hasMoreTokens()) {
      if (serverstok.hasMoreTokens()) {
        serverToken = serverstok.nextToken();
      }
      if (portstok.hasMoreTokens()) {
        portToken = portstok.nextToken();
      }

      buf.append(':');
      buf.append(serverToken);
      buf.append(':');
      buf.append(portToken);
      buf.append(',');
    }
    // Drops the final comma. With no server or port tokens the loop never runs and this removes
    // the colon of "corbaloc:" instead.
    buf.setLength(buf.length() - 1);
    env.put(Context.PROVIDER_URL, buf.toString());


    File sasClientPropsFile = new File(serverConfigDir, "sas.client.props");
    if (!sasClientPropsFile.exists()) {
      SysLog.log(2,
                 new IString(
                     CLASS,
                     49237,
                     "WebSphere SAS client file \"{0}\" does not exist.",
                     sasClientPropsFile.getAbsolutePath()));
    }
    try {
      // Unlike the SSL props URL, which is only logged on failure, a bad SAS props URL aborts the
      // call with a PSEException.
      env.put("com.ibm.CORBA.ConfigURL", sasClientPropsFile.toURL().toExternalForm());
    }
    catch (MalformedURLException e) {
      throw new PSEException(e, new IString(CLASS, 84964, "Unable to formulate server connection URL."));
    }

    env.put("com.ibm.CORBA.loginSource", "properties");
    // The user ID is added only when a value is present; the "properties" login source then reads
    // it from the environment.
    if (values.get("user") != null) {
      env.put("com.ibm.CORBA.loginUserid", (String) values.get("user"));
    }

    // Runs before the password is added to env, so the debug dump shows the user but not the
    // password. The level check avoids building the string when debug logging is off.
    if (SysLog.getLevel() <= 0) {
      SysLog.logDebug(CLASS, "WASSupport: Logon properties: " + env.toString());
    }


    if (values.get("pw") != null) {
      env.put("com.ibm.CORBA.loginPassword", (String) values.get("pw"));
    }

    try {
      // The whole value map goes along with env, so the extended Windows and UNIX credentials
      // reach LogonUtils even though env does not hold them.
      return LogonUtils.getServerInitialContext(env, values);
    }
    catch (ServerNotAvailableException e) {

      // With fiper.WASSupport.debug set, the signer certificate is not
      // retrieved and the connection is not retried.
      if (SysFiper.getFiperConfig().getPropertyAsBool("fiper.WASSupport.debug", false)) {
        SysLog.logDebug(CLASS, "WASSupport: getServerInitialContext failed, not retrying due to debugging.");
        throw e;
      }

      // The first failure is logged, then the signer is retrieved so that the retry below can
      // complete the SSL handshake.
      SysLog.log(0, e, "WASSupport: getServerInitialContext failed.");

      SysLog.logDebug(CLASS, "WASSupport: Trying to retrieve server Signing Certificate.");

      try {

        RetrieveSignersHelper sigCert = RetrieveSignersHelper.getInstance();
        // The signer is added to the trust store only once the user accepts it.
        String args[] = new String[]{"CellDefaultTrustStore", "ClientDefaultTrustStore"};

        // Names the cell trust store as source and the client trust store as target of the
        // retrieval.
        sigCert.callRetrieveSigners(args);
      }
      catch (Throwable t) {
        SysLog.log(0, t, "callRetrieveSigners failed: " + t.getMessage());
        // Rethrows the original ServerNotAvailableException rather than the retrieval error, so
        // callers see one exception type either way.
        throw e;
      }


      // Only one retry is made, with the same env and values; any exception from it propagates
      // unchanged.
      return LogonUtils.getServerInitialContext(env, values);
    }
  }
}
