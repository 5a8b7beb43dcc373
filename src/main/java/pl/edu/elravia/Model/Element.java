/*
 * Base for classes and attributes: holds the name, the owning ontology, candidate meanings with
 * the chosen index, strictness, mappings to other elements and the elements it was traced from.
 * Version numbers come from one static counter shared by all elements.
 */
package pl.edu.elravia.Model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.elravia.Infrastructure.Utils;

public class Element {
    protected static int versionCounter = 0;
    protected int version;

    protected String name;
    protected Ontology ontology;
    protected List<Synset> meanings;
    protected int selectedMeaning = -1;
    protected boolean isStrict = true;
    protected Set<Element> mappedTo = new HashSet<>();
    protected Set<Element> tracedFrom = new HashSet<>();

    /**
     * The counter is shared by every element, so each call gives a number not handed out before;
     * elements that are never assigned one keep version 0.
     */
    public void assignVersionNumber(){
        version = ++versionCounter;
    }

    public int getVersion(){
        return version;
    }

    /**
     * Only elements from an ontology with a lower number are recorded, e.g. an element of ontology
     * 3 accepts a source from ontology 1 but ignores one from ontology 3 or 5.
     */
    public void addTracedFrom(Element el){
       int ontologyNr =  this.getOntology().getNr();

       if(el.getOntology().getNr() < ontologyNr)
           this.tracedFrom.add(el);
    }

    public Set<Element> getTracedFrom()
    {
        return this.tracedFrom;
    }

    public Element(Element other)
    {
        this.name = other.name;
        this.ontology = other.ontology;
        // The mappedTo set is the same object as the source's, so a mapping added through either
        // element is seen by both; version is not copied and stays 0.
        this.mappedTo = other.mappedTo;
        this.selectedMeaning = other.selectedMeaning;
        this.isStrict = other.isStrict;

        this.tracedFrom = new HashSet<>();
        for(Element el: other.tracedFrom)
            this.tracedFrom.add(el);
        this.tracedFrom.add(other);

        this.meanings = new ArrayList<>();
        if(other.meanings != null)
            for(Synset syn:other.meanings){
                this.meanings.add(syn);
            }

    }

    public Element(Ontology ontology)
    {
        super();
        this.ontology = ontology;
    }

    public void setOntology(Ontology ontology)
    {
        this.ontology = ontology;
    }

    public Ontology getOntology()
    {
        return ontology;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return Utils.concatStr(getOntology().getNr(), this.name);
    }

    public String getPureName(){
        return name;
    }

    public String getIriName(){
        return "#" + ontology.getNr() + "_" + name;
    }

    public String getNameWithVersionCounter()
    {
        return getName() + "__" + version;
    }

    public void setMeaning(List<Synset> meanings){

        this.meanings  = meanings;
    }

    public List<Synset> getMeanings()
    {
        return this.meanings;
    }

    public void setIsStrict(boolean isStrict)
    {
        this.isStrict = isStrict;
    }

    public boolean getIsStrict()
    {
        return this.isStrict;
    }
    public void addMappedTo(Element element){
        mappedTo.add(element);
    }

    public Set<Element> getMappedTo()
    {
        return mappedTo;
    }

    public void setSelectedMeaning(int nr){
        selectedMeaning = nr;
    }

    public int getSelectedMeaning()
    {
        return selectedMeaning;
    }

    public Synset getSelectedMeaningValue()
    {
        // -1 means no meaning is chosen; any other index must lie within meanings.
        if(selectedMeaning == -1) return null;
        return meanings.get(selectedMeaning);
    }
}
