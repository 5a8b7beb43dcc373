/*
 * Starts the program through Main.main, then picks the main window from the showing frames. Checks
 * the window's buttons and checkbox in the order they were added. Then clicks Clear and Merge and
 * waits for the failure to appear in a message dialog.
 */
package pl.edu.elravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pl.edu.elravia.View.GUIMainWidow;

public class MainWindowTest {

    @Test(timeout = 60000)
    public void mainOpensTheWindowWhoseMergeReportsAFailure() throws Exception {
        Main.main(new String[0]);
        GUIMainWidow window = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof GUIMainWidow && f.isShowing()) window = (GUIMainWidow) f;

        List<String> controls = new ArrayList<>();
        // JCheckBox is an AbstractButton too, so "Max expert support" shows up between the
        // buttons. Buttons with empty text are skipped.
        for (AbstractButton b : UserSimulation.find(window, AbstractButton.class))
            if (!b.getText().isEmpty()) controls.add(b.getText());
        assertEquals("[Load ontology, Load mappings, Max expert support, Merge, Clear]", controls.toString());

        // Merge with nothing loaded fails, and the failure is shown in a message.
        GUIMainWidow main = window;
        SwingUtilities.invokeAndWait(() -> UserSimulation.click(main, "Clear"));
        // invokeLater rather than invokeAndWait: the message dialog is modal, so the click does
        // not return until it closes, and the test thread must stay free to poll for it.
        SwingUtilities.invokeLater(() -> UserSimulation.click(main, "Merge"));
        JDialog message = null;
        // Polls every 100 ms; the 60 s test timeout bounds the wait if no dialog ever appears.
        while (message == null) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !UserSimulation.find(w, JOptionPane.class).isEmpty())
                    message = (JDialog) w;
        }
        // showError shows the first line of e.toString(), which starts with the exception's class
        // name, so the check passes when that name contains "Exception".
        assertTrue(UserSimulation.find(message, JOptionPane.class).get(0).getMessage().toString().contains("Exception"));
        // Disposing on the event thread ends the modal dialog, which lets the blocked Merge click
        // return.
        SwingUtilities.invokeAndWait(message::dispose);
    }
}
