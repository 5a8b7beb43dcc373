package pl.edu.elravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.elravia.Controllers.ProcessOntologyController;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Ontology;
import pl.edu.elravia.Model.Synset;

public class MergeTest {

    /**
     * The folder is made fresh for each test and deleted after it, so .dic files never carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ProcessOntologyController controller = new ProcessOntologyController();

    @BeforeClass
    public static void startWordNet() throws Exception {
        UserSimulation.startWordNet();
    }

    /** Loads copies of both ontologies, since merge writes .dic files beside them. */
    private void load(boolean mapped) throws Exception {
        controller.clear();
        for (String name : new String[]{"people1.owl", "people2.owl"}) {
            File copy = new File(folder.getRoot(), name);
            // Within one test the copy is kept, so a second load reads the .dic files the first
            // merge wrote beside it.
            if (!copy.exists()) Files.copy(new File("src/test/resources", name).toPath(), copy.toPath());
            controller.loadOntology(copy);
        }
        if (mapped) controller.processMappings(new File("src/test/resources/mapping.xml"));
    }

    /**
     * Merges on the event thread, as the main window's Merge button does: each modal dialog then
     * pumps events itself, so the user answers it only once it waits for the answer.
     */
    private UserSimulation merge() throws Exception {
        // The thread starts polling before the merge begins; "number" is the word it types into
        // SetMeaningDialog, which gives pesel the synset number.n.01 below.
        UserSimulation user = new UserSimulation("number");
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                controller.merge(false);
            } catch (Exception e) {
                // An exception thrown on the event thread is kept here, so it can be rethrown on
                // the test thread and fail the test instead of being lost.
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        // run ends once the report has been read; the join waits for that for at most 10 s.
        user.join(10000);
        return user;
    }

    @Test
    public void lookUpGivesTheSynsetsOfAWord() throws Exception {
        List<Synset> synsets = controller.checkMeaning("car");
        assertEquals("car.n.01", synsets.get(0).getWord());
        assertEquals("a motor vehicle with four wheels; usually propelled by an internal combustion engine",
                synsets.get(0).getDefinition());
        // pesel has no synsets, so the lookup returns an empty list rather than failing.
        assertEquals(0, controller.checkMeaning("pesel").size());
    }

    @Test(timeout = 120000)
    public void firstMergeAsksForMeaningsAndTheNextReadsThemFromDictionaries() throws Exception {
        load(true);
        UserSimulation user = merge();
        // SetMeaningDialog appears once, for pesel, whose word has no synsets; the report dialog
        // comes last.
        assertEquals("[SelectMeaningDialog, SetMeaningDialog, MergeResultsDialog]", user.seen.toString());
        // Only the attributes whose meaning was chosen carry a synset name. read sorts the lines,
        // so the write order does not matter.
        assertEquals("[address;false, car;true;car.n.01, employees;false, motto;false, surname;false]", read("people1.owl.dic").toString());
        assertEquals("[pesel;false;number.n.01, surname;false, vehicle;true;vehicle.n.01]", read("people2.owl.dic").toString());
        // The report reaches the label as HTML, so its lines end in <br>.
        assertTrue(user.report, user.report.contains("Total number of merged concepts: 1<br>"));
        // From the WordNet paths of car, vehicle and between them.
        assertTrue(user.report, user.report.contains("Distance at concept level: 0.625<br>"));

        // "vehicle" is a hypernym of "car": the two end as one attribute, traced from both.
        Ontology merged = DBContext.dbContext.merged.get(1);
        // get() fails the test if the merged ontology has no attribute named vehicle.
        Attribute vehicle = merged.getAttributes().stream().filter(a -> a.getPureName().equals("vehicle")).findAny().get();
        TreeSet<String> tracedFrom = new TreeSet<>();
        for (Element e : vehicle.getTracedFrom()) tracedFrom.add(e.getName());
        // Each traced element prints as "number#name"; the TreeSet sorts them for comparison.
        assertEquals("[1#car, 2#vehicle, 3#car]", tracedFrom.toString());
        TreeSet<String> attributes = new TreeSet<>();
        for (Attribute a : merged.getAttributes()) attributes.add(a.getPureName());
        assertEquals("[address, employees, motto, pesel, surname, vehicle]", attributes.toString());

        // Reloading clears the state but reuses the copies, so the meanings come from the .dic
        // files, and only the report dialog is shown.
        load(true);
        assertEquals("[MergeResultsDialog]", merge().seen.toString());
        // The meaning read back for car is 0, the index the simulated user selected in the first
        // merge.
        assertEquals(0, DBContext.dbContext.ontologies.get(1).getAttributes().stream()
                .filter(a -> a.getPureName().equals("car")).findAny().get().getSelectedMeaning());
    }

    private List<String> read(String name) throws Exception {
        List<String> lines = Files.readAllLines(new File(folder.getRoot(), name).toPath());
        // sort(null) uses the natural String order.
        lines.sort(null);
        return lines;
    }

    @Test(timeout = 120000)
    public void savedOntologyLoadsBackWithItsClassesAttributesAndTypes() throws Exception {
        // No mapping file this time, so the two merged attributes named surname each get a
        // version.
        load(false);
        merge();
        File saved = folder.newFile("merged.owl");
        controller.saveOntology(saved);

        controller.clear();
        // After clear the saved file loads as number 1. replaceAll then turns each "__<digits>="
        // into "__N=", so the assertion holds whatever version numbers the two surname attributes
        // got.
        controller.loadOntology(saved);
        // Names carry the merged ontology's number; the two attributes "surname" get versions.
        assertEquals("[4_Company: {4__address=[xsd:string] 4_Company, 4__employees=[xsd:unsignedShort] 4_Company, 4__motto=[rdf:PlainLiteral] 4_Company}, "
                        + "4_Human: {4__pesel=[xsd:long] 4_Human, 4__surname__N=[xsd:string] 4_Human, 4__vehicle=[xsd:string] 4_Human}, "
                        + "4_Person: {4__car=[xsd:string] 4_Person, 4__surname__N=[xsd:string] 4_Person}]",
                LoadOntologyTest.describe(DBContext.dbContext.ontologies.get(1)).toString().replaceAll("__[0-9]+=", "__N="));
    }
}
