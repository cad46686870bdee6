// Stand-in for the backend's shop endpoints: goods, cart, favourites, orders, vouchers, goods reviews, goods page.
package backend;

import static backend.State.*;

import backend.BackendServer.Req;
import com.google.gson.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Pattern;

final class Shop {
    static void register(Map<String, Function<Req, Object>> m) {
        m.put("goods!GetAllGoodsCategory", r -> list(all("goodsCategories", c -> !c.has("parentId")), c -> {
            JsonObject v = pick(c, "id", "name", "image");
            v.add("children", list(all("goodsCategories", x -> s(c, "id").equals(s(x, "parentId"))), x -> pick(x, "id", "name", "image")));
            return v;
        }));
        m.put("goods!GetAllGoodsByCategory", r -> page(goods(r), r, Shop::goodsView));
        m.put("goods!GetAllGoodsByHot", r -> page(goods(r), r, Shop::goodsView));
        m.put("goods!search", r -> {
            JsonObject v = new JsonObject();
            JsonArray l = page(goods(r), r, Shop::goodsView);
            v.addProperty("status", l.isEmpty() ? 1 : 0);
            v.add("list", l);
            return v;
        });
        m.put("goods!GetAllTgGoodsByCategory", r -> page(newest(all("goods", g -> b(g, "isTg"))), r, Shop::goodsView));
        m.put("goods!findGoodsById", r -> {
            JsonObject g = find("goods", "id", r.get("goods.id"));
            return g == null ? "null" : goodsView(g);
        });
        m.put("goods!findGoodsListByIds", r -> {
            JsonArray a = new JsonArray();
            for (String id : String.valueOf(r.get("goodsIds")).split(",")) {
                JsonObject g = find("goods", "id", id);
                if (g != null) a.add(goodsView(g));
            }
            return a;
        });
        m.put("goods!findProductByIds", r -> {
            JsonArray a = new JsonArray();
            for (String id : String.valueOf(r.get("productIds")).split(",")) {
                JsonObject[] gp = product(id);
                if (gp == null) continue;
                JsonObject v = pick(gp[1], "id", "name", "price");
                v.addProperty("isIntegralArrived", b(gp[0], "isIntegralArrived"));
                a.add(v);
            }
            return a;
        });
        m.put("goods!notifyGoodsChange", r -> find("goods", "id", r.get("id")) == null ? "115" : "0");
        m.put("shopping!list", r -> list(newest(all("cart", c -> r.get("ownerId") != null && eq(c, "ownerId", r.get("ownerId"))
                && product(s(c, "productId")) != null)), c -> {
            JsonObject[] gp = product(s(c, "productId"));
            JsonObject v = pick(c, "productId", "num");
            v.add("product", pick(gp[1], "id", "name", "price", "store"));
            v.add("goods", pick(goodsView(gp[0]), "id", "name", "price", "defaultSmallGoodsImagePath"));
            return v;
        }));
        m.put("shopping!save", Shop::addCart);
        m.put("shopping!update", Shop::updateCart);
        m.put("shopping!delete", r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.get("pIds")).split(","));
            List<JsonObject> l = all("cart", c -> r.get("shopping.ownerId") != null && eq(c, "ownerId", r.get("shopping.ownerId")) && ids.contains(s(c, "productId")));
            if (l.isEmpty()) return "115";
            l.forEach(arr("cart")::remove);
            return "0";
        });
        m.put("owner_collection!save", r -> {
            if (owner(r.get("ownerId")) == null || find("goods", "id", r.get("goodsId")) == null) return "115";
            if (all("collections", c -> eq(c, "ownerId", r.get("ownerId")) && eq(c, "goodsId", r.get("goodsId"))).isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("ownerId", r.get("ownerId"));
                c.addProperty("goodsId", r.get("goodsId"));
                c.addProperty("createDate", now());
                arr("collections").add(c);
            }
            return "0";
        });
        m.put("owner_collection!getList", r -> page(newest(all("collections", c -> r.get("ownerId") != null && eq(c, "ownerId", r.get("ownerId"))
                && find("goods", "id", s(c, "goodsId")) != null)), r, c -> {
            JsonObject v = new JsonObject();
            v.add("goods", goodsView(find("goods", "id", s(c, "goodsId"))));
            return v;
        }));
        m.put("owner_collection!delete", r -> {
            String gid = r.get("goodsId");
            List<JsonObject> l = all("collections", c -> r.get("ownerId") != null && eq(c, "ownerId", r.get("ownerId"))
                    && ("0".equals(gid) || eq(c, "goodsId", gid)));
            if (l.isEmpty() && !"0".equals(gid)) return "115";
            l.forEach(arr("collections")::remove);
            return "0";
        });
        m.put("app_order!saveApp", Shop::saveOrder);
        m.put("app_order!listByOwner", r -> page(newest(all("orders", o -> r.get("appOrder.owner.id") != null
                && eq(o, "ownerId", r.get("appOrder.owner.id")) && eq(o, "paymentStatus", r.get("paymentStatus")))), r, o -> {
            JsonObject v = o.deepCopy();
            v.remove("voucherId");
            JsonObject y = find("vouchers", "id", s(o, "voucherId"));
            if (y != null) v.add("deductibleVoucher", voucherView(y));
            return v;
        }));
        m.put("app_order!delete", Shop::cancelOrder);
        m.put("deductible_voucher!get", r -> {
            double money = dbl(r.get("money"));
            List<String> pids = Arrays.asList(String.valueOf(r.get("productIds")).split(","));
            return list(all("vouchers", y -> {
                JsonObject v = voucherView(y), c = v.getAsJsonObject("deductibleVoucherCategory");
                return r.get("ownerId") != null && eq(y, "ownerId", r.get("ownerId")) && !b(y, "isUsed") && i(v, "type") == 0 && d(c, "least") <= money
                        && (i(c, "type") != 3 || !Collections.disjoint(pids, Arrays.asList(String.valueOf(s(c, "productIds")).split(","))));
            }), Shop::voucherView);
        });
        m.put("deductible_voucher!getDetail", r -> {
            JsonObject y = find("vouchers", "id", r.get("id"));
            return y == null ? "null" : voucherView(y);
        });
        m.put("deductible_voucher!list", r -> page(all("vouchers", y -> r.get("ownerId") != null && eq(y, "ownerId", r.get("ownerId"))), r, Shop::voucherView));
        m.put("comment!saveMultiGoodsComment", Shop::commentGoods);
    }

    static JsonObject goodsView(JsonObject g) {
        JsonObject v = g.deepCopy();
        int store = 0;
        for (JsonElement p : g.getAsJsonArray("productSet")) store += i(p.getAsJsonObject(), "store");
        String id = s(g, "id");
        v.addProperty("store", store);
        v.addProperty("isOutOfStock", store == 0);
        v.addProperty("isDown", !b(g, "isMarketable"));
        v.addProperty("isSpecificationEnabled", false);
        v.addProperty("htmlPath", "/goods/" + id + ".htm");
        v.addProperty("defaultSmallGoodsImagePath", "/upload/goods/" + id + "_s.jpg");
        v.addProperty("defaultBigGoodsImagePath", "/upload/goods/" + id + "_b.jpg");
        v.add("defaultProduct", g.getAsJsonArray("productSet").get(0).deepCopy());
        return v;
    }

    private static List<JsonObject> goods(Req r) {
        String cat = r.get("categoryId"), kw = r.get("pager.keyword"), origin = r.get("origin");
        double min = dbl(r.get("minMoney")), max = dbl(r.get("maxMoney"));
        List<JsonObject> l = all("goods", g -> {
            JsonObject c = find("goodsCategories", "id", s(g, "categoryId"));
            double price = d(g, "price");
            return b(g, "isMarketable") && (empty(cat) || cat.equals(s(c, "id")) || cat.equals(s(c, "parentId")))
                    && (empty(kw) || s(g, "name").contains(kw) || String.valueOf(s(g, "metaDescription")).contains(kw))
                    && (empty(origin) || origin.equals(s(g, "origin"))) && (min < 0 || price >= min) && (max < 0 || price <= max)
                    && (!"true".equals(r.get("hasStore")) || i(goodsView(g), "store") > 0);
        });
        String by = r.get("pager.orderBy");
        if (!Arrays.asList("salesVolume", "price", "commentSize", "createDate").contains(by)) by = "salesVolume";
        String key = by;
        Comparator<JsonObject> cmp = key.equals("createDate") ? Comparator.comparing(g -> s(g, key)) : Comparator.comparingDouble(g -> d(g, key));
        l.sort("asc".equals(r.get("pager.order")) ? cmp : cmp.reversed());
        return l;
    }

    /** {goods, product} for a product id (or a goods id, meaning its first product). */
    static JsonObject[] product(String id) {
        if (id == null) return null;
        for (JsonElement e : arr("goods")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement p : g.getAsJsonArray("productSet"))
                if (eq(p.getAsJsonObject(), "id", id) || eq(g, "id", id)) return new JsonObject[] {g, p.getAsJsonObject()};
        }
        return null;
    }

    private static JsonObject cartItem(String ownerId, String productId) {
        List<JsonObject> l = all("cart", c -> eq(c, "ownerId", ownerId) && eq(c, "productId", productId));
        return l.isEmpty() ? null : l.get(0);
    }

    private static Object addCart(Req r) {
        String ownerId = r.get("shopping.ownerId");
        JsonObject[] gp = product(r.get("shopping.productId"));
        int n = num(r.get("shopping.num"), 1);
        if (owner(ownerId) == null || n <= 0) return "101";
        if (gp == null) return "115";
        String pid = s(gp[1], "id");
        JsonObject c = cartItem(ownerId, pid);
        if ((c == null ? 0 : i(c, "num")) + n > i(gp[1], "store")) return "131";
        if (c == null) {
            c = new JsonObject();
            c.addProperty("ownerId", ownerId);
            c.addProperty("productId", pid);
            c.addProperty("num", 0);
            c.addProperty("url", r.get("shopping.url"));
            c.addProperty("createDate", now());
            arr("cart").add(c);
        }
        c.addProperty("num", i(c, "num") + n);
        return "0";
    }

    private static Object updateCart(Req r) {
        String ownerId = r.get("shopping.ownerId");
        if (owner(ownerId) == null) return "101";
        Map<JsonObject, Integer> set = new LinkedHashMap<>();
        for (String op : String.valueOf(r.get("opt")).split(",")) {
            String[] kv = op.split(":");
            JsonObject c = cartItem(ownerId, kv[0]);
            int n = kv.length < 2 ? -1 : num(kv[1], -1);
            if (c == null || n <= 0) return "101";
            if (n > i(product(kv[0])[1], "store")) return "131";
            set.put(c, n);
        }
        set.forEach((c, n) -> c.addProperty("num", n));
        return "0";
    }

    private static Object saveOrder(Req r) {
        JsonObject o = owner(r.get("appOrder.owner.id"));
        if (o == null || empty(r.get("appOrder.goodsIdListStore"))) return status(false, "102");
        List<Object[]> lines = new ArrayList<>();
        StringJoiner store = new StringJoiner(",");
        for (String entry : r.get("appOrder.goodsIdListStore").split(",")) {
            String[] f = entry.split("#");
            JsonObject[] gp = f.length < 4 ? null : product(f[0]);
            int n = f.length < 4 ? 0 : num(f[2], 0);
            if (gp == null || n <= 0) return status(false, "102");
            if (n > i(gp[1], "store")) return status(false, "131");
            lines.add(new Object[] {gp[1], n});
            store.add(String.join("#", f[0], f[1], f[2], f[3], "/upload/goods/" + s(gp[0], "id") + "_s.jpg", s(gp[0], "id"),
                    "/goods/" + s(gp[0], "id") + ".htm", s(gp[0], "goodsSn")));
        }
        int points = num(r.get("integralAmount"), 0);
        JsonObject y = empty(r.get("yhjId")) ? null : find("vouchers", "id", r.get("yhjId"));
        if (points < 0 || points > i(o, "ownerIntegral") || (!empty(r.get("yhjId")) && (y == null || !eq(y, "ownerId", s(o, "id"))
                || b(y, "isUsed") || i(voucherView(y), "type") != 0))) return status(false, "102");
        for (Object[] l : lines) {
            JsonObject p = (JsonObject) l[0];
            p.addProperty("store", i(p, "store") - (Integer) l[1]);
            JsonObject c = cartItem(s(o, "id"), s(p, "id"));
            if (c != null) arr("cart").remove(c);
        }
        JsonObject od = new JsonObject();
        String sn = sn("SO");
        od.addProperty("id", id("od"));
        od.addProperty("ownerId", s(o, "id"));
        od.addProperty("orderSn", sn);
        od.addProperty("paymentSn", sn);
        od.addProperty("paymentStatus", 0);
        od.addProperty("payClient", 0);
        od.addProperty("orderStatus", 0);
        od.addProperty("isComment", false);
        od.addProperty("isPickup", "true".equals(r.get("appOrder.isPickup")));
        od.addProperty("goodsIdListStore", store.toString());
        od.addProperty("totalAmount", Math.max(0, dbl(r.get("appOrder.totalAmount"))));
        od.addProperty("actualAmount", Math.max(0, Math.round(dbl(r.get("actualAmount")) * 100) / 100.0));
        od.addProperty("integralAmount", points);
        if (y != null) od.addProperty("voucherId", s(y, "id"));
        od.addProperty("shipName", r.get("appOrder.shipName"));
        od.addProperty("shipMobile", r.get("appOrder.shipMobile"));
        od.addProperty("shipAddress", r.get("appOrder.shipAddress"));
        od.addProperty("createDate", now());
        od.add("progressList", new JsonArray());
        log(od, "订单已提交，等待付款");
        arr("orders").add(od);
        return status(true, sn);
    }

    private static void log(JsonObject order, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("content", text);
        order.getAsJsonArray("progressList").add(p);
    }

    /** Side effects of paying a shop order; returns an error code or null. */
    static String pay(JsonObject od) {
        JsonObject o = owner(s(od, "ownerId")), y = find("vouchers", "id", s(od, "voucherId"));
        int points = i(od, "integralAmount");
        if (i(od, "orderStatus") == 2 || points > i(o, "ownerIntegral") || (y != null && b(y, "isUsed"))) return "102";
        o.addProperty("ownerIntegral", i(o, "ownerIntegral") - points);
        if (y != null) y.addProperty("isUsed", true);
        for (String entry : s(od, "goodsIdListStore").split(",")) {
            String[] f = entry.split("#");
            JsonObject[] gp = product(f[0]);
            if (gp != null) gp[0].addProperty("salesVolume", i(gp[0], "salesVolume") + num(f[2], 0));
        }
        log(od, "订单已支付，等待发货");
        return null;
    }

    private static Object cancelOrder(Req r) {
        JsonObject od = find("orders", "paymentSn", r.get("paymentSn"));
        if (od == null) return "115";
        if (i(od, "paymentStatus") == 1) return "114";
        if (i(od, "orderStatus") == 2) return "0";
        od.addProperty("orderStatus", 2);
        for (String entry : s(od, "goodsIdListStore").split(",")) {
            String[] f = entry.split("#");
            JsonObject[] gp = product(f[0]);
            if (gp != null) gp[1].addProperty("store", i(gp[1], "store") + num(f[2], 0));
        }
        log(od, "订单已取消");
        return "0";
    }

    private static JsonObject voucherView(JsonObject y) {
        JsonObject v = pick(y, "id", "code", "isUsed", "deductibleVoucherCategory");
        v.addProperty("type", s(y.getAsJsonObject("deductibleVoucherCategory"), "endTime").compareTo(now()) < 0 ? 1 : 0);
        return v;
    }

    private static Object commentGoods(Req r) {
        String orderId = r.get("orderId");
        JsonObject od = find("orders", "id", orderId);
        if (od == null || !eq(od, "ownerId", r.get("ownerId")) || i(od, "paymentStatus") != 1 || b(od, "isComment")) return "102";
        String sep = Pattern.quote(orderId);
        String[] ids = String.valueOf(r.get("goodsId")).split(sep), texts = String.valueOf(r.get("content")).split(sep, -1),
                scores = String.valueOf(r.get("scoreStr")).split(sep, -1);
        for (int k = 0; k < ids.length; k++) {
            JsonObject[] gp = product(ids[k]);
            if (gp == null) return "115";
            JsonObject c = new JsonObject();
            c.addProperty("goodsId", s(gp[0], "id"));
            c.addProperty("productId", ids[k]);
            c.addProperty("orderId", orderId);
            c.addProperty("ownerId", r.get("ownerId"));
            c.addProperty("ownerName", r.get("ownerName"));
            c.addProperty("content", k < texts.length ? texts[k] : "");
            c.addProperty("score", k < scores.length && dbl(scores[k]) >= 0 ? dbl(scores[k]) : 5);
            c.addProperty("createDate", now());
            arr("goodsComments").add(c);
            gp[0].addProperty("commentSize", i(gp[0], "commentSize") + 1);
        }
        od.addProperty("isComment", true);
        return "0";
    }

    static Object goodsPage(String id, String ownerId) {
        JsonObject g = find("goods", "id", id);
        if (g == null) return null;
        JsonObject v = goodsView(g);
        String img = s(v, "defaultBigGoodsImagePath");
        StringBuilder b = new StringBuilder("<img src=\"" + img + "\" width=\"240\"><p>￥" + s(v, "price") + " <s>￥" + s(v, "marketPrice")
                + "</s></p><p>" + esc(s(v, "metaDescription")) + "</p><p>产地：" + esc(s(v, "origin")) + "　库存：" + s(v, "store")
                + "</p><select id=\"sku\">");
        for (JsonElement e : g.getAsJsonArray("productSet")) {
            JsonObject p = e.getAsJsonObject();
            b.append("<option value=\"").append(esc(s(p, "id"))).append("\" data-price=\"").append(s(p, "price")).append("\" data-store=\"")
                    .append(s(p, "store")).append("\">").append(esc(s(p, "name"))).append("</option>");
        }
        b.append("</select> 数量 <input id=\"cnt\" type=\"number\" value=\"1\" min=\"1\"><p>")
                .append("<button onclick=\"buy('addCart')\">加入购物车</button> <button onclick=\"buy('buyNow')\">立即购买</button> ")
                .append("<button onclick=\"goodsDetail.collection('").append(id).append("')\">收藏</button> ")
                .append("<button onclick=\"goodsDetail.share('").append(id).append("')\">分享</button> ")
                .append("<button onclick=\"goodsDetail.goCart()\">购物车</button> <button onclick=\"goodsDetail.foot()\">足迹</button></p><h4>评价(")
                .append(s(v, "commentSize")).append(")</h4>");
        for (JsonObject c : newest(all("goodsComments", c -> id.equals(s(c, "goodsId")))))
            b.append("<p>").append(esc(s(c, "ownerName"))).append("：").append(esc(s(c, "content"))).append("</p>");
        b.append("<script>function buy(m){var o=document.getElementById('sku').selectedOptions[0];goodsDetail[m](o.text,o.value,")
                .append("o.getAttribute('data-price'),o.getAttribute('data-store'),'").append(img)
                .append("',document.getElementById('cnt').value);}</script>");
        return html(s(v, "name"), b.toString());
    }
}
