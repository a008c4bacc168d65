/* A stand-in for the shop's server: cart, checkout and order operations. */
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static shopserver.Api.*;

class Orders {
    static final String[] STATUS = {"", "待付款", "待付款", "待收货", "待评价", "已取消", "", "配送中"};

    static Object run(Api a, String m) {
        ShopServer s = a.s;
        switch (m) {
            case "flow_add_to_cart": {
                JSONObject g = a.goods(a.p("goods_id"));
                int n = Math.max(1, a.pi("number"));
                if (g == null) return err(0, "商品不存在");
                JSONObject row = null;
                for (Object c : a.cart()) if (((JSONObject) c).getIntValue("goods_id") == g.getIntValue("goods_id")) row = (JSONObject) c;
                int have = row == null ? 0 : row.getIntValue("goods_number");
                if (have + n > g.getIntValue("goods_number")) return err(0, "库存不足");
                if (row == null) newRow(a, g, n, 0);
                else row.put("goods_number", have + n);
                return ok();
            }
            case "flow_info": {
                JSONArray list = new JSONArray();
                for (Object o : a.cart()) {
                    JSONObject c = (JSONObject) o, g = a.goods(c.get("goods_id"));
                    JSONObject r = obj("goods_id", g.getIntValue("goods_id"), "rec_id", c.getIntValue("rec_id"), "user_id", c.getIntValue("user_id"),
                            "session_id", "", "goods_sn", g.getString("goods_sn"), "product_id", 0, "goods_name", g.getString("goods_name"),
                            "market_price", g.getFloatValue("market_price"), "goods_price", g.getFloatValue("shop_price"),
                            "goods_number", c.getIntValue("goods_number"), "goods_attr", "", "is_real", 1, "extension_code", "",
                            "parent_id", 0, "rec_type", 0, "is_gift", 0, "is_shipping", 0, "can_handsel", 0, "goods_attr_id", 0, "pid", 0,
                            "subtotal", f2(g.getDoubleValue("shop_price") * c.getIntValue("goods_number")), "goods_thumb", s.img("goods" + g.getIntValue("goods_id")));
                    list.add(r);
                }
                return kv("goods_list", list);
            }
            case "flow_upd_number": {
                JSONObject c = s.find("cart", "rec_id", a.pi("id"));
                if (!a.mine(c)) return err(0, "购物车中没有该商品");
                if (a.pi("number") < 1) return err(0, "数量不能小于1");
                if (a.pi("number") > a.goods(c.get("goods_id")).getIntValue("goods_number")) return err(0, "库存不足");
                c.put("goods_number", a.pi("number"));
                return ok();
            }
            case "flow_drop_goods": {
                JSONObject c = s.find("cart", "rec_id", a.pi("id"));
                if (!a.mine(c)) return err(0, "购物车中没有该商品");
                s.arr("cart").remove(c);
                return ok();
            }
            case "flow_clear": s.arr("cart").removeAll(a.cart()); return ok();
            case "flow_checkout": {
                JSONArray rows = rows(a, a.p("cart_id"));
                if (rows.isEmpty()) return err(0, "请选择商品");
                return checkout(a, rows);
            }
            case "flow_liji_shopping": {
                JSONObject g = a.goods(a.p("goods_id"));
                int n = Math.max(1, a.pi("number"));
                if (g == null) return err(0, "商品不存在");
                if (n > g.getIntValue("goods_number")) return err(0, "库存不足");
                for (Object c : a.mineOf("cart")) if (((JSONObject) c).getIntValue("rec_type") == 1) s.arr("cart").remove(c);
                JSONObject row = newRow(a, g, n, 1);
                JSONArray rows = new JSONArray();
                rows.add(row);
                JSONObject out = checkout(a, rows);
                out.put("code", 200);
                out.put("cart_id", row.getString("rec_id"));
                return out;
            }
            case "flow_submit": return submit(a);
            case "order_lists": {
                JSONArray list = new JSONArray();
                int flag = a.pi("flag");
                for (Object o : a.mineOf("orders")) {
                    JSONObject x = (JSONObject) o;
                    int st = x.getIntValue("status");
                    boolean in = flag == 0 || flag == 1 && st <= 2 && x.getIntValue("pay") == 0 || flag == 2 && st == 7 || flag == 3 && st == 3
                            || flag == 4 && st == 4 && x.getIntValue("order_goods_comment") > 0;
                    if (!in) continue;
                    JSONArray gl = new JSONArray();
                    for (Object go : x.getJSONArray("goods")) {
                        JSONObject g = (JSONObject) go;
                        gl.add(obj("goods_name", g.getString("goods_name"), "goods_number", g.getIntValue("goods_number"),
                                "goods_thumb", s.img("goods" + g.getIntValue("goods_id")), "goods_price", f2(g.getDoubleValue("goods_price"))));
                    }
                    list.add(obj("order_id", x.getIntValue("order_id"), "order_sn", x.getString("order_sn"), "total_fee", f2(x.getDoubleValue("total_fee")),
                            "pay_status", x.getIntValue("pay_status"), "order_time", x.getString("order_time"), "status", x.getString("status"),
                            "order_status", x.getIntValue("order_status"), "order_goods_comment", x.getIntValue("order_goods_comment"),
                            "order_comment", x.getIntValue("order_comment"), "pay", x.getIntValue("pay"), "total_fee2", f2(fee2(x)), "goods_list", gl));
                }
                list.sort((p, q) -> ((JSONObject) q).getIntValue("order_id") - ((JSONObject) p).getIntValue("order_id"));
                return kv("orders", a.page(list, a.pagesize(10)));
            }
            case "order_shipping": {
                JSONObject x = s.find("orders", "order_id", a.pi("order_id"));
                return x == null ? err(404, "订单不存在") : kv("shoppingInfo", x.getJSONArray("log"));
            }
        }
        if (!m.startsWith("order_") && !m.equals("user_add_comment")) return err(404, "未知操作");
        JSONObject x = s.find("orders", "order_id", a.pi("order_id"));
        if (!m.equals("order_payment") && !a.mine(x)) return err(404, "订单不存在");
        int st = x == null ? 0 : x.getIntValue("status");
        switch (m) {
            case "order_detail": {
                JSONArray gl = new JSONArray();
                for (Object go : x.getJSONArray("goods")) {
                    JSONObject g = (JSONObject) go;
                    gl.add(obj("goods_id", g.getString("goods_id"), "goods_price", f2(g.getDoubleValue("goods_price")), "market_price", f2(g.getDoubleValue("market_price")),
                            "goods_name", g.getString("goods_name"), "goods_number", g.getString("goods_number"), "goods_thumb", s.img("goods" + g.getIntValue("goods_id"))));
                }
                JSONObject o = obj("order_id", x.getIntValue("order_id"), "order_sn", x.getString("order_sn"), "status", st, "consignee", x.getString("consignee"),
                        "mobile", x.getString("mobile"), "address", x.getString("address"), "reserve_time", x.getString("reserve_time"),
                        "shipping_name", x.getString("shipping_name"), "postscript", x.getString("postscript"), "bonus", f2(x.getDoubleValue("bonus")),
                        "goods_amount", f2(x.getDoubleValue("goods_amount")), "market_amount", f2(x.getDoubleValue("market_amount")),
                        "order_goods_comment", x.getIntValue("order_goods_comment"), "total_fee", f2(x.getDoubleValue("total_fee")),
                        "order_amount2", f2(fee2(x)), "province", x.getString("province"), "city", x.getString("city"), "district", x.getString("district"),
                        "pay_status", x.getIntValue("pay_status"), "shipping_fee", x.getFloatValue("shipping_fee"), "integral", 0, "sy_time", 0);
                String lab1 = st == 4 && x.getIntValue("order_goods_comment") == 0 ? "已评价" : STATUS[st];
                return kv("lab", obj("lab1", lab1, "lab2", "订单金额：￥" + f2(x.getDoubleValue("total_fee"))), "goods_list", gl, "order", o, "shoppingInfo", x.getJSONArray("log"));
            }
            case "order_id_status":
                return kv("data", obj("order_status", x.getIntValue("order_status"), "pay_status", x.getIntValue("pay_status"),
                        "shipping_status", x.getIntValue("shipping_status"), "order_sn", x.getString("order_sn"), "order_id", x.getString("order_id"),
                        "total_fee", x.getFloatValue("total_fee")));
            case "order_cancel": {
                if (st > 2 || x.getIntValue("pay") == 1) return err(0, "订单不能取消");
                for (Object go : x.getJSONArray("goods")) {
                    JSONObject g = a.goods(((JSONObject) go).get("goods_id"));
                    if (g != null) g.put("goods_number", g.getIntValue("goods_number") + ((JSONObject) go).getIntValue("goods_number"));
                }
                JSONObject b = s.find("bonus", "bonus_id", x.getIntValue("bonus_id"));
                if (b != null) b.put("order_id", 0);
                change(x, 5, 2, 0, 0, "买家", "已取消");
                return ok();
            }
            case "order_confirm":
                if (st != 3 && st != 7) return err(0, "订单不能确认收货");
                change(x, 4, 5, 2, 2, "买家", "已收货");
                return ok();
            case "order_del":
                if (st != 5) return err(0, "订单不能删除");
                s.arr("orders").remove(x);
                return ok();
            case "order_reset": {
                for (Object go : x.getJSONArray("goods")) {
                    JSONObject g = a.goods(((JSONObject) go).get("goods_id")), row = null;
                    if (g == null) continue;
                    for (Object c : a.cart()) if (((JSONObject) c).getIntValue("goods_id") == g.getIntValue("goods_id")) row = (JSONObject) c;
                    int n = ((JSONObject) go).getIntValue("goods_number") + (row == null ? 0 : row.getIntValue("goods_number"));
                    if (row == null) newRow(a, g, n, 0);
                    else row.put("goods_number", n);
                }
                return ok();
            }
            case "user_add_comment": {
                if (st != 4 || x.getIntValue("order_goods_comment") == 0) return err(0, "订单不能评价");
                for (Object go : x.getJSONArray("goods"))
                    s.arr("comments").add(obj("goods_id", ((JSONObject) go).getIntValue("goods_id"), "user_name", a.u.getString("nickname"),
                            "content", a.p("content"), "rank", Math.max(1, Math.min(5, a.pi("zhiliang") > 0 ? a.pi("zhiliang") : 5)), "add_time", ShopServer.now()));
                x.put("order_goods_comment", 0);
                x.put("order_comment", 1);
                return ok();
            }
            case "order_payment": return payment(a);
        }
        return err(404, "未知操作");
    }

    static double fee2(JSONObject x) { return r2(x.getDoubleValue("market_amount") + x.getDoubleValue("shipping_fee")); }

    static void change(JSONObject x, int status, int orderStatus, int payStatus, int shipStatus, String who, String text) {
        x.put("status", status);
        x.put("order_status", orderStatus);
        x.put("pay_status", payStatus);
        x.put("shipping_status", shipStatus);
        x.getJSONArray("log").add(obj("action_user", who, "log_time", ShopServer.now(), "order_status", orderStatus, "pay_status", payStatus,
                "shipping_status", shipStatus, "status", text));
    }

    static JSONObject newRow(Api a, JSONObject g, int n, int type) {
        JSONObject row = obj("rec_id", a.s.nextId("cart", "rec_id"), "user_id", a.u.getIntValue("user_id"), "goods_id", g.getIntValue("goods_id"),
                "goods_number", n, "rec_type", type);
        a.s.arr("cart").add(row);
        return row;
    }

    static JSONArray rows(Api a, String csv) {
        JSONArray rows = new JSONArray();
        for (String id : ids(csv)) {
            JSONObject c = a.s.find("cart", "rec_id", id.trim());
            if (a.mine(c) && !rows.contains(c)) rows.add(c);
        }
        return rows;
    }

    static double amount(Api a, JSONArray rows, String price) {
        double t = 0;
        for (Object o : rows) t += a.goods(((JSONObject) o).get("goods_id")).getDoubleValue(price) * ((JSONObject) o).getIntValue("goods_number");
        return r2(t);
    }

    static JSONObject address(Api a) {
        JSONArray mine = a.mineOf("addresses");
        for (Object o : mine) if (((JSONObject) o).getIntValue("is_default") == 1) return (JSONObject) o;
        return mine.isEmpty() ? null : mine.getJSONObject(0);
    }

    static JSONArray usableBonus(Api a, double goodsAmount) {
        JSONArray out = new JSONArray();
        for (Object o : a.mineOf("bonus")) {
            JSONObject b = (JSONObject) o, t = a.bonusType(b);
            if (b.getIntValue("order_id") == 0 && !expired(t) && t.getDoubleValue("min_goods_amount") <= goodsAmount)
                out.add(obj("bonus_id", b.getIntValue("bonus_id"), "bonus_money_formated", "￥" + f2(t.getDoubleValue("type_money")),
                        "type_money", t.getFloatValue("type_money"), "type_name", t.getString("type_name"), "type_id", t.getIntValue("type_id")));
        }
        return out;
    }

    static JSONObject checkout(Api a, JSONArray rows) {
        ShopServer s = a.s;
        JSONArray gl = new JSONArray();
        for (Object o : rows) {
            JSONObject c = (JSONObject) o, g = a.goods(c.get("goods_id"));
            gl.add(obj("goods_id", g.getString("goods_id"), "goods_price", f2(g.getDoubleValue("shop_price")), "market_price", f2(g.getDoubleValue("market_price")),
                    "goods_name", g.getString("goods_name"), "goods_number", c.getString("goods_number"), "goods_thumb", s.img("goods" + g.getIntValue("goods_id"))));
        }
        double amount = amount(a, rows, "shop_price");
        JSONObject ad = address(a);
        JSONObject cons = ad == null ? new JSONObject() : obj("consignee", ad.getString("consignee"), "mobile", ad.getString("mobile"),
                "address", ad.getString("address"), "province", ad.getIntValue("province"), "city", ad.getIntValue("city"), "district", ad.getIntValue("district"));
        JSONObject out = kv("goods_list", gl, "total", obj("goods_price", f2(amount), "market_amount", f2(amount(a, rows, "market_price"))),
                "shipping_list", s.arr("shipping"), "payment_list", s.arr("payment"), "bonus_list", usableBonus(a, amount), "consignee", cons);
        if (ad == null) { out.put("code", 2); out.put("mes", "收货信息不完整"); }
        return out;
    }

    static Object submit(Api a) {
        ShopServer s = a.s;
        JSONArray rows = rows(a, a.p("cart_id"));
        JSONObject ad = address(a), ship = s.find("shipping", "shipping_id", a.pi("shipping"));
        if (rows.isEmpty()) return err(0, "购物车中没有商品");
        if (ad == null) return err(2, "收货信息不完整");
        if (ship == null || s.find("payment", "pay_id", a.pi("payment")) == null) return err(0, "请选择配送和支付方式");
        for (Object o : rows)
            if (((JSONObject) o).getIntValue("goods_number") > a.goods(((JSONObject) o).get("goods_id")).getIntValue("goods_number")) return err(0, "库存不足");
        double amount = amount(a, rows, "shop_price"), bonus = 0;
        JSONObject b = null;
        if (a.pi("bonus") != 0) {
            for (Object o : usableBonus(a, amount)) if (((JSONObject) o).getIntValue("bonus_id") == a.pi("bonus")) b = s.find("bonus", "bonus_id", a.pi("bonus"));
            if (b == null) return err(0, "优惠券不可用");
            bonus = a.bonusType(b).getDoubleValue("type_money");
        }
        int id = s.nextId("orders", "order_id");
        JSONArray goods = new JSONArray();
        int count = 0;
        for (Object o : rows) {
            JSONObject c = (JSONObject) o, g = a.goods(c.get("goods_id"));
            goods.add(obj("goods_id", g.getIntValue("goods_id"), "goods_name", g.getString("goods_name"), "goods_number", c.getIntValue("goods_number"),
                    "goods_price", g.getFloatValue("shop_price"), "market_price", g.getFloatValue("market_price")));
            g.put("goods_number", g.getIntValue("goods_number") - c.getIntValue("goods_number"));
            g.put("sales_volume", g.getIntValue("sales_volume") + c.getIntValue("goods_number"));
            count += c.getIntValue("goods_number");
            s.arr("cart").remove(c);
        }
        String sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id);
        JSONObject x = obj("order_id", id, "order_sn", sn, "user_id", a.u.getIntValue("user_id"), "status", 1, "order_status", 1, "pay_status", 0,
                "shipping_status", 0, "pay", 0, "order_comment", 0, "order_goods_comment", count, "goods", goods,
                "consignee", ad.getString("consignee"), "mobile", ad.getString("mobile"), "address", ad.getString("address"),
                "province", ad.getIntValue("province"), "city", ad.getIntValue("city"), "district", ad.getIntValue("district"),
                "shipping_id", ship.getIntValue("shipping_id"), "shipping_name", ship.getString("shipping_name"), "shipping_fee", ship.getFloatValue("shipping_fee"),
                "bonus_id", b == null ? 0 : b.getIntValue("bonus_id"), "bonus", bonus, "goods_amount", amount, "market_amount", amount(a, rows, "market_price"),
                "total_fee", r2(Math.max(0, amount + ship.getDoubleValue("shipping_fee") - bonus)), "postscript", a.dec("postscript"),
                "reserve_time", a.dec("reserve_time"), "order_time", ShopServer.now(), "log", new JSONArray());
        x.getJSONArray("log").add(obj("action_user", "买家", "log_time", x.getString("order_time"), "order_status", 1, "pay_status", 0, "shipping_status", 0, "status", "下单"));
        if (b != null) b.put("order_id", id);
        s.arr("orders").add(x);
        return kv("order_info", obj("order_id", String.valueOf(id), "order_sn", sn).toJSONString());
    }

    static Object payment(Api a) {
        ShopServer s = a.s;
        String[] f;
        try { f = ShopServer.decodePay(a.p("data")).split("\\|", -1); } catch (IllegalArgumentException e) { return err(0, "数据有误"); }
        if (f.length < 7) return err(0, "数据有误");
        JSONObject x = s.find("orders", "order_sn", f[0]);
        if (x == null) x = s.find("orders", "order_id", f[0]);
        if (!a.mine(x) || !a.p("order_id").isEmpty() && !a.p("order_id").equals(x.getString("order_id"))) return err(404, "订单不存在");
        String status = f[4].startsWith("jiashuju") && f[4].length() > 8 ? f[4].substring(8) : f[6];
        double fee;
        try { fee = Double.parseDouble(f[3].trim()); } catch (NumberFormatException e) { return err(0, "金额有误"); }
        if (!status.equals("true") && !status.equals("TRADE_SUCCESS")) return err(0, "支付未成功");
        if (Math.abs(fee - x.getDoubleValue("total_fee")) > 0.005) return err(0, "金额不符");
        if (x.getIntValue("pay") == 1) return ok();
        if (x.getIntValue("status") > 2) return err(0, "订单不能支付");
        x.put("pay", 1);
        change(x, 7, 1, 2, 1, "买家", "已付款");
        int pts = (int) x.getDoubleValue("total_fee");
        a.u.put("pay_points", a.u.getIntValue("pay_points") + pts);
        a.u.put("rank_points", a.u.getIntValue("rank_points") + pts);
        s.arr("account_log").add(obj("log_id", s.nextId("account_log", "log_id"), "user_id", a.u.getIntValue("user_id"), "user_money", 0, "frozen_money", 0,
                "rank_points", pts, "pay_points", pts, "change_time", "" + System.currentTimeMillis() / 1000, "change_desc", "订单 " + x.getString("order_sn") + " 赠送积分", "change_type", 99));
        return ok();
    }
}
