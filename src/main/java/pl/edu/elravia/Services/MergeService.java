/*
 * Folds every loaded ontology, one at a time, into a chain of merged ontologies stored in
 * DBContext.dbContext.merged under keys 0, 1, 2 and so on. The first is copied as is. Each later
 * one is merged into an ontology built from the previous result. Classes are matched through
 * mappedTo and tracedFrom links, and strict attributes by WordNet word and hypernym replies from
 * RestService. Each step is then scored by MetricsCalculationService, and moreThan1Owner is filled
 * during a run and cleared when mergeAllOntologies starts.
 */
package pl.edu.elravia.Services;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import pl.edu.elravia.Infrastructure.MergeException;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Class;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Ontology;
import pl.edu.elravia.Model.Synset;

public class MergeService {
    /**
     * Attributes met with more than one owner during the latest run.
     */
    private List<Attribute> moreThan1Owner = new ArrayList<>();
    private String ontologyPath = "merged_";
    private RestService service = new RestService();
    private MetricsCalculationService metricsCalculationService = new MetricsCalculationService();

    public Ontology mergeAllOntologies() throws MergeException, IOException {
        moreThan1Owner.clear();
        // Key of the last stored result; -1 means none yet, so merge copies the first ontology and
        // the distance is computed against null, which scores 1.
        int i = -1;
        for (Ontology ontology : DBContext.dbContext.ontologies.values()) {
            Ontology result = merge(ontology, i);

            Ontology toMergeOne = i == -1 ? null : DBContext.dbContext.merged.get(i);
            double distance = metricsCalculationService.calcOntologyDistanceAtConceptLevel(toMergeOne, ontology, result);
            result.setDistanceAtConceptLevel(distance);

            // Pre-increment stores each result one key after its base, so three ontologies give
            // keys 0, 1, 2 and key 2 is returned.
            DBContext.dbContext.merged.put(++i, result);
            System.out.println(result.print());
            System.out.println(result.printMetrics());
        }
        return DBContext.dbContext.merged.get(i);
    }

    private void copyAllElements(Ontology merged, Ontology ontologyToMerge){
        for (Class cl : ontologyToMerge.getClasses()) {
            new Class(cl, merged);
        }
    }


    public Ontology merge(Ontology ontologyToMerge, int nr) throws MergeException, IOException {
        if (nr == -1) {
            Ontology mergedOntology = new Ontology(ontologyPath + "0.owl");
            copyAllElements(mergedOntology, ontologyToMerge);
            return mergedOntology;
        }

        Ontology oldMerged = DBContext.dbContext.merged.get(nr);
        Ontology mergedOntology = new Ontology(oldMerged);
        // Key nr yields merged_(nr+1).owl, e.g. nr 0 gives merged_1.owl.
        mergedOntology.setPath(ontologyPath + (nr + 1) + ".owl");

        for (Class classToMerge : ontologyToMerge.getClasses()) {
            Class classMappedTo = foundClassMappedTo(classToMerge, mergedOntology);
            if (classMappedTo != null) {
                classMappedTo.addTracedFrom(classToMerge);
                List<Attribute> result = mergeAttributes(classMappedTo, classToMerge, mergedOntology);
                // The old attributes leave the ontology's set before the class list is cleared
                // below, because removeAll reads that list; the merged list is then registered in
                // their place.
                mergedOntology.getAttributes().removeAll(classMappedTo.getAttributes());
                mergedOntology.addAttributes(result.stream().collect(Collectors.toSet()));
                classMappedTo.getAttributes().clear();
                classMappedTo.getAttributes().addAll(result);
            }
            else {
                serveClass(classToMerge, mergedOntology);
            }
        }
        return mergedOntology;
    }

    /**
     * Starts from the matched class's current attributes and, for each incoming attribute, either
     * adds a copy owned by that class, records a trace on an existing attribute, or replaces
     * existing ones; traces and types are added to existing Attribute objects in place.
     */
    private List<Attribute> mergeAttributes(Class classMappedTo, Class classToMerge, Ontology mergedOntology) throws IOException, MergeException {
        List<Attribute> attributes = new ArrayList<>();
        attributes.addAll(classMappedTo.getAttributes());
        for (Attribute mergedAttr : classToMerge.getAttributes()) {
            if (mergedAttr.getOwner().size() > 1) {
                moreThan1Owner.add(mergedAttr);
            }
            // Unmapped attributes that are non-strict or have no selected meaning (-1) cannot be
            // compared by word, so they are copied in.
            if (mergedAttr.getMappedTo().isEmpty() && (!mergedAttr.getIsStrict() || mergedAttr.getSelectedMeaning() == -1)) {
                Attribute newAtr = new Attribute(mergedAttr, mergedOntology);
                newAtr.addOwner(classMappedTo);
                attributes.add(newAtr);
                continue;
            }
            // A mapped attribute is only traced onto the first existing attribute whose mappedTo
            // contains it; if none does, the whole merge stops with MergeException.
            if (!mergedAttr.getMappedTo().isEmpty()) {
                List<Attribute> attrMappedToMergedAtr = classMappedTo.getAttributes().stream()
                        .filter(a -> a.getMappedTo().contains(mergedAttr)).collect(Collectors.toList());
                if (attrMappedToMergedAtr.isEmpty()) {
                    throw new MergeException(new Exception("Attribute " + mergedAttr.getName() +
                            " is mapped to a class outside the merged ontology"));
                }
                attrMappedToMergedAtr.get(0).addTracedFrom(mergedAttr);
                continue;
            }
            // Remaining case: unmapped, strict and with a meaning; an existing strict attribute
            // with the same word just gains a trace.
            Synset mergedAttrSynset = mergedAttr.getSelectedMeaningValue();
            Optional<Attribute> attrMappedToMergedAtr = classMappedTo.getAttributes().stream()
                    .filter(a -> a.getIsStrict() && a.getSelectedMeaning() != -1 && a.getSelectedMeaningValue().getWord().equals(mergedAttrSynset.getWord())).findAny();
            if (attrMappedToMergedAtr.isPresent()) {
                attrMappedToMergedAtr.get().addTracedFrom(mergedAttr);
                continue;
            }
            Map<Attribute, Integer> result = checkHypernyms(classMappedTo, mergedAttrSynset);
            if (result.isEmpty()) {
                Attribute newAtr = new Attribute(mergedAttr, mergedOntology);
                newAtr.addOwner(classMappedTo);
                attributes.add(newAtr);
                continue;
            }
            // Attributes answered -1 absorb the incoming trace and types. Those answered 1 are
            // folded into one new copy of the incoming attribute, which takes their traces, the
            // attributes themselves and their types, and they leave the list. With only -1 answers
            // no copy is added.
            for (Attribute orygAttr : result.keySet().stream().filter(a -> result.get(a) == -1).collect(Collectors.toList())) {
                orygAttr.addTracedFrom(mergedAttr);
                orygAttr.addTypes(mergedAttr.getTypes());
            }
            List<Attribute> children = result.keySet().stream().filter(a -> result.get(a) == 1).collect(Collectors.toList());
            if (children.size() > 0) {
                Attribute newAtr = new Attribute(mergedAttr, mergedOntology);
                newAtr.addOwner(classMappedTo);
                attributes.add(newAtr);
                for (Attribute orygAttr : children) {
                    orygAttr.getTracedFrom().stream().forEach(e -> newAtr.addTracedFrom(e));
                    newAtr.addTracedFrom(orygAttr);
                    newAtr.addTypes(orygAttr.getTypes());
                    attributes.remove(orygAttr);
                }
            }
        }
        return attributes;
    }

    /**
     * Returns the first class, in getClasses order, whose tracedFrom contains any of
     * classToMerge's mappedTo elements, or null.
     */
    private Class foundClassMappedTo(Class classToMerge, Ontology oldMerged) {
        if (classToMerge.getMappedTo().isEmpty()) {
            return null;
        }
        for (Class cl_in_map : oldMerged.getClasses()) {
            for (Element element : classToMerge.getMappedTo()) {
                if (cl_in_map.getTracedFrom().contains(element)) {
                    return cl_in_map;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Class for the merged ontology from an unmatched class and registers each of its
     * attributes in the ontology's attribute set.
     */
    private void serveClass(Class classToMerge, Ontology result) {
        Class newClass = new Class(classToMerge, result);
        for (Attribute atr : newClass.getAttributes()) {
            if (atr.getOwner().size() > 1) {
                moreThan1Owner.add(atr);
            }
            result.addAttribute(atr);
        }
    }

    /**
     * Only strict attributes with a meaning are asked, existing word first; "1" and "-1" are kept,
     * while "0" or any other reply, such as the "[ ]" of a failed request, leaves the attribute
     * out.
     */
    private Map<Attribute, Integer> checkHypernyms(Class classMappedTo, Synset mergedAttrSynset) throws IOException {
        Map<Attribute, Integer> result = new HashMap<>();
        for (Attribute atr : classMappedTo.getAttributes()) {
            if (atr.getIsStrict() && atr.getSelectedMeaning() != -1) {
                String res = service.isHypernym(atr.getSelectedMeaningValue().getWord(), mergedAttrSynset.getWord());
                if (res.equals("0")) {
                    continue;
                }
                if (res.equals("1")) {
                    result.put(atr, 1);
                    continue;
                }
                if (res.equals("-1")) {
                    result.put(atr, -1);
                }
            }
        }
        return result;
    }


}
