/*
 * Test helper that acts as a user on its own daemon thread. From construction until it has read a
 * merge report, it polls every 100 ms for newly showing windows and answers each one once on the
 * event thread. The static click and find let any test drive a Swing container by button text and
 * component type. startWordNet keeps the WordNet server to a single start across test classes.
 */
package pl.edu.elravia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.edu.elravia.View.MergeResultsDialog;
import pl.edu.elravia.View.SelectMeaningDialog;
import pl.edu.elravia.View.SetMeaningDialog;

/**
 * Answers the program's modal dialogs from another thread, as a user would, until the merge
 * report has been shown: SelectMeaningDialog gets the first meaning of every element,
 * SetMeaningDialog gets a typed word and its first meaning, MergeResultsDialog is read and closed.
 */
class UserSimulation extends Thread {

    /**
     * Read and written only inside the synchronized startWordNet, so two test classes cannot both
     * start a server on the same port.
     */
    private static boolean wordNetStarted;

    /** Simple names of the dialogs answered, in order. */
    final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Volatile because answer writes it on the event thread, while run's loop and the tests read
     * it from other threads.
     */
    volatile String report;
    private final String word;

    UserSimulation(String word) {
        this.word = word;
        // A daemon thread that is still polling after a failed test does not keep the JVM alive.
        setDaemon(true);
        start();
    }

    /** Starts the WordNet service stand-in on 127.0.0.1:5000 once for all tests. */
    static synchronized void startWordNet() throws Exception {
        if (!wordNetStarted) {
            wordnet.WordNetServer.main(new String[0]);
            wordNetStarted = true;
        }
    }

    @Override
    public void run() {
        Set<Window> answered = new HashSet<>();
        try {
            while (report == null) {
                for (Window w : Window.getWindows()) {
                    // add returns false for a window already seen, so each window is answered
                    // once, even while it is still closing. Windows answer ignores are also
                    // marked, so they are skipped from then on.
                    if (w.isShowing() && answered.add(w)) {
                        // Components are touched only on the event thread. While a modal dialog
                        // shows, its own event loop runs these calls, so the answer comes while
                        // the merge waits for it.
                        SwingUtilities.invokeAndWait(() -> answer(w));
                    }
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void answer(Window w) {
        if (w instanceof SelectMeaningDialog) {
            JLabel label = find(w, JLabel.class).get(0);
            // Reads the last element's label, then goes back to the first. For three elements A, B
            // and C the label reads C; the loop then selects A, B and C in turn and stops once the
            // label reads C. This relies on labels differing between elements.
            click(w, "Last");
            String last = label.getText();
            click(w, "First");
            find(w, JList.class).get(0).setSelectedIndex(0);
            while (!label.getText().equals(last)) {
                click(w, "Next");
                find(w, JList.class).get(0).setSelectedIndex(0);
            }
        } else if (w instanceof SetMeaningDialog) {
            // The typed word is looked up by "Check meanings", and its first synset is chosen.
            find(w, JTextField.class).get(0).setText(word);
            click(w, "Check meanings");
            find(w, JList.class).get(0).setSelectedIndex(0);
        } else if (w instanceof MergeResultsDialog) {
            report = find(w, JLabel.class).get(0).getText();
        } else {
            // Other windows, such as the main window or a message dialog, are neither recorded nor
            // closed.
            return;
        }
        seen.add(w.getClass().getSimpleName());
        // WINDOW_CLOSING runs the dialog's own close handling, such as DISPOSE_ON_CLOSE, which
        // lets the code blocked on the modal dialog continue.
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    }

    static void click(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (b.getText().equals(text)) {
                b.doClick();
                return;
            }
        }
        // Fails the test with the missing text when no button matches.
        throw new AssertionError("No button " + text);
    }

    /**
     * Depth first, with each match listed before the matches inside it, so get(0) is the first
     * component of that type in layout order.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) result.add(type.cast(child));
            if (child instanceof Container) result.addAll(find((Container) child, type));
        }
        return result;
    }
}
