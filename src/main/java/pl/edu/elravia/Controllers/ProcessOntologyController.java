/*
 * Coordinates the ontology workflow by forwarding calls to services and opening dialogs wherever
 * the user must choose. Loading and mapping go straight to their services. Merge then settles each
 * attribute's meaning, either from dictionaries or by automatic lookup plus user prompts, and
 * copies those meanings onto the elements the attributes are mapped to. It then merges all
 * ontologies and shows the result. The merge result sits in a static field, so saveOntology must
 * follow a merge, and every controller instance shares that field. clear empties the shared
 * DBContext collections and calls Ontology.resetNext.
 */
package pl.edu.elravia.Controllers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

import pl.edu.elravia.Infrastructure.MergeException;
import pl.edu.elravia.Infrastructure.OntologyProcessingException;
import pl.edu.elravia.Infrastructure.RestApiException;
import pl.edu.elravia.Infrastructure.XMLMappingFileException;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Ontology;
import pl.edu.elravia.Model.Synset;
import pl.edu.elravia.Services.EstablishMeaningService;
import pl.edu.elravia.Services.MergeService;
import pl.edu.elravia.Services.OWLProcessorService;
import pl.edu.elravia.Services.ToOWLTranslateService;
import pl.edu.elravia.Services.XMLMappingService;
import pl.edu.elravia.View.MergeResultsDialog;
import pl.edu.elravia.View.SelectMeaningDialog;
import pl.edu.elravia.View.SetMeaningDialog;
import pl.edu.elravia.ViewModels.SelectMeaningViewModel;

public class ProcessOntologyController implements IProcessOntology {

    private OWLProcessorService owlProcessorService = new OWLProcessorService();
    private XMLMappingService mappingService = new XMLMappingService();
    private EstablishMeaningService meaningService = new EstablishMeaningService();
    private MergeService mergeService = new MergeService();
    /**
     * Null until a merge first completes; each later merge replaces it, and saveOntology reads it.
     */
    private static Ontology merged;

    @Override
    public void clear() {
        DBContext.dbContext.ontologies.clear();
        DBContext.dbContext.merged.clear();
        Ontology.resetNext();
    }

    @Override
    public void loadOntology(File ontologyFile) throws OntologyProcessingException {
        owlProcessorService.loadOntology(ontologyFile);
    }

    @Override
    public void processMappings(File ontologyFile) throws XMLMappingFileException {
        mappingService.processMappings(ontologyFile);
    }

    @Override
    public void merge(boolean maxExpertSupport) throws MergeException, RestApiException, CloneNotSupportedException, IOException {
        // When readSemanticsFromDictionaries returns true, meanings are taken as already present
        // and are only copied to mapped elements. When it returns false, they are established here
        // and then handed to saveSemanticsToDictionary.
        if (!meaningService.readSemanticsFromDictionaries()) {
            // Establish meanings automatically
            meaningService.automaticMeaningCheckForAttributes(maxExpertSupport);
            // If there are more than one meanings for only selected they will be prompted later
            meaningService.getSelectedMeaningFromMappings();
            // Prompt user to select only selected
            SelectMeaningViewModel viewModel = new SelectMeaningViewModel();
            for (Attribute a : meaningService.getAllAttributes()) {
                // An attribute is skipped when none of its owners has any mapping. With two owners
                // whose getMappedTo lists are both empty, the filter counts 0 and the loop
                // continues, so unmapped attributes never reach a dialog.
                if (a.getOwner().stream().filter((c) -> {
                    return c.getMappedTo().size() > 0;
                }).count() == 0) {
                    continue;
                }
                // Only attributes with two or more candidate meanings are offered for selection;
                // one meaning needs no choice, and zero meanings are handled by the manual step
                // below.
                if (a.getMeanings().size() > 1) {
                    viewModel.addMeaning(a, Optional.ofNullable(a.getMeanings()));
                }
            }
            // The selection dialog opens only when at least one attribute was collected.
            if (!viewModel.getMeanings().isEmpty()) {
                new SelectMeaningDialog(viewModel, maxExpertSupport);
            }
            // Get meanings from mappings
            meaningService.getMeaningsFromMappings();
            // set meaning manually if there are still no meanings
            for (Attribute a : meaningService.getAllAttributes()) {
                if (a.getOwner().stream().filter((c) -> {
                    return c.getMappedTo().size() > 0;
                }).count() == 0) {
                    continue;
                }
                // Attributes still without any meaning after the automatic and selection steps are
                // marked non-strict and passed, with this controller, to SetMeaningDialog.
                if (a.getMeanings().size() == 0) {
                    a.setIsStrict(false);
                    new SetMeaningDialog(a, this);
                    // Meanings go only to non-null mapped elements that have none yet, so an
                    // element keeps meanings it already holds; unlike the dictionary branch,
                    // strictness is not copied here.
                    for (Element mappedTo : a.getMappedTo()) {
                        if (mappedTo != null && mappedTo.getMeanings().isEmpty()) {
                            mappedTo.setMeaning(a.getMeanings());
                            mappedTo.setSelectedMeaning(a.getSelectedMeaning());
                        }
                    }
                }
            }
            meaningService.saveSemanticsToDictionary();
        } else {
            for (Attribute a : meaningService.getAllAttributes()) {
                if (a.getOwner().stream().filter((c) -> {
                    return c.getMappedTo().size() > 0;
                }).count() == 0) {
                    continue;
                }
                // Same propagation as the manual step, but the attribute's strict flag is copied
                // as well.
                for (Element mappedTo : a.getMappedTo()) {
                    if (mappedTo != null && mappedTo.getMeanings().isEmpty()) {
                        mappedTo.setMeaning(a.getMeanings());
                        mappedTo.setSelectedMeaning(a.getSelectedMeaning());
                        mappedTo.setIsStrict(a.getIsStrict());
                    }
                }
            }
        }
        // Stored in the static field so that a later saveOntology call, on this or any other
        // controller, writes this result.
        merged = mergeService.mergeAllOntologies();
        // The dialog text is the merged printout followed directly by its metrics.
        new MergeResultsDialog(merged.print() + merged.printMetrics(), this);
    }

    @Override
    public List<Synset> checkMeaning(String word) throws RestApiException {
        return meaningService.checkMeaning(word);
    }

    @Override
    public void saveOntology(File fileToSave) throws OWLOntologyCreationException, OWLOntologyStorageException, FileNotFoundException {
        ToOWLTranslateService translateService = new ToOWLTranslateService();
        // Passes whatever merge last stored; before any merge this is null.
        translateService.saveOntology(merged, fileToSave);
    }
}
