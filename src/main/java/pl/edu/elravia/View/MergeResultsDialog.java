/*
 * Builds the report view and the save button, then shows the dialog from inside its own
 * constructor. The constructor stores the processor, lays out the report and a Save button, and
 * only then calls setVisible; the Save listener asks for a target file and hands it to that
 * processor, reporting any failure in a message box.
 */
package pl.edu.elravia.View;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.edu.elravia.Controllers.IProcessOntology;
import pl.edu.elravia.Infrastructure.Utils;

/**
 * Modal dialog that shows the report of a merge and lets the user save the merged ontology.
 */
public class MergeResultsDialog extends JDialog {

    private IProcessOntology processor;

    private JPanel mainPanel;
    private JPanel buttonsPanel;

    /**
     * Displays the merge report.
     *
     * @param text report of the merge, lines separated by "\n"
     * @param processor saves the merged ontology
     */
    public MergeResultsDialog(String text, IProcessOntology processor) {
        super((javax.swing.JDialog) null, Dialog.ModalityType.DOCUMENT_MODAL);
        this.processor = processor;
        setTitle("Merge results");
        setSize(800, 600);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        initializeComponents(text);

        // The dialog is modal, so this call blocks and the constructor returns only after the
        // dialog is closed.
        setVisible(true);
    }

    private void initializeComponents(String text) {
        mainPanel = new JPanel(new BorderLayout());
        // A JLabel does not break lines at "\n", so the report is converted to HTML first.
        mainPanel.add(new JScrollPane(new JLabel(Utils.convertToHtml(text))), BorderLayout.CENTER);

        JButton save = new JButton("Save");
        save.addActionListener(saveOntology);
        buttonsPanel = new JPanel();
        buttonsPanel.add(save);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initializeComponents attaches it.
     */
    private ActionListener saveOntology = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showSaveDialog(MergeResultsDialog.this) != JFileChooser.APPROVE_OPTION)
                return;
            try {
                processor.saveOntology(chooser.getSelectedFile());
            } catch (Exception e1) {
                // The whole text of the failure is shown, not only its first line.
                JOptionPane.showMessageDialog(MergeResultsDialog.this, e1.toString());
                e1.printStackTrace();
            }
        }
    };
}
