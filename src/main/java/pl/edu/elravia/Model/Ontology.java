/*
 * Holds one ontology's classes and attributes, numbered from a static counter, and renders them as
 * text reports. Copying an ontology clones each class, and the class copies register themselves
 * and their attributes here through addClass and addAttribute. Attributes with a repeated pure
 * name get version numbers, which print and the IRI names use to tell them apart.
 */
package pl.edu.elravia.Model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Ontology {
    private static int next = 0;
    private int number;
    private String path;
    private List<Class> classes = new ArrayList<>();
    private Set<Attribute> attributes = new HashSet<>();
    private double distanceAtConceptLevel = -1;

    public Ontology(Ontology other){
        this.path = new String(other.path);
        // Numbers start at 1 after resetNext, since the counter is raised before use; a copy gets
        // a fresh number and does not copy distanceAtConceptLevel.
        next++;
        this.number = next;

        for(Class cl: other.classes)
            new Class(cl, this);
    }

    public Ontology(String path)
    {
        this.path = path;
        next++;
        this.number = next;
    }

    public int getNr()
    {
        return this.number;
    }

    public static void resetNext(){
        next = 0;
    }

    public void setDistanceAtConceptLevel(double value){
        this.distanceAtConceptLevel = value;
    }

    public boolean hasManyAttributesWithTheSameNameAs(Attribute atr){

        // The attribute counts itself when it is already in the set, so true means at least one
        // other attribute with the same pure name, or two others when it is not yet added.
        return this.getAttributes().stream().filter(a->a.getPureName().equals(atr.getPureName())).count() > 1;
    }

    public String printMetrics(){
        StringBuffer sb = new StringBuffer();
        sb.append("========================\n");
        sb.append("Distance at concept level: ");
        sb.append(this.distanceAtConceptLevel);
        sb.append("\n");
        sb.append("========================\n");
        sb.append("Total number of concepts: ");
        sb.append(this.getClasses().size());
        sb.append("\n");
        sb.append("Total number of merged concepts: ");
        // A concept counts as merged when its mappedTo set is not empty.
        sb.append(this.getClasses().stream().filter(c->c.mappedTo.size() > 0).count());
        sb.append("\n");
        sb.append("========================\n");

        return sb.toString();
    }
    public String print()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("========================\n");
        sb.append("Ontology :" + this.getNr() + " " + this.getPath() + "\n");
        for(Class cl: this.getClasses()){
            sb.append("-----------------------------\n");
            sb.append(cl.getName()+ "\n");
            if(cl.getSelectedMeaning() != -1) sb.append(cl.getSelectedMeaningValue().getWord()+ "\n");

            if(cl.getTracedFrom() != null) for(Element e:cl.getTracedFrom()){
                sb.append("Traced from: " + e.getName() + " " + e.getOntology().getPath() + "\n");
            }

            for(Attribute a:cl.getAttributes()){
                sb.append("\n- - - - - - - - - - - - - - - - - - \n");
                // Duplicated attribute names get the version suffix so their lines stay
                // distinguishable.
                if(getAttributes().stream().filter(x->x.getPureName().equals(a.getPureName())).count() > 1)
                    sb.append(" " + a.getNameWithVersionCounter() + " : ");
                else sb.append(" " + a.getName() + " : ");
                for(String t:a.getTypes()){
                    sb.append(t + ",");
                }
                sb.append("\n");
                if(a.getSelectedMeaning() != -1) {
                    sb.append("  " + a.getIsStrict()+ " "+ a.getSelectedMeaningValue().getWord() + "\n");
                }
                if(a.getTracedFrom() != null) for(Element e:a.getTracedFrom())
                    {
                        sb.append("       Traced from: " + e.getName() + " " + e.getOntology().getPath());
                        if(e.getSelectedMeaning() != -1)
                            sb.append("  " + e.getIsStrict()+ " " + e.getSelectedMeaningValue().getWord() + "\n");
                        else sb.append(" \n");
                    }

            }
        }
        return sb.toString();
    }
    public String getPath()
    {
        return this.path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public List<Class> getClasses() {
        return classes;
    }

    public void addClass(Class c) {
        classes.add(c);
    }

    public void addClasses(List<Class> classes) {
        this.classes.addAll(classes);
    }

    public Set<Attribute> getAttributes() {
        return attributes;
    }

    public void addAttribute(Attribute atr)
    {
        // The first attribute with a given pure name keeps version 0 and each later one gets a new
        // counter value, e.g. a third "id" after versions 0 and 5 gets 6 if no other element took
        // a version in between.
        if(attributes.stream().filter(a->a.getPureName().equals(atr.getPureName())).count() > 0) {
            atr.assignVersionNumber();
        }
        this.attributes.add(atr);
    }

    public void addAttributes(Set<Attribute> attributes){
        for(Attribute atr:attributes)
            addAttribute(atr);
    }
}
