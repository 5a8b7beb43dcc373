package pl.edu.elravia.Services;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import pl.edu.elravia.Infrastructure.Utils;
import pl.edu.elravia.Infrastructure.XMLMappingFileException;
import pl.edu.elravia.Model.DBContext;
import pl.edu.elravia.Model.Element;
import pl.edu.elravia.Model.Ontology;

/**
 * Reads a mapping file and links the mapped elements of the loaded ontologies. The file holds
 * class and attribute entries whose left and right name elements as Element.getName() prints them,
 * "<ontology number>#<name>":
 * <pre>
 * &lt;mappings&gt;
 *   &lt;class left="1#Person" right="2#Human"/&gt;
 *   &lt;attribute left="1#surname" right="2#surname"/&gt;
 * &lt;/mappings&gt;
 * </pre>
 */
public class XMLMappingService {

    /**
     * Every pair is resolved before any is linked, so a failing file links nothing. Each pair is
     * linked both ways.
     */
    public void processMappings(File mappingFile) throws XMLMappingFileException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mappingFile);
            List<Element[]> pairs = new ArrayList<>();
            readPairs(document.getElementsByTagName("class"), true, pairs);
            readPairs(document.getElementsByTagName("attribute"), false, pairs);
            for (Element[] pair : pairs) {
                pair[0].addMappedTo(pair[1]);
                pair[1].addMappedTo(pair[0]);
            }
        } catch (XMLMappingFileException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLMappingFileException(e);
        }
    }

    private void readPairs(NodeList nodes, boolean isClass, List<Element[]> pairs) throws XMLMappingFileException {
        for (int i = 0; i < nodes.getLength(); i++) {
            org.w3c.dom.Element node = (org.w3c.dom.Element) nodes.item(i);
            pairs.add(new Element[]{findElement(node.getAttribute("left"), isClass),
                    findElement(node.getAttribute("right"), isClass)});
        }
    }

    /**
     * A name without '#' makes extractBeforeHash throw, which processMappings wraps.
     */
    private Element findElement(String name, boolean isClass) throws XMLMappingFileException {
        Ontology ontology = DBContext.dbContext.ontologies.get(Integer.valueOf(Utils.extractBeforeHash(name)));
        if (ontology == null) {
            throw new XMLMappingFileException(new Exception("Ontology of " + name + " is not loaded"));
        }
        String pureName = Utils.extractAfterHash(name);
        Collection<? extends Element> elements = isClass ? ontology.getClasses() : ontology.getAttributes();
        for (Element element : elements) {
            if (element.getPureName().equals(pureName)) {
                return element;
            }
        }
        throw new XMLMappingFileException(new Exception("Element " + name + " not found"));
    }
}
