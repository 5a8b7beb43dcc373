/*
 * Lets the user look up meanings for a single element. A typed word is sent to the processor, the
 * returned synsets are stored on the element and their definitions listed, and clicking a row sets
 * the element's selected meaning. The strict checkbox writes straight to the element, so all state
 * lives on the Element passed in rather than in the dialog. The modal constructor returns only
 * after closeWindow disposes the window.
 */
package pl.edu.elravia.View;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pl.edu.elravia.Controllers.IProcessOntology;
import pl.edu.elravia.Infrastructure.RestApiException;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Synset;

public class SetMeaningDialog extends JDialog{

    /**
     * The element being edited; every listener reads and writes it directly.
     */
    private Element viewModel;

    private JPanel mainPanel;
    private JPanel textPanel;
    private JPanel meaningsPanel;
    private JTextField wordField;
    private DefaultListModel<String> model = new DefaultListModel<>();
    private JList jLst = new JList<>(model);
    private JCheckBox box = new JCheckBox("Is strict meaning?");
    private IProcessOntology processor;

    /**
     * Displays dialog with result from WordNet.
     *
     * @param viewModel ViewModel
     */
    public SetMeaningDialog(Element viewModel, IProcessOntology processor) {
        super((javax.swing.JDialog) null, Dialog.ModalityType.DOCUMENT_MODAL);
        this.viewModel = viewModel;
        this.processor = processor;
        // For an Attribute, the first owner must exist, otherwise this line throws.
        String classname = this.viewModel instanceof Attribute ? ((Attribute)this.viewModel).getType() + " : " +
                ((Attribute)this.viewModel).getOwner().get(0).getName() : "" ;
        setTitle("Establishing wordnet meaning for: " + viewModel.getName() + " :: " + classname);
        setSize(600, 400);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // closeWindow and checkMeaning are field initializers, so they are already set before this
        // constructor body runs.
        addWindowListener(closeWindow);
        initializeComponents();

        // Modal, so this blocks until the window is disposed.
        setVisible(true);
    }

    private void initializeComponents() {
        initializeMainPanel();
        initializeTextPanel();
        initializeMeaningsPanel();
    }

    private void initializeMainPanel() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        getContentPane().add(mainPanel);
    }

    private void initializeTextPanel() {
        textPanel = new JPanel();
        textPanel.setLayout(new FlowLayout());

        textPanel.add(new Label("Word:"));
        wordField = new JTextField(20);
        textPanel.add(wordField);

        JButton enterButton = new JButton("Check meanings");
        enterButton.addActionListener(checkMeaning);
        textPanel.add(enterButton);
        // The checkbox starts from the element's stored flag, and toggling it updates the element
        // at once.
        box.setSelected(viewModel.getIsStrict());
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JCheckBox cb = (JCheckBox)event.getSource();
                if(cb.isSelected()) {
                    viewModel.setIsStrict(true);
                }
                else {
                    viewModel.setIsStrict(false);
                }
            }
        });
        textPanel.add(box);
        mainPanel.add(textPanel, BorderLayout.NORTH);
    }


    private void initializeMeaningsPanel() {
        jLst.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jLst.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent le) {
                int idx = jLst.getSelectedIndex();
                // Index -1 arrives when the list is cleared for a new lookup and is ignored, so
                // the element keeps its previous index. Any other index refers to the list last
                // passed to setMeaning, because the rows are added in that list's order.
                if (idx != -1)
                    viewModel.setSelectedMeaning(idx);
            }
        });

        JScrollPane scrollPane = new JScrollPane(jLst);

        meaningsPanel = new JPanel();
        meaningsPanel.setLayout(new BoxLayout(meaningsPanel, BoxLayout.Y_AXIS));
        meaningsPanel.add(new Label("Meanings:"));
        meaningsPanel.add(scrollPane);

        mainPanel.add(meaningsPanel, BorderLayout.CENTER);
    }

    private WindowListener closeWindow = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            // Warns when no meanings were fetched or none was chosen. Only an explicit No keeps
            // the dialog open; Yes, or dismissing the prompt, falls through to dispose.
            if (viewModel.getMeanings() == null || viewModel.getMeanings().size() == 0 || viewModel.getSelectedMeaning() == -1) {
                int option = JOptionPane.showConfirmDialog(null, "The meaning was not established. Are you sure?", "Warning message", JOptionPane.YES_NO_OPTION);
                if (option == JOptionPane.NO_OPTION)
                    return;
            }
            e.getWindow().dispose();
        }
    };

    private ActionListener checkMeaning = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Trimmed so that an entry of only whitespace counts as empty.
            String text = wordField.getText().trim();
            if (text.equals("")) {
                JOptionPane.showMessageDialog(null, "Enter word to be checked");
                return;
            }
            // Old rows are cleared before the lookup. After a failed lookup the list is empty, but
            // the element keeps its previous meanings because setMeaning is never reached.
            model.removeAllElements();
            try {
                List<Synset> list = processor.checkMeaning(text);
                // Stored before the emptiness check, so an empty result also replaces the
                // element's meanings and later triggers the close warning.
                viewModel.setMeaning(list);

                if (list.size() == 0) {
                    JOptionPane.showMessageDialog(null, "The syntet lists is empty. Enter another word");
                    wordField.setText("");
                    return;
                }

                for (Synset s : list)
                    model.addElement(s.getDefinition());

            } catch (RestApiException e1) {
                // Lookup errors are shown to the user and printed, and the dialog stays open for
                // another word.
                JOptionPane.showMessageDialog(null, e1.getMessage());
                e1.printStackTrace();
            }
        }
    };

}
