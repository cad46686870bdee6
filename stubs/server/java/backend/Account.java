// Stand-in for the backend's owner account endpoints: login, register, SMS codes, profile, points, invitations.
package backend;

import static backend.State.*;

import backend.BackendServer.Req;
import com.google.gson.*;
import java.util.*;
import java.util.function.Function;

final class Account {
    private static final Random RND = new Random();

    static void register(Map<String, Function<Req, Object>> m) {
        m.put("owner!login", Account::login);
        m.put("owner!saveAppByCode", Account::saveAppByCode);
        m.put("sms!send", Account::sendSms);
        m.put("owner!updatePwdByCode", Account::updatePwdByCode);
        m.put("owner!updatePhoneByPwd", Account::updatePhoneByPwd);
        m.put("owner!uploadImg", Account::uploadImg);
        m.put("owner!getTotalIntegral", r -> {
            JsonObject o = ownerByPhone(r.get("ownerPhone"));
            return o == null ? "0" : String.valueOf(i(o, "ownerIntegral"));
        });
        m.put("owner!everyDay", Account::everyDay);
        m.put("owner!getShoppingIntegral", r -> status(true, s(one("community"), "integralPerYuan")));
        m.put("owner!getInvitationList", r -> page(newest(all("owners", o -> !empty(r.get("fromInvitationCode"))
                && r.get("fromInvitationCode").equals(s(o, "fromInvitationCode")))), r, o -> pick(o, "userName", "ownerPhone", "createDate")));
        m.put("owner_invite!all", r -> invites(r, false));
        m.put("owner_invite!success", r -> invites(r, true));
    }

    private static Object login(Req r) {
        JsonObject o = ownerByPhone(r.get("owner.ownerPhone"));
        if (o == null) o = find("owners", "userName", r.get("owner.ownerPhone"));
        if (o == null || empty(r.get("owner.pwd")) || !r.get("owner.pwd").equalsIgnoreCase(s(o, "pwd"))) return "104";
        JsonObject v = o.deepCopy(), com = one("community").deepCopy(), room = find("rooms", "id", s(o, "roomId"));
        v.remove("lastDraw");
        v.addProperty("area", d(room, "area"));
        v.addProperty("doorNum", s(room, "name"));
        v.addProperty("propertyFee", d(com, "propertyFee"));
        v.addProperty("parkingFee", d(com, "parkingFee"));
        v.add("specialRoleList", com.remove("specialRoleList"));
        JsonObject cd = com.deepCopy();
        room.entrySet().forEach(e -> cd.add(e.getKey(), e.getValue().deepCopy()));
        v.add("communityData", cd);
        v.add("rootCommunityData", com);
        return v;
    }

    private static Object saveAppByCode(Req r) {
        String phone = r.get("owner.ownerPhone"), roomId = r.get("owner.communityData.id"), code = r.get("owner.fromInvitationCode");
        if (empty(phone) || empty(r.get("owner.pwd")) || empty(roomId)) return "101";
        if (!checkCode(phone, r.get("verificationCode"))) return "120";
        if (ownerByPhone(phone) != null) return "106";
        JsonObject room = find("rooms", "id", roomId);
        if (room == null) return "101";
        int role = num(r.get("owner.houseRole"), 1);
        if (role == 0 && !all("owners", o -> roomId.equals(s(o, "roomId")) && i(o, "houseRole") == 0).isEmpty()) return "105";
        JsonObject o = new JsonObject();
        String id = id("o");
        o.addProperty("id", id);
        o.addProperty("userName", empty(r.get("owner.userName")) ? phone : r.get("owner.userName"));
        o.addProperty("ownerName", r.get("owner.ownerName"));
        o.addProperty("nickName", r.get("owner.nickName"));
        o.addProperty("pwd", r.get("owner.pwd").toLowerCase());
        o.addProperty("ownerPhone", phone);
        o.addProperty("ownerAddr", empty(r.get("owner.ownerAddr")) ? s(room, "displayName") : r.get("owner.ownerAddr"));
        o.addProperty("roomId", roomId);
        o.addProperty("img", "");
        o.addProperty("ownerGrade", "普通业主");
        o.addProperty("ownerIntegral", 0);
        o.addProperty("invitationCode", "YQ" + id.substring(1));
        o.addProperty("houseRole", role);
        o.addProperty("authFlag", 0);
        o.addProperty("fromInvitationCode", code == null ? "" : code);
        o.addProperty("createDate", now());
        arr("owners").add(o);
        JsonObject inviter = empty(code) ? null : find("owners", "invitationCode", code);
        if (inviter != null && all("invites", v -> phone.equals(s(v, "ownerPhone")) && eq(v, "ownerId", s(inviter, "id"))).isEmpty()) {
            JsonObject inv = new JsonObject();
            inv.addProperty("ownerId", s(inviter, "id"));
            inv.addProperty("ownerPhone", phone);
            inv.addProperty("inviteDate", now());
            arr("invites").add(inv);
        }
        sms.remove(phone);
        return "0";
    }

    private static boolean checkCode(String phone, String code) {
        return code != null && code.equals(sms.get(phone));
    }

    private static Object sendSms(Req r) {
        String phone = r.get("mobile");
        if (empty(phone)) return "101";
        if ("code_update".equals(r.get("type")) && ownerByPhone(phone) == null) return "111";
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("[backend] SMS " + r.get("type") + " to " + phone + ": " + code);
        return "0";
    }

    private static Object updatePwdByCode(Req r) {
        JsonObject o = ownerByPhone(r.get("owner.ownerPhone"));
        if (o == null) return status(false, "111");
        if (!checkCode(r.get("owner.ownerPhone"), r.get("verificationCode"))) return status(false, "120");
        if (empty(r.get("owner.pwd"))) return status(false, "101");
        o.addProperty("pwd", r.get("owner.pwd").toLowerCase());
        sms.remove(r.get("owner.ownerPhone"));
        return status(true, "0");
    }

    private static Object updatePhoneByPwd(Req r) {
        String newPhone = r.get("newPhone");
        if (newPhone != null || r.get("verificationCode") != null) {
            JsonObject o = ownerByPhone(r.get("oldPhone"));
            if (o == null || empty(r.get("owner.pwd")) || !r.get("owner.pwd").equalsIgnoreCase(s(o, "pwd"))) return status(false, "104");
            if (!checkCode(newPhone, r.get("verificationCode"))) return "120";
            if (ownerByPhone(newPhone) != null) return "106";
            if (s(o, "ownerPhone").equals(s(o, "userName"))) o.addProperty("userName", newPhone);
            o.addProperty("ownerPhone", newPhone);
            sms.remove(newPhone);
            return status(true, "0");
        }
        JsonObject o = owner(r.get("id"));
        if (o == null) return "115";
        if (!empty(r.get("owner.pwd"))) o.addProperty("pwd", r.get("owner.pwd").toLowerCase());
        if (!empty(r.get("owner.nickName"))) o.addProperty("nickName", r.get("owner.nickName"));
        return "0";
    }

    private static Object uploadImg(Req r) {
        JsonObject o = owner(r.get("owner.id"));
        if (o == null) return status(false, "115");
        String path = saveImages(r.get("owner.imageContent"), "avatar").split(";")[0];
        if (path.isEmpty()) return status(false, "101");
        o.addProperty("img", path);
        return status(true, path);
    }

    private static Object everyDay(Req r) {
        JsonObject o = owner(r.get("owner.id"));
        if (o == null) return status(false, "115");
        String today = now().substring(0, 10);
        if (today.equals(s(o, "lastDraw"))) return status(false, "每天只能进行一次抽奖!");
        int won = i(one("community"), "drawPoints");
        o.addProperty("lastDraw", today);
        o.addProperty("ownerIntegral", i(o, "ownerIntegral") + won);
        return status(true, String.valueOf(won));
    }

    private static Object invites(Req r, boolean registeredOnly) {
        JsonArray a = new JsonArray();
        for (JsonObject v : all("invites", v -> eq(v, "ownerId", r.get("ownerId")) && r.get("ownerId") != null)) {
            JsonObject reg = ownerByPhone(s(v, "ownerPhone"));
            if (registeredOnly && reg == null) continue;
            JsonObject x = pick(v, "ownerPhone", "inviteDate");
            x.addProperty("createDate", reg == null ? "" : s(reg, "createDate"));
            a.add(x);
        }
        return a;
    }
}
