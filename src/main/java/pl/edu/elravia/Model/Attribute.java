/*
 * Models an attribute of one or more classes. It holds a set of type names, a list of owning
 * classes and, in copies, a version number that tells apart attributes sharing a name in the same
 * ontology. The copy constructor and getIriName both ask the ontology whether the name is
 * duplicated.
 */
package pl.edu.elravia.Model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.elravia.Infrastructure.Utils;

public class Attribute extends Element{

    private Set<String> types = new HashSet<>();
    private List<Class> owner = new ArrayList<>();

    public Attribute(Ontology ontology){
        super(ontology);
    }

    public List<Class> getOwner() {
        return owner;
    }

    public void addOwner(Class owner) {
        this.owner.add(owner);
    }

    /**
     * A new type is dropped when Utils.checkIfLeftIsParent returns true for any type already held.
     */
    public void addType(String type){

        for (String t: types)
        {
            if(Utils.checkIfLeftIsParent(t,type))
                return;
        }
        types.add(type);
    }

    public String getType() {
        return types.iterator().next();
    }

    public Set<String> getTypes() {
        return types;
    }

    public void addTypes(Set<String> types) {
        this.types.addAll(types);
    }

    public Attribute(Attribute other, Ontology ontology){
        super(other);
        this.types = new HashSet<>(other.types);
        this.owner = new ArrayList<>();
        super.setOntology(ontology);
        if(ontology.hasManyAttributesWithTheSameNameAs(other)) assignVersionNumber();
    }

    @Override
    public String getIriName(){
        return "#" + this.ontology.getNr() + "__" + name + (ontology.hasManyAttributesWithTheSameNameAs(this) ? "__" + super.version : "");
    }

}
