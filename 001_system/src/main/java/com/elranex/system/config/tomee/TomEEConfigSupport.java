/*
 * Rewrites an installation's configuration files in place for the database named in the MemoryVO
 * singleton, using the path and LDAP values passed to the three-argument constructor, which does
 * all the work as it is built. It first patches the TomEE env script. For a new Derby database it
 * also patches the database creation script and schema.sql, and patching schema.sql then runs that
 * creation script. It then regenerates tomee.xml from a per-database template, patches
 * acs.properties, and finally updates server.xml and ejbd.properties. Every text rewrite buffers
 * the whole file, writes it to a temp file beside the original and copies that back over it,
 * reusing the shared br/bw fields.
 */
package com.elranex.system.config.tomee;

import com.elranex.system.config.tomee.configgui.DatabaseInstallationProgressbar;
import com.elranex.system.config.tomee.configgui.MemoryVO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class TomEEConfigSupport {

	private String FIPER_HOME = "";
	private String DERBY_INSTALL_DIR = "";
	private String FILE_MGR_DIR = "";
	private String LDAP = "";
	private String OS = "";
	private BufferedReader br = null;
	private BufferedWriter bw = null;
	private String configDir = "";
	
	/**
	 * Prompts on the console for the two paths, repeating each prompt with a dialog until a
	 * non-empty line is entered; configDir, OS and the other fields keep their empty defaults.
	 */
	public TomEEConfigSupport(){
		
		Scanner sc = new Scanner(System.in);
		System.out.print("Please enter FIPER_HOME path:- ");
		FIPER_HOME = sc.nextLine();
		
		while(FIPER_HOME.length()==0){
			JOptionPane.showMessageDialog(null, "Please provide FIPER_HOME path");
			System.out.print("Please enter FIPER_HOME path:- ");
			FIPER_HOME = sc.nextLine();
		}
		
		System.out.print("Please enter DERBY_HOME (derby installation directory) path:- ");
		DERBY_INSTALL_DIR = sc.nextLine();
		
		while(DERBY_INSTALL_DIR.length()==0){
			JOptionPane.showMessageDialog(null, "Please provide DERBY_HOME path");
			System.out.print("Please enter Derby installation directory path:- ");
			DERBY_INSTALL_DIR = sc.nextLine();
		}
	}
	
	public TomEEConfigSupport(String setupHomePath, String serverXmlValues, String ejbdPort) {
		FIPER_HOME = setupHomePath;
		// configDir is the setup home's parent plus "/config/"; for example "/opt/app/home" gives
		// "/opt/app/config/", and every template and script below is resolved against it.
		configDir = new File(setupHomePath).getParent() + "/config/";
		DERBY_INSTALL_DIR = MemoryVO.getInstance().getDerbyInstallDir();
		FILE_MGR_DIR = MemoryVO.getInstance().getFileMgrDir();
		LDAP = serverXmlValues;
		OS = System.getProperty("os.name");

		// Order matters for Derby: the creation script must be patched before updateSQLFile,
		// because patching schema.sql runs that script. Any other database name skips straight to
		// the server.xml and ejbd.properties updates.
		if(MemoryVO.getInstance().getDatabaseName().equals("ORACLE")){
			updateTomEEenvFile();
			updateTomEEConfigurationXMLFile();
			updateACSProperties();
		}else if(MemoryVO.getInstance().getDatabaseName().equals("DERBY")){
			updateTomEEenvFile();
			
			if(MemoryVO.getInstance().isDerbyNew()){
				updateDBENVFile();
				updateSQLFile();
			}
			updateTomEEConfigurationXMLFile();
			updateACSProperties();
		}else if(MemoryVO.getInstance().getDatabaseName().equals("MSSQL")){
			updateTomEEenvFile();			
			updateTomEEConfigurationXMLFile();
			updateACSProperties();
		}
		/***
		 * Update the server.xml
		 */
		TomEEServerxmlUpdate.updateXml(configDir + "tomcat/conf/server.xml", LDAP);
		
		/***
		 * Update the ejbd.properties with the EJBD port
		 */
		TomEEEjbdIOUtil.updateEJBDProperties(configDir + "tomcat/conf/conf.d/ejbd.properties", ejbdPort);
	
	}

	@SuppressWarnings("static-access")
	public static void main(String[] args) {
		// Fewer than two arguments shows a dialog and exits with status 1; otherwise the arguments
		// are not read, and the process sleeps five seconds and exits with status 0.
		if(args.length <2){
			JOptionPane.showMessageDialog(null, "Incorrect arguments");
			System.exit(1);
		}
		try {
			Thread.currentThread().sleep(5000);
			System.exit(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites only the fiper.system.filemgr.rootFilePath entry and keeps the text before its
	 * first '='. For DERBY the value becomes the Derby directory with backslashes turned to
	 * slashes plus "/filemgr", so "C:\db" gives "C:/db/filemgr"; otherwise FILE_MGR_DIR is used as
	 * given. Every line is written back ending in "\n".
	 */
	private void updateACSProperties() {
		File file = new File(configDir, "acs.properties");
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(file));
			String s = null;
			while ((s = br.readLine()) != null) {

				if (s.trim().startsWith("fiper.system.filemgr.rootFilePath=")) {
					String[] fifilerootPath = s.split("=");
					if(MemoryVO.getInstance().getDatabaseName().equals("DERBY")){
						sb.append(fifilerootPath[0] + "=" + DERBY_INSTALL_DIR.replace("\\", "/") + "/filemgr");
					}else{
						sb.append(fifilerootPath[0] + "=" + FILE_MGR_DIR);
					}
					sb.append("\n");
				}
				else{
					sb.append(s);
					sb.append("\n");
				}
			}
			
			// The temp file is recreated empty, filled, then copied over acs.properties with
			// REPLACE_EXISTING; it is only removed when the JVM exits.
			File fil = new File(configDir, "acsTemp");
			
			if (!fil.exists()) {
				fil.createNewFile();
			}
			else if (fil.exists()) {
				fil.delete();
				fil.createNewFile();
			}
			FileWriter fw1 = new FileWriter(fil);
			bw = new BufferedWriter(fw1);
			bw.write(sb.toString());
			br.close();
			bw.close();
			
			Files.copy(	Paths.get(fil.getAbsolutePath()), Paths.get(file.getAbsolutePath()),StandardCopyOption.REPLACE_EXISTING);
			fil.deleteOnExit();
		} catch (FileNotFoundException fe) {
			JOptionPane.showMessageDialog(null, fe.getMessage());
		} catch (IOException ie) {
			JOptionPane.showMessageDialog(null, ie.getMessage());
		}
	}

	private void updateTomEEenvFile() {
		String path = "", tmp = "";
		// Both branches use the same directory; only the script's extension depends on whether
		// os.name contains "Windows".
		if(OS.contains("Windows")){
			path = configDir + "tomcat/bin";
			tmp = "see_env.bat";
		}else{
			path = configDir + "tomcat/bin";
			tmp = "see_env.sh";
		}
		updateFile(path, tmp, "Sucessfully updated TomEE configuration File.....setting Derby Database environment...wait...\n.\n.\n.\n.\n.\n.\n.\n");
	}

	private void updateDBENVFile() {
		String path = "", tmp = "";
		if(OS.contains("Windows")){
			path = configDir + "Derby";
			tmp = "createIsightDerbyDatabase.bat";
			}
			else{
			path = configDir + "Derby";
			tmp = "createIsightDerbyDatabase.sh";
			}
		

		updateFile(path, tmp, "Sucessfully updated Derby database configuration File.....");
	}
	
	private void updateSQLFile() {
		System.out.println("Updating configuration...wait...");
		String path = "";
		if(OS.contains("Windows"))
			{
			path = configDir + "Derby";
			}
			else
			{
				path = configDir + "Derby";
			}

		updateFile(path, "schema.sql", "");
	}

	/**
	 * Patches known assignment lines of a script in path/tmp; if tmp is a .sql file, it then runs
	 * the Derby creation script.
	 */
	private void updateFile(String path, String tmp, String frameInstruction) {

		try {
			File file = new File(path, tmp);

			StringBuilder sb = new StringBuilder();
			br = new BufferedReader(new FileReader(file));
			String s = null;

			// On Windows, lines are matched by their "set NAME=" prefix, elsewhere by plain
			// "NAME=". The text before the first '=' is kept and the value is replaced, so "set
			// FIPER_HOME=C:\old" becomes "set FIPER_HOME=" followed by FIPER_HOME. A line
			// containing "jdbc:derby:" is replaced whole by a connect statement with create=true
			// under DERBY_INSTALL_DIR.
			while ((s = br.readLine()) != null) {
				// Add Fiper Setup Path in see_env.bat & DB Script file
				if (OS.contains("Windows") && s.startsWith("set FIPER_HOME=")) {
					String[] fiperPathValue = s.split("=");
					sb.append(fiperPathValue[0] + "=" + FIPER_HOME);
					sb.append("\n");
				} 
				else if (!OS.contains("Windows") && s.startsWith("FIPER_HOME=")) {
					String[] fiperPathValue = s.split("=");
					sb.append(fiperPathValue[0] + "=" + FIPER_HOME);
					sb.append("\n");
				} 
				else if (OS.contains("Windows") && s.startsWith("set DERBY_INSTALL_DIR=")) {
					
					String[] derbyPathValue = s.split("=");
					sb.append(derbyPathValue[0] + "=" + DERBY_INSTALL_DIR);
					sb.append("\n");
				}
				
				else if (!OS.contains("Windows") && s.startsWith("DERBY_INSTALL_DIR=")) {
					
					String[] derbyPathValue = s.split("=");
					sb.append(derbyPathValue[0] + "=" + DERBY_INSTALL_DIR);
					sb.append("\n");
				}
				
				else if (OS.contains("Windows") && s.startsWith("set DATABASE=")) {
					
					String[] databaseName = s.split("=");
					sb.append(databaseName[0] + "=" + MemoryVO.getInstance().getDatabaseName());
					sb.append("\n");
				}
				else if (!OS.contains("Windows") && s.startsWith("DATABASE=")) {
					
					String[] databaseName = s.split("=");
					sb.append(databaseName[0] + "=" + MemoryVO.getInstance().getDatabaseName());
					sb.append("\n");
				}
				
				else if(s.contains("jdbc:derby:")){
					sb.append("connect 'jdbc:derby:"+ DERBY_INSTALL_DIR + "/Isight;create=true'" );
					sb.append("\n");
				}
				else {
					sb.append(s);
					sb.append("\n");
				}
			}

			// The temp file is named "Temp" in the same directory as the patched file, so all
			// rewrites in one directory reuse the same name.
			File fil = new File(path, "Temp");

			if (!fil.exists()) {
				fil.createNewFile();
			}
			else if (fil.exists()) {
				fil.delete();
				fil.createNewFile();
			}
			FileWriter fw1 = new FileWriter(fil);
			bw = new BufferedWriter(fw1);
			bw.write(sb.toString());
			br.close();
			bw.close();
			
			Files.copy(	Paths.get(fil.getAbsolutePath()), Paths.get(file.getAbsolutePath()),StandardCopyOption.REPLACE_EXISTING);
			fil.deleteOnExit();
		    
			// derby.log in the same directory is scheduled for deletion at JVM exit.
			File fil1 = new File(path, "derby.log");
			fil1.deleteOnExit();
			
			// Once the SQL script is updated, run the Derby database creation script
			if(tmp.contains(".sql")){
				try {
					DatabaseInstallationProgressbar progress=new DatabaseInstallationProgressbar();
					progress.start();
					Process p;
					  if(OS.contains("Windows"))
					  {
						   p=Runtime.getRuntime().exec(new String[] {configDir + "Derby/createIsightDerbyDatabase.bat"});
						   
					  }
				    	else{
				    		Process chmodcom = Runtime.getRuntime().exec(new String[] {"chmod", "755", configDir + "Derby/createIsightDerbyDatabase.sh"});
				    		BufferedReader output = new BufferedReader(new InputStreamReader(chmodcom.getInputStream()));
							StringBuffer sbm = new StringBuffer();
							String oup =output.readLine();
							sbm.append(oup);
							while (oup != null) {
								oup =output.readLine();
								sbm.append(oup);
								System.out.println(oup);
								}
							p=Runtime.getRuntime().exec(new String[] {configDir + "Derby/createIsightDerbyDatabase.sh"});
				    	}
					  BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream()));
						StringBuffer sbm = new StringBuffer();
						String oup =output.readLine();
						sbm.append(oup);
						while (oup != null) {
							oup =output.readLine();
							sbm.append(oup);
							System.out.println(oup);
						}
						progress.stop();
				    } catch (Exception e) {
				      e.printStackTrace();
				    }
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally {
			try {
				if (br != null) {
					br.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}
	
	private void updateTomEEConfigurationXMLFile(){
		// This is the same tomcat/conf directory as configDir whenever configDir comes from
		// FIPER_HOME's parent; the old tomee.xml is deleted first so the Derby Files.copy, which
		// runs without REPLACE_EXISTING, does not fail on an existing target.
		File file = new File(FIPER_HOME+"/../config/tomcat/conf/tomee.xml");
		
		if (file.exists()) {
			file.delete();
		}
		
		String path = "";
		StringBuilder sb = new StringBuilder();
		if(MemoryVO.getInstance().getDatabaseName().equals("ORACLE")){
			path = configDir + "tomcat/conf/tomee-oracle.xml";
			
			try {
				try (BufferedReader br = new BufferedReader(new FileReader(path))) {
					String s;
					while ((s = br.readLine()) != null) {
						String trimmed = s.trim();
						// Values are appended to the template lines as they stand, for example
						// host "dbhost", port "1521" and SID "ORCL" give a URL ending
						// "dbhost:1521:ORCL". If reading the template fails, tomee.xml is still
						// written with whatever was buffered.
						if (trimmed.startsWith("JdbcUrl") || trimmed.startsWith("Url jdbc")) {
							s += MemoryVO.getInstance().getHostname() +":"+ MemoryVO.getInstance().getPortname() +":"+ MemoryVO.getInstance().getSid();
						}
						else if(trimmed.startsWith("UserName")){
							s +=" "+MemoryVO.getInstance().getUsername() ;
						}
						else if(trimmed.startsWith("Password")){
							s +=" "+MemoryVO.getInstance().getPassword() ;
						}
						sb.append(s + "\n");
					}
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {  
				writer.write(sb.toString());
				writer.flush();
				writer.close ();
			} catch (IOException e) 
			{
			 e.printStackTrace ();
			}   
		}
		else if(MemoryVO.getInstance().getDatabaseName().equals("DERBY")){
			
			Path FROM = Paths.get(configDir + "tomcat/conf/tomee-derby.xml");
		    Path TO = Paths.get(file.getAbsolutePath());
		    
		    try {
		        Files.copy(FROM, TO);
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		else if(MemoryVO.getInstance().getDatabaseName().equals("MSSQL")){
			path = configDir + "/tomcat/conf/tomee-mssql.xml";
			
			try  {
				try (BufferedReader br = new BufferedReader(new FileReader(path))){
					String s;
					while ((s = br.readLine()) != null) {
						String trimmed = s.trim();
						// Unlike the ORACLE branch, this one matches "URL jdbc" in upper case.
						// Only the JdbcUrl line gets the extra cursor and unicode options after
						// the databasename.
						if (trimmed.startsWith("JdbcUrl")) {
							s += MemoryVO.getInstance().getHostname() +":"+ MemoryVO.getInstance().getPortname() +";databasename="+MemoryVO.getInstance().getSid() +";SelectMethod=cursor;sendStringParametersAsUnicode=true";
						}
						else if (trimmed.startsWith("URL jdbc")) {
							s += MemoryVO.getInstance().getHostname() +":"+ MemoryVO.getInstance().getPortname() +";databasename="+ MemoryVO.getInstance().getSid();
						}
						else if(trimmed.startsWith("UserName")){
							s +=" "+MemoryVO.getInstance().getUsername() ;
						}
						else if(trimmed.startsWith("Password")){
							s +=" "+MemoryVO.getInstance().getPassword() ;
						}
						sb.append(s + "\n");
					}
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {  
                writer.write(sb.toString());
                writer.flush();
                writer.close ();
		    } catch (IOException e) 
			{
			 e.printStackTrace ();
			}  
			
		}
	}
}
