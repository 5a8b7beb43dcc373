/*
 * Tests loading OWL files through ProcessOntologyController into the shared map
 * DBContext.dbContext.ontologies, whose keys here are 1 and 2 in load order. Every test starts
 * from clear(), because that map is static and the other test classes use it too. describe
 * flattens a loaded ontology into sorted strings, so a whole structure is checked by one string
 * comparison.
 */
package pl.edu.elravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import pl.edu.elravia.Controllers.ProcessOntologyController;
import pl.edu.elravia.Infrastructure.OntologyProcessingException;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Class;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Ontology;

public class LoadOntologyTest {

    private ProcessOntologyController controller = new ProcessOntologyController();

    /**
     * Runs before each test, so numbering starts again at 1 and keys 1 and 2 always mean the files
     * loaded in this test.
     */
    @Before
    public void clear() {
        controller.clear();
    }

    /** Each class as "name: attribute type owner, ..." in name order. */
    static List<String> describe(Ontology ontology) {
        List<String> result = new ArrayList<>();
        for (Class cl : ontology.getClasses()) {
            TreeMap<String, String> attributes = new TreeMap<>();
            for (Attribute a : cl.getAttributes()) {
                // TreeMap and TreeSet sort attribute names and types, so the text does not depend
                // on the order the loader stored them in; only the first owner is printed.
                attributes.put(a.getPureName(), new TreeSet<>(a.getTypes()) + " " + a.getOwner().get(0).getPureName());
            }
            result.add(cl.getPureName() + ": " + attributes);
        }
        // Each line begins with its class name, so sorting the lines puts the classes in name
        // order.
        Collections.sort(result);
        return result;
    }

    @Test
    public void loadsClassesAttributesTypesAndOwners() throws Exception {
        controller.loadOntology(new File("src/test/resources/people1.owl"));
        controller.loadOntology(new File("src/test/resources/people2.owl"));

        // For people1, Company lists its three attributes and Person its two, each with its sorted
        // type set and its owner's name.
        assertEquals("[Company: {address=[xsd:string] Company, employees=[xsd:unsignedShort] Company, motto=[rdf:PlainLiteral] Company}, Person: {car=[xsd:string] Person, surname=[xsd:string] Person}]",
                describe(DBContext.dbContext.ontologies.get(1)).toString());
        assertEquals("[Human: {pesel=[xsd:long] Human, surname=[xsd:string] Human, vehicle=[xsd:string] Human}]",
                describe(DBContext.dbContext.ontologies.get(2)).toString());
    }

    @Test
    public void aTypeWhoseParentIsStoredIsNotAdded() {
        // A throwaway ontology is enough, since the test only checks addType on one attribute.
        Attribute attribute = new Attribute(new Ontology("a.owl"));
        attribute.addType("xsd:int");
        attribute.addType("xsd:unsignedShort");
        // Order matters here: the list keeps only the type added first.
        assertEquals("[xsd:int]", attribute.getTypes().toString());
    }

    @Test
    public void failedLoadsLeaveLoadedOntologiesAsTheyWere() throws Exception {
        controller.loadOntology(new File("src/test/resources/people1.owl"));
        // Every path is expected to fail, including people1.owl, which is already loaded as number
        // 1. fail() throws AssertionError, which the catch below does not take, so any load that
        // succeeds ends the test.
        for (String path : new String[]{"src/test/resources/unknown-type.owl", "src/test/resources/missing.owl",
                "src/test/resources/people1.owl"}) {
            try {
                controller.loadOntology(new File(path));
                fail(path + " loaded");
            } catch (OntologyProcessingException e) {
                assertEquals(1, DBContext.dbContext.ontologies.size());
            }
        }
        // Only key 1 remains, so no failed load left an entry behind.
        assertEquals("[1]", DBContext.dbContext.ontologies.keySet().toString());
    }

    @Test
    public void clearEmptiesLoadedOntologiesAndRestartsNumbering() throws Exception {
        controller.loadOntology(new File("src/test/resources/people1.owl"));
        controller.loadOntology(new File("src/test/resources/people2.owl"));
        controller.clear();
        assertEquals(0, DBContext.dbContext.ontologies.size());

        controller.loadOntology(new File("src/test/resources/people2.owl"));
        // After clear, people2.owl gets key 1 instead of 3.
        assertEquals("[1]", DBContext.dbContext.ontologies.keySet().toString());
    }
}
