/*
 * Swing panel for one wizard step that gathers TomEE settings: the EJBD port, the Webtop and
 * WebDashboard ports, HTTP or HTTPS with keystore path, alias and passwords, and, on Windows,
 * whether to install or uninstall a TomEE Windows service. The constructor runs initComponents,
 * which builds nested GroupLayout panels and pre-fills the fields from a roles XML file and an
 * ejbd.properties file under the directory in TomEEConfigMain.FIPER_HOME. It then queries the
 * service with the sc tool to pick the checkbox label. The wizard reads values back through the
 * public getters, checks them with validateFields and validatePorts, and calls doServiceAction.
 * That method's branch depends on the checkbox's selection and its label text, so the label acts
 * as state set during construction.
 */
package com.elranex.system.config.tomee.configgui;

import com.elranex.system.config.tomee.TomEEConfigMain;
import com.elranex.system.config.tomee.TomEEEjbdIOUtil;
import com.elranex.system.config.tomee.service.TomEEDerbyServiceHandler;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class TomEESpecificWizard extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty and is set from TomEEConfigMain.FIPER_HOME near the end of initComponents;
	 * doServiceAction passes it to the service handler, so that method depends on construction
	 * having completed.
	 */
	private String FIPER_HOME = "";
	/**
	 * Replaced with a new handler on each doServiceAction call; nothing else in this class reads
	 * it.
	 */
	private TomEEDerbyServiceHandler tomeeDerbyServiceHandler;

	private javax.swing.JLabel dbConfMainLable;
	private javax.swing.JLabel ejbdPortLable;
	/**
	 * Besides its selected state, the text of this checkbox encodes what doServiceAction will do.
	 * That method compares it by exact string against "Install TomEE as a Windows Service" and
	 * "Uninstall TomEE as a Windows Service", so any label change in initComponents must be
	 * matched there.
	 */
	private javax.swing.JCheckBox installServiceCheckBox;

	private javax.swing.JTextField ejbdPortTextField;

	private javax.swing.JLabel dbconfLable;
	private javax.swing.JRadioButton installServiceJRadioButton;
	private javax.swing.JLabel ldapLable;
	private javax.swing.JLabel tomeeLable;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel servicePanel;
	private javax.swing.JPanel sidePanel;
	private javax.swing.JRadioButton unistallServiceJRadioButton;
	private javax.swing.JPanel upperPanel;

	/**
	 * Holds the three service radio buttons; buttonGroup2 holds the HTTP and HTTPS buttons so that
	 * only one protocol can be selected.
	 */
	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JRadioButton skipInstallService;
	private JRadioButton httpRB;
	private JRadioButton httpsRB;
	private ButtonGroup buttonGroup2;
	private JLabel webtopPortLabel;
	private JTextField webtopPortTF;
	private JLabel webdashboardPortLabel;
	private JTextField webdashboardPortTF;
	private JLabel keystorePathLabel;
	private JTextField keystorePathTF;
	private JButton keystorefileBrowseButton;
	private JLabel keystoreAliasLabel;
	private JTextField keystoreAliasTF;
	private JLabel keystorePassLabel;
	private JPasswordField keystorePassPF;
	private JLabel keyPassLabel;
	private JPasswordField keyPassPF;
	private JPanel httpsPanel;
	private JPanel ejbdPanel;
	private JPanel installTomEEPanel;
	private JPanel notePanel;
	private JLabel noteLable1;
	private JLabel noteLable2;

	/** Creates new form Wizard */
	public TomEESpecificWizard() {
		// Components, layouts, loaded values and the Windows service check are all set up inside
		// this call, so the panel can be shown and queried as soon as the constructor returns.
		initComponents();

	}

	/**
	 * Opens a chooser for a single file and copies its absolute path into the keystore path field;
	 * on cancel or error the field keeps its previous text. The custom filter also accepts
	 * directories so the user can navigate into them, and the accept-all filter stays on so
	 * keystores with other extensions can still be picked. Passing null to showOpenDialog gives
	 * the dialog no parent frame.
	 */
	private void keystorefileBrowseButtonActionPerformed(ActionEvent e) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Browse .keystore file");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".keystore");
			}

			public String getDescription() {
				return "Keystore Files (*.keystore)";
			}
		});
		fileChooser.setAcceptAllFileFilterUsed(true);
		int result = fileChooser.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION)
			keystorePathTF.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	/**
	 * Shared by both protocol radio buttons. No action command is set on them, so Swing reports
	 * the button text, "HTTP" or "HTTPS". Only the latter matches here and shows the four keystore
	 * rows and the Browse button; any other command hides them all.
	 */
	private void httpsActionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase("https")) {
			keystorePathLabel.setVisible(true);
			keystorePathTF.setVisible(true);
			keystorefileBrowseButton.setVisible(true);
			keystoreAliasLabel.setVisible(true);
			keystoreAliasTF.setVisible(true);
			keystorePassLabel.setVisible(true);
			keystorePassPF.setVisible(true);
			keyPassLabel.setVisible(true);
			keyPassPF.setVisible(true);
		} else {
			keystorePathLabel.setVisible(false);
			keystorePathTF.setVisible(false);
			keystorefileBrowseButton.setVisible(false);
			keystoreAliasLabel.setVisible(false);
			keystoreAliasTF.setVisible(false);
			keystorePassLabel.setVisible(false);
			keystorePassPF.setVisible(false);
			keyPassLabel.setVisible(false);
			keyPassPF.setVisible(false);
		}
	}

	/**
	 * After construction exactly one of the two protocol buttons is selected, since initComponents
	 * selects one in either branch and buttonGroup2 allows only one.
	 */
	public boolean isHttpRBSelected() {
		return httpRB.isSelected();
	}

	public boolean isHttpsRBSelected() {

		return httpsRB.isSelected();

	}

	public String getKeystorePathTF() {
		return keystorePathTF.getText();
	}

	public String getKeystoreAliasTF() {
		return keystoreAliasTF.getText();
	}

	/**
	 * getPassword returns a char array, which is turned into a String so validateFields can test
	 * it with isEmpty; getKeyPassPF does the same for the key password.
	 */
	public String getKeystorePassPF() {
		return new String(keystorePassPF.getPassword());
	}

	public String getKeyPassPF() {
		return new String(keyPassPF.getPassword());
	}

	/**
	 * Order matters here. Components are created and listeners attached first, then each
	 * sub-panel's layout is built, then saved values are loaded into the fields. Only after that
	 * are the radio buttons placed into their ButtonGroups, and that step decides which protocol
	 * button ends up selected.
	 */
	private void initComponents() {
		buttonGroup = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		upperPanel = new javax.swing.JPanel();
		dbConfMainLable = new javax.swing.JLabel();
		sidePanel = new javax.swing.JPanel();
		dbconfLable = new javax.swing.JLabel();
		ldapLable = new javax.swing.JLabel();
		tomeeLable = new javax.swing.JLabel();
		mainPanel = new javax.swing.JPanel();
		ejbdPortLable = new javax.swing.JLabel();
		installServiceCheckBox = new javax.swing.JCheckBox();
		ejbdPortTextField = new javax.swing.JTextField(5);
		servicePanel = new javax.swing.JPanel();
		installServiceJRadioButton = new javax.swing.JRadioButton();
		httpRB = new JRadioButton();
		httpsRB = new JRadioButton();
		webtopPortLabel = new JLabel("Webtop Port");
		webtopPortTF = new JTextField();
		webdashboardPortLabel = new JLabel("WebDashboard Port");
		webdashboardPortTF = new JTextField();
		keystorePathLabel = new JLabel("Keystore path");
		keystorePathTF = new JTextField(5);
		keystorefileBrowseButton = new JButton();
		keystorefileBrowseButton.setText("Browse...");
		keystoreAliasLabel = new JLabel("Keystore Alias Name");
		keystoreAliasTF = new JTextField(5);
		keystorePassLabel = new JLabel("Keystore Password");
		keystorePassPF = new JPasswordField();
		keyPassLabel = new JLabel("Key Password");
		keyPassPF = new JPasswordField();

		// Both radio buttons call the same handler, which tells them apart by the action command.
		httpRB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				httpsActionPerformed(e);
			}
		});

		httpsRB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				httpsActionPerformed(e);
			}
		});

		keystorefileBrowseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				keystorefileBrowseButtonActionPerformed(e);
			}
		});

		unistallServiceJRadioButton = new javax.swing.JRadioButton();
		skipInstallService = new javax.swing.JRadioButton();

		// The notes panel only shows the input rules as text; the checks themselves are in
		// validateFields and validatePorts, and neither tests that the ports are numeric.
		notePanel = new JPanel();
		noteLable1 = new JLabel();
		noteLable1.setText("1. All Fields are mandatory.");
		noteLable2 = new JLabel();
		noteLable2.setText("2. Please make sure EJBD port, Webtop port and WebDashboard port are numeric and different from each other.");
		notePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Notes"));
		javax.swing.GroupLayout notePanelLayout = new javax.swing.GroupLayout(notePanel);
		notePanel.setLayout(notePanelLayout);
		notePanelLayout.setHorizontalGroup(notePanelLayout
				.createSequentialGroup()
				.addGroup(notePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(noteLable1).addComponent(noteLable2)));
		notePanelLayout.setVerticalGroup(notePanelLayout.createSequentialGroup().addComponent(noteLable1)
				.addComponent(noteLable2));

		installTomEEPanel = new JPanel();
		javax.swing.GroupLayout installTomEELayout = new javax.swing.GroupLayout(installTomEEPanel);
		installTomEEPanel.setLayout(installTomEELayout);
		// addContainerGap(DEFAULT_SIZE, 2) keeps the default preferred gap to the container edge but
		// caps it at 2 pixels.
		installTomEELayout.setHorizontalGroup(installTomEELayout
				.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 2)
				.addGroup(
						installTomEELayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(installServiceCheckBox)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 20));
		installTomEELayout
				.setVerticalGroup(installTomEELayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								installTomEELayout.createSequentialGroup().addGroup(
										installTomEELayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(installServiceCheckBox))));
		// One row: the EJBD label, a gap of at most 10 pixels, then the port field with a minimum
		// width of 20 pixels and its preferred size as the maximum.
		ejbdPanel = new JPanel();
		javax.swing.GroupLayout ejbdLayout = new javax.swing.GroupLayout(ejbdPanel);
		ejbdPanel.setLayout(ejbdLayout);
		ejbdLayout.setHorizontalGroup(ejbdLayout
				.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 2)
				.addGroup(
						ejbdLayout.createSequentialGroup().addComponent(ejbdPortLable).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 10)
								.addComponent(ejbdPortTextField, 20, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)));
		ejbdLayout
				.setVerticalGroup(ejbdLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								ejbdLayout
										.createSequentialGroup()
										.addGroup(
												ejbdLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(ejbdPortLable)
														.addComponent(ejbdPortTextField, 20,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))));

		// Two columns plus a third for the Browse button. The left column holds the HTTP button
		// and every label, the right column holds the HTTPS button and every input field, so the
		// two radio buttons share the top row above the fields.
		httpsPanel = new JPanel();
		javax.swing.GroupLayout panelLayout = new javax.swing.GroupLayout(httpsPanel);
		httpsPanel.setLayout(panelLayout);
		httpsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		panelLayout.setHorizontalGroup(panelLayout
				.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 2)
				.addGroup(
						panelLayout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(httpRB)
								.addComponent(webtopPortLabel)
								.addComponent(webdashboardPortLabel, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(keystorePathLabel, javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(keystoreAliasLabel, javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(keystorePassLabel, javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(keyPassLabel, javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 10)
				.addGroup(
						panelLayout
								.createSequentialGroup()
								.addGroup(
										panelLayout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(httpsRB).addComponent(webtopPortTF)
												.addComponent(webdashboardPortTF).addComponent(keystorePathTF)
												.addComponent(keystoreAliasTF).addComponent(keystorePassPF)
												.addComponent(keyPassPF)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, 10)
								.addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(keystorefileBrowseButton))));
		// Each row aligns its label and field on the baseline. The keystore path row sits in a
		// parallel group with the Browse button so the button lines up beside the path field. The
		// values 26 and 21 fix the preferred heights of the labels.
		panelLayout
				.setVerticalGroup(panelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								panelLayout
										.createSequentialGroup()
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(httpRB, javax.swing.GroupLayout.PREFERRED_SIZE,
																26, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(httpsRB, javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(webtopPortLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE, 26,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(webtopPortTF,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(webdashboardPortLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE, 21,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(webdashboardPortTF,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																panelLayout
																		.createSequentialGroup()
																		.addGroup(
																				panelLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								keystorePathLabel,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								keystorePathTF,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE)))
														.addComponent(keystorefileBrowseButton,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(keystoreAliasLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE, 26,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(keystoreAliasTF,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(keystorePassLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE, 26,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(keystorePassPF,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(
												panelLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(keyPassLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE, 26,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(keyPassPF,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))));

		setBorder(javax.swing.BorderFactory.createTitledBorder(""));

		upperPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		dbConfMainLable.setFont(new java.awt.Font("Times New Roman", java.awt.Font.BOLD, 14));
		dbConfMainLable.setText("TomEE Configuration");

		javax.swing.GroupLayout upperPanelLayout = new javax.swing.GroupLayout(upperPanel);
		upperPanel.setLayout(upperPanelLayout);
		// Fixes the heading at 187 pixels wide; the trailing zero-minimum gap takes up any extra
		// width.
		upperPanelLayout.setHorizontalGroup(upperPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				upperPanelLayout
						.createSequentialGroup()
						.addComponent(dbConfMainLable, javax.swing.GroupLayout.PREFERRED_SIZE, 187,
								javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)));

		// The heading's preferred height is 49 pixels, and it may grow without bound.
		upperPanelLayout.setVerticalGroup(upperPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(dbConfMainLable, javax.swing.GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE));

		sidePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		dbconfLable.setFont(new java.awt.Font("Times New Roman", java.awt.Font.PLAIN, 12));
		dbconfLable.setText("Database Configuration");

		ldapLable.setFont(new java.awt.Font("Times New Roman", java.awt.Font.PLAIN, 11));
		ldapLable.setText("LDAP Configuration");

		// Only this side label is bold, setting the TomEE step apart from the other two entries.
		tomeeLable.setFont(new java.awt.Font("Times New Roman", java.awt.Font.BOLD, 12));
		tomeeLable.setText("TomEE Configuration");

		javax.swing.GroupLayout sidePanelLayout = new javax.swing.GroupLayout(sidePanel);
		sidePanel.setLayout(sidePanelLayout);
		sidePanelLayout.setHorizontalGroup(sidePanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				sidePanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								sidePanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(
												sidePanelLayout
														.createSequentialGroup()
														.addGroup(
																sidePanelLayout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING,
																				false)
																		.addComponent(dbconfLable, javax.swing.GroupLayout.DEFAULT_SIZE, 144,
																				Short.MAX_VALUE)
																		.addComponent(ldapLable, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)).addGap(0, 0,
																Short.MAX_VALUE)).addComponent(tomeeLable, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)).addContainerGap()));
		// The bottom container gap, at least 276 pixels and free to grow, keeps the three side
		// labels packed at the top.
		sidePanelLayout.setVerticalGroup(sidePanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				sidePanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(dbconfLable, javax.swing.GroupLayout.PREFERRED_SIZE, 27,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ldapLable, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(tomeeLable, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
								javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(276, Short.MAX_VALUE)));

		mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		ejbdPortLable.setText("EJBD Port");
		ejbdPortLable.setToolTipText("Port to be used by all SEE clients to connect to SEE server.");

		// Placeholder only; it is replaced later in initComponents by the value read from
		// ejbd.properties.
		ejbdPortTextField.setText("4201");

		servicePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("TomEE Service Configuration"));

		installServiceJRadioButton.setText("Install TomEE Service");

		httpRB.setText("HTTP");

		httpsRB.setText("HTTPS");

		unistallServiceJRadioButton.setText("Uninstall TomEE Service");

		skipInstallService.setText("Install TomEE In Console Mode");
		// Selected by default so the three-button service group starts with a choice.
		skipInstallService.setSelected(true);

		javax.swing.GroupLayout servicePanelLayout = new javax.swing.GroupLayout(servicePanel);
		servicePanel.setLayout(servicePanelLayout);
		servicePanelLayout
				.setHorizontalGroup(servicePanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								servicePanelLayout
										.createSequentialGroup()
										.addGap(16, 16, 16)
										.addComponent(installServiceJRadioButton, javax.swing.GroupLayout.PREFERRED_SIZE,
												171, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(unistallServiceJRadioButton, javax.swing.GroupLayout.PREFERRED_SIZE,
												171, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(skipInstallService, javax.swing.GroupLayout.PREFERRED_SIZE, 171,
												javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(100,
												Short.MAX_VALUE)));
		servicePanelLayout.setVerticalGroup(servicePanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				servicePanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								servicePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(installServiceJRadioButton)
										.addComponent(unistallServiceJRadioButton)
										.addComponent(skipInstallService)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Initial label, and also the fallback when the service query fails. It matches neither
		// string that doServiceAction tests, so with this label no service action runs.
		installServiceCheckBox.setText("Install TomEE and Derby as a Windows Service");

		javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		// Auto gaps space the four sub-panels, which mainPanel stacks top to bottom in the order
		// EJBD, service checkbox, protocol, notes.
		mainPanelLayout.setAutoCreateContainerGaps(true);
		mainPanelLayout.setAutoCreateGaps(true);
		mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addComponent(ejbdPanel).addComponent(installTomEEPanel)
				.addComponent(httpsPanel).addComponent(notePanel));
		mainPanelLayout
				.setVerticalGroup(mainPanelLayout
						.createSequentialGroup()
						.addComponent(ejbdPanel)
						.addComponent(installTomEEPanel)
						.addComponent(httpsPanel)
						.addComponent(notePanel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// The side panel fills the left edge at full height, and the header sits above the main
		// panel on the right; both right-hand panels stretch to the available width.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout
						.createSequentialGroup()
						.addComponent(sidePanel, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(upperPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(upperPanel, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addComponent(sidePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// Both files below are found relative to this directory by going one level up and then
		// into config/tomcat/conf.
		FIPER_HOME = TomEEConfigMain.FIPER_HOME;
		String roleFiperTomEEPath = FIPER_HOME + "/../config/tomcat/conf/fiper_roles.xml";
		// The reader supplies both port values and, when HTTPS is enabled, the saved keystore
		// settings.
		ReadServerXMLFile readServerXMLFile = new ReadServerXMLFile(roleFiperTomEEPath);
		webtopPortTF.setText(readServerXMLFile.getWebtopPort());
		webdashboardPortTF.setText(readServerXMLFile.getWebdashboardPort());

		// setSelected does not fire action listeners, so in this branch the keystore rows keep
		// their default visible state.
		if (readServerXMLFile.isHTTPSenabled()) {
			httpsRB.setSelected(true);
			keystoreAliasTF.setText(readServerXMLFile.getKeyalias());
			keystorePathTF.setText(readServerXMLFile.getKeystoreFilePath());
			keystorePassPF.setText(readServerXMLFile.getKeystorePass());
			keyPassPF.setText(readServerXMLFile.getKeyPass());

		} else {
			// doClick fires httpsActionPerformed, which briefly shows the keystore rows, and
			// leaves httpsRB selected. Because the buttons are not yet in buttonGroup2, selecting
			// httpRB does not clear httpsRB. The rows are then hidden explicitly, and the grouping
			// below resolves the double selection.
			httpsRB.doClick();
			httpRB.setSelected(true);
			keystorePathLabel.setVisible(false);
			keystorePathTF.setVisible(false);
			keystorefileBrowseButton.setVisible(false);
			keystoreAliasLabel.setVisible(false);
			keystoreAliasTF.setVisible(false);
			keystorePassLabel.setVisible(false);
			keystorePassPF.setVisible(false);
			keyPassLabel.setVisible(false);
			keyPassPF.setVisible(false);
		}
		
		String ejbdPropertiesPath = TomEEConfigMain.FIPER_HOME
				+ "/../config/tomcat/conf/conf.d/ejbd.properties";
		
		// Overwrites the default 4201 with whatever TomEEEjbdIOUtil returns for that file.
		ejbdPortTextField.setText(TomEEEjbdIOUtil.getEJBDPort(ejbdPropertiesPath));

		buttonGroup.add(installServiceJRadioButton);
		buttonGroup.add(unistallServiceJRadioButton);
		buttonGroup.add(skipInstallService);

		// httpRB must be added before httpsRB. If both are selected at this point, as after the
		// non-HTTPS branch above, ButtonGroup.add deselects the later button, leaving HTTP as the
		// choice.
		buttonGroup2.add(httpRB);
		buttonGroup2.add(httpsRB);

		// push service related configurations under Windows only

		if (System.getProperty("os.name").indexOf("Win") >= 0) {
			servicePanel.setVisible(true);
			BufferedReader in = null;
			try {
				// Asks the Windows service controller for the display name of the named service
				// and scans each output line. A SUCCESS line means the service exists, so the
				// label offers uninstall; a FAILED line offers install. If neither appears, the
				// label stays at its default.
				Process p = Runtime.getRuntime().exec("sc GetDisplayName \"TomEE2023\"");
				in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = null;
				while ((line = in.readLine()) != null) {
					if (line.contains("GetServiceDisplayName SUCCESS"))
						installServiceCheckBox.setText("Uninstall TomEE as a Windows Service");
					if (line.contains("GetServiceDisplayName FAILED"))
						installServiceCheckBox.setText("Install TomEE as a Windows Service");
				}
			} catch (Exception e1) {
				// Any failure to start the command or read its output resets the label to the
				// default, which leaves doServiceAction with nothing to do.
				installServiceCheckBox.setText("Install TomEE and Derby as a Windows Service");
			} finally {
				// Closes the reader whether or not reading succeeded; a failure while closing is
				// only printed.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			installServiceCheckBox.setVisible(false);
			servicePanel.setVisible(false);
		}

	}

	/**
	 * These getters return the raw, untrimmed field text, which is exactly what validateFields and
	 * validatePorts compare.
	 */
	public String getEJBDPort() {
		return ejbdPortTextField.getText();
	}

	public String getWebtopConnectorPort() {
		return webtopPortTF.getText();
	}

	public String getWebDBConnectorPort() {
		return webdashboardPortTF.getText();
	}

	/**
	 * Logs the command, runs it and echoes each line of its standard output until the stream ends.
	 * Standard error is not read and the exit status is not checked, so a failing command is
	 * reported only if starting or reading it throws, which shows a generic error dialog.
	 * Runtime.exec(String) splits the command on whitespace, so no single argument can contain a
	 * space.
	 */
	public void executeProcess(String cmd) {
		try {
			System.out.println("Command - " + cmd);
			Process p = Runtime.getRuntime().exec(cmd);
			String s = null;
			try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				while ((s = stdInput.readLine()) != null) {
					System.out.println(s);
				}
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Error while doing operation. Please try again.");

		}
	}

	/**
	 * Returns true on a conflict, meaning any two of the three port fields hold identical text,
	 * and moves focus to the Webtop field; false means all three differ. The comparison is on raw
	 * text, so "8080" and " 8080" count as different, and no numeric check is made. Example:
	 * Webtop 8080, WebDashboard 8081, EJBD 8080 returns true.
	 */
	public boolean validatePorts() {
		if (webtopPortTF.getText().equals(webdashboardPortTF.getText())
				|| webtopPortTF.getText().equals(ejbdPortTextField.getText())
				|| ejbdPortTextField.getText().equals(webdashboardPortTF.getText())) {

			webtopPortTF.requestFocusInWindow();
			return true;
		} else
			return false;

	}

	/**
	 * Returns the name of the first empty field, ending in a period, or an empty string when all
	 * required fields are filled. Fields are checked in the order EJBD, WebDashboard, Webtop, then
	 * the four keystore entries only when HTTPS is selected. Only zero-length text counts as
	 * empty, so a single space passes. Example: EJBD "4201" and WebDashboard "" returns
	 * "WebDashboard port." without checking the later fields.
	 */
	public String validateFields() {

		if (getEJBDPort().isEmpty())
			return "EJBD port.";
		else if (getWebDBConnectorPort().isEmpty())
			return "WebDashboard port.";
		else if (getWebtopConnectorPort().isEmpty()) {
			// This is the only case in which focus moves to the offending field.
			webtopPortTF.requestFocusInWindow();
			return "Webtop port.";
		}

		else if (isHttpsRBSelected()) {

			if (getKeystorePathTF().isEmpty())
				return "Keystore Path.";
			else if (getKeystoreAliasTF().isEmpty())
				return "Keystore Alias.";
			else if (getKeystorePassPF().isEmpty())
				return "Keystore Password.";
			else if (getKeyPassPF().isEmpty())
				return "Key Password.";
		}

		return "";

	}

	/**
	 * Chooses at most one of three actions from the checkbox selection, its label as set in
	 * initComponents, and the database name held by MemoryVO. Checked with the install label
	 * installs the service. Checked with the uninstall label uninstalls it and deletes the named
	 * Derby service. Unchecked with the uninstall label and a database name of "SKIP" uninstalls,
	 * deletes the Derby service and installs TomEE again. Any other combination, including the
	 * default label, does nothing.
	 */
	public void doServiceAction() {

		tomeeDerbyServiceHandler = new TomEEDerbyServiceHandler(FIPER_HOME);
		// True when the handler reports a non-empty Derby install directory; the value is passed
		// unchanged to every install and uninstall call below.
		boolean updatePermission = !tomeeDerbyServiceHandler.getDERBY_INSTALL_DIR().equals("");

		if (installServiceCheckBox.isSelected()
				&& installServiceCheckBox.getText().equals("Install TomEE as a Windows Service")) {

			tomeeDerbyServiceHandler.installTomEEService(updatePermission);
		}

		if (installServiceCheckBox.isSelected()
				&& installServiceCheckBox.getText().equals("Uninstall TomEE as a Windows Service")) {

			tomeeDerbyServiceHandler.unInstallTomEEService(updatePermission);
			// Deletes the Derby service through sc after the TomEE service is uninstalled; sc's
			// own failure output is only printed, not reported.
			executeProcess("sc delete derby2023");

		}

		if (!installServiceCheckBox.isSelected()
				&& installServiceCheckBox.getText().equals("Uninstall TomEE as a Windows Service")
				&& MemoryVO.getInstance().getDatabaseName().equals("SKIP")) {
			tomeeDerbyServiceHandler.unInstallTomEEService(updatePermission);
			executeProcess("sc delete derby2023");
			// Runs last, after both the uninstall and the Derby service deletion.
			tomeeDerbyServiceHandler.installTomEEService(updatePermission);

		}

	}

}
