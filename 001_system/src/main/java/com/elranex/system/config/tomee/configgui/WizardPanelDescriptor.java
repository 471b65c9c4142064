package com.elranex.system.config.tomee.configgui;

import java.awt.Component;

/**
 * One step of the Wizard: its identifier, the panel it shows, and where Next and Back lead.
 */
public class WizardPanelDescriptor {

    private Object panelIdentifier;
    private Component panelComponent;
    private Wizard wizard;

    public final void setPanelDescriptorIdentifier(Object id) {
        panelIdentifier = id;
    }

    public final Object getPanelDescriptorIdentifier() {
        return panelIdentifier;
    }

    public final void setPanelComponent(Component panel) {
        panelComponent = panel;
    }

    public final Component getPanelComponent() {
        return panelComponent;
    }

    /**
     * @return the wizard this step is registered with
     */
    public final Wizard getWizard() {
        return wizard;
    }

    final void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    /**
     * @return the identifier of the step that Next leads to; this step's own keeps it shown
     */
    public Object getNextPanelDescriptor() {
        return panelIdentifier;
    }

    /**
     * @return the identifier of the step that Back leads to; this step's own keeps it shown
     */
    public Object getBackPanelDescriptor() {
        return panelIdentifier;
    }

    /**
     * Called before the panel is shown, after the buttons were reset.
     */
    public void aboutToDisplayPanel() {
    }

    /**
     * Called once the panel is shown.
     */
    public void displayingPanel() {
    }

    /**
     * Called before another step's panel replaces this one.
     */
    public void aboutToHidePanel() {
    }
}
