/*
 * Wraps read-only calls to the wordnet endpoints of a local HTTP service, returning each reply
 * body as raw text for callers to interpret.
 */
package pl.edu.elravia.Services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RestService
{
    public String getPath(String synset) throws IOException {
        String path = "http://127.0.0.1:5000/wordnet/path/"+ URLEncoder.encode(synset, "UTF-8");
        return GETRequest(path);

    }

    public String getPathBetween(String synset, String parent) throws IOException {
        // Arguments are URL-encoded as UTF-8 one by one and joined with a literal comma, which
        // URLEncoder would otherwise turn into %2C.
        String path = "http://127.0.0.1:5000/wordnet/path/"+ URLEncoder.encode(synset, "UTF-8") +','+ URLEncoder.encode(parent, "UTF-8");
        return GETRequest(path);
    }

    public String getSynset(String word) throws IOException {
        String path = "http://127.0.0.1:5000/wordnet/"+ URLEncoder.encode(word, "UTF-8");
        return GETRequest(path);
    }

    /**
     * Same comma-joined form as getPathBetween, sent to the plain wordnet endpoint; MergeService
     * passes the existing attribute's word as left.
     */
    public String isHypernym(String left, String right) throws IOException {
        String path = "http://127.0.0.1:5000/wordnet/"+ URLEncoder.encode(left, "UTF-8") +','+ URLEncoder.encode(right, "UTF-8");
        return GETRequest(path);
    }

    public String getChildren(String synset) throws IOException {
        String path = "http://127.0.0.1:5000/wordnet/children/"+ URLEncoder.encode(synset, "UTF-8");
        return GETRequest(path);
    }

    /**
     * Body lines are concatenated without separators; a non-200 status returns "[ ]" instead of
     * throwing, while a failure to connect still raises IOException.
     */
    private String GETRequest(String path) throws IOException {
        URL urlForGetRequest = new URL(path);
        String readLine = null;
        HttpURLConnection connection = (HttpURLConnection) urlForGetRequest
                .openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/xml");
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuffer response = new StringBuffer();
            while ((readLine = in.readLine()) != null) {
                response.append(readLine);
            }
            in.close();
            return response.toString();
        } else {
            return "[ ]";
        }
    }
}
