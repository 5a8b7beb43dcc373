/*
 * Tests XMLMappingService through the controller, with people1.owl loaded as 1 and people2.owl as
 * 2. One test checks that each mapped pair links both ways. The other checks that a file naming an
 * element that cannot be found links nothing at all. find looks an element up by pure name in one
 * numbered ontology.
 */
package pl.edu.elravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

import pl.edu.elravia.Controllers.ProcessOntologyController;
import pl.edu.elravia.Infrastructure.XMLMappingFileException;
import pl.edu.elravia.Model.Class;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Element;

public class MappingTest {

    private ProcessOntologyController controller = new ProcessOntologyController();

    /**
     * Classes are searched first, then attributes. get() throws NoSuchElementException when
     * neither has the name, which fails the test.
     */
    private Element find(int ontology, String name) {
        for (Class cl : DBContext.dbContext.ontologies.get(ontology).getClasses()) {
            if (cl.getPureName().equals(name)) return cl;
        }
        return DBContext.dbContext.ontologies.get(ontology).getAttributes().stream()
                .filter(a -> a.getPureName().equals(name)).findAny().get();
    }

    private void load() throws Exception {
        // clear restarts numbering, so the "1#" and "2#" prefixes in the mapping files name
        // exactly these two loads.
        controller.clear();
        controller.loadOntology(new File("src/test/resources/people1.owl"));
        controller.loadOntology(new File("src/test/resources/people2.owl"));
    }

    @Test
    public void mappingsLinkBothSidesOfEachPair() throws Exception {
        load();
        controller.processMappings(new File("src/test/resources/mapping.xml"));

        assertEquals(Collections.singleton(find(2, "Human")), find(1, "Person").getMappedTo());
        assertEquals(Collections.singleton(find(1, "Person")), find(2, "Human").getMappedTo());
        assertEquals(Collections.singleton(find(2, "surname")), find(1, "surname").getMappedTo());
        assertEquals(Collections.singleton(find(1, "surname")), find(2, "surname").getMappedTo());
        // An element the file leaves unmapped gets no link.
        assertEquals(0, find(1, "car").getMappedTo().size());
    }

    @Test
    public void aFileNamingAnUnknownElementLinksNothing() throws Exception {
        load();
        try {
            // processMappings resolves every pair before linking any. That is why Person and Human
            // stay unlinked even if the file also holds pairs that do resolve.
            controller.processMappings(new File("src/test/resources/unknown-element-mapping.xml"));
            fail("mapped");
        } catch (XMLMappingFileException e) {
            assertEquals(0, find(1, "Person").getMappedTo().size());
            assertEquals(0, find(2, "Human").getMappedTo().size());
        }
    }
}
