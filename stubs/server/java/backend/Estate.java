// Stand-in for the backend's estate endpoints: fees, payments, parking card, repairs, stewards, visitors, forms, articles, notices.
package backend;

import static backend.State.*;

import backend.BackendServer.Req;
import com.google.gson.*;
import java.text.*;
import java.util.*;
import java.util.function.Function;

final class Estate {
    static void register(Map<String, Function<Req, Object>> m) {
        m.put("property_fee!getPropertyFeeList", r -> page(newest(all("fees", f -> r.get("communityDataId") != null
                && eq(f, "roomId", r.get("communityDataId")) && eq(f, "paymentStatus", r.get("paymentStatus")))), r,
                f -> pick(f, "id", "amount", "createDate", "beginDate", "expireDate", "payClient", "paymentSn", "paymentStatus")));
        m.put("property_fee!delete", Estate::deleteFee);
        m.put("property_fee!getExpireDate", r -> {
            String last = "";
            for (JsonObject f : all("fees", f -> r.get("communityDataId") != null && eq(f, "roomId", r.get("communityDataId")) && i(f, "paymentStatus") == 1))
                if (s(f, "expireDate").compareTo(last) > 0) last = s(f, "expireDate");
            return status(true, last.isEmpty() ? "" : last.substring(0, 10));
        });
        m.put("property_fee!save", r -> saveFee(r, false));
        m.put("property_fee!saveByIntegral", r -> saveFee(r, true));
        m.put("app_payment!changeStatus", Estate::changeStatus);
        m.put("community_data!getChildren", r -> {
            String pid = r.get("parentId");
            if (pid == null) return list(List.of(one("community")), c -> pick(c, "id", "name", "displayName", "isLocal"));
            List<JsonObject> l = all("buildings", b -> pid.equals(s(b, "parentId")));
            l.addAll(all("rooms", x -> pid.equals(s(x, "parentId"))));
            return list(l, x -> pick(x, "id", "name", "displayName", "ownerList"));
        });
        m.put("parking_card!save", r -> saveParkingCard(r, false));
        m.put("parking_card!saveByIntegral", r -> saveParkingCard(r, true));
        m.put("parking_card!find", r -> {
            JsonObject c = parkingCard(r.get("parkingCard.owner.id"));
            if (c == null) return "115";
            JsonObject v = pick(c, "id", "amount", "orderStatus", "paymentStatus", "payClient", "paymentSn");
            v.add("owner", ownerRef(s(c, "ownerId")));
            return v;
        });
        m.put("owner_repair!save", Estate::saveRepair);
        m.put("owner_repair!getStewardListByMember", r -> list(all("stewards", st -> "100".equals(r.get("steward.roleType"))
                || eq(st, "roleType", r.get("steward.roleType"))), Estate::stewardView));
        m.put("owner_repair!listByProcessFlag", r -> page(newest(all("repairs", x -> r.get("ownerRepair.owner.id") != null
                && eq(x, "ownerId", r.get("ownerRepair.owner.id")) && eq(x, "useFlag", r.get("ownerRepair.useFlag"))
                && eq(x, "processFlag", r.get("ownerRepair.processFlag")))), r, Estate::repairRow));
        m.put("owner_repair!getRepairDetail", r -> {
            JsonObject x = find("repairs", "id", r.get("id"));
            if (x == null) return "115";
            JsonObject v = repairRow(x);
            v.add("progressList", x.get("progressList").deepCopy());
            JsonArray names = new JsonArray();
            for (String sid : String.valueOf(s(x, "stewardIds")).split(",")) {
                JsonObject st = steward(sid);
                if (st == null) continue;
                JsonObject n = new JsonObject();
                n.addProperty("stewardName", s(st, "name"));
                n.addProperty("stewardId", sid);
                names.add(n);
            }
            v.addProperty("stewardNiceNamesStore", names.toString());
            if (x.has("point")) v.add("point", x.get("point"));
            return v;
        });
        m.put("owner_repair!subServicePoint", r -> {
            JsonObject x = find("repairs", "id", r.get("id"));
            if (x == null) return "115";
            if (x.has("point") || i(x, "processFlag") != 2 || dbl(r.get("ownerRepair.point")) < 0) return "102";
            x.addProperty("point", dbl(r.get("ownerRepair.point")));
            return "0";
        });
        m.put("steward!getStewardListByIds", r -> list(all("stewards", st -> Arrays.asList(String.valueOf(r.get("stewardIds")).split(","))
                .contains(s(st, "id"))), Estate::stewardView));
        m.put("repair_category!list", r -> list(all("repairCategories", c -> Objects.equals(r.get("parentId"), s(c, "parentId"))),
                c -> pick(c, "id", "name", "image", "description", "sign")));
        m.put("individual_repair!save", Estate::saveIndividualRepair);
        m.put("individual_repair!listByProcessFlag", r -> page(newest(all("individualRepairs", x -> r.get("individualRepair.owner.id") != null
                && eq(x, "ownerId", r.get("individualRepair.owner.id")) && eq(x, "useFlag", r.get("individualRepair.useFlag"))
                && eq(x, "processFlag", r.get("individualRepair.processFlag")))), r, Estate::individualRow));
        m.put("individual_repair!getRepairDetail", r -> {
            JsonObject x = find("individualRepairs", "id", r.get("id"));
            if (x == null) return "115";
            JsonObject v = individualRow(x);
            v.add("process", x.get("process").deepCopy());
            return v;
        });
        m.put("individual_repair_order!getByRepairId", r -> {
            List<JsonObject> l = newest(all("repairOrders", o -> eq(o, "repairId", r.get("id")) && r.get("id") != null));
            JsonObject v = new JsonObject();
            v.addProperty("count", String.valueOf(l.size()));
            if (!l.isEmpty()) v.add("bean", repairOrderView(l.get(0)));
            return v;
        });
        m.put("individual_repair_order!getOwnerList", r -> page(newest(all("repairOrders", o -> {
            JsonObject x = find("individualRepairs", "id", s(o, "repairId"));
            return r.get("owner.id") != null && eq(x, "ownerId", r.get("owner.id")) && eq(o, "paymentStatus", r.get("paymentStatus"));
        })), r, Estate::repairOrderView));
        m.put("app_repair_order!toVoid", r -> {
            JsonObject o = find("repairOrders", "id", r.get("id"));
            if (o == null) return "115";
            if (i(o, "paymentStatus") == 1) return "114";
            o.addProperty("orderStatus", 0);
            return "0";
        });
        m.put("app_repair_order_tip!save", Estate::saveTip);
        m.put("comment!saveIndividualRepairComment", Estate::commentRepair);
        m.put("comment!saveStewardComment", Estate::commentRepairOrder);
        m.put("comment!listStewardComment", r -> list(newest(all("comments", c -> r.get("stewardId") != null && eq(c, "stewardId", r.get("stewardId")))),
                c -> pick(c, "content", "score", "ownerName")));
        m.put("steward!getSteward", r -> {
            JsonObject st = steward(r.get("stewardId"));
            return st == null ? "115" : stewardView(st);
        });
        m.put("steward!getStewardList", r -> find("rooms", "id", r.get("roomId")) == null ? new JsonArray()
                : list(all("stewards", st -> i(st, "roleType") == 1), Estate::stewardView));
        m.put("visitor!saveVisitor", Estate::saveVisitor);
        m.put("visitor!getVisitorList", r -> list(newest(all("visitors", v -> r.get("ownerId") != null && eq(v, "ownerId", r.get("ownerId")))),
                v -> pick(v, "id", "visitorName", "beginDate", "endDate", "carNum", "remark")));
        m.put("wn_form!getWnFormList", r -> page(newest(all("forms", f -> r.get("ownerId") != null && eq(f, "ownerId", r.get("ownerId"))
                && eq(f, "processFlag", r.get("processFlag")))), r, f -> pick(f, "id", "articleTitle", "createDate", "processFlag")));
        m.put("wn_form!getWnFormDetail", r -> {
            JsonObject f = find("forms", "id", r.get("id"));
            return f == null ? "115" : pick(f, "id", "articleTitle", "createDate", "processFlag", "formKeyValue", "progressList");
        });
        m.put("wn_form!index", Estate::formPage);
        m.put("article!getArticleList", r -> page(newest(all("articles", a -> eq(a, "categoryId", r.get("categoryId")))), r,
                a -> pick(a, "id", "title", "summary", "author", "createDate")));
        m.put("article!getArticleDetail", r -> {
            JsonObject a = find("articles", "id", r.get("articleId"));
            if (a == null) return "115";
            JsonObject v = pick(a, "id", "title", "summary", "author", "authorImg", "createDate", "isPosts", "imgList");
            v.addProperty("htmlPath", "/article/" + s(a, "id") + ".htm");
            return v;
        });
        m.put("notice!getAllNoticeList", r -> list(newest(all("notices", n -> eq(n, "noticeGrade", r.get("noticeGrade"))
                && (!n.has("ownerId") || eq(n, "ownerId", r.get("ownerId"))))), n -> pick(n, "id", "title", "content", "noticeGrade", "createDate")));
        m.put("wel_img!getWelImg", r -> pick(one("community"), "communityName", "welImg"));
        m.put("guide_img!list", r -> arr("guideImgs"));
        m.put("index_slider!getSlider", r -> arr("sliders"));
        m.put("app!getAppInfo", Estate::appInfo);
    }

    private static Object deleteFee(Req r) {
        JsonObject f = find("fees", "id", r.get("communityDataIds"));
        if (f == null) return "115";
        if (i(f, "paymentStatus") == 1) return "114";
        arr("fees").remove(f);
        return "0";
    }

    private static Object saveFee(Req r, boolean byPoints) {
        JsonObject o = owner(r.get("ownerId"));
        JsonObject room = find("rooms", "id", r.get("communityDataId"));
        if (o == null || room == null) return status(false, "102");
        double amount = dbl(r.get("propertyFee.amount"));
        String begin = day(r.get("propertyFee.beginDate")), end = day(r.get("propertyFee.expireDate"));
        if (amount <= 0 || begin == null || end == null || end.compareTo(begin) < 0) return status(false, "113");
        int points = num(r.get("integral"), -1);
        if (byPoints && (points <= 0 || points > i(o, "ownerIntegral"))) return status(false, "102");
        JsonObject f = new JsonObject();
        f.addProperty("id", id("f"));
        f.addProperty("roomId", s(room, "id"));
        f.addProperty("ownerId", s(o, "id"));
        f.addProperty("amount", byPoints ? points : amount);
        f.addProperty("createDate", now());
        f.addProperty("beginDate", begin + " 00:00:00");
        f.addProperty("expireDate", end + " 00:00:00");
        f.addProperty("payClient", byPoints ? 4 : 0);
        f.addProperty("paymentStatus", byPoints ? 1 : 0);
        f.addProperty("paymentSn", sn("PF"));
        f.addProperty("remark", r.get("propertyFee.remark"));
        arr("fees").add(f);
        if (byPoints) o.addProperty("ownerIntegral", i(o, "ownerIntegral") - points);
        return status(true, byPoints ? "0" : s(f, "paymentSn"));
    }

    private static String day(String v) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.format(f.parse(v));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    private static Object changeStatus(Req r) {
        String sn = r.get("paymentSn");
        int client = num(r.get("payClient"), -1);
        if (empty(sn) || client < 0 || client > 4) return "101";
        for (String t : new String[] {"fees", "orders", "repairOrders", "tips", "parkingCards"}) {
            JsonObject x = find(t, "paymentSn", sn);
            if (x == null) continue;
            if (i(x, "paymentStatus") == 1) return "114";
            if (t.equals("orders")) {
                String err = Shop.pay(x);
                if (err != null) return err;
            }
            if (t.equals("tips")) find("individualRepairs", "id", s(x, "repairId")).addProperty("isTip", true);
            x.addProperty("paymentStatus", 1);
            x.addProperty("payClient", client);
            if (t.equals("parkingCards")) cardOver(x);
            return "0";
        }
        return "115";
    }

    private static JsonObject parkingCard(String ownerId) {
        List<JsonObject> l = newest(all("parkingCards", c -> ownerId != null && ownerId.equals(s(c, "ownerId"))));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A paid card marks the owner's room as having applied (CommunityData.parkingCardOver). */
    private static void cardOver(JsonObject card) {
        find("rooms", "id", s(owner(s(card, "ownerId")), "roomId")).addProperty("parkingCardOver", true);
    }

    private static Object saveParkingCard(Req r, boolean byPoints) {
        JsonObject o = owner(r.get("parkingCard.owner.id")), com = one("community"), old = o == null ? null : parkingCard(s(o, "id"));
        if (o == null) return status(false, "101");
        if (old != null && i(old, "paymentStatus") == 1 && b(find("rooms", "id", s(o, "roomId")), "parkingCardOver")) return status(false, "114");
        int points = num(r.get("integral"), -1);
        if (byPoints ? points != i(com, "parkingCardIntegral") : Math.abs(dbl(r.get("parkingCard.amount")) - d(com, "parkingCardFee")) > 0.005)
            return status(false, "113");
        if (byPoints && points > i(o, "ownerIntegral")) return status(false, "102");
        if (old != null && i(old, "paymentStatus") == 0) arr("parkingCards").remove(old);
        JsonObject c = new JsonObject();
        c.addProperty("id", id("pc"));
        c.addProperty("ownerId", s(o, "id"));
        c.addProperty("amount", byPoints ? points : d(com, "parkingCardFee"));
        c.addProperty("orderStatus", 0);
        c.addProperty("paymentStatus", byPoints ? 1 : 0);
        c.addProperty("payClient", byPoints ? 4 : 0);
        c.addProperty("paymentSn", sn("PC"));
        c.addProperty("createDate", now());
        arr("parkingCards").add(c);
        if (byPoints) {
            o.addProperty("ownerIntegral", i(o, "ownerIntegral") - points);
            cardOver(c);
        }
        return status(true, byPoints ? "0" : s(c, "paymentSn"));
    }

    private static Object saveRepair(Req r) {
        JsonObject o = owner(r.get("ownerRepair.owner.id"));
        int flag = num(r.get("ownerRepair.useFlag"), -1);
        if (o == null || flag < 0 || empty(r.get("ownerRepair.repairDescribe"))) return "101";
        JsonObject x = new JsonObject();
        x.addProperty("id", id("rp"));
        x.addProperty("ownerId", s(o, "id"));
        x.addProperty("useFlag", flag);
        x.addProperty("processFlag", num(r.get("ownerRepair.processFlag"), 0));
        x.addProperty("repairDescribe", r.get("ownerRepair.repairDescribe"));
        x.addProperty("imagePath", saveImages(r.get("ownerRepair.imageContent"), "repair"));
        x.addProperty("createDate", now());
        StringJoiner ids = new StringJoiner(",");
        if (!empty(r.get("stewardId"))) for (String sid : r.get("stewardId").split(",")) ids.add(sid.split("#")[0]);
        x.addProperty("stewardIds", ids.toString());
        x.add("progressList", progress("operateDate", "业主提交", s(o, "ownerName")));
        arr("repairs").add(x);
        return "0";
    }

    private static JsonArray progress(String dateKey, String content, String who) {
        JsonObject p = new JsonObject();
        p.addProperty(dateKey, now());
        p.addProperty("content", content);
        p.addProperty("operateName", who);
        if (dateKey.equals("createDate")) {
            JsonObject w = new JsonObject();
            w.addProperty("name", content);
            p.add("workflow", w);
        }
        JsonArray a = new JsonArray();
        a.add(p);
        return a;
    }

    private static JsonObject repairRow(JsonObject x) {
        JsonObject v = pick(x, "id", "repairDescribe", "createDate", "processFlag", "useFlag", "imagePath");
        v.add("owner", ownerRef(s(x, "ownerId")));
        return v;
    }

    private static JsonObject stewardView(JsonObject st) {
        JsonObject v = pick(st, "id", "name", "photo", "roleType", "mobile", "description", "sign");
        List<JsonObject> cs = all("comments", c -> eq(c, "stewardId", s(st, "id")));
        double sum = 0;
        for (JsonObject c : cs) sum += d(c, "score");
        if (!cs.isEmpty()) v.addProperty("avgPoint", Math.round(sum / cs.size() * 10) / 10.0);
        v.addProperty("orderNum", i(st, "orderNum") + all("individualRepairs", x -> eq(x, "stewardId", s(st, "id"))).size());
        return v;
    }

    private static Object saveIndividualRepair(Req r) {
        JsonObject o = owner(r.get("individualRepair.owner.id"));
        if (o == null || find("repairCategories", "id", r.get("individualRepair.type.id")) == null
                || empty(r.get("individualRepair.repairDescribe"))) return "101";
        JsonObject x = new JsonObject();
        x.addProperty("id", id("ir"));
        x.addProperty("ownerId", s(o, "id"));
        x.addProperty("typeId", r.get("individualRepair.type.id"));
        x.addProperty("appointmentTime", r.get("individualRepair.appointmentTime"));
        x.addProperty("repairDescribe", r.get("individualRepair.repairDescribe"));
        x.addProperty("useFlag", num(r.get("individualRepair.useFlag"), 0));
        x.addProperty("processFlag", 0);
        x.addProperty("stewardId", steward(r.get("stewardId")) == null ? "" : r.get("stewardId"));
        x.addProperty("imagePath", saveImages(r.get("individualRepair.imageContent"), "repair"));
        x.addProperty("createDate", now());
        x.addProperty("isComment", false);
        x.addProperty("isTip", false);
        x.add("process", progress("createDate", "提交报修", s(o, "ownerName")));
        arr("individualRepairs").add(x);
        return "0";
    }

    private static JsonObject individualRow(JsonObject x) {
        JsonObject v = pick(x, "id", "repairDescribe", "createDate", "processFlag", "useFlag", "imagePath", "isComment", "isTip", "appointmentTime");
        v.add("owner", ownerRef(s(x, "ownerId")));
        JsonObject st = steward(s(x, "stewardId"));
        if (st != null) v.add("steward", pick(st, "id", "name", "photo", "roleType"));
        return v;
    }

    private static JsonObject repairOrderView(JsonObject o) {
        JsonObject v = pick(o, "id", "orderSn", "paymentSn", "paymentStatus", "orderStatus", "isComment", "totalAmount", "createDate", "content");
        JsonObject ir = individualRow(find("individualRepairs", "id", s(o, "repairId")));
        if (!ir.has("steward")) ir.add("steward", new Gson().fromJson("{\"id\":\"\",\"name\":\"未指派\",\"roleType\":2}", JsonObject.class));
        v.add("individualRepair", ir);
        return v;
    }

    private static Object saveTip(Req r) {
        JsonObject x = find("individualRepairs", "id", r.get("appRepairOrderTip.ownerRepair.id"));
        double money = dbl(r.get("appRepairOrderTip.totalAmount"));
        if (x == null) return status(false, "115");
        if (money <= 0) return status(false, "101");
        if (b(x, "isTip")) return status(false, "114");
        JsonObject t = new JsonObject();
        t.addProperty("id", id("tip"));
        t.addProperty("repairId", s(x, "id"));
        t.addProperty("totalAmount", money);
        t.addProperty("paymentStatus", 0);
        t.addProperty("paymentSn", sn("TP"));
        t.addProperty("createDate", now());
        arr("tips").add(t);
        return status(true, s(t, "paymentSn"));
    }

    private static void addComment(String stewardId, String ownerId, String ownerName, String content, double score) {
        JsonObject c = new JsonObject();
        c.addProperty("stewardId", stewardId);
        c.addProperty("ownerId", ownerId);
        c.addProperty("ownerName", ownerName);
        c.addProperty("content", empty(content) ? "默认好评" : content);
        c.addProperty("score", score);
        c.addProperty("createDate", now());
        arr("comments").add(c);
    }

    private static Object commentRepair(Req r) {
        JsonObject x = find("individualRepairs", "id", r.get("appRepairId"));
        if (x == null || b(x, "isComment") || i(x, "processFlag") != 2) return "102";
        double sum = 0;
        int n = 0;
        for (String k : new String[] {"comment.tdScore", "comment.zlScore", "comment.lcScore"})
            if (dbl(r.get(k)) >= 0) {
                sum += dbl(r.get(k));
                n++;
            }
        addComment(s(x, "stewardId"), r.get("comment.owner.id"), r.get("comment.ownerName"), r.get("comment.content"), n == 0 ? 5 : sum / n);
        x.addProperty("isComment", true);
        return "0";
    }

    private static Object commentRepairOrder(Req r) {
        JsonObject o = find("repairOrders", "id", r.get("appRepairId"));
        if (o == null || b(o, "isComment") || i(o, "paymentStatus") != 1 || steward(r.get("comment.steward.id")) == null) return "102";
        double score = dbl(r.get("comment.score"));
        addComment(r.get("comment.steward.id"), r.get("comment.owner.id"), r.get("comment.ownerName"), r.get("comment.content"), score < 0 ? 5 : score);
        o.addProperty("isComment", true);
        return "0";
    }

    private static Object saveVisitor(Req r) {
        String begin = stamp(r.get("visitor.beginDate")), end = stamp(r.get("visitor.endDate"));
        if (owner(r.get("visitor.owner.id")) == null || empty(r.get("visitor.visitorName")) || begin == null || end == null
                || end.compareTo(begin) < 0) return status(false, "101");
        JsonObject v = new JsonObject();
        v.addProperty("id", id("vs"));
        v.addProperty("ownerId", r.get("visitor.owner.id"));
        v.addProperty("roomId", r.get("visitor.room.id"));
        v.addProperty("visitorName", r.get("visitor.visitorName"));
        v.addProperty("beginDate", begin);
        v.addProperty("endDate", end);
        v.addProperty("carNum", r.get("visitor.carNum"));
        v.addProperty("remark", r.get("visitor.remark"));
        v.addProperty("createDate", now());
        arr("visitors").add(v);
        return status(true, "qr/" + s(v, "id") + ".htm");
    }

    private static String stamp(String v) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-M-d H:m:s").parse(v));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    private static Object appInfo(Req r) {
        JsonObject app = one("app"), v = new JsonObject();
        String ver = String.valueOf(r.get("app.appVersion"));
        int flag = app.getAsJsonArray("disabled").contains(new JsonPrimitive(ver)) ? 2 : compare(ver, s(app, "version")) < 0 ? 1 : 0;
        v.addProperty("useFlag", flag);
        v.addProperty("url", flag == 0 ? "" : s(app, "url"));
        return v;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(k < x.length ? num(x[k], 0) : 0, k < y.length ? num(y[k], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static Object formPage(Req r) {
        JsonObject art = find("formArticles", "id", r.get("articleId"));
        JsonObject o = owner(r.get("ownerId"));
        if (art == null || o == null) return html("表单不存在", "");
        if (r.method.equals("GET")) {
            StringBuilder b = new StringBuilder("<form method=\"post\" enctype=\"multipart/form-data\" action=\"/client/wn_form!index.action?ownerId="
                    + esc(s(o, "id")) + "&amp;articleId=" + esc(s(art, "id")) + "\">");
            int k = 0;
            for (JsonElement e : art.getAsJsonArray("fields")) {
                JsonObject fd = e.getAsJsonObject();
                b.append("<p>").append(esc(s(fd, "key"))).append("<br><input name=\"f").append(k++).append("\" type=\"")
                        .append("image".equals(s(fd, "type")) ? "file\" accept=\"image/png,image/jpeg" : "text").append("\"></p>");
            }
            return html(s(art, "title"), b.append("<input type=\"submit\" value=\"提交\"></form>").toString());
        }
        JsonArray kv = new JsonArray();
        int k = 0;
        for (JsonElement e : art.getAsJsonArray("fields")) {
            JsonObject fd = e.getAsJsonObject(), x = pick(fd, "key", "type");
            String name = "f" + k++, val = r.get(name);
            byte[] file = r.files.get(name);
            if (file != null && file.length > 0) {
                val = "/upload/form/" + id("img") + ".png";
                files.put(val, file);
            }
            x.addProperty("value", val == null && !"image".equals(s(fd, "type")) ? "" : val);
            kv.add(x);
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", id("wf"));
        f.addProperty("ownerId", s(o, "id"));
        f.addProperty("articleId", s(art, "id"));
        f.addProperty("articleTitle", s(art, "title"));
        f.addProperty("processFlag", 0);
        f.addProperty("createDate", now());
        f.add("formKeyValue", kv);
        f.add("progressList", progress("operateDate", "已提交", s(o, "ownerName")));
        arr("forms").add(f);
        return html("提交成功", "<p>您的申请已提交。</p><script>if(window.finshActivity)finshActivity.finsh();</script>");
    }

    static Object articlePage(String id) {
        JsonObject a = find("articles", "id", id);
        return a == null ? null : html(s(a, "title"), "<p>" + esc(s(a, "createDate")) + "</p><p>" + esc(s(a, "content")) + "</p>");
    }

    static Object visitorPage(String id) {
        JsonObject v = find("visitors", "id", id);
        if (v == null) return null;
        JsonObject room = find("rooms", "id", s(v, "roomId"));
        return html("访客通行证", "<p>访客：" + esc(s(v, "visitorName")) + "</p><p>到访：" + esc(s(room, "displayName"))
                + "</p><p>有效期：" + esc(s(v, "beginDate")) + " 至 " + esc(s(v, "endDate")) + "</p><p>车牌：" + esc(s(v, "carNum"))
                + "</p><p>通行码：" + esc(s(v, "id")) + "</p>");
    }
}
