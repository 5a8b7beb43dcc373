/*
 * Stand-in for the WordNet HTTP service that pl.edu.elravia.Services.RestService calls. It is not
 * part of the program: it serves the same calls on 127.0.0.1:5000 from the WordNet 3.1 database
 * that extjwnl reads from the classpath, for the tests and for trying the program by hand.
 *
 * A synset is named "<lemma>.<pos>.<NN>": its first lemma with '_' for spaces, its POS key and the
 * sense number of that lemma for this synset.
 *
 * GET /wordnet/{word}          every synset of the word, as Synset.fromJson reads them
 * GET /wordnet/{a},{b}         "1" when b is a hypernym of a, "-1" when a is a hypernym of b, else "0"
 * GET /wordnet/path/{s}        names from the root down to s along its hypernyms
 * GET /wordnet/path/{a},{b}    names from a up to its hypernym b, or [] when b is not above a
 */
package wordnet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

public class WordNetServer {

    private static Dictionary dictionary;
    private static Gson gson = new Gson();

    /**
     * Starts serving and returns; the server's thread keeps the process alive.
     */
    public static void main(String[] args) throws IOException, JWNLException {
        dictionary = Dictionary.getDefaultResourceInstance();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 5000), 0);
        server.createContext("/wordnet/", WordNetServer::handle);
        server.start();
        System.out.println("WordNet service stand-in on http://127.0.0.1:5000/wordnet/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getRawPath().substring("/wordnet/".length()));
        } catch (JWNLException e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(String rawPath) throws IOException, JWNLException {
        boolean isPath = rawPath.startsWith("path/");
        // The client encodes each word before joining them with ',', so split before decoding.
        String[] parts = (isPath ? rawPath.substring("path/".length()) : rawPath).split(",", -1);
        if (!isPath && parts.length == 1) {
            return gson.toJson(describe(URLDecoder.decode(parts[0], "UTF-8")));
        }
        Synset first = findSynset(URLDecoder.decode(parts[0], "UTF-8"));
        Synset second = parts.length > 1 ? findSynset(URLDecoder.decode(parts[1], "UTF-8")) : null;
        if (isPath) {
            return gson.toJson(names(parts.length > 1 ? pathUp(first, second) : pathFromRoot(first)));
        }
        if (!pathUp(first, second).isEmpty()) return "1";
        if (!pathUp(second, first).isEmpty()) return "-1";
        return "0";
    }

    private static List<Map<String, Object>> describe(String word) throws JWNLException {
        List<Map<String, Object>> result = new ArrayList<>();
        for (POS pos : POS.getAllPOS()) {
            IndexWord indexWord = dictionary.getIndexWord(pos, word.replace('_', ' '));
            if (indexWord == null) continue;
            for (Synset synset : indexWord.getSenses()) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("word", name(synset));
                // The gloss ends with its quoted examples, each after "; ".
                json.put("definition", synset.getGloss().split("; \"")[0].trim());
                json.put("pos", pos.getKey());
                List<String> lemmas = new ArrayList<>();
                for (Word w : synset.getWords()) lemmas.add(w.getLemma().replace(' ', '_'));
                json.put("lemmas", lemmas);
                result.add(json);
            }
        }
        return result;
    }

    private static String name(Synset synset) throws JWNLException {
        Word first = synset.getWords().get(0);
        return first.getLemma().replace(' ', '_') + "." + synset.getPOS().getKey() + "."
                + String.format("%02d", first.getSenseNumber());
    }

    /**
     * Reads "<lemma>.<pos>.<NN>" back into its synset; null when the name leads to none.
     */
    private static Synset findSynset(String name) throws JWNLException {
        int senseDot = name.lastIndexOf('.');
        int posDot = name.lastIndexOf('.', senseDot - 1);
        POS pos = posDot < 1 ? null : POS.getPOSForKey(name.substring(posDot + 1, senseDot));
        IndexWord indexWord = pos == null ? null : dictionary.getIndexWord(pos, name.substring(0, posDot).replace('_', ' '));
        if (indexWord != null) {
            for (Synset synset : indexWord.getSenses()) {
                if (name(synset).equals(name)) return synset;
            }
        }
        return null;
    }

    /**
     * Follows the first hypernym of each synset up to the root.
     */
    private static List<Synset> pathFromRoot(Synset synset) throws JWNLException {
        List<Synset> path = new ArrayList<>();
        while (synset != null) {
            path.add(0, synset);
            List<Synset> hypernyms = hypernyms(synset);
            synset = hypernyms.isEmpty() ? null : hypernyms.get(0);
        }
        return path;
    }

    /**
     * Searches the hypernyms of from, breadth first, and returns the synsets from it up to top, or
     * an empty list when top is not above it.
     */
    private static List<Synset> pathUp(Synset from, Synset top) throws JWNLException {
        List<Synset> path = new ArrayList<>();
        Map<Synset, Synset> below = new HashMap<>();
        Deque<Synset> queue = new ArrayDeque<>();
        if (from != null && top != null) queue.add(from);
        while (!queue.isEmpty()) {
            Synset synset = queue.poll();
            for (Synset hypernym : hypernyms(synset)) {
                if (below.containsKey(hypernym)) continue;
                below.put(hypernym, synset);
                if (hypernym.equals(top)) {
                    for (Synset s = hypernym; s != null; s = below.get(s)) path.add(0, s);
                    return path;
                }
                queue.add(hypernym);
            }
        }
        return path;
    }

    private static List<Synset> hypernyms(Synset synset) throws JWNLException {
        List<Synset> result = new ArrayList<>();
        for (Pointer pointer : synset.getPointers()) {
            if (pointer.getType() == PointerType.HYPERNYM || pointer.getType() == PointerType.INSTANCE_HYPERNYM) {
                result.add(pointer.getTargetSynset());
            }
        }
        return result;
    }

    private static List<String> names(List<Synset> synsets) throws JWNLException {
        List<String> result = new ArrayList<>();
        for (Synset synset : synsets) result.add(name(synset));
        return result;
    }
}
