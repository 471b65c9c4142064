/*
 * Builds a Swing panel for the database step of a configuration wizard, where the user either
 * skips database setup or configures Derby, Oracle or SQL Server. initComponents creates and lays
 * out a header, a step list and three per-database sub-panels, all hidden at first.
 * ItemChangeListener then shows the sub-panel that matches the combo box choice and updates
 * skipDBConfig and the static DBselected. validateWizard and getDBConf both branch on the combo
 * box's selected text: the first runs the matching check, which shows a dialog and returns false
 * at the first bad field, and the second copies that database's fields into the object returned by
 * MemoryVO.getInstance(). The four combo item strings act as shared keys across those three
 * places, so they must stay identical.
 */
package com.elranex.system.config.tomee.configgui;

import com.elranex.system.config.tomee.TomEEConfigMain;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Extends JPanel so the whole step is a single Swing component; its widgets are instance fields
 * declared near the end of the class and created in initComponents.
 */
public class DatabaseWizard extends javax.swing.JPanel
{
    String status = "NODBCONFIGURE";
    /**
     * Set by the "Configure New Database" radio handler: true when the default DerbyDatabase
     * directory already has entries, false when it had to be created; when the directory exists
     * but is empty it keeps its earlier value.
     */
    boolean DBINSTALLED = false;
    /**
     * Default Derby directory last computed by the new-database radio handler; it stays null until
     * that option is chosen.
     */
    File derbyDirectory = null;
    /**
     * Static, so one value is shared by every DatabaseWizard instance; ItemChangeListener
     * overwrites it with "DERBY", "ORACLE", "MSSQL" or "SKIP" on each new combo selection.
     */
    static String DBselected = "skip";

    /**
     * All construction work happens in initComponents; nothing is read from disk here.
     */
    public DatabaseWizard()
    {
        initComponents();
    }

    /**
     * Looks up the file manager root in an acs.properties file under the config directory beside
     * TomEEConfigMain.FIPER_HOME. It returns the property value, null when the file lacks that
     * key, or "" after showing the error text in a dialog when the file is missing or unreadable.
     */
    private String readFileMgrPath()
    {
        File ee = new File(TomEEConfigMain.FIPER_HOME);
        // getParent drops the last path element, so a FIPER_HOME of /opt/app/home yields
        // /opt/app/config/acs.properties.
        File acs = new File(ee.getParent() + "/config/acs.properties");
        try
        {
            FileInputStream in = new FileInputStream(acs);
            Properties props = new Properties();
            props.load(in);
            in.close();
            return props.getProperty("fiper.system.filemgr.rootFilePath");
        } catch (FileNotFoundException ex)
        {
            // FileNotFoundException must be caught before its parent IOException; the reverse
            // order would not compile because this clause would be unreachable.
            JOptionPane.showMessageDialog(null, ex.getMessage());
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }

        // Reached only after one of the two dialogs, so a caller sees "" for a read failure and
        // null for a missing key.
        return "";
    }

    /**
     * Creates every widget, builds the nested GroupLayouts, wires the listeners and then sets the
     * startup state: all three database panels hidden and skipDBConfig true, matching the first
     * combo item. Every other method reads the fields assigned here, so this must run first, which
     * the constructor ensures.
     */
    private void initComponents()
    {

        // Each widget field is assigned before any layout code, since the layouts below add these
        // references and a null one would fail when added.
        upperPanel = new JPanel();
        dbConfMainLable = new JLabel();
        sidePanel = new JPanel();
        dbconfLable = new JLabel();
        ldapLable = new JLabel();
        tomeeLable = new JLabel();
        selectDBTypePanel = new JPanel();
        databaseTypeLable = new JLabel();
        databaseTypeCombo = new JComboBox<>();
        mainPanel = new JPanel();
        dbLable = new JLabel();
        dbTextField = new JTextField();
        browseButton = new JButton();
        fileBrowseButton = new JButton();
        existingRadioButton = new JRadioButton();
        newRadioButton = new JRadioButton();
        oracleConfigurationPanel = new JPanel();
        oracleConfMainPanel = new JPanel();
        PortLable = new JLabel();
        hostnameLable1 = new JLabel();
        portTextField = new JTextField();
        hotnameTextField1 = new JTextField();
        sidLable = new JLabel();
        sidTextField = new JTextField();
        usernameLable = new JLabel();
        usernameTextField = new JTextField();
        passwordLable = new JLabel();
        passwordTextField = new JPasswordField();
        noteLable = new JLabel();
        noteLable1 = new JLabel();
        noteLable2 = new JLabel();
        fileMgrSettingsPanel = new JPanel();
        oracleNotePanel = new JPanel();
        fileMgrPathLabel = new JLabel();
        fileMgrPathTextField = new JTextField();
        mssqlConfigPanel = new JPanel();
        mssqlMainConfigPanel = new JPanel();
        mssql_tableSpaceNameLable = new JLabel();
        mssql_tableSpaceNameField = new JTextField();
        mssql_usernameLable = new JLabel();
        mssql_usernameTextField = new JTextField();
        mssql_passwordLable = new JLabel();
        mssql_passwordTextField = new JPasswordField();
        mssql_PortLable = new JLabel();
        mssql_portTextField = new JTextField();
        mssql_HostLable = new JLabel();
        mssql_HostTextField = new JTextField();
        mssql_fileMgrSettingsPanel = new JPanel();
        mssql_fileMgrPathLabel = new JLabel();
        mssql_fileMgrPathTextField = new JTextField();
        mssql_fileBrowseButton = new JButton();
        mssql_noteLable = new JLabel();
        mssql_noteLable1 = new JLabel();
        mssql_noteLable2 = new JLabel();
        mssql_NotePanel = new JPanel();

        // An empty-titled border draws the outer frame with no caption text.
        setBorder(BorderFactory.createTitledBorder(""));

        upperPanel.setBorder(BorderFactory.createEtchedBorder());

        // Header font and text; the same caption appears again, smaller, as the active entry in
        // the side panel.
        dbConfMainLable.setFont(new Font("Times New Roman", Font.BOLD, 14)); // NOI18N
        dbConfMainLable.setText(" Database Configuration");

        // The header label fills the panel width and is held at a fixed height of 49.
        GroupLayout upperPanelLayout = new GroupLayout(upperPanel);
        upperPanel.setLayout(upperPanelLayout);
        upperPanelLayout.setHorizontalGroup(
            upperPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dbConfMainLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        upperPanelLayout.setVerticalGroup(
            upperPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dbConfMainLable, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
        );



        // The side panel lists the wizard's three steps; only the database step is bold and
        // enabled, while the LDAP and TomEE entries are greyed out.
        sidePanel.setBorder(BorderFactory.createEtchedBorder());

        dbconfLable.setFont(new Font("Times New Roman", Font.BOLD, 12)); // NOI18N
        dbconfLable.setText(" Database Configuration");

        ldapLable.setFont(new Font("Times New Roman", Font.PLAIN, 12)); // NOI18N
        ldapLable.setText(" LDAP Configuration");
        ldapLable.setEnabled(false);

        tomeeLable.setFont(new Font("Times New Roman", Font.PLAIN, 12)); // NOI18N
        tomeeLable.setText(" TomEE Configuration");
        tomeeLable.setEnabled(false);

        GroupLayout sidePanelLayout = new GroupLayout(sidePanel);
        sidePanel.setLayout(sidePanelLayout);
        // The non-resizable parallel groups (false) make the three step labels share one width,
        // with 144 as the preferred size.
        sidePanelLayout.setHorizontalGroup(
            sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sidePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(sidePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(tomeeLable, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                        .addGroup(sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(dbconfLable, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                            .addComponent(ldapLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    )
                    .addGap(0, 10, Short.MAX_VALUE))
        );
        // The final container gap, preferred 551 and free to grow, keeps the three step labels
        // packed at the top of the side panel.
        sidePanelLayout.setVerticalGroup(
            sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sidePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(dbconfLable, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(ldapLable, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(tomeeLable, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(551, Short.MAX_VALUE))
        );


        // mainPanel holds the Derby choices: existing-or-new radio buttons above the
        // install-directory row.
        mainPanel.setBorder(BorderFactory.createTitledBorder("Derby Database Installation and Configuration with TomEE"));

        dbLable.setText("Derby Install Directory");

        browseButton.setText("Browse...");

        // fileBrowseButton is labelled here, but it is placed in the Oracle file-manager row
        // further down.
        fileBrowseButton.setText("Browse...");

        existingRadioButton.setText("Configure Existing Database");

        newRadioButton.setText("Configure New Database");

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Two rows share one leading column: the two radio buttons side by side, then the label,
        // the path field at 426 wide and the Browse button.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addComponent(existingRadioButton, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(newRadioButton, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(dbLable, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dbTextField, GroupLayout.PREFERRED_SIZE, 426, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(browseButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    )
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The flexible leading gap, together with trailing alignment, pushes both rows to the
        // bottom of the panel when it is taller than it needs to be.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(existingRadioButton)
                        .addComponent(newRadioButton))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(dbLable, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                        .addComponent(dbTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(browseButton))
        ));

        // Labels for the SQL Server form; "Server Name" pairs with mssql_HostTextField and
        // "Database Name" pairs with mssql_tableSpaceNameField.
        mssql_passwordLable.setText("Password");
        mssql_usernameLable.setText("User Name");
        mssql_PortLable.setText("Port Number");
        mssql_HostLable.setText("Server Name");
        mssql_tableSpaceNameLable.setText("Database Name");
        mssql_noteLable.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        mssql_noteLable.setText("Note-");
        mssql_noteLable1.setText("1. Please make sure you have installed and configured Microsoft SQL Server database for SEE");
        mssql_noteLable2.setText("2. Copy\u00a0Microsoft SQL JDBC driver\u00a0jar file to <config_dir>\\tomcat\\lib");

        // Titled frame around the five SQL Server inputs; it sits inside mssqlMainConfigPanel
        // together with the file-manager row and the notes.
        mssqlConfigPanel.setBorder(BorderFactory.createTitledBorder("Database Setting"));

        GroupLayout mssqlConfigPanelLayout = new GroupLayout(mssqlConfigPanel);
        mssqlConfigPanel.setLayout(mssqlConfigPanelLayout);
        // Two-column form: a label column, a fixed 38-pixel gap, then a field column whose
        // non-resizable group makes all five fields share the host field's width, 345 preferred.
        mssqlConfigPanelLayout.setHorizontalGroup(
            mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mssqlConfigPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mssqlConfigPanelLayout.createSequentialGroup()
                            .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(mssql_passwordLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(mssql_usernameLable, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                                .addComponent(mssql_PortLable, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(mssql_HostLable, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(mssql_tableSpaceNameLable, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGap(38, 38, 38)
                            .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(mssql_HostTextField, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                                .addComponent(mssql_portTextField)
                                .addComponent(mssql_usernameTextField)
                                .addComponent(mssql_passwordTextField)
                                .addComponent(mssql_tableSpaceNameField)))
                    ))
        );
        // Vertical order is host, port, database name, user name, password; this order, not the
        // order in the horizontal group, decides the rows on screen.
        mssqlConfigPanelLayout.setVerticalGroup(
            mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mssqlConfigPanelLayout.createSequentialGroup()
                    .addGap(7, 7, 7)
                    .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mssql_HostLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mssql_HostTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mssql_PortLable, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mssql_portTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mssql_tableSpaceNameLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mssql_tableSpaceNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mssql_usernameLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mssql_usernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mssqlConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mssql_passwordLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mssql_passwordTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        ));

        mssql_fileMgrPathLabel.setText("Path");

        mssql_fileBrowseButton.setText("Browse...");

        // The SQL Server file-manager row has its own label, field and button, separate from the
        // Oracle row, so the two paths are kept apart.
        mssql_fileMgrSettingsPanel.setBorder(BorderFactory.createTitledBorder("File Manager Settings"));

        GroupLayout mssqlFileMgrSettingsLayout = new GroupLayout(mssql_fileMgrSettingsPanel);
        mssql_fileMgrSettingsPanel.setLayout(mssqlFileMgrSettingsLayout);

        // Row widths: the label is capped at 96, the text field starts at 250 and grows with the
        // panel, and the Browse button is capped at 111.
        GroupLayout.SequentialGroup mssqlFileMgrHorizontalGroup =  mssqlFileMgrSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mssqlFileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mssql_fileMgrPathLabel, GroupLayout.DEFAULT_SIZE, 96, 96))
                .addGap(35, 35, 35)
                .addGroup(mssqlFileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mssql_fileMgrPathTextField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(6, 6, 6)
                .addGroup(mssqlFileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mssql_fileBrowseButton, GroupLayout.DEFAULT_SIZE, 111, 111));

        // All three components share one baseline group, so the label, field and button line up on
        // a single row.
        GroupLayout.SequentialGroup mssqlFileMgrVerticalGroup = mssqlFileMgrSettingsLayout.createSequentialGroup()           
                .addGroup(mssqlFileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addGap(7, 7, 7)
                    .addComponent(mssql_fileMgrPathLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mssql_fileMgrPathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mssql_fileBrowseButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        mssqlFileMgrSettingsLayout.setHorizontalGroup(mssqlFileMgrHorizontalGroup);
        mssqlFileMgrSettingsLayout.setVerticalGroup(mssqlFileMgrVerticalGroup);

        // The notes panel stacks the two numbered SQL Server note lines.
        mssql_NotePanel.setBorder(BorderFactory.createTitledBorder("Notes"));

        GroupLayout mssqlNotePanelLayout = new GroupLayout(mssql_NotePanel);
        mssql_NotePanel.setLayout(mssqlNotePanelLayout);

        // Horizontally the two note lines are left-aligned in one column; vertically (below) they
        // follow each other with no gap.
        mssqlNotePanelLayout.setHorizontalGroup(mssqlNotePanelLayout.createSequentialGroup()
            .addGroup(mssqlNotePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mssql_noteLable1)
                .addComponent(mssql_noteLable2)
        ));
        mssqlNotePanelLayout.setVerticalGroup(mssqlNotePanelLayout.createSequentialGroup()
            .addComponent(mssql_noteLable1)
            .addComponent(mssql_noteLable2)
        );

        /*
         * mssql main panel
         */
        mssqlMainConfigPanel.setBorder(BorderFactory.createTitledBorder("Microsoft SQL Server Database Configuration with TomEE"));

        // Container for the SQL Server form, file-manager row and notes; it becomes visible only
        // when the SQL Server item is picked.
        GroupLayout mssqlMainConfigLayout = new GroupLayout(mssqlMainConfigPanel);

        // Automatic container gaps add a margin between the titled border and the three stacked
        // sub-panels.
        mssqlMainConfigLayout.setAutoCreateContainerGaps(true);
        mssqlMainConfigPanel.setLayout(mssqlMainConfigLayout);

        // Horizontally each sub-panel stretches to the full width; vertically they stack at their
        // preferred heights.
        GroupLayout.SequentialGroup mssqlMainHorizontalGroup = mssqlMainConfigLayout.createSequentialGroup()
                .addGroup(mssqlMainConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mssqlConfigPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mssql_fileMgrSettingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mssql_NotePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        GroupLayout.SequentialGroup mssqlMainVerticalGroup = mssqlMainConfigLayout.createSequentialGroup()
                .addComponent(mssqlConfigPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(mssql_fileMgrSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(mssql_NotePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        // Both axes must be set on a GroupLayout before the panel is laid out, otherwise layout
        // fails for the components added above.
        mssqlMainConfigLayout.setHorizontalGroup(mssqlMainHorizontalGroup);
        mssqlMainConfigLayout.setVerticalGroup(mssqlMainVerticalGroup);

        /*
         * Oracle Panel
         */
        oracleConfigurationPanel.setBorder(BorderFactory.createTitledBorder("Database Settings"));

        // Oracle form labels; "Hostname" pairs with hotnameTextField1.
        PortLable.setText("Port");

        hostnameLable1.setText("Hostname");

        sidLable.setText("SID");

        usernameLable.setText("Username");

        passwordLable.setText("Password");

        // The "Note-" label gets a bold font but is not added to the notes panel layout below;
        // only the two numbered lines are placed.
        noteLable.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        noteLable.setText("Note-");

        noteLable1.setText("1. Please make sure you have installed and configured Oracle database for SEE");

        noteLable2.setText("2. Copy ojdbc8.jar to <config_dir>\\tomcat\\lib");

        GroupLayout oracleConfigurationLayout = new GroupLayout(oracleConfigurationPanel);
        oracleConfigurationPanel.setLayout(oracleConfigurationLayout);
        // Same two-column shape as the SQL Server form: labels, a 38-pixel gap, then five fields
        // sharing the hostname field's width.
        oracleConfigurationLayout.setHorizontalGroup(
            oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(oracleConfigurationLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(oracleConfigurationLayout.createSequentialGroup()
                            .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(passwordLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(usernameLable, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                                .addComponent(sidLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(PortLable, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(hostnameLable1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGap(38, 38, 38)
                            .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(hotnameTextField1, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                                .addComponent(portTextField)
                                .addComponent(sidTextField)
                                .addComponent(usernameTextField)
                                .addComponent(passwordTextField)))
                    ))
        );
        // The on-screen order is hostname, port, SID, username, password.
        oracleConfigurationLayout.setVerticalGroup(
            oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(oracleConfigurationLayout.createSequentialGroup()
                    .addGap(7, 7, 7)
                    .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(hostnameLable1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(hotnameTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(PortLable, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(portTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(sidLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(sidTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(usernameLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(usernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(oracleConfigurationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(passwordLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(passwordTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        ));

        fileMgrPathLabel.setText("Path");

        // The Oracle file-manager frame reuses fileBrowseButton and fileMgrPathTextField, whose
        // path getDBConf normalises.
        fileMgrSettingsPanel.setBorder(BorderFactory.createTitledBorder("File Manager Settings"));

        GroupLayout fileMgrSettingsLayout = new GroupLayout(fileMgrSettingsPanel);
        fileMgrSettingsPanel.setLayout(fileMgrSettingsLayout);
        
        // Same row shape as the SQL Server file-manager row, built with the Oracle field and
        // fileBrowseButton.
        GroupLayout.SequentialGroup fileMgrHorizontalGroup =  fileMgrSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fileMgrPathLabel, GroupLayout.DEFAULT_SIZE, 96, 96))
                .addGap(35, 35, 35)
                .addGroup(fileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fileMgrPathTextField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(6, 6, 6)
                .addGroup(fileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fileBrowseButton, GroupLayout.DEFAULT_SIZE, 111, 111));

        GroupLayout.SequentialGroup fileMgrVerticalGroup = fileMgrSettingsLayout.createSequentialGroup()
                .addGroup(fileMgrSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addGap(7, 7, 7)
                    .addComponent(fileMgrPathLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileMgrPathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fileBrowseButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        fileMgrSettingsLayout.setHorizontalGroup(fileMgrHorizontalGroup);
        fileMgrSettingsLayout.setVerticalGroup(fileMgrVerticalGroup);

        // Notes panel for Oracle, holding the two numbered lines.
        oracleNotePanel.setBorder(BorderFactory.createTitledBorder("Notes"));

        GroupLayout oracleNotePanelLayout = new GroupLayout(oracleNotePanel);
        oracleNotePanel.setLayout(oracleNotePanelLayout);
        oracleNotePanelLayout.setHorizontalGroup(oracleNotePanelLayout.createSequentialGroup()
            .addGroup(oracleNotePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(noteLable1)
                .addComponent(noteLable2)
        ));
        oracleNotePanelLayout.setVerticalGroup(oracleNotePanelLayout.createSequentialGroup()
            .addComponent(noteLable1)
            .addComponent(noteLable2)
        );

        // The selector frame sits between the header and the database panels in the root layout.
        selectDBTypePanel.setBorder(BorderFactory.createTitledBorder("Select Database"));

        databaseTypeLable.setText("Please Select Database Type ");

        // These four strings are compared literally in ItemChangeListener, getDBConf and
        // validateWizard, so changing one here without the others makes that choice match no
        // branch. The first item is selected by default, which is why the startup state is set up
        // as "Skip".
        databaseTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Skip Database Configuration", "Configure Derby Database", "Configure Oracle Database", "Configure Microsoft SQL Server Database"}));

        // Container stacking the Oracle form, file-manager row and notes; it becomes visible only
        // when the Oracle item is chosen.
        oracleConfMainPanel.setBorder(BorderFactory.createTitledBorder("Oracle Database Configuration with TomEE"));

        GroupLayout oracleConfMainLayout = new GroupLayout(oracleConfMainPanel);

        oracleConfMainLayout.setAutoCreateContainerGaps(true);
        oracleConfMainPanel.setLayout(oracleConfMainLayout);

        // As with SQL Server, the three Oracle sub-panels stretch to full width and stack at their
        // preferred heights.
        GroupLayout.SequentialGroup oracleMainHorizontalGroup = oracleConfMainLayout.createSequentialGroup()
                .addGroup(oracleConfMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(oracleConfigurationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(fileMgrSettingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(oracleNotePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        GroupLayout.SequentialGroup oracleMainVerticalGroup = oracleConfMainLayout.createSequentialGroup()
                .addComponent(oracleConfigurationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(fileMgrSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(oracleNotePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        oracleConfMainLayout.setHorizontalGroup(oracleMainHorizontalGroup);
        oracleConfMainLayout.setVerticalGroup(oracleMainVerticalGroup);

        GroupLayout selectDBTypeLayout = new GroupLayout(selectDBTypePanel);
        selectDBTypePanel.setLayout(selectDBTypeLayout);
        // The label is 183 wide and the combo 177 preferred; the trailing gap absorbs spare width
        // so the combo does not stretch.
        selectDBTypeLayout.setHorizontalGroup(
            selectDBTypeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(selectDBTypeLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(databaseTypeLable, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(databaseTypeCombo, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.DEFAULT_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The flexible gap above the row pushes the label and combo to the bottom of the selector
        // frame.
        selectDBTypeLayout.setVerticalGroup(
            selectDBTypeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(selectDBTypeLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(selectDBTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(databaseTypeLable, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(databaseTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        ));


        // Root layout: the side panel runs down the left at full height, and the right column
        // stacks the header, the selector and the three database panels. GroupLayout honours
        // component visibility by default, so hidden panels take no space and the visible one sits
        // directly under the selector.
        GroupLayout rootLayout = new GroupLayout(this);
        setLayout(rootLayout);
        rootLayout.setHorizontalGroup(
            rootLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(rootLayout.createSequentialGroup()
                    .addComponent(sidePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(rootLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(oracleConfMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(upperPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(selectDBTypePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mssqlMainConfigPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        ));
        // The Oracle panel is the one vertical item allowed to grow to Short.MAX_VALUE, so it
        // takes any spare height while it is shown.
        rootLayout.setVerticalGroup(
            rootLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(rootLayout.createSequentialGroup()
                    .addComponent(upperPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(selectDBTypePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(oracleConfMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(mssqlMainConfigPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                .addComponent(sidePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );


        // The listener is added after the model is set, so no event fires for the initial "Skip"
        // selection; the hide calls and skipDBConfig = true at the end of this method set up that
        // state instead.
        databaseTypeCombo.addItemListener(new ItemChangeListener());

        // ButtonGroup keeps the two Derby options mutually exclusive: selecting one deselects the
        // other and fires its DESELECTED event.
        ButtonGroup group = new ButtonGroup();
        group.add(existingRadioButton);
        group.add(newRadioButton);

        // The button is selected before its listener is attached, so the startup selection does
        // not trigger the clearing handler.
        existingRadioButton.setSelected(true);
        existingRadioButton.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent ie)
            {
                // Deselection events also reach this listener when the new option is picked; they
                // are ignored.
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {
                    // Clears the path so the user must browse to an existing database;
                    // isDerbyDBCOnfiguredCorrectly rejects empty text with a dialog.
                    dbTextField.setText("");
                }
            }
        });

        newRadioButton.addItemListener(new ItemListener()
        {

            @Override
            public void itemStateChanged(ItemEvent ie)
            {
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {
                    // Derives the default new-database location from TomEEConfigMain.FIPER_HOME:
                    // with /opt/app/home it is /opt/app/config/DerbyDatabase.
                    String dbHome = TomEEConfigMain.FIPER_HOME;
                    File f = new File(dbHome);
                    String derDir = f.getParent() + "/config/DerbyDatabase";
                    File ff = new File(derDir);
                    // Recorded each time this option is chosen, whether or not the directory
                    // already exists.
                    derbyDirectory = ff;
                    // A missing directory is created at once, so choosing this option changes the
                    // disk before any validation runs.
                    if (!ff.exists())
                    {
                        ff.mkdir();
                        DBINSTALLED = false;
                    } else {
                        // Any entry in the directory counts as an installed database; an existing
                        // directory with no entries leaves DBINSTALLED as it was.
                        if (ff.list().length > 0)
                        {
                            DBINSTALLED = true;
                        }
                    }

                    // Set actual path based on Canonical path 
                    try
                    {
                        // The canonical form resolves "." and ".." segments, so a FIPER_HOME of
                        // ./bin shows the full path of ./config/DerbyDatabase instead of the
                        // relative text.
                        dbTextField.setText(ff.getCanonicalPath());
                    } catch (IOException ex)
                    {
                        // Canonical resolution touches the file system and can throw; the absolute
                        // path is the fallback and still gives a full path, possibly with "."
                        // segments left in.
                        dbTextField.setText(ff.getAbsolutePath());
                    }
                    // The tooltip repeats the path so a value longer than the field can still be
                    // read.
                    dbTextField.setToolTipText(dbTextField.getText());
                }
            }
        });

        // Each of the three Browse buttons delegates to its own handler; the handlers differ
        // mainly in which text field they write.
        browseButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                browseButtonActionPerformed(e);
            }
        });
        // Opens the chooser that fills the Oracle file-manager path.
        fileBrowseButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                fileBrowseButtonActionPerformed(e);
            }
        });
        // Opens the chooser that fills the SQL Server file-manager path.
        mssql_fileBrowseButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                mssql_fileBrowseButtonActionPerformed(e);
            }
        });
        // hide oracle main panel
        oracleConfMainPanel.setVisible(false);
        // hide derby main panel
        mainPanel.setVisible(false);
        // hide MS SQL main panel
        mssqlMainConfigPanel.setVisible(false);

        // enable or disable oracle labels and textfield
        hostnameLable1.setEnabled(true);
        // Every call here passes true, and Swing components start enabled, so this block keeps
        // every Oracle widget usable; the combo listener switches panel visibility, not
        // enablement.
        hotnameTextField1.setEnabled(true);
        PortLable.setEnabled(true);
        portTextField.setEnabled(true);
        sidLable.setEnabled(true);
        sidTextField.setEnabled(true);
        usernameLable.setEnabled(true);
        usernameTextField.setEnabled(true);
        passwordLable.setEnabled(true);
        passwordTextField.setEnabled(true);
        noteLable.setEnabled(true);
        noteLable1.setEnabled(true);
        noteLable2.setEnabled(true);
        oracleConfigurationPanel.setEnabled(true);
        fileMgrPathLabel.setEnabled(true);
        fileMgrPathTextField.setEnabled(true);
        fileBrowseButton.setEnabled(true);
        fileMgrSettingsPanel.setEnabled(true);
        oracleNotePanel.setEnabled(true);

        // enable or disable derby labels and textfield
        dbLable.setEnabled(true);
        // Derby widgets are enabled the same way; they are hidden along with mainPanel until Derby
        // is chosen.
        dbTextField.setEnabled(true);
        browseButton.setEnabled(true);
        mainPanel.setEnabled(true);
        existingRadioButton.setEnabled(true);
        newRadioButton.setEnabled(true);
        // The Oracle file-manager path starts empty, and isOracleDBCOnfiguredCorrectly will not
        // pass until the user fills it.
        fileMgrPathTextField.setText("");

        // enable or disable MS SQL labels and textfield
        mssql_tableSpaceNameLable.setEnabled(true);
        // The SQL Server widgets get the same treatment; mssql_PortLable and mssql_portTextField
        // are not in this list and keep their default enabled state.
        mssql_tableSpaceNameField.setEnabled(true);
        mssql_usernameLable.setEnabled(true);
        mssql_usernameTextField.setEnabled(true);
        mssql_passwordLable.setEnabled(true);
        mssql_passwordTextField.setEnabled(true);
        mssql_HostLable.setEnabled(true);
        mssql_HostTextField.setEnabled(true);
        mssqlConfigPanel.setEnabled(true);
        // MS SQL file manager
        mssql_fileMgrPathLabel.setEnabled(true);
        mssql_fileMgrPathTextField.setEnabled(true);
        mssql_fileBrowseButton.setEnabled(true);
        mssql_fileMgrSettingsPanel.setEnabled(true);
        // MS SQL Note
        mssql_noteLable.setEnabled(true);
        // The note labels are enabled like the rest, although mssql_noteLable is not placed in any
        // layout.
        mssql_noteLable1.setEnabled(true);
        mssql_noteLable2.setEnabled(true);
        mssql_NotePanel.setEnabled(true);

        // Matches the "Skip" item selected at startup, so the Oracle and SQL Server checks return
        // true until another item is picked.
        skipDBConfig = true;
    }
    /**
     * Shared by the three browse handlers; each one replaces it with a fresh chooser, so no
     * directory or selection carries over between dialogs.
     */
    private JFileChooser chooser;

    /**
     * Opens a directory-only chooser for the Derby install directory and writes the chosen
     * absolute path into dbTextField; cancelling leaves the field unchanged.
     */
    private void browseButtonActionPerformed(ActionEvent e)
    {
        chooser = new JFileChooser();
        // A relative start folder, resolved against the process working directory rather than
        // FIPER_HOME.
        File file = new File("./../../Database");
        chooser.setCurrentDirectory(file);
        chooser.setDialogTitle("Databse Install Directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Removes the "All Files" filter from the dialog, leaving only directory selection.
        chooser.setAcceptAllFileFilterUsed(false);
        // With a null parent the dialog is not attached to this panel's window; only
        // APPROVE_OPTION changes the field.
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            dbTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Same chooser setup but with no start folder, so it opens in the platform default directory;
     * the result goes to the Oracle file-manager path.
     */
    private void fileBrowseButtonActionPerformed(ActionEvent e)
    {
        chooser = new JFileChooser();
        chooser.setDialogTitle("File Manager Directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            // The stored path keeps platform separators; getDBConf turns backslashes into forward
            // slashes later.
            fileMgrPathTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Mirrors the previous handler but writes into the SQL Server file-manager path.
     */
    private void mssql_fileBrowseButtonActionPerformed(ActionEvent e)
    {
        chooser = new JFileChooser();
        chooser.setDialogTitle("File Manager Directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            mssql_fileMgrPathTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * An inner class, so it can reach the panels and flags of the enclosing wizard. Each
     * recognised item sets DBselected, makes at most one database panel visible, and sets
     * skipDBConfig to false for a database choice or true for Skip.
     */
    class ItemChangeListener implements ItemListener
    {

        @Override
        public void itemStateChanged(ItemEvent event)
        {
            // JComboBox fires DESELECTED for the old item and SELECTED for the new one; acting
            // only on SELECTED avoids handling each change twice.
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
                Object item = event.getItem();
                // The item is the model's String, so equals against the literal text works; the
                // four if blocks are not chained, but the texts differ, so at most one runs.
                if (item.equals("Configure Derby Database"))
                {
                    // if Derby Database is selected
                    DBselected = "DERBY";
                    oracleConfMainPanel.setVisible(false);
                    mainPanel.setVisible(true);
                    mssqlMainConfigPanel.setVisible(false);

                    skipDBConfig = false;
                }
                if (item.equals("Configure Oracle Database"))
                {
                    // if Oracle Configuration is selected
                    DBselected = "ORACLE";
                    mainPanel.setVisible(false);
                    oracleConfMainPanel.setVisible(true);
                    mssqlMainConfigPanel.setVisible(false);

                    // Clearing skipDBConfig is what makes isOracleDBCOnfiguredCorrectly and
                    // isMSSQLDBCOnfiguredCorrectly actually check their fields.
                    skipDBConfig = false;
                }
                if (item.equals("Configure Microsoft SQL Server Database"))
                {
                    // if MS SQL is selected
                    DBselected = "MSSQL";
                    mainPanel.setVisible(false);
                    oracleConfMainPanel.setVisible(false);
                    mssqlMainConfigPanel.setVisible(true);
                    skipDBConfig = false;
                }
                // Hides all three database panels, leaving only the header, selector and side
                // panel visible.
                if (item.equals("Skip Database Configuration"))
                {
                    // if skip database configuration is selected
                    DBselected = "SKIP";
                    oracleConfMainPanel.setVisible(false);
                    mainPanel.setVisible(false);
                    mssqlMainConfigPanel.setVisible(false);

                    // With skipDBConfig true, the Oracle and SQL Server checks return true at
                    // once; validateWizard does not call them for Skip in any case.
                    skipDBConfig = true;
                }
            }
        }
    }

    /*
     * Fill databse object
     */
    public void getDBConf()
    {
        // Branches on the same combo text as validateWizard, and each branch writes only the
        // values for that database. Apart from resetting the Derby install directory to "", this
        // method does not clear values it wrote in an earlier call for another type.
        String dbType = (String) databaseTypeCombo.getSelectedItem();
        if (dbType.equals("Skip Database Configuration"))
        {
            // Skip writes only the database name.
            MemoryVO.getInstance().setDatabaseName("SKIP");
        } else if (dbType.equals("Configure Oracle Database"))
        {
            MemoryVO.getInstance().setDatabaseName("ORACLE");
            MemoryVO.getInstance().setHostname(hotnameTextField1.getText());
            MemoryVO.getInstance().setPortname(portTextField.getText());
            MemoryVO.getInstance().setSid(sidTextField.getText());
            MemoryVO.getInstance().setUsername(usernameTextField.getText());
            MemoryVO.getInstance().setPassword(passwordTextField.getText());
            // Overwrites any Derby install directory written by an earlier Derby call with "".
            MemoryVO.getInstance().setDerbyInstallDir("");
            // Backslashes become forward slashes, so C:\data\files is stored as C:/data/files.
            MemoryVO.getInstance().setFileMgrDir(fileMgrPathTextField.getText().replace("\\", "/"));
        } else if (dbType.equals("Configure Derby Database"))
        {
            // The Derby branch writes the name, both radio flags and the path, and leaves host,
            // port and credentials untouched.
            MemoryVO.getInstance().setDatabaseName("DERBY");
            // Both flags follow the option selected now, so an earlier call leaves neither behind.
            MemoryVO.getInstance().setDerbyExisting(existingRadioButton.isSelected());
            MemoryVO.getInstance().setDerbyNew(newRadioButton.isSelected());
            // Stored as typed; unlike the file-manager paths, it is not slash-normalised.
            MemoryVO.getInstance().setDerbyInstallDir(dbTextField.getText());
        } else if (dbType.equals("Configure Microsoft SQL Server Database"))
        {
            // The SQL Server branch fills the same host, port, user and password slots that the
            // Oracle branch uses.
            MemoryVO.getInstance().setDatabaseName("MSSQL");
            MemoryVO.getInstance().setHostname(mssql_HostTextField.getText());
            MemoryVO.getInstance().setPortname(mssql_portTextField.getText());
            MemoryVO.getInstance().setUsername(mssql_usernameTextField.getText());
            MemoryVO.getInstance().setPassword(mssql_passwordTextField.getText());
            // The SQL Server database name goes into the same Sid slot that the Oracle branch uses
            // for the SID.
            MemoryVO.getInstance().setSid(mssql_tableSpaceNameField.getText());
            MemoryVO.getInstance().setDerbyInstallDir("");
            // Same backslash-to-slash conversion as the Oracle path.
            MemoryVO.getInstance().setFileMgrDir(mssql_fileMgrPathTextField.getText().replace("\\", "/"));
        }
    }

    /**
     * Returns true for Skip or when the matching check passes; each check shows its own dialog
     * before returning false, so the caller needs no extra message.
     */
    public boolean validateWizard()
    {
        // Reads the selection at call time, so the check follows whatever item is showing, not
        // DBselected.
        String dbType = (String) databaseTypeCombo.getSelectedItem();
        if (dbType.equals("Skip Database Configuration"))
        {
            return true;
        } else if (dbType.equals("Configure Oracle Database"))
        {
            return isOracleDBCOnfiguredCorrectly();
        } else if (dbType.equals("Configure Derby Database"))
        {
            return isDerbyDBCOnfiguredCorrectly();
        } else if (dbType.equals("Configure Microsoft SQL Server Database"))
        {
            return isMSSQLDBCOnfiguredCorrectly();
        }

        // Reached for any text that matches none of the four items, which lets the step pass.
        return true;
    }

    /**
     * The existing option needs a non-empty path to a directory with at least one entry. The new
     * option needs the path to be missing or an empty directory.
     */
    public boolean isDerbyDBCOnfiguredCorrectly()
    {
        // The File is built before the option is known, so both branches test the same path; an
        // empty string gives a File for which isDirectory and exists are false.
        File selectedDBDir = new File(dbTextField.getText());
        if (existingRadioButton.isSelected())
        {
            skipDBConfig = true;
            if(dbTextField.getText().equals(""))
            {
                JOptionPane.showMessageDialog(this,"Please choose existing Derby Database directory from earlier SEE version.");
                return false;
            }
            // Short-circuit order matters here: listFiles returns null for a path that is not a
            // directory, so it is called only after isDirectory is true. A directory with 3
            // entries passes; an empty one fails.
            if (!selectedDBDir.isDirectory() || selectedDBDir.listFiles().length == 0)
            {
                JOptionPane.showMessageDialog(this,
                        "No Database found at selected directory. Please choose valid Derby directory.");
                return false;
            } else    {
                return true;
            }
        } else if (newRadioButton.isSelected())
        {
            // && binds tighter than ||, so this reads isFile() || (exists() && listFiles().length
            // > 0). A plain file fails at once without calling listFiles, a missing path or an
            // empty directory passes, and a directory with any entry fails.
            if (selectedDBDir.isFile() || selectedDBDir.exists() && selectedDBDir.listFiles().length > 0)
            {
                JOptionPane.showMessageDialog(this,
                        "Database is already installed at this location."
                                + " Please browse to a different location or select the 'Skip Database Configuration' from dropdown box.");
                return false;
            } else
            {
                return true;
            }
        } else
        {
            // Reached when neither radio button is selected.
            return false;
        }
    }
    /**
     * Last Oracle values read by isOracleDBCOnfiguredCorrectly; getDBConf reads the widgets itself
     * rather than these fields.
     */
    String hostName = "";
    String port = "";
    String sid = "";
    String username = "";
    String password = "";
    String fileMgrPath = "";

    /**
     * Returns true at once while skipDBConfig is set. Otherwise it reads the five Oracle fields,
     * checks them and then the file-manager path in screen order, and stops at the first empty one
     * with a dialog naming it.
     */
    public boolean isOracleDBCOnfiguredCorrectly()
    {
        if (skipDBConfig)
        {
            return true;
        }
        // The copies are taken after the skip test, so these fields keep older values whenever the
        // method returns early.
        hostName = hotnameTextField1.getText();
        port = portTextField.getText();
        sid = sidTextField.getText();
        username = usernameTextField.getText();
        password = passwordTextField.getText();

        // Only the exact empty string fails; a value made of spaces, such as "  ", passes each
        // check in this method.
        if (hostName.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide hostname value");
            return false;
        }

        if (port.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide port value");
            return false;
        }
        
        if (sid.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide SID value");
            return false;
        }

        if (username.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide username value");
            return false;
        }
        
        if (password.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide password value");
            return false;
        }

        // The file-manager path is read straight from its field; it is not copied into
        // fileMgrPath.
        if (fileMgrPathTextField.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide file manager path");
            return false;
        }

       // Reached only when all six inputs are non-empty.
       return true;
    }
    /**
     * Last SQL Server values read by isMSSQLDBCOnfiguredCorrectly, in the same way as the Oracle
     * fields above.
     */
    String mssql_tableSpaceName = "";
    String mssql_Port = "";
    String mssql_Host = "";
    String mssql_username = "";
    String mssql_password = "";

    /**
     * Same shape as the Oracle check: the skip flag first, then host, port, database name, user
     * name, password and file-manager path, with a dialog for the first empty one.
     */
    public boolean isMSSQLDBCOnfiguredCorrectly()
    {
        if (skipDBConfig)
        {
            return true;
        }
        mssql_Host = mssql_HostTextField.getText();
        mssql_Port = mssql_portTextField.getText();
        mssql_tableSpaceName = mssql_tableSpaceNameField.getText();
        mssql_username = mssql_usernameTextField.getText();
        mssql_password = mssql_passwordTextField.getText();
        // The order of the checks decides which dialog appears: with both host and port empty,
        // only the host message is shown.
        if (mssql_Host.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide Hostname value.");
            return false;
        }
        if (mssql_Port.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide Port value.");
            return false;
        }

        if (mssql_tableSpaceName.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide Database Name.");
            return false;
        }
        if (mssql_username.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide Username.");
            return false;
        }
        if (mssql_password.equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide Password.");
            return false;
        }

        if (mssql_fileMgrPathTextField.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this, "Please provide file manager path");
            return false;
        }

        // Reached only when all six SQL Server inputs are non-empty.
        return true;

    }
    // Variables declaration - do not modify
    private JLabel PortLable;
    private JButton browseButton;
    private JButton fileBrowseButton;
    /**
     * Declared without a type argument although created as JComboBox<>, so its readers cast
     * getSelectedItem to String.
     */
    private JComboBox databaseTypeCombo;
    private JLabel databaseTypeLable;
    private JLabel dbConfMainLable;
    private JLabel dbLable;
    /**
     * Holds the Derby path: cleared for the existing option, prefilled for the new one, or set by
     * the Browse dialog.
     */
    private JTextField dbTextField;
    private JLabel dbconfLable;
    /**
     * Starts selected and is paired with newRadioButton in a ButtonGroup inside initComponents.
     */
    private JRadioButton existingRadioButton;
    private JLabel hostnameLable1;
    /**
     * Oracle host input, read by both the check and getDBConf.
     */
    private JTextField hotnameTextField1;
    private JLabel ldapLable;
    private JLabel tomeeLable;
    private JPanel mainPanel;
    private JRadioButton newRadioButton;
    private JLabel noteLable;
    private JLabel noteLable1;
    private JLabel noteLable2;
    private JPanel oracleConfigurationPanel;
    /**
     * Hidden until the Oracle item is chosen.
     */
    private JPanel oracleConfMainPanel;
    private JLabel passwordLable;
    /**
     * Oracle password input; getDBConf passes its text on as a String.
     */
    private JPasswordField passwordTextField;
    private JTextField portTextField;
    private JPanel selectDBTypePanel;
    private JLabel sidLable;
    private JTextField sidTextField;
    private JPanel sidePanel;
    private JPanel upperPanel;
    private JLabel usernameLable;
    private JTextField usernameTextField;
    private JPanel fileMgrSettingsPanel;
    private JLabel fileMgrPathLabel;
    /**
     * Oracle file-manager path; getDBConf turns its backslashes into forward slashes.
     */
    private JTextField fileMgrPathTextField;
    private JPanel oracleNotePanel;
    // MS SQL Server Database
    private JPanel mssqlMainConfigPanel;
    private JPanel mssqlConfigPanel;
    /**
     * These initializers run before the constructor body, and initComponents then assigns new
     * instances to the same six fields; only the instances created there are laid out and read.
     */
    private JLabel mssql_tableSpaceNameLable = new JLabel();
    private JTextField mssql_tableSpaceNameField = new JTextField();
    private JLabel mssql_usernameLable = new JLabel();
    private JTextField mssql_usernameTextField = new JTextField();
    private JLabel mssql_passwordLable = new JLabel();
    private JPasswordField mssql_passwordTextField = new JPasswordField();
    /**
     * Assigned in initComponents; unlike the six fields above, these have no initializer.
     */
    private JLabel mssql_HostLable;
    private JTextField mssql_HostTextField;
    private JLabel mssql_PortLable;
    private JTextField mssql_portTextField;
    private JPanel mssql_fileMgrSettingsPanel;
    private JLabel mssql_fileMgrPathLabel;
    private JTextField mssql_fileMgrPathTextField;
    private JButton mssql_fileBrowseButton;
    private JLabel mssql_noteLable;
    private JLabel mssql_noteLable1;
    private JLabel mssql_noteLable2;
    /**
     * Holds the two numbered SQL Server note lines.
     */
    private JPanel mssql_NotePanel;
    /**
     * Starts true before initComponents runs, is set again there, and is then switched by
     * ItemChangeListener; the Oracle and SQL Server checks are its only readers.
     */
    private boolean skipDBConfig = true;

    // End of variables declaration
}
