/*
 * Groups the links of a snippets response by content hash into ContentUrls entries and keeps the
 * response's snippet map alongside them. from scans every link key and takes the text before the
 * first hyphen as the hash. It sorts each URL into raw, cooked or thumbnail by its key, then
 * builds one ContentUrls for each hash that has a thumbnail.
 */
package co.torrolia.android.restore;

import co.torrolia.android.network.entities.snippets.APISnippet;
import co.torrolia.android.network.entities.snippets.SnippetsResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnippetIndex {

    private Map<String, ContentUrls> contentUrls;
    private Map<String, APISnippet> snippets;

    public SnippetIndex(Map<String, ContentUrls> contentUrls, Map<String, APISnippet> snippets) {
        this.contentUrls = contentUrls;
        this.snippets = snippets;
    }

    /**
     * For the key "ab12-raw" this returns "ab12"; a key with no hyphen comes back whole.
     */
    private static String extractHash(String key) {
        String[] parts = key.split("-");
        return parts[0];
    }

    public static SnippetIndex from(SnippetsResponse snippetList) {
        Set<String> hashes = new HashSet<>();
        Map<String, String> raw = new HashMap<>();
        Map<String, String> cooked = new HashMap<>();
        Map<String, String> thumbnails = new HashMap<>();

        Map<String, String> links = snippetList.getLinks();
        for (Map.Entry<String, String> entry : links.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String hash = extractHash(key);

            // The markers can appear anywhere in the key and are checked in this order, so the
            // first match wins. Keys with none of them are skipped, and when a hash has two links
            // of the same kind, the one the map yields last is kept.
            if (key.contains("-raw")) {
                hashes.add(hash);
                raw.put(hash, value);
            } else if (key.contains("-cooked")) {
                hashes.add(hash);
                cooked.put(hash, value);
            } else if (key.contains("-thumbnail")) {
                hashes.add(hash);
                thumbnails.put(hash, value);
            }
        }

        Map<String, ContentUrls> contentUrls = new HashMap<>();

        for (String hash : hashes) {
            String rawUrl = raw.get(hash);
            String cookedUrl = cooked.get(hash);
            String thumbnailUrl = thumbnails.get(hash);

            // Hashes without a thumbnail are left out entirely, while the raw or cooked URL may
            // still be null inside a kept entry.
            if (thumbnailUrl != null) {
                ContentUrls contentUrl = new ContentUrls(rawUrl, cookedUrl, thumbnailUrl);
                contentUrls.put(hash, contentUrl);
            } else {
                String error = "No thumbnail URL found for content hash " + hash;
                continue;
            }
        }

        return new SnippetIndex(contentUrls, snippetList.getSnippetsEntities().getSnippets());
    }

    public Map<String, ContentUrls> getContentUrls() {
        return contentUrls;
    }

    public Map<String, APISnippet> getSnippets() {
        return snippets;
    }
}
