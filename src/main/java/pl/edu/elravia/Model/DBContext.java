/*
 * Single shared store of loaded and merged ontologies, each map keyed by an integer.
 */
package pl.edu.elravia.Model;

import java.util.HashMap;
import java.util.Map;

public class DBContext {

    static public DBContext dbContext = new DBContext();

    public Map<Integer, Ontology> ontologies = new HashMap<>();

    public Map<Integer, Ontology> merged = new HashMap<>();

}
