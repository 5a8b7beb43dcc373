package pl.edu.elravia.ViewModels;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Synset;

/**
 * Elements whose meaning the user must choose, each with its candidate synsets. The map keeps the
 * order in which the elements were added, which is the order SelectMeaningDialog walks them in.
 */
public class SelectMeaningViewModel {

    private Map<Element, Optional<List<Synset>>> meanings = new LinkedHashMap<>();

    public void addMeaning(Element element, Optional<List<Synset>> synsets) {
        meanings.put(element, synsets);
    }

    public Map<Element, Optional<List<Synset>>> getMeanings() {
        return meanings;
    }
}
