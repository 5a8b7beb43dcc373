/*
 * Models a class (concept) of an ontology with its list of attributes. The copy constructor clones
 * a class into another ontology: it registers the clone and fresh attribute copies there and
 * records the source as traced-from.
 */
package pl.edu.elravia.Model;

import java.util.ArrayList;
import java.util.List;

public class Class extends Element {

    private List<Attribute> attributes;

    public Class(Class other, Ontology owner){
        super(other);
        super.setOntology(owner);
        owner.addClass(this);
        super.getTracedFrom().add(other);
        this.attributes = new ArrayList<>();
        // Each attribute is copied into the target ontology and added through addAttribute, which
        // assigns a version number when that ontology already holds an attribute with the same
        // pure name.
        for(Attribute atr: other.attributes)
        {
            Attribute newAtr = new Attribute(atr, owner);
            newAtr.addOwner(this);
            newAtr.getTracedFrom().add(atr);
            attributes.add(newAtr);
            owner.addAttribute(newAtr);
        }
    }

    public Class(Ontology ontology, String name, List<Attribute> attr){
        super(ontology);
        this.name = name;
        assert(attr != null);
        this.attributes = attr;
    }

    public Class(Ontology ontology, String name){
        super(ontology);
        this.name = name;
        this.attributes = new ArrayList<>();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public List<Attribute> getAttributes()
    {
        return this.attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void addAttribute(Attribute attribute) {
        this.attributes.add(attribute);
    }

}
