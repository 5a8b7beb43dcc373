/*
 * Holds one dictionary sense (word, definition, part of speech and lemmas), filled by Gson from a
 * JSON array returned by the meaning lookup.
 */
package pl.edu.elravia.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Synset {
    private String word;
    private String definition;
    private String pos;
    private List<String> lemmas =new ArrayList<>();

    static public List<Synset> fromJson(String json_str)
    {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type at runtime, so Gson builds Synset
        // objects rather than maps.
        Type type = new TypeToken<Collection<Synset>>(){}.getType();

        return gson.fromJson(json_str, type);
    }

    public String getWord() {
        return word;
    }

    public String getDefinition() {
        return definition;
    }

    public String getPos() {
        return pos;
    }

    public List<String> getLemmas() {
        return lemmas;
    }
}
