// The store replacement: stands in for the store's server (the shop's HTTP API), with all state in memory.
// Start from the project root: javac -d target/store stubs/store/storestub/*.java && java -cp target/store storestub.StoreServer
package storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StoreServer {
    /** The whole store. Tests may read and change it; hold its lock while doing so: synchronized (StoreServer.state). */
    public static final State state = new State();
    static Path dir; // folder of seed.json, with media/ and files/
    private static HttpServer server;

    /** Every field is loaded from the seed key of the same name. Ids, prices and texts are Strings. */
    public static class State {
        /** {"currency_symbol":"$", "lang":[{"id":"en"}], "home_page_banners":"enabled",
         *  "featured_products"|"best_selling_products"|"new_arrival_products": {"status":"enable", "products":[product id]},
         *  "reviews": the review settings of fetchproductreview, {"enable-review":"yes", ..., "review_logged_in":"no"}} */
        public Map<String, Object> settings;
        /** [{"id", "name", "image": media file name or "", "parent": parent id or "0" for a main category}] */
        public List<Map<String, Object>> categories;
        /** [{"id", "name", "type":"simple"|"variable", "categories":[category id], "regular_price":"25.00", "sale_price":"19.00" or "",
         *  "date":"2024-05-10", "images":[media file], "description", variable: "variations":[{"variation_id","name","regular_price","sale_price"}],
         *  downloadable: "downloadable":true, "download_limit":"5" or "" (unlimited), "downloads":[{"download_id","name","file" (in files/)}]}] */
        public List<Map<String, Object>> products;
        /** [{"id", "status":"on"|"off", "link_display":"new"|"feature"|"slider", "link_to":"product"|"category", "link_idd", "image"}] */
        public List<Map<String, Object>> banners;
        /** [{"id", "title", "message", "image", "link_to":"product"|"website"|"category", "link_to_data" (id, or a path under the root), "link_cat_name"?}] */
        public List<Map<String, Object>> notifications;
        /** [{"customer_id", "email", "password", "first_name", "last_name", "user_name", "hash_key" (after login),
         *  "billing":{first_name,last_name,company,address_1,address_2,city,state,postcode,country,email,phone}, "shipping":{same}}] */
        public List<Map<String, Object>> customers;
        /** cart key (a guest's cart id, or "customer-<customer_id>") -> {"cart_id": the key, "customer_id": id or null,
         *  "lines":[{"product_id","variation_id" ("0" for simple),"quantity": Integer}], "coupons":[code], "billing":{}, "shipping":{}, "shipping_id": rate id or ""} */
        public Map<String, Object> carts;
        /** [{"id":"1001", "order_key", "customer_id" (null for a guest), "date", "status":"processing"|"on-hold", "payment_method", "payment_title",
         *  "shipping_method", "shipping_title", "subtotal", "discount", "shipping_total", "total" ("45.00"), "coupons", "billing", "shipping",
         *  "lines":[{"product_id","variation_id","name","quantity": Integer,"total"}],
         *  "downloads":[{"download_id","product_id","name","file","downloads_remaining": "" or "4","access_expires": null}]}] */
        public List<Map<String, Object>> orders;
        /** [{"product_id", "comment_author", "comment_content", "comment_date", "rating":"1".."5", "comment_approved":"1"|"0", "email"?, "user_id"?}] */
        public List<Map<String, Object>> reviews;
        /** push tokens saved: [{"token", "type"}] */
        public List<Map<String, Object>> tokens;
        /** [{"code":"SAVE10", "type":"percent"|"fixed", "amount": Number}] */
        public List<Map<String, Object>> coupons;
        /** country code -> {"name", "states"?: {state code: name}} */
        public Map<String, Object> countries;
        /** country code -> [{"id":"flat_rate:1", "label":"Flat rate", "cost":"5.00"}] */
        public Map<String, Object> shippingRates;
        /** gateway id -> {"title", "order_status", "page"?: name of the page that takes the payment} */
        public Map<String, Object> gateways;
        /** customer_id -> [product id] */
        public Map<String, Object> wishlists;
        /** page name -> {"title", "text"}, served as /pages/<name> */
        public Map<String, Object> pages;
        /** download token -> file name in files/ (made by getdownloadlink) */
        public Map<String, Object> downloadLinks;

        void load(Map<String, Object> seed) throws IllegalAccessException {
            for (Field f : State.class.getFields()) {
                Object v = seed.get(f.getName());
                f.set(this, v != null ? v : f.getType() == List.class ? new ArrayList<>() : new LinkedHashMap<>());
            }
        }
    }

    static {
        if (Files.exists(seed())) reset();
    }

    private static Path seed() {
        return Paths.get(System.getProperty("store.seed", "stubs/store/seed.json")).toAbsolutePath();
    }

    /** Reloads the whole state from seed.json. */
    @SuppressWarnings("unchecked")
    public static synchronized void reset() {
        try {
            dir = seed().getParent();
            Map<String, Object> j = (Map<String, Object>) Json.parse(Files.readString(seed()));
            synchronized (state) { state.load(j); }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the server on localhost:port (once per JVM); its threads are daemons. */
    public static synchronized void start(int port) {
        if (server != null) return;
        if (state.products == null) reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "store");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StoreServer::handle);
            Thread t = new Thread(s::start); // the dispatcher thread inherits daemon from its creator
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        reset();
        start(port);
        System.out.println("store replacement listening on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().substring(1);
            String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
            String type = "application/json; charset=utf-8";
            byte[] body = null;
            int code = 200;
            if (path.startsWith("media/")) {
                body = read("media", path.substring(6));
                type = "image/png";
            } else if (path.startsWith("download/")) {
                Object f;
                synchronized (state) { f = state.downloadLinks.get(path.substring(9)); }
                if (f != null) {
                    body = read("files", (String) f);
                    type = "application/octet-stream";
                    x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f + "\"");
                }
            } else if (path.startsWith("pages/")) {
                Map<?, ?> pg;
                synchronized (state) { pg = (Map<?, ?>) state.pages.get(path.substring(6)); }
                if (pg != null) {
                    body = ("<!DOCTYPE html><html><head><title>" + pg.get("title") + "</title></head><body><h1>" + pg.get("title")
                            + "</h1><p>" + pg.get("text") + "</p></body></html>").getBytes(UTF_8);
                    type = "text/html; charset=utf-8";
                }
            } else {
                Map<String, String> p = form(x.getRequestURI().getRawQuery());
                p.putAll(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
                Object r;
                synchronized (state) { r = new Api(p, base).call(path); }
                if (r != null) body = Json.write(r).getBytes(UTF_8);
            }
            if (body == null) {
                code = 404;
                type = "application/json; charset=utf-8";
                body = Json.write(Api.m("status", "error", "message", "unknown path")).getBytes(UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, body.length);
            try (OutputStream o = x.getResponseBody()) { o.write(body); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = Json.write(Api.m("status", "error", "message", String.valueOf(e))).getBytes(UTF_8);
            x.sendResponseHeaders(500, b.length);
            x.getResponseBody().write(b);
        } finally {
            x.close();
        }
    }

    private static byte[] read(String folder, String name) throws IOException {
        Path f = dir.resolve(folder).resolve(Paths.get(name).getFileName().toString());
        return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
        }
        return m;
    }
}
