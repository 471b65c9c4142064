/*
 * Builds the three-step Wizard by hand and shows it modally on a separate thread. Buttons are
 * clicked on the event dispatch thread to check which panel shows and which buttons are enabled.
 * FIPER_HOME is set before the descriptors are built, and the TomEE step then reports 4201 and
 * 8080 from the copied files. The dialog is shown a second time to check it reopens where it was
 * left.
 */
package com.elranex.system.config.tomee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elranex.system.config.tomee.configgui.DatabaseWizardDescriptor;
import com.elranex.system.config.tomee.configgui.LDAPWizardDescriptor;
import com.elranex.system.config.tomee.configgui.TomEESpecificWizard;
import com.elranex.system.config.tomee.configgui.TomEESpecificWizardDescriptor;
import com.elranex.system.config.tomee.configgui.Wizard;
import com.elranex.system.config.tomee.configgui.WizardPanelDescriptor;
import com.elranex.system.config.tomee.configgui.WizardPanelNotFoundException;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard of TomEEConfigMain, with its three steps, on the config files that ship.
 */
class WizardTest {

    @TempDir
    Path root;

    /**
     * Shared with showModalDialog and button, which both work on its dialog.
     */
    Wizard wizard;

    @Test
    void nextAndBackFollowTheStepsAndFinishIsOnTheLastStepOnly() throws Exception {
        TomEEConfigMain.FIPER_HOME = InstallCopy.shipped(root);
        final WizardPanelDescriptor database = new DatabaseWizardDescriptor();
        final WizardPanelDescriptor ldap = new LDAPWizardDescriptor();
        final WizardPanelDescriptor tomee = new TomEESpecificWizardDescriptor();
        wizard = new Wizard();
        wizard.registerWizardPanel("INTRODUCTION_PANEL", database);
        wizard.registerWizardPanel("LDAP_WIZARD", ldap);
        wizard.registerWizardPanel("SERVER_CONNECT_PANEL", tomee);
        wizard.setCurrentPanel("INTRODUCTION_PANEL");
        // An unknown id throws, and the dialog shown afterwards still opens on the database step.
        assertThrows(WizardPanelNotFoundException.class, () -> wizard.setCurrentPanel("NO_SUCH_PANEL"));

        // showModalDialog blocks until the dialog closes, so it runs on its own thread while this
        // thread drives the buttons.
        Thread shown = showModalDialog();
        // Each doClick inside this one event-thread task has switched panels before the next
        // assertion runs.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(database.getPanelComponent().isShowing());
            assertFalse(button("Finish").isEnabled());
            button("Next >").doClick();
            assertTrue(ldap.getPanelComponent().isShowing());
            assertFalse(button("Finish").isEnabled());
            button("< Back").doClick();
            assertTrue(database.getPanelComponent().isShowing());
            button("Next >").doClick();
            button("Next >").doClick();
            assertTrue(tomee.getPanelComponent().isShowing());
            assertEquals("4201", ((TomEESpecificWizard) tomee.getPanelComponent()).getEJBDPort());
            assertEquals("8080", ((TomEESpecificWizard) tomee.getPanelComponent()).getWebtopConnectorPort());
            // On the last step Back and Next are both disabled, so Finish is the only way out.
            assertFalse(button("< Back").isEnabled());
            assertFalse(button("Next >").isEnabled());
            button("Finish").doClick();
        });
        // Finish has to close the dialog so the showing thread ends, which is given ten seconds.
        shown.join(10000);
        assertFalse(shown.isAlive());

        // Shown again, as TomEEConfigMain does while the ports clash.
        shown = showModalDialog();
        // The reshown dialog opens on the step it was left on, the TomEE step, not the first.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(tomee.getPanelComponent().isShowing());
            button("Finish").doClick();
        });
        shown.join(10000);
        assertFalse(shown.isAlive());
    }

    /**
     * Starts the modal dialog and polls up to 200 times at 50 ms, about ten seconds, until it
     * shows; otherwise the assertion fails.
     */
    Thread showModalDialog() throws InterruptedException {
        Thread shown = new Thread(wizard::showModalDialog);
        shown.start();
        JDialog dialog = wizard.getDialog();
        for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
        return shown;
    }

    /**
     * Finds a showing button in the wizard's dialog by its exact text, through WizardDriver's
     * component search.
     */
    AbstractButton button(String text) {
        return (AbstractButton) WizardDriver.find(wizard.getDialog(), AbstractButton.class, text);
    }
}
