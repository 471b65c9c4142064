/*
 * Shows a small dialog with a percentage label during a Derby database install. start() runs a
 * timed loop on a background thread that steps the label from 0 to 100 percent. stop() sets the
 * final text and hides the dialog. The shown percentage follows the clock, not any real install
 * progress.
 */
package com.elranex.system.config.tomee.configgui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DatabaseInstallationProgressbar extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JPanel topPanel;
	private JLabel progressLabel;

	public DatabaseInstallationProgressbar() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		setTitle("Database Installation");
		setSize(310, 100);
		setBackground(Color.gray);

		setLocation(500, 300);
		setVisible(true);

		progressLabel = new JLabel("Waiting to start tasks...");
		progressLabel.setPreferredSize(new Dimension(280, 50));

		add(progressLabel);

	}

	public void start() {
		Thread runner = new Thread() {
			public void run() {
				startBar();
			}
		};
		runner.start();
	}

	public void stop() {
		progressLabel.setText("      Installing Derby Database. Complete - 100%");
		setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Eleven steps of 10 percent each, with a 3000 ms sleep after every step including 100, so a
	 * full run takes about 33 seconds unless stop() hides the dialog first.
	 */
	private void startBar() {
		int counter = 0;
		for (int i = 0; i <= 100; i += 10) {
			progressLabel.setText("      Installing Derby Database. Complete - " + i + "%");

			Rectangle labelBounds = progressLabel.getBounds();
			labelBounds.x = 0;
			labelBounds.y = 0;
			// The bounds are moved to 0,0 because paintImmediately takes coordinates in the
			// label's own space, not its parent's, so the label repaints at once instead of
			// waiting for a queued repaint.
			progressLabel.paintImmediately(labelBounds);

			try {
				Thread.currentThread().sleep(3000);
			} catch (InterruptedException ie) {
			}
		}
	}

	public static void main(String[] args) {
		DatabaseInstallationProgressbar comp = new DatabaseInstallationProgressbar();
		comp.setVisible(true);
		comp.pack();
	}
}
