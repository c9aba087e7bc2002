/*
 * Merges library manifests' permissions and application children into an app manifest and writes
 * it to the first argument's path. main records every element already under the root, the
 * application and each application child in a map keyed by parent identity, tag and android:name.
 * It then passes each library's uses-permission elements and application children to add. add
 * either merges an element into its recorded match, recursing into its children, or imports a copy
 * with ${applicationId} replaced by the app's package and records that copy.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Merges library manifests into the app's, as the Android Gradle plugin would for what this build needs:
 * permissions and the application's components and meta-data (a provider named twice gets its meta-data joined).
 * Usage: java MergeManifests.java OUT APP_MANIFEST [LIBRARY_MANIFEST...]
 */
public class MergeManifests {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS(ANDROID, "name") in key to find
        // android:name.
        factory.setNamespaceAware(true);
        Document app = factory.newDocumentBuilder().parse(new File(args[1]));
        Element root = app.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element application = first(root, "application");
        // An app manifest without an application element gets an empty one, so library components
        // still have somewhere to go.
        if (application == null) {
            application = app.createElement("application");
            root.appendChild(application);
        }
        Map<String, Element> seen = new HashMap<>();
        // Indexing three levels is as deep as a library element can match without going through
        // add: a library provider's meta-data is found through the app provider's own indexed
        // children.
        index(root, seen);
        index(application, seen);
        for (Element e : children(application)) {
            index(e, seen);
        }
        for (int i = 2; i < args.length; i++) {
            Element lib = factory.newDocumentBuilder().parse(new File(args[i])).getDocumentElement();
            for (Element e : children(lib)) {
                // startsWith also matches uses-permission-sdk-23 and any other tag with this
                // prefix.
                if (e.getTagName().startsWith("uses-permission")) {
                    add(app, root, e, seen, pkg);
                }
            }
            Element libApplication = first(lib, "application");
            if (libApplication != null) {
                for (Element e : children(libApplication)) {
                    add(app, application, e, seen, pkg);
                }
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(app), new StreamResult(new File(args[0])));
    }

    private static void add(Document app, Element parent, Element e, Map<String, Element> seen, String pkg) {
        // Example: a library provider named X under the app's application gets the application's
        // identity hash, then "/provider:X"; if the app already has that provider, only the
        // library provider's children are merged into it.
        String key = key(parent, e);
        Element existing = seen.get(key);
        if (existing != null) {
            for (Element child : children(e)) {
                add(app, existing, child, seen, pkg);
            }
            return;
        }
        // importNode with deep set to true copies the element and its whole subtree into the app
        // document, since a node from another document can't be appended directly.
        Element copy = (Element) app.importNode(e, true);
        replace(copy, pkg);
        parent.appendChild(copy);
        seen.put(key, copy);
        // Indexing the copy's children lets a later library's same-named element merge into it.
        index(copy, seen);
    }

    private static void index(Element parent, Map<String, Element> seen) {
        for (Element e : children(parent)) {
            // putIfAbsent keeps the first element for a key, so a duplicate already in the app
            // manifest doesn't displace the one that matches merge into.
            seen.putIfAbsent(key(parent, e), e);
        }
    }

    private static String key(Element parent, Element e) {
        return System.identityHashCode(parent) + "/" + e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name");
    }

    private static void replace(Element e, String pkg) {
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            a.setNodeValue(a.getNodeValue().replace("${applicationId}", pkg));
        }
        for (Element child : children(e)) {
            replace(child, pkg);
        }
    }

    private static Element first(Element parent, String tag) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(tag)) {
                return e;
            }
        }
        return null;
    }

    private static java.util.List<Element> children(Element parent) {
        java.util.List<Element> list = new java.util.ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
