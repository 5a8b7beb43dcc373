package pl.edu.elravia.View;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.edu.elravia.Controllers.IProcessOntology;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Ontology;

/**
 * Main window: loads ontologies and mappings, merges them and clears the loaded state. The loaded
 * ontologies are listed by number, because mapping files name their elements by those numbers.
 */
public class GUIMainWidow extends JFrame {

    private IProcessOntology processor;

    private JPanel mainPanel;
    private JPanel buttonsPanel;
    private DefaultListModel<String> model = new DefaultListModel<>();
    private JList<String> jLst = new JList<>(model);
    private JCheckBox box = new JCheckBox("Max expert support");
    private JFileChooser chooser = new JFileChooser();

    public GUIMainWidow(IProcessOntology processor) {
        this.processor = processor;
        setTitle("Ontology merge");
        setSize(800, 460);
        // Closing the main window ends the program.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        initializeComponents();
    }

    public void showWindow() {
        setVisible(true);
    }

    private void initializeComponents() {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new JScrollPane(jLst), BorderLayout.CENTER);

        buttonsPanel = new JPanel();
        addButton("Load ontology", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (chooser.showOpenDialog(GUIMainWidow.this) != JFileChooser.APPROVE_OPTION)
                    return;
                try {
                    processor.loadOntology(chooser.getSelectedFile());
                } catch (Exception e1) {
                    showError(e1);
                }
                refreshModel();
            }
        });
        addButton("Load mappings", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (chooser.showOpenDialog(GUIMainWidow.this) != JFileChooser.APPROVE_OPTION)
                    return;
                try {
                    processor.processMappings(chooser.getSelectedFile());
                } catch (Exception e1) {
                    showError(e1);
                }
            }
        });
        buttonsPanel.add(box);
        addButton("Merge", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any failure, including a merge with nothing loaded, is shown to the user.
                try {
                    processor.merge(box.isSelected());
                } catch (Exception e1) {
                    showError(e1);
                }
            }
        });
        addButton("Clear", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                processor.clear();
                refreshModel();
            }
        });
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    private void addButton(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        buttonsPanel.add(button);
    }

    /**
     * Lists the loaded ontologies as "number: path".
     */
    private void refreshModel() {
        model.removeAllElements();
        for (Ontology o : DBContext.dbContext.ontologies.values())
            model.addElement(o.getNr() + ": " + o.getPath());
    }

    /**
     * Shows the first line of the failure, which names its cause; the whole of it goes to the
     * error stream.
     */
    private void showError(Exception e) {
        JOptionPane.showMessageDialog(this, e.toString().split("\n")[0]);
        e.printStackTrace();
    }
}
