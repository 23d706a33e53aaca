// Part of the store replacement, which stands in for the store's server: the answer of every path,
// computed from StoreServer.state and the request (run under the state's lock).
package storestub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings({"unchecked", "rawtypes"})
class Api {
    private final Map<String, String> p;
    private final String base;
    private final StoreServer.State s = StoreServer.state;

    Api(Map<String, String> params, String base) {
        this.p = params;
        this.base = base;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static double d(Object o) {
        try { return Double.parseDouble(str(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int num(Object o) {
        try { return Integer.parseInt(str(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String f(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String rnd() { return UUID.randomUUID().toString().replace("-", "").substring(0, 16); }

    private String q(String k) { return str(p.get(k)); }

    private static Map err(String msg) { return m("status", "error", "message", msg); }

    private static Map ans(boolean ok, String msg) { return m("cart_id", m("success", ok, "message", msg)); }

    private static Map find(List<Map<String, Object>> l, String key, Object v) {
        for (Map x : l) if (str(x.get(key)).equals(str(v))) return x;
        return null;
    }

    private String sym() { return str(s.settings.get("currency_symbol")); }

    private String img(Object name) {
        String v = str(name);
        return v.isEmpty() || v.startsWith("http") ? v : base + "media/" + v;
    }

    // ---- catalogue ----

    private Map prod(Object id) { return find(s.products, "id", id); }

    private Map cust(Object id) { return find(s.customers, "customer_id", id); }

    private boolean simple(Map pr) { return !"variable".equals(pr.get("type")); }

    private List<Map> vars(Map pr) { return (List<Map>) pr.getOrDefault("variations", List.of()); }

    private Map variation(Map pr, String vid) { return simple(pr) ? null : find((List) vars(pr), "variation_id", vid); }

    /** The price paid now of a simple product or a variation. */
    private static double cur(Map v) {
        String sale = str(v.get("sale_price"));
        return sale.isEmpty() ? d(v.get("regular_price")) : d(sale);
    }

    /** A product's current price; a variable product's is its lowest. */
    private double price(Map pr) {
        return simple(pr) ? cur(pr) : vars(pr).stream().mapToDouble(Api::cur).min().orElse(0);
    }

    private String name(Map pr, String vid) {
        Map v = variation(pr, vid);
        return v == null ? str(pr.get("name")) : pr.get("name") + " - " + v.get("name");
    }

    private String image(Map pr) {
        List im = (List) pr.getOrDefault("images", List.of());
        return im.isEmpty() ? "" : img(im.get(0));
    }

    private Map card(Map pr, String user) {
        Map c = m("product_id", pr.get("id"), "product_name", pr.get("name"), "product_type", pr.get("type"), "product_image", image(pr));
        if (simple(pr)) {
            c.put("regular_price", sym() + f(d(pr.get("regular_price"))));
            c.put("product_price", sym() + f(cur(pr)));
            if (!str(pr.get("sale_price")).isEmpty()) c.put("sale_price", sym() + f(cur(pr)));
        } else {
            DoubleSummaryStatistics now = vars(pr).stream().mapToDouble(Api::cur).summaryStatistics();
            DoubleSummaryStatistics reg = vars(pr).stream().mapToDouble(v -> d(v.get("regular_price"))).summaryStatistics();
            c.put("currency_symbol", sym());
            c.put("product_price_min", f(now.getMin()));
            c.put("product_price_max", f(now.getMax()));
            c.put("product_price_min_reg", f(reg.getMin()));
            c.put("product_price_max_reg", f(reg.getMax()));
            c.put("sale", vars(pr).stream().anyMatch(v -> !str(v.get("sale_price")).isEmpty()));
        }
        List w = (List) s.wishlists.get(user);
        c.put("wishlist", w != null && w.contains(pr.get("id")) ? "yes" : "no");
        return c;
    }

    private List cards(Collection<Map> prods) {
        return prods.stream().map(x -> card(x, q("user-id"))).collect(Collectors.toList());
    }

    private List cats(String parent, boolean boolChild) {
        List r = new ArrayList();
        for (Map c : s.categories) {
            if (!parent.equals(str(c.get("parent")))) continue;
            boolean child = find(s.categories, "parent", c.get("id")) != null;
            r.add(m("category_id", c.get("id"), "category_name", c.get("name"), "category_image", img(c.get("image")),
                    "has_child", boolChild ? (Object) child : String.valueOf(child)));
        }
        return r;
    }

    /** Answer of a product list (search or category): filters over all found, then price filter and order. */
    private Map listing(List<Map> found) {
        Map r = m("status", false, "message", "No products found", "products", List.of(), "order-by",
                m("date", "Newest first", "pricehigh", "Price: high to low", "pricelow", "Price: low to high"));
        if (!found.isEmpty()) {
            DoubleSummaryStatistics ds = found.stream().mapToDouble(this::price).summaryStatistics();
            r.put("filters", m("pricefilter", m("minprice", f(ds.getMin()), "maxprice", f(ds.getMax()))));
        }
        double lo = p.containsKey("minprice") ? d(q("minprice")) : -1, hi = p.containsKey("maxprice") ? d(q("maxprice")) : Double.MAX_VALUE;
        List<Map> l = found.stream().filter(x -> (simple(x) ? List.of(x) : vars(x)).stream().mapToDouble(Api::cur)
                .anyMatch(v -> v >= lo && v <= hi)).collect(Collectors.toList());
        String ob = q("order-by");
        if (ob.equals("date")) l.sort(Comparator.comparing((Map x) -> str(x.get("date"))).reversed());
        if (ob.equals("pricehigh")) l.sort(Comparator.comparingDouble((Map x) -> price(x)).reversed());
        if (ob.equals("pricelow")) l.sort(Comparator.comparingDouble(this::price));
        if (!l.isEmpty()) {
            r.put("status", true);
            r.put("message", "success");
            r.put("products", cards(l));
        }
        return r;
    }

    private List<Map> named(String term) {
        return ((List<Map>) (List) s.products).stream()
                .filter(x -> str(x.get("name")).toLowerCase().contains(term.toLowerCase())).collect(Collectors.toList());
    }

    private List<Map> inCategory(Object id) {
        Set<String> tree = new HashSet<>(List.of(str(id)));
        for (boolean more = true; more; ) {
            more = false;
            for (Map c : s.categories) if (tree.contains(str(c.get("parent"))) && tree.add(str(c.get("id")))) more = true;
        }
        return ((List<Map>) (List) s.products).stream()
                .filter(x -> ((List<Object>) x.getOrDefault("categories", List.of())).stream().anyMatch(c -> tree.contains(str(c))))
                .collect(Collectors.toList());
    }

    // ---- carts ----

    private Map newCart(String key, Object customer) {
        Map c = m("cart_id", key, "customer_id", customer, "lines", new ArrayList(), "coupons", new ArrayList(),
                "billing", new LinkedHashMap(), "shipping", new LinkedHashMap(), "shipping_id", "");
        s.carts.put(key, c);
        return c;
    }

    private Map customerCart(Object id) {
        Map c = (Map) s.carts.get("customer-" + id);
        return c != null ? c : newCart("customer-" + id, id);
    }

    /** The customer's cart (customer_id) or the guest's (cart_id); a new guest cart when create and no cart_id. */
    private Map cart(boolean create) {
        if (!q("customer_id").isEmpty()) return cust(q("customer_id")) == null ? null : customerCart(q("customer_id"));
        if (create && q("cart_id").isEmpty()) return newCart(rnd(), null);
        return (Map) s.carts.get(q("cart_id"));
    }

    private static List<Map> lines(Map c) { return (List<Map>) c.get("lines"); }

    private static Map line(Map c, String pid, String vid) {
        for (Map l : lines(c)) if (pid.equals(str(l.get("product_id"))) && vid.equals(str(l.get("variation_id")))) return l;
        return null;
    }

    private static void add(Map c, Object pid, Object vid, int qty) {
        Map l = line(c, str(pid), str(vid));
        if (l == null) lines(c).add(m("product_id", str(pid), "variation_id", str(vid), "quantity", qty));
        else l.put("quantity", num(l.get("quantity")) + qty);
    }

    private static void clear(Map c) {
        lines(c).clear();
        ((List) c.get("coupons")).clear();
        c.put("shipping_id", "");
    }

    private String vid() { return q("variation_id").isEmpty() ? "0" : q("variation_id"); }

    private Map counts(Map c) {
        Map r = new LinkedHashMap();
        for (Map l : lines(c)) r.put(l.get("product_id") + "_" + l.get("variation_id"), num(l.get("quantity")));
        return r;
    }

    private double lineTotal(Map l) {
        Map pr = prod(l.get("product_id"));
        if (pr == null) return 0;
        Map v = variation(pr, str(l.get("variation_id")));
        return (v == null ? cur(pr) : cur(v)) * num(l.get("quantity"));
    }

    private double subtotal(Map c) { return lines(c).stream().mapToDouble(this::lineTotal).sum(); }

    private double discount(Map c) {
        double sub = subtotal(c), r = 0;
        for (Object code : (List) c.get("coupons")) {
            Map cp = find(s.coupons, "code", code);
            if (cp != null) r += "percent".equals(cp.get("type")) ? sub * d(cp.get("amount")) / 100 : d(cp.get("amount"));
        }
        return Math.min(Math.round(r * 100) / 100.0, sub);
    }

    private List<Map> rates(Map c) {
        Object country = ((Map) c.get("shipping")).get("country");
        return (List<Map>) s.shippingRates.getOrDefault(str(country), List.of());
    }

    private Map rate(Map c, String id) { return find((List) rates(c), "id", id); }

    private double shipping(Map c) {
        Map r = rate(c, str(c.get("shipping_id")));
        return r == null ? 0 : d(r.get("cost"));
    }

    private Map totals(Map c) {
        return m("currency_symbol", sym(), "cart_subtotal", f(subtotal(c)), "discount_total", f(discount(c)), "shipping_total", f(shipping(c)),
                "cart_total", f(subtotal(c) - discount(c) + shipping(c)), "tax_label", "");
    }

    /** Moves a guest cart (request key cart_id) into the customer's cart. */
    private void merge(Object customerId) {
        Map g = (Map) s.carts.get(q("cart_id"));
        if (g == null || g.get("customer_id") != null) return;
        Map c = customerCart(customerId);
        for (Map l : lines(g)) add(c, l.get("product_id"), l.get("variation_id"), num(l.get("quantity")));
        for (Object code : (List) g.get("coupons")) if (!((List) c.get("coupons")).contains(code)) ((List) c.get("coupons")).add(code);
        s.carts.remove(q("cart_id"));
    }

    private Map addr(String prefix) {
        Map r = new LinkedHashMap();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().startsWith(prefix)) r.put(e.getKey().substring(prefix.length()), e.getValue());
        }
        return r;
    }

    private boolean billingOk(Map b) {
        for (String k : List.of("first_name", "last_name", "address_1", "city", "postcode", "country", "email", "phone")) {
            if (str(b.get(k)).isBlank()) return false;
        }
        Map co = (Map) s.countries.get(str(b.get("country")));
        return co != null && (co.get("states") == null || ((Map) co.get("states")).isEmpty() || !str(b.get("state")).isBlank());
    }

    private static String oneLine(Object a) {
        Map b = a == null ? Map.of() : (Map) a;
        return Stream.of(str(b.get("first_name")) + " " + str(b.get("last_name")), b.get("company"), b.get("address_1"), b.get("address_2"),
                b.get("city"), b.get("state"), b.get("postcode"), b.get("country"))
                .map(x -> str(x).trim()).filter(x -> !x.isEmpty()).collect(Collectors.joining(", "));
    }

    private List<Map> ordersOf(Object customer) {
        return ((List<Map>) (List) s.orders).stream().filter(o -> !str(customer).isEmpty() && str(customer).equals(str(o.get("customer_id"))))
                .sorted(Comparator.comparingInt((Map o) -> num(o.get("id"))).reversed()).collect(Collectors.toList());
    }

    private boolean emailUsed(String email, Map except) {
        for (Map c : s.customers) if (c != except && str(c.get("email")).equalsIgnoreCase(email)) return true;
        return false;
    }

    // ---- paths ----

    Object call(String path) {
        Map c, pr, cu, o;
        String msg;
        switch (path) {
            case "get_homepage_details": {
                List banners = new ArrayList();
                for (Map b : s.banners) {
                    banners.add(m("id", b.get("id"), "status", b.get("status"), "link_display", b.get("link_display"), "link_to", b.get("link_to"),
                            "link_idd", b.get("link_idd"), "banner_url", img(b.get("image"))));
                }
                Map data = m("home_page_banners", m("status", s.settings.get("home_page_banners"), "banner", banners));
                for (String k : List.of("featured_products", "best_selling_products", "new_arrival_products")) {
                    Map sec = (Map) s.settings.getOrDefault(k, Map.of());
                    List<Map> l = new ArrayList<>();
                    for (Object id : (List) sec.getOrDefault("products", List.of())) if (prod(id) != null) l.add(prod(id));
                    data.put(k, m("status", sec.get("status"), "products", cards(l)));
                }
                data.put("all_categories", m("status", "success", "categories", cats("0", true)));
                return m("status", "success", "data", data);
            }
            case "customer_account/getcartcount":
                c = cart(false);
                return m("status", c != null, "data", m("items_count", c == null ? Map.of() : counts(c), "lang", s.settings.get("lang")));
            case "category/get_main_categories":
                return m("status", "success", "data", m("categories", cats("0", false)));
            case "category/get_sub_categories":
                if (find(s.categories, "id", q("category-id")) == null) return err("Category not found");
                return m("status", "success", "data", m("categories", cats(q("category-id"), false)));
            case "get_all_cat_products":
                return listing(inCategory(q("category-id")));
            case "getsearchedproducts":
                return listing(named(q("search")));
            case "autosuggestions": {
                List l = named(q("search")).stream().map(x -> m("product_name", x.get("name"), "product_id", x.get("id"))).collect(Collectors.toList());
                return l.isEmpty() ? err("No products found") : m("status", "200ok", "message", "success", "products", l);
            }
            case "get_product_details": {
                pr = prod(q("product_id"));
                if (pr == null) return err("Product not found");
                Map data = card(pr, q("user-id"));
                data.put("description", pr.get("description"));
                data.put("images", ((List<Object>) pr.getOrDefault("images", List.of())).stream().map(this::img).collect(Collectors.toList()));
                if (!simple(pr)) {
                    data.put("variations", vars(pr).stream().map(v -> m("variation_id", v.get("variation_id"), "name", v.get("name"),
                            "regular_price", f(d(v.get("regular_price"))), "product_price", f(cur(v)))).collect(Collectors.toList()));
                }
                List<Object> mine = (List<Object>) pr.getOrDefault("categories", List.of());
                List<Map> rel = new ArrayList<>();
                for (Map x : s.products) {
                    if (x != pr && ((List<Object>) x.getOrDefault("categories", List.of())).stream().anyMatch(mine::contains)) rel.add(x);
                }
                data.put("related_products", cards(rel));
                return m("status", "success", "data", data);
            }
            case "set_user_wishlist": {
                if (cust(q("user-id")) == null || prod(q("product-id")) == null) return err("Invalid customer or product");
                List w = (List) s.wishlists.computeIfAbsent(q("user-id"), k -> new ArrayList<>());
                if (w.remove(q("product-id"))) return m("status", "200ok", "message", "Product removed from wishlist");
                w.add(q("product-id"));
                return m("status", "200ok", "message", "Product added to wishlist");
            }
            case "fetch_user_wishlist": {
                if (cust(q("user-id")) == null) return m("status", "error", "message", "Customer not found", "wishlist", List.of());
                List<Map> l = new ArrayList<>();
                for (Object id : (List) s.wishlists.getOrDefault(q("user-id"), List.of())) if (prod(id) != null) l.add(prod(id));
                return m("status", "200ok", "message", "success", "wishlist", cards(l));
            }

            case "checkout/viewcart": {
                c = cart(false);
                if (c == null) return m("status", false, "message", "Cart not found");
                List rows = new ArrayList();
                for (Map l : lines(c)) {
                    pr = prod(l.get("product_id"));
                    if (pr == null) continue;
                    int n = num(l.get("quantity"));
                    rows.add(m("product_id", pr.get("id"), "variation_id", str(l.get("variation_id")), "product_name", name(pr, str(l.get("variation_id"))),
                            "product_image", image(pr), "quantity", String.valueOf(n), "currency_symbol", sym(), "product_type", pr.get("type"),
                            "product_price", f(lineTotal(l) / n), "product_subtotal", f(lineTotal(l))));
                }
                Map data = m("products", rows);
                data.putAll(totals(c));
                data.put("items_count", counts(c));
                if (!((List) c.get("coupons")).isEmpty()) data.put("applied_coupons", c.get("coupons"));
                return m("status", true, "data", data);
            }
            case "checkout/addtocart": {
                pr = prod(q("product_id"));
                int qty = p.containsKey("qty") ? num(q("qty")) : 1;
                String vid = pr == null || simple(pr) ? "0" : q("variation_id");
                msg = pr == null ? "Product not found" : !simple(pr) && variation(pr, vid) == null ? "Please choose a product option"
                        : qty < 1 ? "Please enter a valid quantity" : null;
                c = msg == null ? cart(true) : null;
                if (msg != null || c == null) return ans(false, msg != null ? msg : "Cart not found");
                add(c, pr.get("id"), vid, qty);
                int items = lines(c).stream().mapToInt(l -> num(l.get("quantity"))).sum();
                return m("cart_id", m("success", true, "message", "Product added to cart", "cart_id", c.get("cart_id"), "items_count", items));
            }
            case "checkout/applycoupon": {
                c = cart(false);
                Map cp = find(s.coupons, "code", q("coupon_code").trim().toUpperCase());
                if (c == null || cp == null) return m("status", false);
                List cs = (List) c.get("coupons");
                if (cs.contains(cp.get("code"))) return ans(false, "Coupon code already applied!");
                cs.add(cp.get("code"));
                return ans(true, "Coupon code applied successfully.");
            }
            case "checkout/removecoupon":
                c = cart(false);
                if (c == null || !((List) c.get("coupons")).removeIf(x -> str(x).equalsIgnoreCase(q("coupon_code").trim()))) {
                    return ans(false, "Coupon code is not applied.");
                }
                return ans(true, "Coupon code removed successfully.");
            case "checkout/deletecart":
                c = cart(false);
                if (c == null) return ans(false, "Cart not found");
                clear(c);
                return ans(true, "Your cart is now empty.");
            case "checkout/updatecart":
            case "checkout/removecart": {
                c = cart(false);
                Map l = c == null ? null : line(c, q("product_id"), vid());
                boolean update = path.endsWith("updatecart");
                if (l == null || update && num(q("qty")) < 1) return ans(false, "Could not change the cart");
                if (update) l.put("quantity", num(q("qty")));
                else lines(c).remove(l);
                return ans(true, update ? "Cart updated." : "Product removed from cart.");
            }
            case "checkout/getsavedaddress": {
                c = cart(false);
                if (c == null) return m("data", m("success", false));
                cu = cust(q("customer_id"));
                Map b = (Map) c.get("billing"), sh = (Map) c.get("shipping");
                if (b.isEmpty() && cu != null) {
                    b = (Map) cu.getOrDefault("billing", Map.of());
                    sh = (Map) cu.getOrDefault("shipping", Map.of());
                }
                Map countries = new LinkedHashMap();
                for (Object k : s.countries.keySet()) countries.put(k, ((Map) s.countries.get(k)).get("name"));
                return m("data", m("success", true, "countries", countries, "user_data_status", !b.isEmpty(),
                        "user_data", m("billing", b, "shipping", sh)));
            }
            case "checkout/fetchstates": {
                Map co = (Map) s.countries.get(q("country"));
                Map st = co == null ? null : (Map) co.get("states");
                return st == null || st.isEmpty() ? m("status", false, "message", "No states") : m("status", true, "message", "success", "states", st);
            }
            case "checkout/saveuseraddress": {
                c = cart(false);
                if (c == null) return m("success", false, "data", m("allow_checkout", false, "rates_status", false));
                Map b = addr("billing_");
                Map sh = "true".equals(q("ship_to_same")) ? new LinkedHashMap(b) : addr("shipping_");
                c.put("billing", b);
                c.put("shipping", sh);
                c.put("shipping_id", "");
                cu = cust(q("customer_id"));
                if (cu != null) {
                    cu.put("billing", new LinkedHashMap(b));
                    cu.put("shipping", new LinkedHashMap(sh));
                }
                return m("success", true, "data", m("allow_checkout", !lines(c).isEmpty() && billingOk(b), "rates_status", !rates(c).isEmpty()));
            }
            case "checkout/checkoutdetailpage": {
                c = cart(false);
                if (c == null || lines(c).isEmpty()) return m("success", false, "data", m());
                Map data = m("rates_status", !rates(c).isEmpty());
                Map rs = new LinkedHashMap();
                for (Map r : rates(c)) rs.put(String.valueOf(rs.size()), m("id", r.get("id"), "cost", f(d(r.get("cost"))), "label", r.get("label")));
                if (!rs.isEmpty()) data.put("rates", rs);
                data.putAll(totals(c));
                return m("success", true, "data", data);
            }
            case "checkout/changeshipping": {
                c = cart(false);
                String sid = q("shipping_id");
                if (c == null || lines(c).isEmpty() || !sid.isEmpty() && rate(c, sid) == null) return m("success", false, "data", m());
                c.put("shipping_id", sid);
                Map g = new LinkedHashMap();
                for (Object k : s.gateways.keySet()) g.put(k, m("title", ((Map) s.gateways.get(k)).get("title")));
                Map data = m("gateways", g);
                data.putAll(totals(c));
                return m("success", true, "data", data);
            }
            case "checkout/processcheckout": {
                c = cart(false);
                Map g = (Map) s.gateways.get(q("payment_method"));
                String sid = q("shipping_method");
                msg = c == null ? "Cart not found" : lines(c).isEmpty() ? "Your cart is empty." : g == null ? "Invalid payment method."
                        : !billingOk((Map) c.get("billing")) ? "Please enter a valid billing address."
                        : !sid.isEmpty() && rate(c, sid) == null ? "Invalid shipping method." : null;
                if (msg != null) return m("success", false, "message", msg, "payment_response", m("result", "failure", "redirect", ""));
                c.put("shipping_id", sid);
                List items = new ArrayList(), downloads = new ArrayList();
                for (Map l : lines(c)) {
                    pr = prod(l.get("product_id"));
                    if (pr == null) continue;
                    items.add(m("product_id", pr.get("id"), "variation_id", l.get("variation_id"), "name", name(pr, str(l.get("variation_id"))),
                            "quantity", num(l.get("quantity")), "total", f(lineTotal(l))));
                    if (Boolean.TRUE.equals(pr.get("downloadable"))) {
                        for (Map dl : (List<Map>) pr.getOrDefault("downloads", List.of())) {
                            downloads.add(m("download_id", dl.get("download_id"), "product_id", pr.get("id"), "name", dl.get("name"), "file", dl.get("file"),
                                    "downloads_remaining", str(pr.get("download_limit")), "access_expires", null));
                        }
                    }
                }
                int id = 1000;
                for (Map x : s.orders) id = Math.max(id, num(x.get("id")));
                Map r = rate(c, sid), t = totals(c);
                s.orders.add(m("id", String.valueOf(id + 1), "order_key", "key_" + rnd(), "customer_id", c.get("customer_id"),
                        "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "status", g.get("order_status"),
                        "payment_method", q("payment_method"), "payment_title", g.get("title"), "shipping_method", sid,
                        "shipping_title", r == null ? "" : r.get("label"), "subtotal", t.get("cart_subtotal"), "discount", t.get("discount_total"),
                        "shipping_total", t.get("shipping_total"), "total", t.get("cart_total"), "coupons", new ArrayList((List) c.get("coupons")),
                        "billing", new LinkedHashMap((Map) c.get("billing")), "shipping", new LinkedHashMap((Map) c.get("shipping")),
                        "lines", items, "downloads", downloads));
                return m("success", true, "message", "Your order has been placed.",
                        "payment_response", m("result", "success", "redirect", g.containsKey("page") ? base + "pages/" + g.get("page") : ""));
            }
            case "checkout/empty_paypal_cart":
                c = cart(false);
                if (c != null) clear(c);
                return m("success", c != null);

            case "customer_account/login": {
                cu = null;
                for (Map x : s.customers) {
                    if (str(x.get("email")).equalsIgnoreCase(q("email").trim()) && !q("password").isEmpty() && q("password").equals(x.get("password"))) cu = x;
                }
                if (cu == null) return err("Invalid email or password.");
                merge(cu.get("customer_id"));
                cu.put("hash_key", rnd());
                return m("status", "success", "message", "Login successful",
                        "data", m("hash_key", cu.get("hash_key"), "customer_id", cu.get("customer_id"), "email", cu.get("email")));
            }
            case "customer_account/register": {
                String email = q("email").trim();
                msg = q("firstname").isBlank() || q("lastname").isBlank() || email.isEmpty() || q("password").isBlank() ? "Please fill in all required fields."
                        : !email.contains("@") ? "Please enter a valid email address."
                        : emailUsed(email, null) ? "An account is already registered with your email address." : null;
                if (msg != null) return err(msg);
                int id = 0;
                for (Map x : s.customers) id = Math.max(id, num(x.get("customer_id")));
                cu = m("customer_id", String.valueOf(id + 1), "email", email, "password", q("password"), "first_name", q("firstname").trim(),
                        "last_name", q("lastname").trim(), "user_name", email.substring(0, email.indexOf('@')), "billing", new LinkedHashMap(),
                        "shipping", new LinkedHashMap(), "hash_key", rnd());
                s.customers.add(cu);
                merge(cu.get("customer_id"));
                return m("status", "success", "message", "Registration successful",
                        "data", m("hash_key", cu.get("hash_key"), "customer_id", cu.get("customer_id"), "email", email));
            }
            // No email is sent in this stub: a known address only gets the success message. The
            // real store's server mails the reset link that this message names.
            case "customer_account/forgotPassword":
                msg = q("email").isBlank() ? "Please enter your email address." : emailUsed(q("email").trim(), null) ? null
                        : "No account is registered with this email address.";
                return m("data", m("customer", msg == null ? m("status", "success", "message", "A password reset link has been sent to your email address.")
                        : err(msg)));
            case "customer_account/fetch_userprofile":
                cu = cust(q("user-id"));
                if (cu == null) return m("data", err("Customer not found"));
                return m("data", m("status", "success", "customer", m("email", cu.get("email"), "first_name", cu.get("first_name"),
                        "last_name", cu.get("last_name"), "user_name", cu.get("user_name"))));
            case "customer_account/updateProfile": {
                cu = cust(q("user-id"));
                String email = q("email").trim();
                boolean pw = p.containsKey("oldpassword") || p.containsKey("new_password") || p.containsKey("confirm_password");
                msg = cu == null ? "Customer not found" : q("firstname").isBlank() || q("lastname").isBlank() || email.isEmpty() ? "Please fill in all required fields."
                        : emailUsed(email, cu) ? "An account is already registered with your email address."
                        : pw && !q("oldpassword").equals(cu.get("password")) ? "Your current password is incorrect."
                        : pw && (q("new_password").isBlank() || !q("new_password").equals(q("confirm_password"))) ? "The new passwords do not match." : null;
                if (msg != null) return m("data", m("customer", err(msg)));
                cu.put("first_name", q("firstname").trim());
                cu.put("last_name", q("lastname").trim());
                cu.put("email", email);
                if (pw) cu.put("password", q("new_password"));
                return m("data", m("customer", m("status", "success", "message", "Account details changed successfully.")));
            }
            case "customer_account/savetokenid": {
                String t = q("token-id");
                if (t.isBlank()) return err("Token missing");
                if (find(s.tokens, "token", t) == null) s.tokens.add(m("token", t, "type", q("type")));
                return m("status", "success", "message", "Token saved");
            }
            case "customer_account/notificationcenter": {
                List rows = new ArrayList();
                for (Map n : s.notifications) {
                    Map r = new LinkedHashMap(n);
                    r.put("image", img(n.get("image")));
                    String link = str(n.get("link_to_data"));
                    if ("website".equalsIgnoreCase(str(n.get("link_to"))) && !link.startsWith("http")) r.put("link_to_data", base + link);
                    rows.add(r);
                }
                return m("status", "200ok", "data", rows);
            }

            case "fetch_user_orderslist": {
                List<Map> all = ordersOf(q("user-id"));
                int page = Math.max(1, p.containsKey("current_page") ? num(q("current_page")) : 1);
                // A page with no orders ends the app's paging.
                if (all.size() <= (page - 1) * 10) return err("No orders found");
                List rows = new ArrayList();
                for (Map x : all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10))) {
                    rows.add(m("order-number", x.get("id"), "order-date", x.get("date"), "order-status", x.get("status"), "order-total", str(x.get("total")),
                            "total-items", String.valueOf(((List<Map>) x.get("lines")).stream().mapToInt(l -> num(l.get("quantity"))).sum()),
                            "currency", sym()));
                }
                return m("status", "200ok", "message", "success", "orders", rows);
            }
            case "fetch_user_orderdetails": {
                o = find((List) ordersOf(q("user-id")), "id", q("order_id"));
                if (o == null) return err("Order not found");
                List rows = new ArrayList();
                for (Map l : (List<Map>) o.get("lines")) {
                    rows.add(m("product-name", l.get("name"), "quantity", str(l.get("quantity")), "product-total", str(l.get("total"))));
                }
                return m("status", "200ok", "message", "success", "order", m("order-number", o.get("id"), "order-date", o.get("date"),
                        "order-status", o.get("status"), "currency", sym(), "order-total", str(o.get("total")), "order-subtotal", str(o.get("subtotal")),
                        "discount-total", str(o.get("discount")), "shipping-total", str(o.get("shipping_total")), "shipping-method", str(o.get("shipping_title")),
                        "payment-method", str(o.get("payment_title")), "billing-address", oneLine(o.get("billing")),
                        "shipping-address", oneLine(o.get("shipping")), "products", rows));
            }
            case "fetch_downloadables": {
                List rows = new ArrayList();
                for (Map x : ordersOf(q("user-id"))) {
                    for (Map dl : (List<Map>) x.getOrDefault("downloads", List.of())) {
                        pr = prod(dl.get("product_id"));
                        rows.add(m("downloads_remaining", str(dl.get("downloads_remaining")), "access_expires", dl.get("access_expires"),
                                "download_name", dl.get("name"), "file", m("file", dl.get("name"), "name", dl.get("file")), "download_url", "",
                                "product_name", pr == null ? "" : pr.get("name"), "order_id", x.get("id"), "order_key", x.get("order_key"),
                                "product_id", dl.get("product_id"), "download_id", dl.get("download_id")));
                    }
                }
                return m("data", m("order", rows.isEmpty() ? m("status", "error", "message", "No downloads found", "data", rows)
                        : m("status", "success", "data", rows)));
            }
            case "getdownloadlink":
                for (Map x : s.orders) {
                    if (!str(x.get("order_key")).equals(q("order_key"))) continue;
                    for (Map dl : (List<Map>) x.getOrDefault("downloads", List.of())) {
                        if (!str(dl.get("product_id")).equals(q("product_id")) || !str(dl.get("download_id")).equals(q("download_id"))) continue;
                        String left = str(dl.get("downloads_remaining"));
                        if (!left.isEmpty() && num(left) <= 0) break;
                        if (!left.isEmpty()) dl.put("downloads_remaining", String.valueOf(num(left) - 1));
                        String t = rnd();
                        s.downloadLinks.put(t, dl.get("file"));
                        return m("data", m("status", true, "download_url", base + "download/" + t));
                    }
                }
                return m("data", m("status", false));

            case "productreview": {
                pr = prod(q("product-id"));
                int rating = num(q("rating"));
                cu = cust(q("user-id"));
                String author = !q("author").isBlank() ? q("author").trim() : cu != null ? cu.get("first_name") + " " + cu.get("last_name") : "";
                msg = pr == null ? "Product not found" : q("comment").isBlank() ? "Please write your review."
                        : rating < 1 || rating > 5 ? "Please choose a rating from 1 to 5." : author.isBlank() ? "Please enter your name." : null;
                if (msg != null) return err(msg);
                s.reviews.add(m("product_id", pr.get("id"), "comment_author", author, "comment_content", q("comment").trim(),
                        "comment_date", LocalDate.now().toString(), "rating", String.valueOf(rating), "comment_approved", "1",
                        "email", q("email"), "user_id", q("user-id")));
                return m("status", "200ok", "message", "Your review has been submitted.");
            }
            case "fetchproductreview": {
                pr = prod(q("product-id"));
                if (pr == null) return err("Product not found");
                List rows = new ArrayList();
                for (Map r : s.reviews) {
                    if (str(r.get("product_id")).equals(str(pr.get("id")))) {
                        rows.add(m("comment_approved", str(r.get("comment_approved")), "comment_content", r.get("comment_content"),
                                "comment_date", r.get("comment_date"), "rating", str(r.get("rating")), "comment_author", r.get("comment_author")));
                    }
                }
                Map data = new LinkedHashMap((Map) s.settings.get("reviews"));
                data.put("review-data", rows);
                return m("status", "200Ok", "message", "success", "product_data", data);
            }
            default:
                return null;
        }
    }
}
