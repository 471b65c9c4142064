/*
 * Wraps a TomEESpecificWizard component as a wizard panel under the identifier
 * "SERVER_CONNECT_PANEL", names "LDAP_WIZARD" as the panel behind it, and switches off the
 * Next/Finish and Back buttons just before it is shown.
 */
package com.elranex.system.config.tomee.configgui;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TomEESpecificWizardDescriptor extends WizardPanelDescriptor {
    static public final String IDENTIFIER = "SERVER_CONNECT_PANEL";
    TomEESpecificWizard tomeeWizard;

    private static String getDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm");
        return sdf.format(cal.getTime());
    }

    public TomEESpecificWizardDescriptor() {
        tomeeWizard = new TomEESpecificWizard();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(tomeeWizard);
    }

    /**
     * Next names this panel's own identifier rather than a different descriptor.
     */
    public Object getNextPanelDescriptor() {
        return IDENTIFIER;
    }

    public Object getBackPanelDescriptor() {
        return "LDAP_WIZARD";
    }

    public void aboutToDisplayPanel() {
        getWizard().setNextFinishButtonEnabled(false);
        getWizard().setBackButtonEnabled(false);
    }

    public void displayingPanel() {
    }

    public void aboutToHidePanel() {
    }
}
