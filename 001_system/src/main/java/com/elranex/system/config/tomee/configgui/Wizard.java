package com.elranex.system.config.tomee.configgui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

/**
 * A modal dialog that shows one registered step at a time, with Back, Next and Finish buttons.
 * Back and Next go to the step that the current descriptor names. The last registered step is the
 * last step: Finish is offered there only, and closes the dialog. Closing the window from its
 * title bar is left to the dialog's window listeners.
 */
public class Wizard {

    private final JDialog dialog = new JDialog();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");

    private final Map<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
    private Object lastPanelId;
    private WizardPanelDescriptor currentPanel;

    public Wizard() {
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveTo(currentPanel.getBackPanelDescriptor());
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveTo(currentPanel.getNextPanelDescriptor());
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(new JSeparator(), BorderLayout.NORTH);
        southPanel.add(buttonPanel, BorderLayout.CENTER);

        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void registerWizardPanel(Object id, WizardPanelDescriptor panel) {
        cardPanel.add(panel.getPanelComponent(), id.toString());
        panel.setWizard(this);
        panels.put(id, panel);
        lastPanelId = id;
    }

    /**
     * Shows the step with this identifier.
     *
     * @throws WizardPanelNotFoundException when no step is registered under it
     */
    public void setCurrentPanel(Object id) {
        WizardPanelDescriptor next = panels.get(id);
        if (next == null) {
            throw new WizardPanelNotFoundException();
        }
        if (currentPanel != null) {
            currentPanel.aboutToHidePanel();
        }
        currentPanel = next;

        backButton.setEnabled(true);
        nextButton.setEnabled(true);
        finishButton.setEnabled(id.equals(lastPanelId));

        currentPanel.aboutToDisplayPanel();
        cardLayout.show(cardPanel, id.toString());
        currentPanel.displayingPanel();
    }

    /**
     * Shows the dialog and returns once Finish closed it. It may be shown again after that.
     */
    public void showModalDialog() {
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Enables or disables Next; Finish stays offered on the last step.
     */
    public void setNextFinishButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    /**
     * A step that names itself stays shown.
     */
    private void moveTo(Object id) {
        if (!id.equals(currentPanel.getPanelDescriptorIdentifier())) {
            setCurrentPanel(id);
        }
    }
}
