/*
 * Walks the user through each element of the view model's meaning map one at a time, showing the
 * candidate synset definitions for the current element so one can be picked and a strict flag set.
 * The navigation buttons move actualIndex and call refreshModel, which reloads the shared list
 * model, label and checkbox. The list and checkbox listeners then write choices back to the
 * element at actualIndex, so that index must be changed before each refresh. Choices are stored on
 * the Element objects themselves, a picked meaning is copied to the elements mapped to it, and the
 * window refuses to close until every element has one.
 */
package pl.edu.elravia.View;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Synset;
import pl.edu.elravia.ViewModels.SelectMeaningViewModel;

public class SelectMeaningDialog extends JDialog {

    private SelectMeaningViewModel viewModel;

    private JPanel mainPanel;
    private JPanel meaningsPanel;
    private JPanel buttonsPanel;
    /**
     * Candidate synsets per element; an empty Optional means there are no candidates, and it is
     * shown as a single NULL row.
     */
    private Map<Element, Optional<List<Synset>>> meanings;
    /**
     * Snapshot of the map's keys in its iteration order; actualIndex indexes into it, and it must
     * not be empty because refreshModel(0) runs during construction.
     */
    private List<Element> elements = new ArrayList<>();
    private int actualIndex = 0;
    private DefaultListModel<String> model = new DefaultListModel<>();
    private JLabel label = new JLabel();
    private JList jlst = new JList<>(model);
    private JCheckBox box = new JCheckBox("Is strict meaning?");


    /**
     * Creates modal dialog with list of Synsets to select from to an appropriate element.
     * Dialog Panel:
     * - presents meanings in JList for an appropriate element
     * - navigation panel
     *
     * @param viewModel SelectMeaningViewModel object
     */
    public SelectMeaningDialog(SelectMeaningViewModel viewModel, boolean maxExpertSupport) {
        super((javax.swing.JDialog) null, Dialog.ModalityType.DOCUMENT_MODAL);
        this.viewModel = viewModel;
        this.meanings = viewModel.getMeanings();
        elements.addAll(meanings.keySet());
        // The strict checkbox can be changed only when maxExpertSupport is false, but each
        // element's flag is still shown in it.
        box.setEnabled(!maxExpertSupport);
        setTitle("Meaning selection from Wordnet");
        setSize(800, 460);
        // Closing is left entirely to closeWindow, which can veto it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // closeWindow is already set here because field initializers run right after the super
        // call, before this constructor body.
        addWindowListener(closeWindow);
        initializeComponents();

        // Because the dialog is modal, this call blocks, so the constructor returns only after the
        // window has been disposed.
        setVisible(true);
    }

    private void initializeComponents() {
        initializeMainPanel();
        initializeMeaningsPanel();
        initializeButtonsPanel();
    }

    private void initializeMainPanel() {
        mainPanel = new JPanel(new BorderLayout());
        Border border = BorderFactory.createTitledBorder("Meanings");
        mainPanel.setBorder(border);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        getContentPane().add(mainPanel);
    }

    /**
     * Rebuilds the display for elements[index]: it clears and refills the list with definitions,
     * sets the label to the name plus, for an Attribute, its type and first owner's name, then
     * restores the stored selection and strict flag. Example: an element with three synsets and
     * selectedMeaning 1 shows three definitions with the second highlighted.
     */
    private void refreshModel(int index) {
        // Clearing the model fires the selection listener with index -1, which the listener
        // ignores, so the stored choice survives the reload.
        model.removeAllElements();
        Element c = elements.get(index);
        Optional<List<Synset>> synsets = meanings.get(c);

        if (synsets.isPresent())
            synsets.get().stream().forEach(s -> model.addElement(s.getDefinition()));
        else
            model.addElement("NULL");

        // For an Attribute, the first owner must exist, otherwise get(0) throws.
        String classname = c instanceof Attribute ? ((Attribute) c).getType() + " : " +
                ((Attribute) c).getOwner().get(0).getName() : "" ;

        label.setText(c.getName() + " :: " + classname);
        // This fires the selection listener, which writes the index to the element at actualIndex
        // and its mapped elements, so callers must set actualIndex before calling refreshModel.
        jlst.setSelectedIndex(c.getSelectedMeaning());
        // setSelected does not fire an ActionEvent, so loading the flag does not write it back
        // through the checkbox listener.
        box.setSelected(c.getIsStrict());
    }

    private void initializeMeaningsPanel() {
        jlst.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jlst.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent le) {
                // Copies the chosen row index to the current element, then pushes that element's
                // whole meaning list and index to every element it is mapped to, so mapped
                // elements share the same choice. If the element had no synsets, choosing the NULL
                // row stores 0.
                int idx = jlst.getSelectedIndex();
                if (idx != -1) {
                    Element org = elements.get(actualIndex);
                    org.setSelectedMeaning(idx);
                    for (Element e : org.getMappedTo()) {
                        e.setMeaning(org.getMeanings());
                        e.setSelectedMeaning(org.getSelectedMeaning());
                    }
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(jlst);
        refreshModel(actualIndex);

        meaningsPanel = new JPanel();
        meaningsPanel.setLayout(new BoxLayout(meaningsPanel, BoxLayout.Y_AXIS));
        meaningsPanel.add(label);
        // Writes the checkbox state to the current element only.
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JCheckBox cb = (JCheckBox)event.getSource();
                if(cb.isSelected()) {
                    elements.get(actualIndex).setIsStrict(true);
                }
                else {
                    elements.get(actualIndex).setIsStrict(false);
                }
            }
        });
        meaningsPanel.add(box);
        meaningsPanel.add(scrollPane);

        mainPanel.add(meaningsPanel, BorderLayout.CENTER);
    }

    private void initializeButtonsPanel() {
        JButton first = new JButton("First");
        first.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // First and Last do nothing when already at that end, while Next and Prev show a
                // message instead. Each button changes actualIndex before refreshModel, then
                // revalidates and repaints because the label text changes.
                if (actualIndex != 0) {
                    actualIndex = 0;
                    refreshModel(actualIndex);
                    meaningsPanel.revalidate();
                    meaningsPanel.repaint();
                }
            }
        });
        JButton last = new JButton("Last");
        last.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (actualIndex != elements.size() - 1) {
                    actualIndex = elements.size() - 1;
                    refreshModel(actualIndex);
                    meaningsPanel.revalidate();
                    meaningsPanel.repaint();
                }
            }
        });
        JButton next = new JButton("Next");
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Example with five elements: at index 3 Next moves to 4, and at index 4 it
                // reports the last element.
                if (actualIndex < elements.size() - 1) {
                    actualIndex++;
                    refreshModel(actualIndex);
                    meaningsPanel.revalidate();
                    meaningsPanel.repaint();
                } else {
                    JOptionPane.showMessageDialog(null, "This is the last element");
                }
            }
        });
        JButton prev = new JButton("Prev");
        prev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (actualIndex > 0) {
                    actualIndex--;
                    refreshModel(actualIndex);
                    meaningsPanel.revalidate();
                    meaningsPanel.repaint();
                } else {
                    JOptionPane.showMessageDialog(null, "This is the first element");
                }
            }
        });
        buttonsPanel = new JPanel();
        buttonsPanel.add(first);
        buttonsPanel.add(prev);
        buttonsPanel.add(next);
        buttonsPanel.add(last);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
    }

    private WindowListener closeWindow = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            // Counts elements whose selected meaning is still -1; any such element keeps the
            // dialog open, since the default close action is disabled.
            if (meanings.keySet().stream().filter(elem -> elem.getSelectedMeaning() == -1).count() > 0) {
                JOptionPane.showMessageDialog(null, "The meaning for every word must be established");
                return;
            }
            e.getWindow().dispose();
        }
    };

}
