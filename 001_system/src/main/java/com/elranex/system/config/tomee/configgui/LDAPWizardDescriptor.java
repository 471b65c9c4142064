/*
 * Wizard step for the LDAP settings, between the database step and "SERVER_CONNECT_PANEL". Next
 * advances only when LDAPWizard.getStatus() is true and otherwise returns this step's own id. Back
 * always returns to the database step.
 */
package com.elranex.system.config.tomee.configgui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LDAPWizardDescriptor extends WizardPanelDescriptor implements ActionListener {

	public static final String IDENTIFIER = "LDAP_WIZARD";

	LDAPWizard ldapWizard = new LDAPWizard();

	public LDAPWizardDescriptor() {
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(ldapWizard);
	}

	public Object getNextPanelDescriptor() {
		if (goAhead()) {
			return "SERVER_CONNECT_PANEL";
		}
		return IDENTIFIER;
	}

	public Object getBackPanelDescriptor() {
		return DatabaseWizardDescriptor.IDENTIFIER;
	}

	public void aboutToDisplayPanel() {
	}

	public void actionPerformed(ActionEvent ie) {
	}

	private boolean goAhead() {
		return ldapWizard.getStatus();
	}
}
