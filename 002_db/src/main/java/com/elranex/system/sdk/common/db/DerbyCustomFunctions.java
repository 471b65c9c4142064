package com.elranex.system.sdk.common.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * Custom functions for Derby: the PID of this process and the number of active connections.
 *
 */
public class DerbyCustomFunctions
{
    /**
     * Gets the pid of this process.
     * @return The pid of this process.
     */
    public static int getPID()
    {
        //Since .getName() gives "PID@Hostname", this parses out the PID.
        return Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
    }
    /**
     * Gets the current number of active/running Derby connections on this system/embedded database.
     * @return The number of active/running connections on this system/embedded database, or 0 on error.
     */
    public static synchronized int getActiveConnectionCount()
    {
        int count = 0; //default value

        // Any failure falls through to the catch and leaves count at 0. This includes no
        // MBeanServer (get(0) on an empty list), a missing Derby bean or a non-Integer attribute.
        try
        {
            // Grab the MBeanServer
            MBeanServer mbeanServer = MBeanServerFactory.findMBeanServer(null).get(0);

            // Construct an alternate reference to the Management bean
            ObjectName alternateManagementBeanName =
                    new ObjectName("com.dassault_systemes.isight","type","DerbyManagement");

            // Create the Management alternative
            try
            {
                // A second call hits the already-registered name, so the exception is expected
                // after the first call and the existing bean is reused.
                mbeanServer.createMBean("org.apache.derby.mbeans.Management", alternateManagementBeanName);
            }
            catch (InstanceAlreadyExistsException iaee)
            {
                //If the bean already exists, ignore the call and continue on.
            }

            // If the Management bean is not currently active, start it
            Boolean active = (Boolean)mbeanServer.getAttribute( alternateManagementBeanName, "ManagementActive" );
            if ( !active ) {  mbeanServer.invoke( alternateManagementBeanName, "startManagement", new Object[] {}, new String[] {} ); }

            // Construct the name of the NetworkServerControl bean for your system from the following:
            //  1. The type is always "NetworkServer"
            //  2. The system identifier is returned by the Management bean.
            String systemIdentifier = (String)mbeanServer.getAttribute( alternateManagementBeanName, "SystemIdentifier" );

            // The system identifier goes in as a key property, so a null identifier makes put
            // throw and the result is 0.
            Hashtable<String, String> alternateNetworkBeanPropertyTable = new Hashtable<String, String>();
            alternateNetworkBeanPropertyTable.put("type", "NetworkServer");
            alternateNetworkBeanPropertyTable.put("system", systemIdentifier);

            ObjectName alternateNetworkBeanName = new ObjectName("org.apache.derby", alternateNetworkBeanPropertyTable);

            count = ((Integer)mbeanServer.getAttribute(alternateNetworkBeanName, "ActiveConnectionCount")).intValue();
        }
        catch (Exception e)
        {
            // Logging errors are swallowed too, so callers only ever see a count, never an
            // exception.
            try
            {
                // Write the stack trace to a log file in the Derby system home, falling back to the user home.
                String systemHome = System.getProperty("derby.system.home");

                if (systemHome == null)
                    systemHome = System.getProperty("user.home");

                // With both properties unset, the path becomes the separator plus the file name,
                // e.g. "/DerbyCustomFunctions.log" on Unix.
                if (systemHome == null)
                    systemHome = "";

                String logPath = systemHome + File.separatorChar + "DerbyCustomFunctions.log";

                // Opened in append mode, so each failure adds one more stack trace to the same
                // file.
                PrintStream debugLog = new PrintStream(new FileOutputStream(logPath, true), true);
                e.printStackTrace(debugLog);
                debugLog.flush();
                debugLog.close();
            }
            catch (Throwable t){  } // Consume any error encountered.
        }
        return count;
    }
}
