/*
 * Wizard step for the database settings: Next moves on to the LDAP step only when
 * DatabaseWizard.validateWizard() passes, otherwise it keeps the wizard on this step.
 */
package com.elranex.system.config.tomee.configgui;

public class DatabaseWizardDescriptor extends WizardPanelDescriptor {

	public static final String IDENTIFIER = "INTRODUCTION_PANEL";

	DatabaseWizard dbwizard = new DatabaseWizard();

	public DatabaseWizardDescriptor() {
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(dbwizard);
	}

	public Object getNextPanelDescriptor() {
		if (dbwizard.validateWizard()) {
			return LDAPWizardDescriptor.IDENTIFIER;
		}
		return IDENTIFIER;
	}

	/**
	 * This is the first step, so Back returns its own id and stays put.
	 */
	public Object getBackPanelDescriptor() {
		return IDENTIFIER;
	}

	public void aboutToDisplayPanel() {
	}

	private void setNextButtonAccordingToCheckBox() {
	}

}
