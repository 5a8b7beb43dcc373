/*
 * Reads an OWL file into the program's own Ontology model and registers it in
 * DBContext.dbContext.ontologies under the ontology's number. Data property range axioms become
 * Attributes with their datatypes, and declared classes become Classes. Data property domain
 * axioms then attach each attribute to its classes in both directions. Attributes must be
 * extracted before classes, since the domain step looks attributes up by key.
 */
package pl.edu.elravia.Services;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserFactory;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.owlxml.parser.OWLXMLParserFactory;
import org.semanticweb.owlapi.rdf.rdfxml.parser.RDFXMLParserFactory;

import pl.edu.elravia.Infrastructure.OntologyProcessingException;
import pl.edu.elravia.Infrastructure.Utils;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Class;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Ontology;

public class OWLProcessorService {
    public void loadOntology(File ontologyFile) throws OntologyProcessingException {
        // Any failure, from opening the file to an unknown type or a duplicate path, is rethrown
        // wrapped in OntologyProcessingException; the ontology is put into the context only as the
        // last step.
        try (InputStream ontologyContent = new FileInputStream(ontologyFile)) {

            // The duplicate check runs after the file is opened, so a missing file fails first.
            AssertOntologyPathIsUnique(ontologyFile.getPath());

            OWLOntology owlOntology = parse(ontologyContent);

            Ontology ontology = new Ontology(ontologyFile.getPath());

            Map<String, Attribute> attributes = extractAttributes(owlOntology, ontology);
            Map<String, Class> classes = extractClasses(owlOntology, attributes, ontology);
            // Names are set from getPureName only after both maps are built; lookups during
            // extraction go by map key, which this does not change.
            for (Attribute atr : attributes.values()) {
                atr.setName(atr.getPureName());
            }
            for (Class cl : classes.values()) {
                cl.setName(cl.getPureName());
            }
            ontology.addAttributes(attributes.values().stream().collect(Collectors.toSet()));
            ontology.addClasses(classes.values().stream().collect(Collectors.toList()));
            DBContext.dbContext.ontologies.put(ontology.getNr(), ontology);
        } catch (Exception e) {
            throw new OntologyProcessingException(e);
        }
    }

    /**
     * Compares path strings exactly against every loaded ontology.
     */
    private void AssertOntologyPathIsUnique(String path) throws OWLOntologyCreationException {

        if (DBContext.dbContext.ontologies.values().stream().filter(o -> o.getPath().equals(path)).count() > 0) {
            throw new OWLOntologyCreationException(new Exception("Ontology already exists"));
        }
    }

    /**
     * Only RDF/XML and OWL/XML parsers are installed, so documents in other syntaxes fail with
     * OWLOntologyCreationException.
     */
    private OWLOntology parse(InputStream ontologyContent) throws OWLOntologyCreationException {
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        Set<OWLParserFactory> parsers = new HashSet<>();
        parsers.add(new RDFXMLParserFactory());
        parsers.add(new OWLXMLParserFactory());
        manager.setOntologyParsers(parsers);
        return manager.loadOntologyFromOntologyDocument(ontologyContent);
    }

    private Map<String, Attribute> extractAttributes(OWLOntology owlOntology, Ontology ontology) throws
            OntologyProcessingException {
        Map<String, Attribute> attributes = new HashMap<>();
        Stream<OWLDataPropertyRangeAxiom> axioms = owlOntology.axioms(AxiomType.DATA_PROPERTY_RANGE);

        // Properties are keyed by what Utils.extractAfterHash gives for their IRI. Several range
        // axioms for one key add types to one Attribute, and a range failing Utils.typeExists
        // aborts the whole load.
        for (OWLDataPropertyRangeAxiom a : axioms.collect(Collectors.toList())) {
            String name = a.getProperty().asOWLDataProperty().toStringID();

            String key = Utils.extractAfterHash(name);
            Attribute attribute = null;
            if (attributes.containsKey(key)) {
                attribute = attributes.get(key);
            } else {
                attribute = new Attribute(ontology);
                attribute.setName(key);
            }
            String type = a.getRange().toString();

            if (Utils.typeExists(type)) {
                attribute.addType(type);
                attributes.put(key, attribute);
            } else {
                throw new OntologyProcessingException(new Exception("Type: " + type + " not known"));
            }
        }
        return attributes;
    }

    private Map<String, Class> extractClasses(OWLOntology owlOntology, Map<String, Attribute> attributes,
                                              Ontology ontology) {
        Map<String, Class> classes = new HashMap<>();

        // Each class in the signature gets a Class keyed the same way, a later duplicate key
        // replacing the earlier entry.
        owlOntology.classesInSignature().forEach(c -> {
            String key = Utils.extractAfterHash(c.toStringID());
            classes.put(key, new Class(ontology, key));
        });

        owlOntology.axioms(AxiomType.DATA_PROPERTY_DOMAIN).forEach(a -> {
            String name = a.getProperty().asOWLDataProperty().toStringID();

            // Every class named in a domain expression gets the attribute and becomes one of its
            // owners; the asserts are checked only when the JVM runs with assertions enabled.
            a.getDomain().classesInSignature().forEach(c -> {
                String domain = c.asOWLClass().toStringID();
                Attribute attribute = attributes.get(Utils.extractAfterHash(name));
                assert attribute != null;
                Class cl = classes.get(Utils.extractAfterHash(domain));
                assert cl != null;
                cl.addAttribute(attribute);
                attribute.addOwner(cl);
            });
        });
        return classes;
    }
}
