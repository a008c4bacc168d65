/* A stand-in for the shop's server: the small mobile pages the app's WebViews load. */
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static shopserver.Api.obj;

class Pages {
    static String page(ShopServer s, Map<String, String> p) {
        String c = p.getOrDefault("c", ""), web = s.base + "/mobile/index.php?m=default&a=index&app=1&c=";
        StringBuilder b = new StringBuilder();
        switch (c) {
            case "activity":
                b.append("<h3>活动</h3>");
                for (Object g : s.arr("goods")) goods(s, b, (JSONObject) g);
                break;
            case "topic": {
                JSONObject t = s.find("topics", "id", p.getOrDefault("id", ""));
                JSONObject msg = s.find("messages", "id", p.getOrDefault("msg_id", ""));
                if (t == null && msg != null) t = s.find("topics", "id", msg.getString("data"));
                if (t == null) return html("<p>专题不存在</p>");
                b.append("<h3>").append(esc(t.getString("title"))).append("</h3>");
                for (Object id : t.getJSONArray("goods")) if (s.find("goods", "goods_id", id) != null) goods(s, b, s.find("goods", "goods_id", id));
                break;
            }
            case "message": {
                JSONObject msg = s.find("messages", "id", p.getOrDefault("msg_id", ""));
                if (msg == null) return html("<p>消息不存在</p>");
                msg.put("is_read", 1);
                b.append("<h3>").append(esc(msg.getString("title"))).append("</h3><p>").append(esc(msg.getString("content"))).append("</p>");
                break;
            }
            case "user": {
                JSONObject u = s.logins.get(p.getOrDefault("user_code", ""));
                if (u == null) return html("<p>请先登录</p>");
                b.append("<h3>").append(esc(u.getString("nickname"))).append("</h3><ul>");
                for (Object o : s.arr("orders")) {
                    JSONObject x = (JSONObject) o;
                    if (x.getIntValue("user_id") == u.getIntValue("user_id") && x.getIntValue("status") <= 2 && x.getIntValue("pay") == 0)
                        b.append("<li>").append(link("支付 " + x.getString("order_sn"), 12, "order_id", x.getString("order_id"), "order_sn", x.getString("order_sn"))).append("</li>");
                }
                b.append("</ul>");
                break;
            }
            default:
                b.append("<h3>首页</h3><p>").append(link("活动", 0, "url", web + "activity"));
                for (Object t : s.arr("topics")) b.append(" ").append(link(((JSONObject) t).getString("title"), 2, "spec_id", ((JSONObject) t).getString("id")));
                b.append("</p><p>");
                for (Object o : s.arr("categories")) {
                    JSONObject cat = (JSONObject) o;
                    if (cat.getIntValue("parent_id") == 0) b.append(link(cat.getString("cat_name"), 3, "cat_id", cat.getString("cat_id"))).append(" ");
                }
                b.append("</p><p>").append(link("我的订单", 6)).append(" ").append(link("会员中心", 8, "url", web + "user"))
                        .append(" ").append(link("绑定会员卡", 10, "url", "")).append(" ").append(link("解绑会员卡", 11, "url", ""))
                        .append(" ").append(link("客服电话", 9, "tel", "4000000000")).append("</p>");
                for (Object g : s.arr("goods")) goods(s, b, (JSONObject) g);
        }
        return html(b.toString());
    }

    static void goods(ShopServer s, StringBuilder b, JSONObject g) {
        String id = g.getString("goods_id");
        b.append("<div><img width=40 height=40 src=\"").append(s.img("goods" + id)).append("\"> ")
                .append(link(g.getString("goods_name") + " ￥" + Api.f2(g.getDoubleValue("shop_price")), 1, "goods_id", id))
                .append(" ").append(link("加入购物车", 5, "goods_id", id)).append("</div>");
    }

    static String link(String text, int type, String... kv) {
        JSONObject o = obj("type", type);
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        String js = o.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
        return "<a href=\"javascript:void(0)\" onclick=\"jsAndroid.androidFunction('" + esc(js) + "')\">" + esc(text) + "</a>";
    }

    static String esc(String t) { return String.valueOf(t).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String html(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
    }
}
