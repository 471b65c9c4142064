/*
 * Rewrites the server.xml that sits beside a given config file, driven by a "||"-separated value
 * string. updateXml parses that file and sets or clears LDAP-style attributes on every Realm
 * element. It then hands the same DOM to one of two connector rewriters and writes the result back
 * over the same path. updateConnectorsForHTTP and updateConnectorsForHTTPS change only HTTP/1.1 or
 * NIO connectors inside services named CatalinaWebtop or CatalinaWebDashboard, wiping their
 * attributes and writing a fixed set. configureUnsecureMode instead replaces server.xml outright
 * with a copy of the named file.
 */
package com.elranex.system.config.tomee;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TomEEServerxmlUpdate {

	/**
	 * values is a "||"-separated list with two layouts. Secured: URL, name, password, userBase,
	 * roleBase, webtop port, dashboard port, https flag, then alias, keystore file, keystore pass
	 * and key pass when the flag is true. SKIP/UNSECURED: mode, webtop port, dashboard port, https
	 * flag, then the same four key fields. Example: "UNSECURED||8080||8090||false" splits into 4
	 * fields. Returns false, after printing the failure, when server.xml was not rewritten.
	 */
	public static boolean updateXml(String configFileName, String values) {
		// Picks which connector rewriter runs at the end; it stays false unless the https flag
		// field parses as true, and Boolean.parseBoolean ignores case and yields false for any
		// other text.
		boolean isHTTPS = false;
		// Whether this call takes the secured branch.
		boolean secured = true;

		// split takes a regex, so the pipes are escaped; trailing empty fields are dropped, so a
		// string shorter than its layout needs raises ArrayIndexOutOfBoundsException, which the
		// catch turns into a false return.
		String[] vals = values.split("\\|\\|");

		String connectionURL = "";
		String connectionName = "";
		String connectionPassword = "";
		String userBase = "";
		String roleBase = "";
		String webDashboardPort = "";
		String webtopPort = "";

		String keyAlias = "";
		String keyStoreFile = "";
		String keyStorePass = "";
		String keyPass = "";

		String serverXmlPath = "";

		try {

			// Only the directory of configFileName is used; server.xml in that directory is what
			// gets read and rewritten.
			File configFile = new File(configFileName);
			File configDir = configFile.getParentFile();
			File serverXmlFile = new File(configDir, "server.xml");
			serverXmlPath = serverXmlFile.getAbsolutePath();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// The whole file is edited in memory as a DOM and nothing is written until the
			// transform at the end, so any exception before then leaves server.xml as it was.
			Document doc = dBuilder.parse(serverXmlPath);

			if (!vals[0].equals("SKIP") && !vals[0].equals("UNSECURED")) {
				connectionURL = vals[0];
				connectionName = vals[1];
				connectionPassword = vals[2];
				userBase = vals[3];
				roleBase = vals[4];

				webtopPort = vals[5];
				webDashboardPort = vals[6];

				isHTTPS = Boolean.parseBoolean(vals[7]);

				if (isHTTPS) {
					keyAlias = vals[8];
					keyStoreFile = vals[9];
					keyStorePass = vals[10];
					keyPass = vals[11];
				}
			} else {
				secured = false;

				webtopPort = vals[1];
				webDashboardPort = vals[2];

				// For UNSECURED but not SKIP, each Realm gets the unsecured class name and the
				// five connection attributes; those locals are never assigned in this branch, so
				// each attribute is written as an empty string. A Realm lacking any of these
				// attributes makes getNamedItem return null and the call throws.
				if (!vals[0].equals("SKIP")) {
					NodeList nodes = doc.getElementsByTagName("Realm");
					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						NamedNodeMap attributes = element.getAttributes();
						attributes.getNamedItem("className")
								.setTextContent("org.apache.catalina.realm.UnsecuredRealm");
						attributes.getNamedItem("connectionURL").setTextContent(connectionURL);
						attributes.getNamedItem("connectionName").setTextContent(connectionName);
						attributes.getNamedItem("connectionPassword").setTextContent(connectionPassword);
						attributes.getNamedItem("userBase").setTextContent(userBase);
						attributes.getNamedItem("roleBase").setTextContent(roleBase);
					}

				}

				// In the short layouts the flag sits at index 3 and the key fields at 4 to 7, e.g.
				// "SKIP||8080||8090||true||al||ks||sp||kp" gives 8 fields.
				isHTTPS = Boolean.parseBoolean(vals[3]);
				if (isHTTPS) {
					keyAlias = vals[4];
					keyStoreFile = vals[5];
					keyStorePass = vals[6];
					keyPass = vals[7];
				}
			}
			// Secured mode marks every Realm with adCompat="true"; setNamedItem replaces an
			// existing adCompat rather than adding a second one, so repeat runs stay stable.
			if (secured) {
				NodeList nodes = doc.getElementsByTagName("Realm");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					NamedNodeMap attributes = element.getAttributes();
					attributes.getNamedItem("className").setTextContent("org.apache.catalina.realm.SecuredRealm");
					Node adCompat = doc.createAttribute("adCompat");
					adCompat.setTextContent("true");
					attributes.setNamedItem(adCompat);
					attributes.getNamedItem("connectionURL").setTextContent(connectionURL);
					attributes.getNamedItem("connectionName").setTextContent(connectionName);
					attributes.getNamedItem("connectionPassword").setTextContent(connectionPassword);
					attributes.getNamedItem("userBase").setTextContent(userBase);
					attributes.getNamedItem("roleBase").setTextContent(roleBase);
				}
			} else {
				// Both SKIP and UNSECURED remove adCompat, so a file that was set up as secured
				// loses the flag; SKIP leaves every other Realm attribute, className included, as
				// it was.
				NodeList nodes = doc.getElementsByTagName("Realm");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					NamedNodeMap attributes = element.getAttributes();
					if (attributes.getNamedItem("adCompat") != null) {
						attributes.removeNamedItem("adCompat");
					}
				}
			}

			// Only one rewriter runs, so the connectors of the two named services end up either
			// all HTTPS or all plain HTTP.
			if (isHTTPS) {
				updateConnectorsForHTTPS(doc, keyAlias, keyStoreFile, keyStorePass, keyPass, webtopPort, webDashboardPort);
			} else {
				updateConnectorsForHTTP(doc, webtopPort, webDashboardPort);
			}

			// A Transformer with no stylesheet copies the DOM unchanged, overwriting server.xml at
			// the same absolute path it was parsed from.
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer tr = tf.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(serverXmlPath);
			tr.transform(source, result);
		} catch (Exception e) {
			// Every failure, whether parsing, a short value list, a missing attribute or the
			// write, ends here, is printed and is reported to the caller only as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Each Service must carry a name attribute, since reading it through a null getNamedItem
	 * result throws; connectors whose protocol matches neither value, ignoring case, are left
	 * untouched.
	 */
	public static void updateConnectorsForHTTP(Document doc, String webtopPort,
			String webDashboardPort) {
		NodeList nodes2 = doc.getElementsByTagName("Service");

		int length2 = nodes2.getLength();

		for (int i = 0; i < length2; i++) {
			Element element = (Element) nodes2.item(i);
			Node serviceNameNode = element.getAttributes().getNamedItem("name");
			String serviceName = serviceNameNode.getTextContent();

			if (serviceName != null && (serviceName.equals("CatalinaWebtop") || serviceName.equals("CatalinaWebDashboard"))) {

				NodeList nodes = element.getElementsByTagName("Connector");
				int length = nodes.getLength();

				for (int j = 0; j < length; j++) {
					Element element2 = (Element) nodes.item(j);
					Node protocolNode = element2.getAttributes().getNamedItem("protocol");

					if ((protocolNode != null) && (protocolNode.getTextContent().equalsIgnoreCase("HTTP/1.1")
							|| protocolNode.getTextContent().equalsIgnoreCase("org.apache.coyote.http11.Http11NioProtocol"))) {
						NamedNodeMap map2 = element2.getAttributes();
						// The NamedNodeMap is live, so removing item 0 until the length reaches
						// zero empties it; stepping an index forward would skip entries as they
						// shift down.
						while (map2.getLength() > 0) {
							Node n = map2.item(0);
							element2.getAttributes().removeNamedItem(n.getNodeName());
						}

						// Only these four attributes remain afterwards, so anything else the
						// connector carried, such as SSL keystore settings from an earlier HTTPS
						// run, is dropped; redirectPort is always 8443.
						element2.setAttribute("connectionTimeout", "20000");

						// The port follows the service, e.g. with "8080" and "8090" the Webtop
						// connector gets 8080 and the WebDashboard connector 8090.
						if (serviceName.equals("CatalinaWebtop")) {
							element2.setAttribute("port", webtopPort);
						} else if (serviceName.equals("CatalinaWebDashboard")) {
							element2.setAttribute("port", webDashboardPort);
						}

						element2.setAttribute("protocol", "HTTP/1.1");
						element2.setAttribute("redirectPort", "8443");
					}
				}
			}
		}
	}

	/**
	 * Same service and connector selection and the same attribute wipe as the HTTP variant, but
	 * writes an SSL connector using the NIO protocol, which is what
	 * ReadServerXMLFile.isHTTPSenabled tests for.
	 */
	public static void updateConnectorsForHTTPS(Document doc, String keyAlias, String keyStoreFile,
			String keyStorePass, String keyPass, String webtopPort, String webDashboardPort) {
		NodeList nodes2 = doc.getElementsByTagName("Service");

		int length2 = nodes2.getLength();

		for (int i = 0; i < length2; i++) {
			Element element = (Element) nodes2.item(i);
			Node serviceNameNode = element.getAttributes().getNamedItem("name");
			String serviceName = serviceNameNode.getTextContent();

			if (serviceName != null && (serviceName.equals("CatalinaWebtop") || serviceName.equals("CatalinaWebDashboard"))) {

				NodeList nodes = element.getElementsByTagName("Connector");
				int length = nodes.getLength();

				for (int j = 0; j < length; j++) {
					Element element2 = (Element) nodes.item(j);
					Node protocolNode = element2.getAttributes().getNamedItem("protocol");

					if ((protocolNode != null) && (protocolNode.getTextContent().equalsIgnoreCase("HTTP/1.1")
							|| protocolNode.getTextContent().equalsIgnoreCase("org.apache.coyote.http11.Http11NioProtocol"))) {
						NamedNodeMap map2 = element2.getAttributes();
						while (map2.getLength() > 0) {
							Node n = map2.item(0);
							element2.getAttributes().removeNamedItem(n.getNodeName());
						}
						// The keystore values are written exactly as given, empty strings
						// included; clientAuth false means clients present no certificate.
						element2.setAttribute("SSLEnabled", "true");
						element2.setAttribute("clientAuth", "false");
						element2.setAttribute("keyAlias", keyAlias);
						element2.setAttribute("keystoreFile", keyStoreFile);
						element2.setAttribute("keystorePass", keyStorePass);
						element2.setAttribute("keyPass", keyPass);
						element2.setAttribute("maxThreads", "200");
						if (serviceName.equals("CatalinaWebtop")) {
							element2.setAttribute("port", webtopPort);
						} else if (serviceName.equals("CatalinaWebDashboard")) {
							element2.setAttribute("port", webDashboardPort);
						}
						// Because the NIO class is one of the two accepted protocols, a later run
						// of either rewriter still finds and rewrites this connector.
						element2.setAttribute("protocol", "org.apache.coyote.http11.Http11NioProtocol");
						element2.setAttribute("scheme", "https");
						element2.setAttribute("secure", "true");
						element2.setAttribute("sslProtocol", "TLS");
					}
				}
			}
		}
	}

	public static void main(String[] args) {
		TomEEServerxmlUpdate
				.updateXml("D:\\SCM\\SMAFIP_AD1_R217\\win_b64\\..\\config\\tomcat\\conf\\server_unsecured.xml", "use||6767");
	}

	/**
	 * Replaces server.xml in the same directory as configFileName with a copy of that file; an
	 * IOException is only printed, so the caller cannot tell it failed.
	 */
	public static void configureUnsecureMode(String configFileName, String ip) {
		Path path = FileSystems.getDefault().getPath(configFileName);
		try {
			Files.copy(path, path.resolveSibling("server.xml"), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
