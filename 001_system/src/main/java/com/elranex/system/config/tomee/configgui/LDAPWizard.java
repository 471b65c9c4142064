/*
 * Shows the LDAP step of a setup wizard as a Swing panel and turns the user's choices into a page
 * check and an encoded string. The constructor runs initComponents. It builds and lays out the
 * widgets, fills the three role lists from an XML properties file, and asks ReadServerXMLFile for
 * five LDAP values and a realm mode. Only after that does it attach the item listeners that enable
 * or grey out the parameter and role widgets. Callers then use getStatus to decide whether the
 * page may be left and getData to read the chosen mode and values. Both read the live radio and
 * field state, never the mode field.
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
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Every widget lives in a private field so that the anonymous listeners and the two public
 * accessors can still reach it after initComponents returns.
 */
public class LDAPWizard extends JPanel {

    /**
     * All file reading happens here, once per instance. No method of this class reloads the role
     * file or the LDAP values, so a new panel must be built to show changed files.
     */
    public LDAPWizard() {
        initComponents();
    
        
    }

    /**
     * The order matters: widgets are created, laid out, grouped and prefilled, and only then are
     * the item listeners attached. Because of that order, the selections made while prefilling
     * fire no listener, which is why the UNSECURED branch below disables its widgets by hand.
     */
    private void initComponents() {

        // Every component is created before any GroupLayout refers to it, since the layout groups
        // hold the component instances themselves.
        buttonGroup = new ButtonGroup();
        upperPanel = new JPanel();
        dbConfMainLable = new JLabel();
        sidePanel = new JPanel();
        dbconfLable = new JLabel();
        ldapLable = new JLabel();
        tomeeLable = new JLabel();
        mainPanel = new JPanel();
        modePanel = new JPanel();
        securedModeRadio = new JRadioButton();
        unsecuredModeRadio = new JRadioButton();
        skipRadio = new JRadioButton();
        securedVariablePanl = new JPanel();
        connectionURLLable = new JLabel();
        connectionURLText = new JTextField();
        connectionNameText = new JTextField();
        jPasswordField = new JPasswordField();
        userBaseText = new JTextField();
        roleBaseText = new JTextField();
        roleBaseLable = new JLabel();
        userBaseLable = new JLabel();
        connectinpasswordLable = new JLabel();
        connectinNameLable = new JLabel();
        rolePanel = new JPanel();
        fiperadminLable = new JLabel();
        jScrollPane1 = new JScrollPane();
        fiperadmintextarea = new JTextArea();
        fiperuserLable = new JLabel();
        jScrollPane2 = new JScrollPane();
        fiperusertextarea = new JTextArea();
        fiperstationLable = new JLabel();
        jScrollPane3 = new JScrollPane();
        fiperstationtextarea = new JTextArea();
        assignUserLable = new JLabel();

        // An empty title still gives the whole panel a titled-border frame, just with no caption
        // text.
        setBorder(BorderFactory.createTitledBorder(""));

        upperPanel.setBorder(BorderFactory.createEtchedBorder());

        dbConfMainLable.setFont(new Font("Times New Roman", Font.BOLD, 14)); // NOI18N
        dbConfMainLable.setText(" LDAP Configuration");


        GroupLayout upperPanelLayout = new GroupLayout(upperPanel);
        upperPanel.setLayout(upperPanelLayout);
        // The header label keeps a fixed width of 187. The trailing gap runs from 0 up to
        // Short.MAX_VALUE with 474 preferred, so extra width widens the gap and not the label.
        upperPanelLayout.setHorizontalGroup(
            upperPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(upperPanelLayout.createSequentialGroup()
                .addComponent(dbConfMainLable, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 474, Short.MAX_VALUE))
        );
        upperPanelLayout.setVerticalGroup(
            upperPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(dbConfMainLable, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
        );

        sidePanel.setBorder(BorderFactory.createEtchedBorder());

        // The side panel shows the wizard steps. Only the LDAP step is bold and enabled; the other
        // steps are plain and greyed out to mark them as not current.
        dbconfLable.setFont(new Font("Times New Roman", Font.PLAIN, 12)); // NOI18N
        dbconfLable.setText("Database Configuration");
        dbconfLable.setEnabled(false);

        ldapLable.setFont(new Font("Times New Roman", Font.BOLD, 12)); // NOI18N
        ldapLable.setText("LDAP Configuration");

        tomeeLable.setFont(new Font("Times New Roman", Font.PLAIN, 12)); // NOI18N
        tomeeLable.setText("TomEE Configuration");
        tomeeLable.setEnabled(false);


        GroupLayout sidePanelLayout = new GroupLayout(sidePanel);
        sidePanel.setLayout(sidePanelLayout);
        // The non-resizable inner parallel group gives the database and LDAP labels one shared
        // width, at least 144, so the step names line up in a column.
        sidePanelLayout.setHorizontalGroup(
            sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sidePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(sidePanelLayout.createSequentialGroup()
                        .addGroup(sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(dbconfLable, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                            .addComponent(ldapLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, Short.MAX_VALUE))
                .addComponent(tomeeLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        sidePanelLayout.setVerticalGroup(
            sidePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sidePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dbconfLable, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ldapLable, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tomeeLable, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        modePanel.setBorder(BorderFactory.createTitledBorder("Mode"));

        securedModeRadio.setText("Secured Mode");
        // This only forwards to securedModeRadioActionPerformed. Widgets become enabled when
        // Secured is picked because the previously selected radio receives a DESELECTED item
        // event, and its listener at the end of initComponents re-enables everything.
        securedModeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                securedModeRadioActionPerformed(evt);
            }
        });

        // Unsecured and Skip get no action listener here; their behaviour comes only from the item
        // listeners added after the prefill.
        unsecuredModeRadio.setText("Unsecured Mode");

        skipRadio.setText("Skip LDAP Configuration");

        GroupLayout modePanelLayout = new GroupLayout(modePanel);
        modePanel.setLayout(modePanelLayout);
        // The radios sit left to right as Unsecured, Secured, Skip, at fixed widths of 148, 153
        // and 187. The trailing container gap of 131 absorbs any extra width.
        modePanelLayout.setHorizontalGroup(
            modePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(modePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(unsecuredModeRadio, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(securedModeRadio, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(skipRadio, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(131, Short.MAX_VALUE))
        );
        modePanelLayout.setVerticalGroup(
            modePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, modePanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(modePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(unsecuredModeRadio)
                    .addComponent(securedModeRadio)
                    .addComponent(skipRadio))
                .addContainerGap())
        );

        securedVariablePanl.setBorder(BorderFactory.createTitledBorder("LDAP Parameters"));

        connectionURLLable.setText("Connection URL");

        roleBaseLable.setText("Role Base");

        userBaseLable.setText("User Base");

        connectinpasswordLable.setText("Connection Password");

        connectinNameLable.setText("Connection Name");

        GroupLayout securedVariablePanlLayout = new GroupLayout(securedVariablePanl);
        securedVariablePanl.setLayout(securedVariablePanlLayout);
        // All five labels share a width of 126 followed by a 10-pixel gap. The text fields take
        // the remaining width, so URL and name in one sub-group and password, user base and role
        // base in the other line up in one column.
        securedVariablePanlLayout.setHorizontalGroup(
            securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(securedVariablePanlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(securedVariablePanlLayout.createSequentialGroup()
                        .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(connectinpasswordLable, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                            .addComponent(userBaseLable, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                            .addComponent(roleBaseLable, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(userBaseText)
                            .addComponent(jPasswordField, GroupLayout.Alignment.TRAILING)
                            .addComponent(roleBaseText, GroupLayout.Alignment.TRAILING)))
                    .addGroup(GroupLayout.Alignment.TRAILING, securedVariablePanlLayout.createSequentialGroup()
                        .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(connectionURLLable, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                            .addComponent(connectinNameLable, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(connectionNameText)
                            .addComponent(connectionURLText))))
                .addContainerGap())
        );
        // The leading container gap stretches up to Short.MAX_VALUE, so extra height goes above
        // the URL row. The rows are then spaced by 18, an unrelated gap, 18 and 16.
        securedVariablePanlLayout.setVerticalGroup(
            securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(securedVariablePanlLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(connectionURLLable, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .addComponent(connectionURLText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(connectinNameLable, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .addComponent(connectionNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(connectinpasswordLable, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userBaseText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(userBaseLable, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
                .addGap(16, 16, 16)
                .addGroup(securedVariablePanlLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(roleBaseLable, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .addComponent(roleBaseText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        rolePanel.setBorder(BorderFactory.createTitledBorder("Fiper Roles"));

        fiperadminLable.setText("fiperadmin");

        // Columns and rows only set the text area's preferred size. The vertical layout below pins
        // each scroll pane to a fixed height (41, 43 and 42), so longer lists scroll instead of
        // growing.
        fiperadmintextarea.setColumns(20);
        fiperadmintextarea.setRows(5);
        jScrollPane1.setViewportView(fiperadmintextarea);

        fiperuserLable.setText("fiperuser");

        fiperusertextarea.setColumns(20);
        fiperusertextarea.setRows(5);
        jScrollPane2.setViewportView(fiperusertextarea);

        fiperstationLable.setText("fiperstation");

        fiperstationtextarea.setColumns(20);
        fiperstationtextarea.setRows(5);
        jScrollPane3.setViewportView(fiperstationtextarea);

        // Wrapping the text in html lets the label break lines within its fixed 475-pixel width
        // instead of running on one line.
        assignUserLable.setText("<html><p>Assign user(s) and/or group(s) to the required roles by specifying semi-colon separated list of user names and/or group names.</p></html>");

        GroupLayout rolePanelLayout = new GroupLayout(rolePanel);
        rolePanel.setLayout(rolePanelLayout);
        rolePanelLayout.setHorizontalGroup(
            rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rolePanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(assignUserLable, GroupLayout.PREFERRED_SIZE, 475, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, rolePanelLayout.createSequentialGroup()
                        .addGroup(rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fiperadminLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(rolePanelLayout.createSequentialGroup()
                                .addComponent(fiperuserLable, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(fiperstationLable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING)
                            .addComponent(jScrollPane3))))
                .addContainerGap())
        );
        rolePanelLayout.setVerticalGroup(
            rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rolePanelLayout.createSequentialGroup()
                .addComponent(assignUserLable, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addGroup(rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rolePanelLayout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addComponent(fiperadminLable, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                    .addGroup(rolePanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)))
                .addGroup(rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rolePanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE))
                    .addGroup(rolePanelLayout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(fiperuserLable, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, Short.MAX_VALUE)
                .addGroup(rolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fiperstationLable, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // With resizable set to false and each maximum at Short.MAX_VALUE, the mode, parameter and
        // role panels are all stretched to the width of the widest one.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(modePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(securedVariablePanl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(rolePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(modePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(securedVariablePanl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rolePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The side panel takes the left column at full height. The header sits above the main
        // panel on the right, and the main panel takes all the remaining height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(sidePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(upperPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(upperPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(sidePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The group makes the three radios mutually exclusive but selects none of them. If the
        // mode read below is neither SECURED nor UNSECURED, the page opens with nothing selected.
        buttonGroup.add(securedModeRadio);
        buttonGroup.add(unsecuredModeRadio);
        buttonGroup.add(skipRadio);

        // Prefill the role mappings from fiper_roles.xml when it exists
        File fiperRolesFile=null;
        // The whole role prefill is inside one try, so a missing directory, an unreadable file or
        // malformed XML all land in the catch below instead of stopping construction.
        try{
        // The path climbs one level from FIPER_HOME. With FIPER_HOME set to H, the file is
        // H/../config/tomcat/conf/fiper_roles.xml, that is, config/tomcat/conf beside the
        // directory H.
        String path=TomEEConfigMain.FIPER_HOME+"/../config/tomcat/conf/fiper_roles.xml";
        fiperRolesFile=new File(path);
        
        if(fiperRolesFile.exists()){
        Properties props=new Properties();
        // loadFromXML expects the java.util.Properties XML format. The try-with-resources closes
        // the stream whether loading succeeds or throws.
        try (FileInputStream fis=new FileInputStream(fiperRolesFile)) {
        props.loadFromXML(fis);
        }
        // The keys are lowercase and case-sensitive. A missing key yields null, and setText(null)
        // on a text area leaves it empty, so an absent role simply shows no names.
        String fiperadmin=props.getProperty("fiperadmin");
        String fiperuser=props.getProperty("fiperuser");
        String fiperstation=props.getProperty("fiperstation");
        this.fiperadmintextarea.setText(fiperadmin);
        this.fiperusertextarea.setText(fiperuser);
        this.fiperstationtextarea.setText(fiperstation);
        }else{this.fiperadmintextarea.setText("");
        this.fiperusertextarea.setText("");
        this.fiperstationtextarea.setText("");
        }
        }catch(Exception e){
        // Every call that can throw comes before any setText in the try, so a failure never leaves
        // some lists filled from the file. All three are cleared and construction goes on.
        this.fiperadmintextarea.setText("");
        this.fiperusertextarea.setText("");
        this.fiperstationtextarea.setText("");    
        }
        // The reader gets the absolute path of the same fiper_roles.xml file built for the role
        // prefill above. fiperRolesFile is assigned before anything in the try block can throw, so
        // the path is set even when reading the roles failed.
        ReadServerXMLFile reader= new ReadServerXMLFile(fiperRolesFile.getAbsolutePath());
        // Index positions carry the meaning: 0 is the URL, 1 the connection name, 2 the password,
        // 3 the user base and 4 the role base.
        List<String> ldapValues=reader.readLDAPConfiguration();
        // Only a list of exactly five values is used. For example, a list of four values clears
        // all five fields, including those the list did contain.
        if(ldapValues.size()==5){
        this.connectionURLText.setText(ldapValues.get(0));
        this.connectionNameText.setText(ldapValues.get(1));
        this.jPasswordField.setText(ldapValues.get(2));
        this.userBaseText.setText(ldapValues.get(3));
        this.roleBaseText.setText(ldapValues.get(4));
        
        }else{
        this.connectionNameText.setText("");
        this.jPasswordField.setText("");
        this.connectionURLText.setText("");
        this.roleBaseText.setText("");
        this.userBaseText.setText("");
        }
        
        
        // The comparison is exact and case-sensitive, so "secured" matches neither branch. Any
        // other value selects no radio and leaves every widget enabled.
        String realmMode=reader.getMode();
        if(realmMode.equals("SECURED")){
            // Nothing needs enabling here because every widget is enabled when created.
            this.securedModeRadio.setSelected(true);
            }else if(realmMode.equals("UNSECURED")){
        
        // This selection fires nothing at the Unsecured item listener, which is attached further
        // down. So the lines below repeat that listener's SELECTED branch by hand, except that the
        // mode field keeps its initial value.
        this.unsecuredModeRadio.setSelected(true);
        // The Mode panel stays enabled here, while the Unsecured listener disables it.
        this.modePanel.setEnabled(true);
        this.unsecuredModeRadio.setSelected(true);
        this.securedVariablePanl.setEnabled(false); 
        this.connectinNameLable.setEnabled(false);
        this.connectinpasswordLable.setEnabled(false);
        this.userBaseLable.setEnabled(false);
        this.roleBaseLable.setEnabled(false);
        this.connectionURLLable.setEnabled(false);
        this.connectionNameText.setEnabled(false);
        this.jPasswordField.setEnabled(false);
        this.connectionURLText.setEnabled(false);
        this.roleBaseText.setEnabled(false);
        this.userBaseText.setEnabled(false);
        this.rolePanel.setEnabled(false);
        this.assignUserLable.setEnabled(false);
        this.fiperadminLable.setEnabled(false);
        this.fiperadmintextarea.setEnabled(false);
        this.fiperuserLable.setEnabled(false);
        this.fiperusertextarea.setEnabled(false);
        this.fiperstationLable.setEnabled(false);
        this.fiperstationtextarea.setEnabled(false);
        
        }
        // On SELECTED this disables the parameter and role widgets one by one and sets mode to
        // UNSECURED. On DESELECTED it re-enables them and sets mode to NONE. ButtonGroup deselects
        // the old radio before selecting the new one. So going from Skip to Unsecured first runs
        // Skip's re-enable branch and then this disable branch, leaving everything greyed out with
        // mode UNSECURED.
        unsecuredModeRadio.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange()==e.SELECTED){
                // Disabling a JPanel does not disable its children. That is why each label, field
                // and text area is listed separately, and why the three radios inside modePanel
                // stay clickable so the user can switch modes back.
                modePanel.setEnabled(false);
                securedVariablePanl.setEnabled(false); 
                connectinNameLable.setEnabled(false);
                connectinpasswordLable.setEnabled(false);
                userBaseLable.setEnabled(false);
                roleBaseLable.setEnabled(false);
                connectionURLLable.setEnabled(false);
                connectionNameText.setEnabled(false);
                jPasswordField.setEnabled(false);
                connectionURLText.setEnabled(false);
                roleBaseText.setEnabled(false);
                userBaseText.setEnabled(false);
                rolePanel.setEnabled(false);
                assignUserLable.setEnabled(false);
                fiperadminLable.setEnabled(false);
                fiperadmintextarea.setEnabled(false);
                fiperuserLable.setEnabled(false);
                fiperusertextarea.setEnabled(false);
                fiperstationLable.setEnabled(false);
                fiperstationtextarea.setEnabled(false);
                // The mode field only ever receives UNSECURED, SKIP or NONE from these listeners;
                // getStatus and getData never read it.
                mode="UNSECURED";
                }else{
                modePanel.setEnabled(true);
                securedVariablePanl.setEnabled(true); 
                connectinNameLable.setEnabled(true);
                connectinpasswordLable.setEnabled(true);
                userBaseLable.setEnabled(true);
                roleBaseLable.setEnabled(true);
                connectionURLLable.setEnabled(true);
                connectionNameText.setEnabled(true);
                jPasswordField.setEnabled(true);
                connectionURLText.setEnabled(true);
                roleBaseText.setEnabled(true);
                userBaseText.setEnabled(true);
                rolePanel.setEnabled(true);
                assignUserLable.setEnabled(true);
                fiperadminLable.setEnabled(true);
                fiperadmintextarea.setEnabled(true);
                fiperuserLable.setEnabled(true);
                fiperusertextarea.setEnabled(true);
                fiperstationLable.setEnabled(true);
                fiperstationtextarea.setEnabled(true);
                
                mode="NONE";
                }

        }
        });
        
        // This mirrors the Unsecured listener with mode SKIP. Securing from here, Skip gets
        // DESELECTED, re-enables every widget and sets mode to NONE. Because the Secured radio has
        // no item listener, mode then stays NONE while Secured is chosen.
        skipRadio.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange()==e.SELECTED){
                connectinNameLable.setEnabled(false);
                modePanel.setEnabled(false);
                securedVariablePanl.setEnabled(false); 
                connectinNameLable.setEnabled(false);
                connectinpasswordLable.setEnabled(false);
                userBaseLable.setEnabled(false);
                roleBaseLable.setEnabled(false);
                connectionURLLable.setEnabled(false);
                connectionNameText.setEnabled(false);
                jPasswordField.setEnabled(false);
                connectionURLText.setEnabled(false);
                roleBaseText.setEnabled(false);
                userBaseText.setEnabled(false);
                rolePanel.setEnabled(false);
                assignUserLable.setEnabled(false);
                fiperadminLable.setEnabled(false);
                fiperadmintextarea.setEnabled(false);
                fiperuserLable.setEnabled(false);
                fiperusertextarea.setEnabled(false);
                fiperstationLable.setEnabled(false);
                fiperstationtextarea.setEnabled(false);
                mode="SKIP";
                }else{
                modePanel.setEnabled(true);
                securedVariablePanl.setEnabled(true); 
                connectinNameLable.setEnabled(true);
                connectinpasswordLable.setEnabled(true);
                userBaseLable.setEnabled(true);
                roleBaseLable.setEnabled(true);
                connectionURLLable.setEnabled(true);
                connectionNameText.setEnabled(true);
                jPasswordField.setEnabled(true);
                connectionURLText.setEnabled(true);
                roleBaseText.setEnabled(true);
                userBaseText.setEnabled(true);
                rolePanel.setEnabled(true);
                assignUserLable.setEnabled(true);
                fiperadminLable.setEnabled(true);
                fiperadmintextarea.setEnabled(true);
                fiperuserLable.setEnabled(true);
                fiperusertextarea.setEnabled(true);
                fiperstationLable.setEnabled(true);
                fiperstationtextarea.setEnabled(true);
                
                mode="NONE";
                }

        }
        });
        
    
    }
    /**
     * Starts as "Secured" and keeps that value until the user changes a selection, even when the
     * prefill chose Unsecured.
     */
    private String mode="Secured";
    private void securedModeRadioActionPerformed(ActionEvent evt) {
        
    }

    /**
     * Holds the Secured, Unsecured and Skip radios, so selecting one clears the others and fires
     * their DESELECTED item events.
     */
    private ButtonGroup buttonGroup;

    private JLabel assignUserLable;
    private JLabel connectinNameLable;
    private JLabel connectinpasswordLable;
    private JTextField connectionNameText;
    private JTextField connectionURLText;
    private JLabel dbConfMainLable;
    private JLabel connectionURLLable;
    private JLabel dbconfLable;
    private JLabel fiperadminLable;
    /**
     * Each role area holds a free-text list of user or group names, semicolon separated as the
     * on-page hint asks. The code never splits or checks it and passes the raw text through
     * getData.
     */
    private JTextArea fiperadmintextarea;
    private JLabel fiperstationLable;
    private JTextArea fiperstationtextarea;
    private JLabel fiperuserLable;
    private JTextArea fiperusertextarea;
    /**
     * getText on this field returns the password as a plain String, and getData places that String
     * into its encoded result.
     */
    private JPasswordField jPasswordField;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JLabel ldapLable;
    private JLabel tomeeLable;
    private JPanel mainPanel;
    private JPanel modePanel;
    private JTextField roleBaseText;
    private JPanel rolePanel;
    private JRadioButton securedModeRadio;
    private JPanel securedVariablePanl;
    private JPanel sidePanel;
    private JRadioButton skipRadio;
    private JRadioButton unsecuredModeRadio;
    private JPanel upperPanel;
    private JLabel userBaseLable;
    private JLabel roleBaseLable;
    private JTextField userBaseText;
    
    /**
     * Unsecured and Skip always pass. Secured passes only when all five LDAP fields are non-empty,
     * and then also asks for confirmation if all three role lists are empty. With no radio
     * selected the page fails.
     */
    public boolean getStatus(){
        if(unsecuredModeRadio.isSelected()){
        return true;
        }else if(skipRadio.isSelected()){
        return true;
        }else if(securedModeRadio.isSelected()){
        
        // Only the empty string counts as missing, so a field holding just a space passes. For
        // example, a filled URL with an empty password returns false without any dialog.
        if(connectionNameText.getText().equals("")||jPasswordField.getText().equals("")||connectionURLText.getText().equals("")||
                roleBaseText.getText().equals("")||userBaseText.getText().equals("")){
        
        return false;
        
        }else{
        
            // The dialog appears only when all three role lists are empty; text in any one of them
            // skips it. It is modal and centred on this panel, so getStatus blocks until the user
            // answers.
            if(fiperadmintextarea.getText().equals("")&&
                fiperstationtextarea.getText().equals("")&&
                fiperusertextarea.getText().equals("")){
            int dialogButton = JOptionPane.OK_CANCEL_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog (this,
                "You haven't specify any role mapping, please make sure you have active role mapping in the LDAP.", 
                "Alert",dialogButton);
            // Only Cancel blocks the page. Closing the dialog counts the same as OK.
            if(dialogResult == JOptionPane.OK_OPTION) {
              return true;
            } else if(dialogResult == JOptionPane.CANCEL_OPTION){
            return false;
            } else{
            return true;
            }
            
            
            }else{
            return true;
            }
        
        }
        }else{
        // This is reached only when no radio is selected, which happens when the prefill mode
        // matched neither SECURED nor UNSECURED and the user has not picked one.
        return false;
        }
    }
    // Secured mode: "url||name||password||userBase||roleBase&&&&&FIPERADMIN===...~FIPERUSER===...~FIPERSTATION===..."
    public String getData(){
        // The checks run in the same order as in getStatus, and the result is UNSECURED, SKIP or
        // the encoded secured string.
        if(unsecuredModeRadio.isSelected()){
        return "UNSECURED";
        }else if(skipRadio.isSelected()){
        return "SKIP";
        }else if(securedModeRadio.isSelected()){
        
        if(connectionNameText.getText().equals("")||jPasswordField.getText().equals("")||connectionURLText.getText().equals("")||
                roleBaseText.getText().equals("")||userBaseText.getText().equals("")){
        
        // An incomplete Secured page encodes as SKIP, the same string as the Skip radio. The
        // returned value alone cannot tell the two apart; getStatus returns false for the
        // incomplete case.
        return "SKIP";
        
        }else{
            // The five fields are joined with "||" exactly as typed, with no trimming or escaping,
            // and the password text is included as it stands.
            String retVal=connectionURLText.getText()+"||"+connectionNameText.getText()+
                "||"+jPasswordField.getText()+"||"+
                userBaseText.getText()+"||"+roleBaseText.getText();
            String fiperadmin="FIPERADMIN===";
            fiperadmin=fiperadmin+this.fiperadmintextarea.getText();
            String fiperuser="FIPERUSER===";
            fiperuser=fiperuser+this.fiperusertextarea.getText();
            String fiperstation="FIPERSTATION===";
            fiperstation=fiperstation+this.fiperstationtextarea.getText();
            // trim runs on the prefix plus text, so only trailing whitespace is removed. Take URL
            // U, name N, password P, bases UB and RB, admin text " a;b ", and empty user and
            // station lists. The result is "U||N||P||UB||RB&&&&&FIPERADMIN===
            // a;b~FIPERUSER===~FIPERSTATION===".
            return retVal+"&&&&&"+fiperadmin.trim()+"~"+fiperuser.trim()+"~"+fiperstation.trim();
        
        
        }
        }else{
        // With no radio selected the result is SKIP, the same string as for the Skip radio, while
        // getStatus returns false in this case.
        return "SKIP";
        }
        
        
        
        
    }

}
