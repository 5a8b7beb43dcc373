/*
 * Static helpers that split identifier strings at '#' or '/', build number#text keys, wrap text as
 * HTML and judge datatype names against a fixed table. The table maps each known datatype name to
 * the names it counts as parent of. typeExists checks that a name is a key, and
 * checkIfLeftIsParent looks for the right name in the left name's list. Call typeExists on the
 * left name first, because checkIfLeftIsParent fails on a name that is not a key.
 */
package pl.edu.elravia.Infrastructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Returns the text after the last '#', e.g. "a#b#c" gives "c"; without a '#', lastIndexOf
     * yields -1 and the whole string comes back.
     */
    public static String extractAfterHash(String text) {
        int pos = text.lastIndexOf('#');
        return text.substring(pos + 1);
    }

    /**
     * Splits at the last forward slash: "a/b/c" gives "c", and text without a '/' is returned
     * whole.
     */
    public static String extractAfterBackslash(String text) {
        int pos = text.lastIndexOf('/');
        return text.substring(pos + 1);
    }

    /**
     * Uses the first '#', so "a#b#c" gives "a"; text without a '#' makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public static String extractBeforeHash(String text) {
        int pos = text.indexOf('#');
        return text.substring(0, pos);
    }

    /**
     * Builds the number, a '#' and the text, e.g. (3, "x") gives "3#x". extractBeforeHash recovers
     * "3" even when the text holds a '#', while extractAfterHash then returns only what follows
     * the text's last '#'.
     */
    public static String concatStr(int number, String text) {
        StringBuffer sb = new StringBuffer();
        sb.append(number);
        sb.append('#');
        sb.append(text);
        return sb.toString();
    }

    // Known datatypes, each mapped to the datatypes it is considered a parent of
    private static Map<String, List<String>> children = new HashMap<String, List<String>>() {
        {
            // The double-brace initializer fills the map once, when Utils loads. Each list is
            // written out in full and not derived from the others, so a new type must be added to
            // every list meant to contain it: xsd:short sits in seven lists, from xsd:int up to
            // owl:real. An empty list marks a known type that is parent of nothing.
            put("owl:rational", new ArrayList<String>());
            put("owl:real", new ArrayList<String>() {
                {
                    add("xsd:byte");
                    add("xsd:decimal");
                    add("xsd:double");
                    add("xsd:float");
                    add("xsd:int");
                    add("xsd:integer");
                    add("xsd:long");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedLong");
                    add("xsd:unsignedShort");
                }
            });
            // Only the listed names count, so rdfs:Literal is parent of the two rdf literal types
            // but not of xsd:string.
            put("rdfs:Literal", new ArrayList<String>() {
                {
                    add("rdf:PlainLiteral");
                    add("rdf:XMLLiteral");
                }
            });
            put("rdf:PlainLiteral", new ArrayList<String>() {
                {
                    add("rdf:XMLLiteral");
                }
            });
            put("rdf:XMLLiteral", new ArrayList<String>());
            put("xsd:anyURI", new ArrayList<String>());
            put("xsd:base64Binary", new ArrayList<String>() {
                {
                    add("xsd:hexBinary");
                }
            });
            put("xsd:boolean", new ArrayList<String>());
            put("xsd:byte", new ArrayList<String>());
            put("xsd:date", new ArrayList<String>());
            put("xsd:dateTime", new ArrayList<String>() {
                {
                    add("xsd:date");
                }
            });
            put("xsd:dateTimeStamp", new ArrayList<String>());
            put("xsd:decimal", new ArrayList<String>() {
                {
                    add("xsd:int");
                    add("xsd:integer");
                    add("xsd:long");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedLong");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:double", new ArrayList<String>() {
                {
                    add("xsd:decimal");
                    add("xsd:float");
                    add("xsd:int");
                    add("xsd:integer");
                    add("xsd:long");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedLong");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:float", new ArrayList<String>() {
                {
                    add("xsd:decimal");
                    add("xsd:int");
                    add("xsd:integer");
                    add("xsd:long");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedLong");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:hexBinary", new ArrayList<String>());
            put("xsd:int", new ArrayList<String>() {
                {
                    add("xsd:integer");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:integer", new ArrayList<String>() {
                {
                    add("xsd:int");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:language", new ArrayList<String>());
            put("xsd:long", new ArrayList<String>() {
                {
                    add("xsd:int");
                    add("xsd:integer");
                    add("xsd:nonNegativeInteger");
                    add("xsd:nonPositiveInteger");
                    add("xsd:positiveInteger");
                    add("xsd:negativeInteger");
                    add("xsd:short");
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedLong");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:Name", new ArrayList<String>() {
                {
                    add("xsd:NCName");
                }
            });
            put("xsd:NCName", new ArrayList<String>());
            put("xsd:negativeInteger", new ArrayList<String>());
            put("xsd:NMTOKEN", new ArrayList<String>());
            put("xsd:nonNegativeInteger", new ArrayList<String>());
            put("xsd:nonPositiveInteger", new ArrayList<String>());
            put("xsd:normalizedString", new ArrayList<String>());
            put("xsd:positiveInteger", new ArrayList<String>());
            put("xsd:short", new ArrayList<String>());
            put("xsd:string", new ArrayList<String>() {
                {
                    add("xsd:normalizedString");
                }
            });
            put("xsd:token", new ArrayList<String>() {
                {
                    add("xsd:NMTOKEN");
                }
            });
            put("xsd:unsignedByte", new ArrayList<String>());
            put("xsd:unsignedInt", new ArrayList<String>() {
                {
                    add("xsd:unsignedByte");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:unsignedLong", new ArrayList<String>() {
                {
                    add("xsd:unsignedByte");
                    add("xsd:unsignedInt");
                    add("xsd:unsignedShort");
                }
            });
            put("xsd:unsignedShort", new ArrayList<String>() {
                {
                    add("xsd:unsignedByte");
                }
            });
        }
    };

    public static boolean typeExists(String type) {
        return children.containsKey(type);
    }

    /**
     * For an unknown left name, children.get returns null and .stream() throws
     * NullPointerException; the right name need not be a key. ("xsd:decimal", "xsd:int") is true
     * and the reverse is false. A type is never its own parent, because no list holds its own key.
     */
    public static boolean checkIfLeftIsParent(String left, String right) {
        return children.get(left).stream().filter(e -> e.equals(right)).count() > 0;
    }

    /**
     * Newlines become <br>, e.g. "a\nb" gives "<html>a<br>b</html>"; all other characters pass
     * through unchanged.
     */
    public static String convertToHtml(String text) {
        StringBuffer sb = new StringBuffer();
        sb.append("<html>");
        sb.append(text.replace("\n", "<br>"));
        sb.append("</html>");
        return sb.toString();
    }
}
