package com.elranex.system.config.tomee.configgui;

/**
 * Indicates that a wizard panel could not be found.
 */
public class WizardPanelNotFoundException extends RuntimeException {
}
