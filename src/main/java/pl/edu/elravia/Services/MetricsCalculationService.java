/*
 * Scores a merge step at concept level. Each merged class traced to a class in both sources has
 * those two classes turned into sets of note strings, mostly WordNet synset names from RestService
 * paths plus per-attribute tags. The two sets are compared by Jaccard distance, and the class
 * distances are folded into one score.
 */
package pl.edu.elravia.Services;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.Class;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Ontology;

public class MetricsCalculationService {
    private RestService service = new RestService();

    public double calcOntologyDistanceAtConceptLevel(Ontology toMergeOne,
                                                     Ontology toMergeTwo,
                                                     Ontology merged) throws IOException {
        // A null first source marks the first step, scored as 1.
        if(toMergeOne == null){
            return 1;
        }
        double result = 1.0;
        double distance = 0.0;
        int mappedClasses = 0;
        for (Class cl : merged.getClasses()) {
            Class one = findSource(cl, toMergeOne);
            Class two = findSource(cl, toMergeTwo);
            if (one != null && two != null) {
                mappedClasses++;
                distance += calcDistance(one, two, cl);
            }
        }
        // Mapped classes add their similarity, 1 minus distance, averaged over all merged classes:
        // 4 classes, 2 mapped at distances 0.5 and 0, give 1 - (2 - 0.5) / 4 = 0.625. No mapped
        // classes gives 1; no classes at all gives 0.0/0, which is NaN.
        result -= (mappedClasses - distance) / merged.getClasses().size();
        return result;
    }

    private Class findSource(Class orygClass, Ontology source) {
        for (Element el : orygClass.getTracedFrom()) {
            if (source.getClasses().contains(el)) {
                return (Class) el;
            }
        }
        return null;
    }

    /**
     * Notes {a, b, c} and {b, c, d} share 2 of 4 distinct, giving 0.5; two empty sets count as 0.
     */
    private double calcDistance(Class classOne, Class classTwo, Class mergedClass) throws IOException {
        double result = 1.0;
        Set<String> notesClassOne = findNotes(classOne, mergedClass, classTwo);
        Set<String> notesClassTwo = findNotes(classTwo, mergedClass, classOne);
        Set<String> common = new HashSet<>();
        for (String str : notesClassTwo) {
            if (notesClassOne.contains(str)) {
                common.add(str);
            }
        }
        Set<String> sum = new HashSet<>();
        sum.addAll(notesClassOne);
        sum.addAll(notesClassTwo);
        int commonElem = common.size();
        int allElem = sum.size();
        if (allElem != 0) {
            result -= commonElem / (1.0 * allElem);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * A strict attribute with a meaning adds its word's WordNet path. If the merged class has a
     * same-word attribute traced from differently worded attributes whose names occur in the other
     * class, each of those also adds the path between its word and this one, plus a tag of
     * ontology number and pure name.
     */
    private Set<String> findNotes(Class cl, Class mergedClass, Class other) throws IOException {
        Set<String> result = new HashSet<>();
        for (Attribute atr : cl.getAttributes()) {
            if (atr.getIsStrict() && atr.getSelectedMeaning() != -1) {
                if (atr.getSelectedMeaning() != -1) {
                    String word = atr.getSelectedMeaningValue().getWord();
                    Optional<Attribute> theSameAtr = mergedClass.getAttributes().stream().filter(
                            a -> a.getSelectedMeaning() != -1 &&
                                    a.getSelectedMeaningValue().getWord().equals(word)).findAny();
                    if (theSameAtr.isPresent()) {
                        List<Element> elements = theSameAtr.get().getTracedFrom().stream().filter(
                                a -> !a.getSelectedMeaningValue().getWord().equals(word)
                                        && other.getAttributes().stream().filter(b -> b.getName().equals(a.getName())).findAny().isPresent()).collect(Collectors.toList());
                        if (!elements.isEmpty()) {
                            for (Element element : elements) {
                                Attribute child = (Attribute) element;
                                String path = service.getPath(word);
                                servePath(path, result);
                                path = service.getPathBetween(child.getSelectedMeaningValue().getWord(),
                                        atr.getSelectedMeaningValue().getWord());
                                servePath(path, result);
                                result.add(cl.getOntology().getNr() + atr.getPureName());
                            }
                        } else {
                            String path = service.getPath(word);
                            servePath(path, result);
                        }
                    } else {
                        String path = service.getPath(word);
                        servePath(path, result);
                    }
                }
            } else {
                // Other attributes share the fixed "entity.n.01" entry. One mapped into the other
                // class gets a tag built from the merged ontology's number, which comes out the
                // same from either side; the rest get a tag of their own ontology's number and
                // pure name.
                result.add("entity.n.01");
                if (atr.getMappedTo() != null && atr.getMappedTo().stream().filter(a -> other.getAttributes().contains(a)).findAny().isPresent()) {
                    result.add(mergedClass.getOntology().getNr() + "mappedAttr");
                } else {
                    result.add(cl.getOntology().getNr() + atr.getPureName());
                }
            }
        }
        return result;
    }

    /**
     * Splits a list reply by character, not as JSON: ["a.n.01", "b.n.01"] loses its quotes and
     * outer brackets and yields a.n.01 and b.n.01; the "[ ]" failure reply yields one empty
     * string.
     */
    private void servePath(String jsonPath, Set<String> synsets) {
        String path = jsonPath.replaceAll("\"", " ");
        String pathWithoutBrackets = path.substring(1, path.length() - 1);
        String[] parts = pathWithoutBrackets.split(",");
        for (String s : parts) {
            s = s.trim();
            synsets.add(s);
        }
    }

}
