package com.elranex.system.config.tomee;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs TomEEConfigMain in this JVM and works its windows as a user does. It prints each window
 * title it sees as "WINDOW: title" and answers each message with its first button, printing
 * "MESSAGE: text". The JVM ends where TomEEConfigMain exits; a step that waits too long ends it
 * with status 3.
 *
 * Arguments: FIPER_HOME, then "home-only" where TomEEConfigMain gets FIPER_HOME alone (not
 * "standalone"), then the steps: "click:text" (a button, radio button or check box),
 * "select:item" (of the combo box), "type:label=value" (the field beside the label), "message"
 * (answer the next message) and "close" (close the wizard's window).
 */
public class WizardDriver {

    private static final String WIZARD = "TomEE Configuration Utility";
    private static final long TIMEOUT_MILLIS = 90000;
    private static final Set<String> titlesSeen = new HashSet<String>();

    public static void main(final String[] args) throws Exception {
        final boolean homeOnly = args.length > 1 && args[1].equals("home-only");
        new Thread(new Runnable() {
            public void run() {
                TomEEConfigMain.main(homeOnly ? new String[] {args[0]} : new String[] {args[0], "standalone"});
            }
        }).start();
        for (int i = homeOnly ? 2 : 1; i < args.length; i++) {
            final String step = args[i];
            final String argument = step.substring(step.indexOf(':') + 1);
            if (step.equals("message")) {
                answerMessage();
                continue;
            }
            final Window wizard = waitFor(WIZARD);
            onEdt(new Runnable() {
                public void run() {
                    if (step.startsWith("click:")) {
                        ((AbstractButton) find(wizard, AbstractButton.class, argument)).doClick();
                    } else if (step.startsWith("select:")) {
                        ((JComboBox<?>) find(wizard, JComboBox.class, null)).setSelectedItem(argument);
                    } else if (step.startsWith("type:")) {
                        String[] labelValue = argument.split("=", 2);
                        besideLabel(wizard, labelValue[0]).setText(labelValue[1]);
                    } else if (step.equals("close")) {
                        wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
                    }
                }
            });
        }
        // Answer what comes until TomEEConfigMain exits.
        while (true) {
            answerMessage();
        }
    }

    private static void onEdt(final Runnable action) throws Exception {
        final AtomicReference<RuntimeException> failure = new AtomicReference<RuntimeException>();
        // invokeLater: a click may open a modal message that only a later step answers.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (RuntimeException e) {
                    failure.set(e);
                }
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        if (failure.get() != null) {
            failure.get().printStackTrace(System.out);
            System.exit(4);
        }
    }

    /** The showing dialog with this title, or with a message when title is null. */
    private static Window waitFor(String title) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (!(window instanceof JDialog) || !window.isShowing()) {
                    continue;
                }
                String seen = ((JDialog) window).getTitle();
                if (titlesSeen.add(seen)) {
                    System.out.println("WINDOW: " + seen);
                }
                if (title == null ? optionPane(window) != null : seen.equals(title)) {
                    return window;
                }
            }
            Thread.sleep(50);
        }
        System.out.println("TIMEOUT waiting for " + (title == null ? "a message" : title));
        System.exit(3);
        return null;
    }

    private static void answerMessage() throws Exception {
        final JOptionPane pane = optionPane(waitFor(null));
        System.out.println("MESSAGE: " + pane.getMessage());
        onEdt(new Runnable() {
            public void run() {
                Object[] options = pane.getOptions();
                pane.setValue(options != null ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
            }
        });
        Thread.sleep(200);
    }

    private static JOptionPane optionPane(Window window) {
        List<Component> found = new ArrayList<Component>();
        collect(window, JOptionPane.class, found);
        return found.isEmpty() ? null : (JOptionPane) found.get(0);
    }

    private static void collect(Component component, Class<?> type, List<Component> found) {
        if (type.isInstance(component) && component.isShowing()) {
            found.add(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    static Component find(Window window, Class<?> type, String text) {
        List<Component> found = new ArrayList<Component>();
        collect(window, type, found);
        for (Component component : found) {
            if (text == null || text.equals(((AbstractButton) component).getText())) {
                return component;
            }
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " " + text + " is showing");
    }

    /** The nearest text field or area on the right of the label, at its height. */
    private static JTextComponent besideLabel(Window window, String text) {
        List<Component> labels = new ArrayList<Component>();
        collect(window, JLabel.class, labels);
        List<Component> fields = new ArrayList<Component>();
        collect(window, JTextComponent.class, fields);
        for (Component label : labels) {
            if (!text.equals(((JLabel) label).getText())) {
                continue;
            }
            Point at = label.getLocationOnScreen();
            JTextComponent nearest = null;
            int distance = Integer.MAX_VALUE;
            for (Component field : fields) {
                Point fieldAt = field.getLocationOnScreen();
                boolean sameHeight = fieldAt.y < at.y + label.getHeight() && at.y < fieldAt.y + field.getHeight();
                int gap = fieldAt.x - (at.x + label.getWidth());
                if (sameHeight && gap >= 0 && gap < distance) {
                    nearest = (JTextComponent) field;
                    distance = gap;
                }
            }
            if (nearest != null) {
                return nearest;
            }
        }
        throw new IllegalStateException("No field beside " + text + " is showing");
    }
}
