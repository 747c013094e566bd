/*
 * Stand-in for the vendor's SOAP service and page host, for tests and local runs of the app.
 * It computes its answers (SOAP results, HTML pages, PNG images) from vendor-data.xml on the
 * class path; nothing is canned. The app's URLs stay as written: the JVM routes them here with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests arrive with absolute URLs and
 * are routed by path alone.
 */
package stub.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VendorService {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String TEMPURI = "http://tempuri.org/";
    private static VendorService running;

    private final HttpServer server;
    // All state below is guarded by this.
    private Element data;
    private final List<Map<String, String>> outbox = new ArrayList<>();
    private final Set<String> regIds = new LinkedHashSet<>();
    private final Map<String, Map<String, String>> calls = new HashMap<>();

    /** Starts the server once per JVM on 127.0.0.1:port; later calls return the running one. */
    public static synchronized VendorService start(int port) {
        if (running == null) running = new VendorService(port);
        return running;
    }

    private VendorService(int port) {
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("vendor stub cannot listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vendor-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Reloads the data (view counts back to the file's) and forgets mails, ids and calls. */
    public synchronized void reset() {
        try (InputStream in = VendorService.class.getResourceAsStream("/vendor-data.xml")) {
            if (in == null) throw new IllegalStateException("vendor-data.xml not on the class path");
            data = parse(in, false).getDocumentElement();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Set<String> ids = new HashSet<>();
        for (Element e : els(data, "spec", "attr"))
            if (!ids.add(e.getAttribute("id"))) throw new IllegalStateException("duplicate spec id " + e.getAttribute("id"));
        outbox.clear();
        regIds.clear();
        calls.clear();
    }

    public synchronized List<Map<String, String>> outbox() { return List.copyOf(outbox); }

    public synchronized Set<String> registeredIds() { return Set.copyOf(regIds); }

    public synchronized Map<String, String> lastCall(String method) {
        Map<String, String> p = calls.get(method);
        return p == null ? null : Map.copyOf(p);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/service.svc") || path.equals("/servicenote.svc")) {
                if (!method.equals("POST")) send(ex, 405, "text/plain", "POST a SOAP request");
                else soap(ex, path.equals("/service.svc") ? "ServiceInterface" : "IServiceNote");
            } else if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain", "GET only");
            } else {
                Object[] page = get(path, query(ex.getRequestURI().getRawQuery()));
                if (page == null) send(ex, 404, "text/plain", "Not found: " + path);
                else send(ex, 200, (String) page[0], (byte[]) page[1]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "vendor stub error: " + e);
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String iface) throws IOException {
        String m;
        Map<String, String> p = new LinkedHashMap<>();
        try {
            Element env = parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()), true).getDocumentElement();
            Element body = first(env, SOAP_NS, "Body");
            Element call = body == null ? null : first(body, null, null);
            if (!"Envelope".equals(env.getLocalName()) || !SOAP_NS.equals(env.getNamespaceURI()) || call == null)
                throw new IllegalArgumentException("no SOAP 1.1 Envelope/Body/method");
            m = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
        } catch (RuntimeException e) {
            fault(ex, "s:Client", "Bad request: " + e.getMessage());
            return;
        }
        synchronized (this) { calls.put(m, p); }
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (!action.equals(TEMPURI + iface + "/" + m)) {
            fault(ex, "s:Client", "SOAPAction '" + action + "' does not match " + TEMPURI + iface + "/" + m);
            return;
        }
        String result;
        try {
            result = answer(iface, m, p);
        } catch (NumberFormatException e) {
            fault(ex, "s:Client", "Bad number: " + e.getMessage());
            return;
        } catch (RuntimeException e) {
            fault(ex, "s:Server", e.toString());
            return;
        }
        if (result == null) {
            fault(ex, "s:Client", "Unknown method " + m + " on " + iface);
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_NS
                + "\"><s:Body><" + m + "Response xmlns=\"" + TEMPURI + "\"><" + m + "Result>" + esc(result) + "</" + m
                + "Result></" + m + "Response></s:Body></s:Envelope>");
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_NS
                + "\"><s:Body><s:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text)
                + "</faultstring></s:Fault></s:Body></s:Envelope>");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    // ---- SOAP answers ----

    private synchronized String answer(String iface, String m, Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        if (iface.equals("IServiceNote")) {
            if (!m.equals("InsertDeleteRegId")) return null;
            String id = p.getOrDefault("p_RegId", "").trim(), flag = p.getOrDefault("p_Flag", "");
            if (id.isEmpty()) return "Failure";
            if (flag.equals("R")) regIds.add(id);
            else if (flag.equals("U")) regIds.remove(id);
            else return "Failure";
            return "Success";
        }
        switch (m) {
            case "getCountries":
                b.append("<Countries>");
                for (Element c : els(data, "country"))
                    item(b, "Country", c, "Country_Id", "id", "Country_Name", "name", "Country_Latitude", "lat", "Country_Longitude", "lon");
                return b.append("</Countries>").toString();
            case "getCities":
                b.append("<Cities>");
                for (Element c : els(data, "country"))
                    if (c.getAttribute("id").equals(p.get("p_CountryId")))
                        for (Element city : els(c, "city")) item(b, "City", city, "City_Id", "id", "City_Name", "name");
                return b.append("</Cities>").toString();
            case "getProjects":
                b.append("<Projects>");
                for (Element pr : els(data, "project"))
                    if (matches(pr, p))
                        item(b, "Project", pr, "Project_Type", "type", "Project_Id", "id", "Project_Name", "name", "Project_Address", "address",
                                "Project_Viewed", "viewed", "Project_Latitude", "lat", "Project_Longitude", "lon");
                return b.append("</Projects>").toString();
            case "getProjectDetails":
                Element pr = byId("project", p.get("p_ProjectId"));
                if (pr == null) return "<Projects><ProjectDetails/></Projects>";
                pr.setAttribute("viewed", String.valueOf(Integer.parseInt(pr.getAttribute("viewed")) + 1));
                b.append("<Projects><ProjectDetails>");
                String[] scalars = {"Builder_Id", "builder", "Project_Name", "name", "Project_Image", "image", "Project_Mobile", "mobile",
                        "Project_Email", "email", "Project_Contact", "contact", "Project_Viewed", "viewed", "Project_Kind", "kind",
                        "Map_Image", "map", "Spec_Type", "specType", "Location_Advantage_Type", "advType", "Project_Passcode", "passcode"};
                for (int i = 0; i < scalars.length; i += 2) el(b, scalars[i], req(pr, scalars[i + 1]));
                for (Element e : els(pr, "menu")) item(b, "ProjectSubMenu", e, "ProjectSubMenuName", "name");
                for (Element e : els(pr, "layout")) item(b, "Layout", e, "ImageLink", "image");
                for (Element e : els(pr, "adv"))
                    item(b, "Location_Advantage", e, "Location_Advantage_Id", "id", "Location_Advantage_Name", "name", "Location_Advantage_Image", "image");
                for (Element e : els(pr, "spec")) item(b, "Spec", e, "Spec_Id", "id", "Spec_Name", "name");
                for (Element e : els(pr, "plan"))
                    item(b, "Plan", e, "Plan_Id", "id", "Plan_Name", "name", "Plan_Area", "area", "Plan_Rate", "rate",
                            "Plan_Bedrooms", "bedrooms", "Plan_Image", "image");
                for (Element e : els(pr, "gallery")) item(b, "Gallery", e, "ImageLink", "image");
                return b.append("</ProjectDetails></Projects>").toString();
            case "getSpecDetails":
                b.append("<SpecDetails>");
                Element spec = byId("spec", p.get("p_SpecId"));
                if (spec != null)
                    for (Element a : els(spec, "attr")) item(b, "SpecDetail", a, "Spec_Attribute_Id", "id", "Spec_Attribute_Name", "name");
                return b.append("</SpecDetails>").toString();
            case "SendEmail":
                // A recipient or a customer mail that is no address counts as none.
                if (!p.getOrDefault("p_EmailTo", "").contains("@") || !p.getOrDefault("p_CustEmail", "").contains("@")) return "Failure";
                outbox.add(Map.copyOf(p));
                System.out.println(("[vendor stub] mail to " + p.get("p_EmailTo") + " subject \"" + p.get("p_Subject") + "\" from "
                        + p.get("p_CustName") + " <" + p.get("p_CustEmail") + "> " + p.get("p_CustMobile") + " about "
                        + p.get("p_ProjectName") + " (" + p.get("p_ProjectId") + ")").replaceAll("\\s*[\\r\\n]+\\s*", " "));
                return "Success";
            default:
                return null;
        }
    }

    /** getProjects filter: city, listed, type flags (R,O,G), kind, ranges over the plans, bedrooms, keywords. */
    private static boolean matches(Element pr, Map<String, String> p) {
        if (!pr.getAttribute("city").equals(p.get("p_CityId")) || !pr.getAttribute("listed").equals("Y")) return false;
        String rog = p.getOrDefault("p_ROG", ""), kind = p.getOrDefault("p_Kind", ""), beds = p.getOrDefault("p_Bedrooms", "");
        int t = "ROG".indexOf(req(pr, "type"));
        if (!rog.isEmpty() && (t < 0 || t >= rog.length() || rog.charAt(t) != 'Y')) return false;
        if (!kind.isEmpty() && !kind.equals(pr.getAttribute("kind"))) return false;
        List<Element> plans = els(pr, "plan");
        if (!inRange(p, "p_Area", plans, e -> num(e, "area")) || !inRange(p, "p_Rate", plans, e -> num(e, "rate"))
                || !inRange(p, "p_Price", plans, e -> num(e, "area") * num(e, "rate"))) return false;
        if (beds.contains("Y") && plans.stream().noneMatch(e -> {
            int n = (int) num(e, "bedrooms");
            return n >= 1 && n <= 5 && beds.length() >= n && beds.charAt(n - 1) == 'Y'
                    || e.getAttribute("penthouse").equals("Y") && beds.length() >= 6 && beds.charAt(5) == 'Y';
        })) return false;
        String text = (pr.getAttribute("name") + "\n" + pr.getAttribute("address")).toLowerCase(Locale.ROOT);
        for (String w : p.getOrDefault("p_Keywords", "").toLowerCase(Locale.ROOT).trim().split("\\s+"))
            if (!text.contains(w)) return false;
        return true;
    }

    /** With the flag Y, some plan's value lies within min..max (an empty bound is open). */
    private static boolean inRange(Map<String, String> p, String key, List<Element> plans, ToLongFunction<Element> value) {
        if (!"Y".equals(p.get(key))) return true;
        String min = p.getOrDefault(key + "1", "").trim(), max = p.getOrDefault(key + "2", "").trim();
        long lo = min.isEmpty() ? Long.MIN_VALUE : Long.parseLong(min), hi = max.isEmpty() ? Long.MAX_VALUE : Long.parseLong(max);
        return plans.stream().mapToLong(value).anyMatch(v -> v >= lo && v <= hi);
    }

    // ---- pages and images ----

    /** Returns {content type, bytes} or null for 404. */
    private synchronized Object[] get(String path, Map<String, String> q) {
        String html = null;
        Element pr = byId("project", q.get("projectid"));
        Element menu = pr == null ? null : els(pr, "menu").stream()
                .filter(e -> e.getAttribute("name").equals(q.get("datacolumn"))).findFirst().orElse(null);
        switch (path.toLowerCase(Locale.ROOT)) {
            case "/disclaimer.htm":
                html = page("Disclaimer", p(text(els(data, "disclaimer").get(0))));
                break;
            case "/dynamic.aspx":
                if (menu != null && !text(menu).isEmpty())
                    html = page(pr.getAttribute("name") + " - " + title(menu), p(text(menu)));
                break;
            case "/locationadvantages.aspx":
                if (menu == null || !title(menu).equals("Location Advantages")) break;
                StringBuilder b = new StringBuilder(p(text(menu))).append("<ul>");
                for (Element a : els(pr, "adv"))
                    b.append("<li><img src=\"/").append(esc(a.getAttribute("image"))).append("\" alt=\"\"> ").append(esc(a.getAttribute("name"))).append("</li>");
                html = page(pr.getAttribute("name") + " - Location Advantages", b.append("</ul>").toString());
                break;
            case "/builder.aspx":
                Element bu = byId("builder", q.get("builderid"));
                if (bu == null) break;
                StringBuilder l = new StringBuilder(p(text(bu))).append("<ul>");
                for (Element e : els(data, "project"))
                    if (e.getAttribute("builder").equals(bu.getAttribute("id")) && e.getAttribute("listed").equals("Y"))
                        l.append("<li>").append(esc(e.getAttribute("name") + ", " + e.getAttribute("address"))).append("</li>");
                html = page(bu.getAttribute("name"), l.append("</ul>").toString());
                break;
            case "/spec.aspx":
                Element s = byId("spec", q.get("specid")), a = byId("attr", q.get("specid"));
                if (s != null) {
                    StringBuilder d = new StringBuilder("<dl>");
                    for (Element e : els(s, "attr"))
                        d.append("<dt>").append(esc(e.getAttribute("name"))).append("</dt><dd>").append(esc(text(e))).append("</dd>");
                    html = page(s.getAttribute("name"), d.append("</dl>").toString());
                } else if (a != null) {
                    html = page(((Element) a.getParentNode()).getAttribute("name") + " - " + a.getAttribute("name"), p(text(a)));
                }
                break;
            default:
                return image(path.substring(1));
        }
        return html == null ? null : new Object[] {"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    /** A solid PNG in the project's colour, shaded by the path's place among the project's image paths. */
    private Object[] image(String rel) {
        for (Element pr : els(data, "project")) {
            List<String> paths = new ArrayList<>(List.of(pr.getAttribute("image"), pr.getAttribute("map")));
            for (Element e : els(pr, "*")) if (e.hasAttribute("image")) paths.add(e.getAttribute("image"));
            int k = paths.indexOf(rel);
            if (rel.isEmpty() || k < 0) continue;
            int rgb = Integer.parseInt(req(pr, "color").substring(1), 16), w = (int) num(data, "imageWidth"), h = (int) num(data, "imageHeight");
            double f = 1 - 0.06 * (k % 12);
            int shaded = (int) ((rgb >> 16 & 255) * f) << 16 | (int) ((rgb >> 8 & 255) * f) << 8 | (int) ((rgb & 255) * f);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[w * h];
            Arrays.fill(px, shaded);
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new Object[] {"image/png", out.toByteArray()};
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>";
    }

    private static String p(String text) { return text.isEmpty() ? "" : "<p>" + esc(text) + "</p>"; }

    /** "Project_Plc_Charges" gives "Plc Charges". */
    private static String title(Element menu) { return menu.getAttribute("name").replace("Project_", "").replace('_', ' '); }

    // ---- helpers ----

    private static Document parse(InputStream in, boolean namespaces) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(namespaces);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // throw, don't print
            return b.parse(in);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    /** First element child of parent (with that namespace and local name, when given). */
    private static Element first(Element parent, String ns, String local) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (local == null || local.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI()))) return (Element) n;
        return null;
    }

    private static List<Element> els(Element parent, String... tags) {
        List<Element> list = new ArrayList<>();
        for (String tag : tags) {
            NodeList nl = parent.getElementsByTagName(tag);
            for (int i = 0; i < nl.getLength(); i++) list.add((Element) nl.item(i));
        }
        return list;
    }

    private Element byId(String tag, String id) {
        return els(data, tag).stream().filter(e -> e.getAttribute("id").equals(id)).findFirst().orElse(null);
    }

    /** Appends <name><f1>v1</f1>...</name> from the element's attributes (pairs: output name, attribute). */
    private static void item(StringBuilder b, String name, Element e, String... pairs) {
        b.append('<').append(name).append('>');
        for (int i = 0; i < pairs.length; i += 2) el(b, pairs[i], req(e, pairs[i + 1]));
        b.append("</").append(name).append('>');
    }

    private static void el(StringBuilder b, String name, String text) {
        b.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
    }

    /** The app reads every field as a text node, so empty values in the data are errors. */
    private static String req(Element e, String attr) {
        String v = e.getAttribute(attr).trim();
        if (v.isEmpty()) throw new IllegalStateException("vendor-data.xml: <" + e.getTagName() + "> lacks " + attr);
        return v;
    }

    private static long num(Element e, String attr) { return Long.parseLong(req(e, attr)); }

    private static String text(Element e) { return e.getTextContent().replaceAll("\\s+", " ").trim(); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
