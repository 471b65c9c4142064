/*
 * Describes the settings a client fills in to reach a TomEE server and turns their values into a
 * remote JNDI InitialContext. The constructor builds two lists of PropertyInfo entries.
 * getInitialContext reads the values from those same entry objects, which the getters return
 * directly. It adds the server config directory to the class loader once per instance, builds an
 * OpenEJB remote context environment and sets JVM-wide JMS system properties. LogonUtils then
 * makes the actual connection.
 */
package com.elranex.system.server.tomee;

import com.elranex.common.SysLoader;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.ServerNotAvailableException;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.PropertyInfo;
import com.elranex.sdk.server.ServerSupport;
import com.elranex.system.sdk.common.JndiContextUtility;
import com.elranex.system.sdk.server.LogonUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Provides TomEE server support for PSE.
 */
public class TomEEServerSupport implements ServerSupport
{
    /**
     * Key for ResMgr message lookups, IString messages and SysLog calls throughout the class.
     */
    private static final transient Class<TomEEServerSupport> CLASS = TomEEServerSupport.class;

    /**
     * Holds server, port and jmsport in that order; getInitialContext looks these names up in
     * appEnv to build the ejbd and ActiveMQ URLs.
     */
    private ArrayList<PropertyInfo> configPropertyList = new ArrayList<PropertyInfo>();
    /**
     * Only user and pw are read by name here; the Windows and UNIX entries reach LogonUtils solely
     * through the appEnv map.
     */
    private ArrayList<PropertyInfo> logonPropertyList = new ArrayList<PropertyInfo>();

    /**
     * Per instance, and set only after sysAppendURL succeeds, so a failed load is tried again on
     * the next getInitialContext call.
     */
    private boolean loadedJars = false;

    public TomEEServerSupport()
    {
        // Config properties

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("server");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 1, "Server name"));
        propertyInfo.setRemembered(true);
        propertyInfo.setRequired(true);
        configPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("port");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 12, "EJBD Port"));
        propertyInfo.setRemembered(true);
        propertyInfo.setRequired(true);
        // Default used for the port part of the ejbd provider URL.
        propertyInfo.setDefaultValue("4201");
        configPropertyList.add(propertyInfo);
        
        propertyInfo = new PropertyInfo();
        propertyInfo.setName("jmsport");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 3, "JMS Broker Port"));
        propertyInfo.setRemembered(true);
        propertyInfo.setRequired(true);
        // Default used for the port in the ActiveMQ tcp connection factory URL.
        propertyInfo.setDefaultValue("61616");
        configPropertyList.add(propertyInfo);

        // Logon properties
        propertyInfo = new PropertyInfo();
        propertyInfo.setName("user");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 4, "User id"));
        propertyInfo.setRemembered(true);
        propertyInfo.setRequired(true);
        logonPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("pw");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 5, "Password"));
        // The password is neither remembered nor shown, unlike the user id above it.
        propertyInfo.setRemembered(false);
        propertyInfo.setRequired(true);
        propertyInfo.setHidden(true);
        logonPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("win_domain");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 6, "Windows domain"));
        propertyInfo.setRemembered(true);
        // The extended entries are not marked required.
        propertyInfo.setExtended(true);
        logonPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("win_name");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 7, "Windows user"));
        propertyInfo.setRemembered(true);
        propertyInfo.setExtended(true);
        logonPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("win_pw");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 8, "Windows password"));
        propertyInfo.setRemembered(false);
        propertyInfo.setExtended(true);
        propertyInfo.setHidden(true);
        logonPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("unix_name");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 9, "UNIX user"));
        propertyInfo.setRemembered(true);
        propertyInfo.setExtended(true);
        logonPropertyList.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("unix_pw");
        propertyInfo.setDesc(ResMgr.getMessage(CLASS, 10, "UNIX password"));
        propertyInfo.setRemembered(false);
        propertyInfo.setExtended(true);
        propertyInfo.setHidden(true);
        logonPropertyList.add(propertyInfo);
    }

    /**
     * Returns the live field, not a copy, so callers can set values or change the list that
     * getInitialContext later reads.
     */
    @Override
    public List<PropertyInfo> getConfigProperties()
    {
        return configPropertyList;
    }

    @Override
    public List<PropertyInfo> getLogonProperties()
    {
        return logonPropertyList;
    }

    @Override
    public String getServerName()
    {
        // Get server name from config properties
        for (PropertyInfo info : getConfigProperties())
        {
            // The first entry named server wins; its value is returned even if null, and the empty
            // string is returned only when no such entry exists.
            if (info.getName().equals("server"))
            {
                return info.getValue();
            }
        }

        return "";
    }

    /**
     * Get the initial context.
     *
     * @param serverConfigDir the folder containing server config files.
     *
     * @return the server's initial context
     *
     * @throws PSEException if an error occurred.
     */
    @Override
    public InitialContext getInitialContext(final File serverConfigDir) throws PSEException
    {
    	// serverConfigDir must not be null, since it is dereferenced here before anything else.
    	SysLog.logDebug(CLASS, "TomEESupport: server config dir = " + serverConfigDir.getAbsolutePath()); 
    	SysLog.logDebug(CLASS, "TomEESupport: Getting initialcontext, loaded jars = " + Boolean.toString(loadedJars));
    	// Fixed JNDI name of the station topic
    	String property = "fiper.jms.jndi.StationTopic";
    	// Written into the shared FIPER configuration on every call, before any connection
    	// attempt.
    	SysFiper.getFiperConfig().setProperty(property, "java:fiper/jms/station");
    	
        Hashtable<String, Object> tenv = new Hashtable<String, Object>();
        // Logon entries are copied after config entries, so a logon entry with the same name as a
        // config entry overwrites it; HashMap accepts the null values unset properties may have.
        Map<String, String> appEnv = new HashMap<String, String>();

        // Transfer properties from PSE property list to property map.
        for (PropertyInfo info : configPropertyList)
        {
            appEnv.put(info.getName(), info.getValue());
        }
        for (PropertyInfo info : logonPropertyList)
        {
            appEnv.put(info.getName(), info.getValue());
        }

        if (!loadedJars)
        {
            // First time in: add the client jars to the classloader ourselves.

            try
            {
                URL url;

                // Any IOException from resolving the path is caught below and reported as a JAR
                // load failure; File.toURI ends the URL with a slash when the directory exists.
                final File canonicalFile = serverConfigDir.getCanonicalFile();
				url = canonicalFile.toURI().toURL();

    			SysLog.logDebug(CLASS, "TomEESupport: Loading jars from " + url);

                SysLoader.sysAppendURL(url, false);

                loadedJars = true;
            }
            catch (Exception e)
            {
                // Every exception from the load step is wrapped, so the caller sees one message
                // whatever failed.
                throw new PSEException(e,
                        new IString(CLASS, 31531, "Failed to load TomEE client JAR file."));
            }
        }

        tenv.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
        tenv.put(Context.PROVIDER_URL, "ejbd://" + appEnv.get("server") + ":" + appEnv.get("port"));
        tenv.put(Context.URL_PKG_PREFIXES, "org.apache.naming");
        tenv.put("openejb.descriptors.output", "true");

        // Credentials from the webtop take precedence over the user and pw properties; its
        // password is added only when its user name is also non-null.
        if (JndiContextUtility.isInTomEEWebtop() && JndiContextUtility.getUserName() != null)
        {
            tenv.put(Context.SECURITY_PRINCIPAL, JndiContextUtility.getUserName());
            if (JndiContextUtility.getPassword() != null)
            {
                tenv.put(Context.SECURITY_CREDENTIALS, JndiContextUtility.getPassword());
            }
        }
        else
        {
            // The null checks matter because Hashtable throws NullPointerException on null values,
            // and unfilled logon properties may be null.
            if (appEnv.containsKey("user") && (null != appEnv.get("user")))
            {
                tenv.put(Context.SECURITY_PRINCIPAL, appEnv.get("user"));
            }
            if (appEnv.containsKey("pw") && (null != appEnv.get("pw")))
            {
                tenv.put(Context.SECURITY_CREDENTIALS, appEnv.get("pw"));
            }
        }

        // FIPER JMS system properties:
        System.setProperty("Resource/javax.jms.ConnectionFactory", "connectionfactory:org.apache.activemq.ActiveMQConnectionFactory:tcp://"+appEnv.get("server")+":"+appEnv.get("jmsport"));
        System.setProperty("fiper/jms/log", "topic:org.apache.activemq.command.ActiveMQTopic:fiper/jms/log");
        System.setProperty("fiper/jms/station", "topic:org.apache.activemq.command.ActiveMQTopic:fiper/jms/station");
        System.setProperty("fiper/jms/stationrequest", "queue:org.apache.activemq.command.ActiveMQQueue:fiper/jms/stationrequest");

        // FIPER JMS Connection Pool parameters
        System.setProperty("openejb.client.connection.pool.size", "100");
        // Set before any context is created here, so both context creations below see them.
        System.setProperty("openejb.client.connection.pool.timeout", "60000");

        // Access InitialContext once before calling getServerInitialContext().
        try
        {
            // The created context is neither kept nor closed; only the act of creating it is
            // wanted.
            new InitialContext(tenv);
        }
        catch (Exception e)
        {
            // Ignored; connection failures are reported by getServerInitialContext() below.
        }

        try
        {
            // appEnv goes along with tenv so LogonUtils can use all property values, including the
            // extended ones.
            return LogonUtils.getServerInitialContext(tenv, appEnv);
        }
        catch (PSEException ae)
        {
            // Caught before the generic handler so a PSEException keeps its own message instead of
            // being wrapped as a connection failure.
            throw ae;
        }
        catch (Exception e)
        {
            // Any other failure is reported as the server being unavailable, with the cause's
            // message filling placeholder {0}.
            throw new ServerNotAvailableException(e,
                    new IString(CLASS, 11,
                    "Cannot connect to server. Server probably not running. Message: {0}", e.getMessage()));
        }
    }
}
