/*
 * Attaches dictionary meanings (Synset lists and a chosen index) to the attributes of every
 * ontology in DBContext. Meanings come from a REST lookup, from a per-ontology .dic file written
 * by saveSemanticsToDictionary, or from the elements an attribute is mapped to. The line format
 * written on save is the one readSemanticFromDictionary parses, one line per attribute.
 */
package pl.edu.elravia.Services;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;

import pl.edu.elravia.Infrastructure.RestApiException;
import pl.edu.elravia.Infrastructure.Utils;
import pl.edu.elravia.Model.Attribute;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Ontology;
import pl.edu.elravia.Model.Synset;

public class EstablishMeaningService {

    private final String DICT_EXTENSION = ".dic";

    private RestService restService = new RestService();

    public boolean readSemanticsFromDictionaries() throws FileNotFoundException, RestApiException {
        boolean result = true;
        for(Ontology o: DBContext.dbContext.ontologies.values() )
        {
            // This short-circuits: once one ontology returns false, the remaining ontologies are
            // not read at all.
            result = result && readSemanticFromDictionary(o);
        }

        return result;
    }

    public void saveSemanticsToDictionary() throws IOException {
        for(Ontology o: DBContext.dbContext.ontologies.values() )
            saveSemanticsToDictionary(o);
    }

    private void saveSemanticsToDictionary(Ontology ontology) throws IOException {
        String dictFileName = ontology.getPath() + DICT_EXTENSION;
        File dictFile = new File(dictFileName);
        try (FileWriter fileWriter = new FileWriter(dictFile, false)) {

            for(Attribute attribute: ontology.getAttributes())
            {
                // Each line is name;flag or name;flag;word, where flag is true only for a strict
                // attribute with a chosen meaning, e.g. "age;false" when nothing is selected.
                fileWriter.write(attribute.getPureName() + ";" +
                        ((attribute.getIsStrict() && attribute.getSelectedMeaning() != -1) + (attribute.getSelectedMeaning() != -1 ? (";" + attribute.getSelectedMeaningValue().getWord()) : "") + "\n"));
            }
        }
    }
    private boolean readSemanticFromDictionary(Ontology ontology) throws FileNotFoundException, RestApiException {
        String dictFileName = ontology.getPath() + DICT_EXTENSION;
        File dictFile = new File(dictFileName);
        // A missing file reports failure and leaves the ontology untouched.
        if(!dictFile.exists()) return false;
        int counter = 0;
        try (Scanner scanner = new Scanner(dictFile)) {

            while(scanner.hasNext()){
                String line = scanner.nextLine();
                String[] array = line.split(";");
                // A line made only of semicolons splits to an empty array and ends the reading.
                if (array.length == 0) break;

                // When several attributes share this pure name, only the one the stream happens to
                // find receives the line.
                Optional<Attribute> attr = ontology.getAttributes().stream().filter(a->a.getPureName().equals(array[0])).findAny();
                if(attr.isPresent()){
                    // A line is counted on a name match even if its saved word is later not found.
                    counter++;
                    Attribute attribute = attr.get();
                    // Two fields mean the saved attribute had no selection, so any current meaning
                    // is cleared.
                    if(array.length == 2) {
                            attribute.setIsStrict(false);
                            attribute.setSelectedMeaning(-1);
                            attribute.setMeaning(new ArrayList<>());
                    } else
                    if(array.length == 3)
                    {
                        String word = array[2];
                        // The lookup uses the text before the first dot, and the full saved word
                        // must then equal some returned synset's word; if none does, the attribute
                        // is left as it was.
                        String lookFor = word.split("\\.")[0];

                        List<Synset> synsets = checkMeaning(lookFor);
                        int i = 0;
                        for(Synset syn:synsets){
                            if(syn.getWord().equals(word))
                            {
                            attribute.setMeaning(synsets);
                            boolean isStrict = array[1].contains("true");
                            attribute.setIsStrict(isStrict);
                            attribute.setSelectedMeaning(i);
                            break;
                            }

                            i++;
                        }
                    }

                }
            }
        }

        // The result is true only when the matched lines equal the attribute count, so a missing
        // line or a repeated one makes it false unless the two cancel out.
        return (counter == ontology.getAttributes().size());
    }

    public List<Attribute> getAllAttributes(){
        List<Attribute> allAttributes = new ArrayList<>();
        for(Ontology o:DBContext.dbContext.ontologies.values())
            allAttributes.addAll(o.getAttributes());

        return allAttributes;
    }

    public void automaticMeaningCheckForAttributes(boolean maxExpertSupport) throws RestApiException {

        // IOExceptions are wrapped, and ontologies handled before a failure keep their new
        // meanings.
        try {
            for (Ontology o : DBContext.dbContext.ontologies.values()) {
                automaticMeaningCheckForAttributes(o, maxExpertSupport);
            }
        }
        catch (IOException e){
            throw new RestApiException(e);
        }
    }

    public void getSelectedMeaningFromMappings(){

        for (Ontology o : DBContext.dbContext.ontologies.values())
            getSelectedMeaningFromMappings(o);
    }

    private void getSelectedMeaningFromMappings(Ontology ontology)
    {
        Set<Attribute> attributes = ontology.getAttributes();
        for(Attribute a:attributes){
            if(a.getSelectedMeaning() == -1){
                for (Element el:a.getMappedTo()){
                    // Only a mapped element whose selection is index 0 is copied, so the adopted
                    // index is always 0; the meanings list is shared, not copied.
                    if(el.getSelectedMeaning() == 0){
                        a.setMeaning(el.getMeanings());
                        a.setSelectedMeaning(el.getSelectedMeaning());
                        break;
                    }
                }
            }
        }
    }

    public void getMeaningsFromMappings()
    {
        for (Ontology o : DBContext.dbContext.ontologies.values())
            getMeaningsFromMappings(o);
    }

    public List<Synset> checkMeaning(String word) throws RestApiException {
        try {
            String response = restService.getSynset(word);
            return Synset.fromJson(response);
        }
        catch (IOException e )
        {
            throw new RestApiException(e);
        }
    }

    private void getMeaningsFromMappings(Ontology ontology)
    {
        Set<Attribute> attributes = ontology.getAttributes();
        for(Attribute a:attributes){
            // Each attribute and mapped element must already have a meanings list, since size() is
            // called on it. The first mapped element with meanings is copied along with its
            // selection, which may be -1.
            if(a.getMeanings().size() == 0){
                for (Element el:a.getMappedTo()){
                    if(el.getMeanings().size() > 0){
                        a.setMeaning(el.getMeanings());
                        a.setSelectedMeaning(el.getSelectedMeaning());
                        break;
                    }
                }
            }
        }
    }


    private void automaticMeaningCheckForAttributes(Ontology ontology, boolean maxExpertSupport) throws IOException {
        Set<Attribute> attributes = ontology.getAttributes();
        for(Attribute a:attributes){
            // Every attribute's meanings are replaced by the lookup result, and an existing
            // selection index is kept unless the result has exactly one synset and
            // maxExpertSupport is set, which selects index 0.
            String word = Utils.extractAfterHash(a.getName());
            String response = restService.getSynset(word);
            List<Synset> list = Synset.fromJson(response);
            a.setMeaning(list);

            if(list.size() == 1 && maxExpertSupport) {
                a.setSelectedMeaning(0);
            }
        }
    }
}
