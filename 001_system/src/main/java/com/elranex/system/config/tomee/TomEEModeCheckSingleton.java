/*
 * Lazily finds and caches the TomEE security mode read from a mode.xml properties file, which it
 * locates relative to the code source of TomEEServerSupport. getMode is static and works without
 * getInstance. It tries a path four directories up and then one six up, and the first file that
 * exists wins. A file that cannot be loaded yields "UNSECURED". A missing file or an empty MODE
 * leaves the cache empty, so later calls search again.
 */
package com.elranex.system.config.tomee;

import com.elranex.system.server.tomee.TomEEServerSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

public class TomEEModeCheckSingleton {
	private static TomEEModeCheckSingleton singleton = null;
	private static String mode = "";
	private TomEEModeCheckSingleton() {}
	public static TomEEModeCheckSingleton getInstance(){
		if(singleton == null){
			singleton = new TomEEModeCheckSingleton();
			return singleton;
		}
		else{
			return singleton;
		}
	}
	public static String getMode() {
		if(mode.isEmpty()){
			Properties properties = new Properties();
			URL location = TomEEServerSupport.class.getProtectionDomain().getCodeSource().getLocation();
			try {
				// The code source URL is decoded so escaped characters such as %20 become real
				// path characters; a '+' in the path stays a '+'.
				String jarPath = URLDecoder.decode(location.getPath().replace("+", "%2B"), "UTF-8");
				System.out.println(jarPath);
				File jarFile = new File(jarPath);
		        
				// With the jar at /opt/x/lib/a/b/c/app.jar, the parent directory /opt/x/lib/a/b/c
				// climbs four levels to /opt/x, giving /opt/x/config/tomcat/conf/mode.xml.
				String modePath = jarFile.getParent() +"/../../../../config/tomcat/conf/mode.xml";
				File modeFile = new File(modePath);
				if(modeFile.exists()){
					try {
						// The file must use the Java properties XML format; a missing MODE key
						// yields "".
						properties.loadFromXML(new FileInputStream(modeFile.getAbsolutePath()));
						mode = properties.getProperty("MODE", "");
						return mode;
					} catch (Exception e) {
						mode = "UNSECURED";
						return mode;
					}
				}
				else{
					modePath = jarFile.getParent() +"/../../../../../../config/tomcat/conf/mode.xml";
					modeFile = new File(modePath);
					if(modeFile.exists()){
						try {
							properties.loadFromXML(new FileInputStream(modeFile.getAbsolutePath()));
							mode = properties.getProperty("MODE", "");
							return mode;
						} catch (Exception e) {
							mode = "UNSECURED";
							return mode;
						}
					}
				}
				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return mode;
		}
		else{
			return mode;
		}
	}
}
