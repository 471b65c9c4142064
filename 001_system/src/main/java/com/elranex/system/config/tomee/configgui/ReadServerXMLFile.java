/*
 * Reads current settings back out of the server.xml beside a given config file. The constructor
 * parses the file once and every query method searches that same DOM. readLDAPConfiguration must
 * run before getMode, because only it sets mode; before that, getMode answers "UNSECURED".
 */
package com.elranex.system.config.tomee.configgui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadServerXMLFile {

	/**
	 * Stays null when parsing fails, and then every query method throws NullPointerException on
	 * first use.
	 */
	private Document document = null;
	/**
	 * Holds the raw Realm className once readLDAPConfiguration has run; the default is not a class
	 * name, so getMode maps it to "UNSECURED".
	 */
	private String mode = "unsecured";

	public ReadServerXMLFile(String configFileName) {
		try {
			File configFile = new File(configFileName);
			File configDir = configFile.getParentFile();
			File serverXmlFile = new File(configDir, "server.xml");
			String serverXmlPath = serverXmlFile.getAbsolutePath();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			document = dBuilder.parse(serverXmlPath);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first Realm in document order and returns connectionURL, connectionName,
	 * connectionPassword, userBase and roleBase in that order, matching fields 0 to 4 of the
	 * secured layout updateXml accepts; no Realm, or a missing attribute, throws
	 * NullPointerException.
	 */
	public List<String> readLDAPConfiguration() {
		List<String> retVal = new ArrayList<String>();

		NodeList nodes = document.getElementsByTagName("Realm");
		Element element = (Element) nodes.item(0);
		NamedNodeMap attributes = element.getAttributes();

		retVal.add(attributes.getNamedItem("connectionURL").getTextContent());
		retVal.add(attributes.getNamedItem("connectionName").getTextContent());
		retVal.add(attributes.getNamedItem("connectionPassword").getTextContent());
		retVal.add(attributes.getNamedItem("userBase").getTextContent());
		retVal.add(attributes.getNamedItem("roleBase").getTextContent());

		mode = attributes.getNamedItem("className").getTextContent();

		return retVal;
	}

	/**
	 * Only an exact match on the secured class gives "SECURED"; every other value, the default and
	 * the unsecured class included, gives "UNSECURED", so callers only ever see these two strings.
	 */
	public String getMode() {
		if (mode.equals("org.apache.catalina.realm.SecuredRealm"))
			return "SECURED";
		else if (mode.contains("org.apache.catalina.realm.UnsecuredRealm"))
			return "UNSECURED";
		else
			return "UNSECURED";
	}

	/**
	 * Scans every Connector in the file, not just the two named services, and returns true at the
	 * first whose protocol is the NIO class that updateConnectorsForHTTPS writes; plain HTTP/1.1
	 * connectors never count.
	 */
	public boolean isHTTPSenabled() {

		NodeList nodes = document.getElementsByTagName("Connector");
		int length = nodes.getLength();

		for (int i = 0; i < length; i++) {
			Element element2 = (Element) nodes.item(i);
			Node protocolNode = element2.getAttributes().getNamedItem("protocol");

			if ((protocolNode != null) && (protocolNode.getTextContent().equalsIgnoreCase("org.apache.coyote.http11.Http11NioProtocol"))) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Returns keyAlias from the first Connector anywhere in the document that has one, or "" when
	 * none does; the three keystore getters below use the same first-match rule, so with several
	 * SSL connectors their values may come from different connectors.
	 */
	public String getKeyalias() {

		NodeList nodes = document.getElementsByTagName("Connector");
		int length = nodes.getLength();

		for (int i = 0; i < length; i++) {
			Element element2 = (Element) nodes.item(i);
			Node keyAliasNode = element2.getAttributes().getNamedItem("keyAlias");

			if (keyAliasNode != null) {
				return keyAliasNode.getTextContent();
			}
		}
		return "";

	}

	public String getKeystoreFilePath() {

		NodeList nodes = document.getElementsByTagName("Connector");
		int length = nodes.getLength();

		for (int i = 0; i < length; i++) {
			Element element2 = (Element) nodes.item(i);
			Node keyStoreFileNode = element2.getAttributes().getNamedItem("keystoreFile");

			if (keyStoreFileNode != null) {
				return keyStoreFileNode.getTextContent();
			}
		}
		return "";

	}

	public String getKeystorePass() {

		NodeList nodes = document.getElementsByTagName("Connector");
		int length = nodes.getLength();

		for (int i = 0; i < length; i++) {
			Element element2 = (Element) nodes.item(i);
			Node keyStorePassNode = element2.getAttributes().getNamedItem("keystorePass");

			if (keyStorePassNode != null) {
				return keyStorePassNode.getTextContent();
			}
		}
		return "";

	}

	public String getKeyPass() {

		NodeList nodes = document.getElementsByTagName("Connector");
		int length = nodes.getLength();

		for (int i = 0; i < length; i++) {
			Element element2 = (Element) nodes.item(i);
			Node keyPassNode = element2.getAttributes().getNamedItem("keyPass");

			if (keyPassNode != null) {
				return keyPassNode.getTextContent();
			}

		}
		return "";
	}

	/**
	 * Returns the port of the first HTTP/1.1 or NIO connector inside a Service named
	 * CatalinaWebtop, or "" when there is none; any Service without a name attribute throws when
	 * its name is read.
	 */
	public String getWebtopPort() {

		NodeList nodes2 = document.getElementsByTagName("Service");

		int length2 = nodes2.getLength();

		for (int z = 0; z < length2; z++) {
			Element element = (Element) nodes2.item(z);
			Node serviceNameNode = element.getAttributes().getNamedItem("name");
			String serviceName = serviceNameNode.getTextContent();

			if (serviceName != null && (serviceName.equals("CatalinaWebtop"))) {

				NodeList nodes = element.getElementsByTagName("Connector");
				int length = nodes.getLength();

				for (int j = 0; j < length; j++) {
					Element element2 = (Element) nodes.item(j);
					Node protocolNode = element2.getAttributes().getNamedItem("protocol");

					if ((protocolNode != null) && (protocolNode.getTextContent().equalsIgnoreCase("HTTP/1.1") || protocolNode.getTextContent().equalsIgnoreCase("org.apache.coyote.http11.Http11NioProtocol"))) {

						Node portNode = element2.getAttributes().getNamedItem("port");

						if (portNode != null) {
							return portNode.getTextContent();
						}

					}
				}

			}
		}
		return "";
	}

	/**
	 * Same search as getWebtopPort but for the CatalinaWebDashboard service, the connector whose
	 * port the rewriters set from webDashboardPort.
	 */
	public String getWebdashboardPort() {

		NodeList nodes2 = document.getElementsByTagName("Service");

		int length2 = nodes2.getLength();

		for (int z = 0; z < length2; z++) {
			Element element = (Element) nodes2.item(z);
			Node serviceNameNode = element.getAttributes().getNamedItem("name");
			String serviceName = serviceNameNode.getTextContent();

			if (serviceName != null && (serviceName.equals("CatalinaWebDashboard"))) {

				NodeList nodes = element.getElementsByTagName("Connector");
				int length = nodes.getLength();

				for (int j = 0; j < length; j++) {
					Element element2 = (Element) nodes.item(j);
					Node protocolNode = element2.getAttributes().getNamedItem("protocol");

					if ((protocolNode != null) && (protocolNode.getTextContent().equalsIgnoreCase("HTTP/1.1") || protocolNode.getTextContent().equalsIgnoreCase("org.apache.coyote.http11.Http11NioProtocol"))) {

						Node portNode = element2.getAttributes().getNamedItem("port");

						if (portNode != null) {
							return portNode.getTextContent();
						}

					}
				}

			}
		}
		return "";
	}
}
