package pl.edu.elravia.Services;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.formats.RDFXMLDocumentFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.util.DefaultPrefixManager;

import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Class;
import pl.edu.elravia.Model.Ontology;

/**
 * Writes a merged ontology as an RDF/XML OWL file. Classes become OWL classes, and attributes
 * become data properties with a domain axiom to their class and a range axiom for each type.
 */
public class ToOWLTranslateService {

    /**
     * The ontology IRI is the file's URI, and element IRIs add Element.getIriName to it.
     */
    public void saveOntology(Ontology ontology, File file) throws OWLOntologyCreationException, OWLOntologyStorageException, FileNotFoundException {
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory factory = manager.getOWLDataFactory();
        // Resolves the prefixed type names, such as "xsd:string".
        DefaultPrefixManager prefixManager = new DefaultPrefixManager();
        String iri = file.toURI().toString();
        OWLOntology owlOntology = manager.createOntology(IRI.create(iri));

        for (Class cl : ontology.getClasses()) {
            OWLClass owlClass = factory.getOWLClass(IRI.create(iri + cl.getIriName()));
            manager.addAxiom(owlOntology, factory.getOWLDeclarationAxiom(owlClass));
            for (Attribute atr : cl.getAttributes()) {
                OWLDataProperty property = factory.getOWLDataProperty(IRI.create(iri + atr.getIriName()));
                manager.addAxiom(owlOntology, factory.getOWLDataPropertyDomainAxiom(property, owlClass));
                for (String type : atr.getTypes()) {
                    manager.addAxiom(owlOntology, factory.getOWLDataPropertyRangeAxiom(property, factory.getOWLDatatype(type, prefixManager)));
                }
            }
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            manager.saveOntology(owlOntology, new RDFXMLDocumentFormat(), stream);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new OWLOntologyStorageException(e);
        }
    }
}
