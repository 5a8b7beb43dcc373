/*
 * Declares the operations the main window is given to work with: loading ontology files,
 * processing their XML mappings, merging them with meaning resolution, looking up a word's senses,
 * clearing loaded data and saving. In the implementation shown, merge works on what loading and
 * mapping left behind, and saveOntology writes the result of the last merge.
 */
package pl.edu.elravia.Controllers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

import pl.edu.elravia.Infrastructure.MergeException;
import pl.edu.elravia.Infrastructure.OntologyProcessingException;
import pl.edu.elravia.Infrastructure.RestApiException;
import pl.edu.elravia.Infrastructure.XMLMappingFileException;
import pl.edu.elravia.Model.Synset;

public interface IProcessOntology {

    void loadOntology(File ontologyFile) throws OntologyProcessingException;

    void processMappings(File ontologyFile) throws XMLMappingFileException;

    void merge(boolean maxExpertSupport) throws MergeException, RestApiException, CloneNotSupportedException, IOException;

    List<Synset> checkMeaning(String word) throws RestApiException;

    void clear();
    
    public void saveOntology(File fileToSave) throws OWLOntologyCreationException, OWLOntologyStorageException, FileNotFoundException;
}
