// Stand-in backend (not the app's code): value-added services, orders and payment of the backend
// stand-in. The service and price lists are the server's catalogue; an order can be created,
// listed, shown and cancelled, but it is never paid: payment calls hand back parameters for the
// payment SDK (whose stand-in answers unpaid) and the order stays unpaid. Insurance, cloud storage,
// data-traffic and ad-free services are bought through the same unpaid orders, so no account holds
// any of them; the basic service is the one a servicer renews by hand.
package backend;

import static backend.Routes.fail;
import static backend.Routes.id;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.v;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Services {
    /** The catalogue: service id = server type, name, price of one month. */
    static final Object[][] CATALOGUE = {{1, "短信服务", 10}, {2, "电话服务", 20}, {3, "人工值守", 100}, {4, "基础服务", 30},
            {5, "客流统计", 30}, {6, "智慧巡店", 30}, {7, "免广告服务", 6}, {8, "云存储", 15}, {9, "保险服务", 0}};
    /** Spec lengths offered for every service: months. */
    static final int[] MONTHS = {1, 3, 12};

    static void routes() {
        on("app/server/managerlist app/server/incrementserverlist", r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> t = r.recOrNull("terminal", "TerminalID");
            for (Object[] s : CATALOGUE) {
                Map<String, Object> m = obj("Id", s[0], "ServerType", s[0], "ServerTypeName", s[1], "Title", s[1], "Detail", s[1],
                        "LogoPath", "", "Status", 1, "IsUpload", true, "IsSelect", false, "TimeSelect", 0, "ChannelNo", 0);
                if (t != null) {
                    m.put("TerminalId", id(t));
                    m.put("TerminalName", t.get("TerminalName"));
                    m.put("Time", endOf(r, t, Store.num(s[0])));
                }
                out.add(m);
            }
            return out;
        });
        on("app/server/incrementserverdetail app/server/terminalmealdetail", r -> {
            Object[] s = service(r.n("Id"));
            return obj("Id", String.valueOf(s[0]), "MealName", s[1], "Detail", s[1], "LogoPath", "", "ServerTypes", List.of(s[0]));
        });
        on("app/server/incrementserverspeclist app/server/mealspeclist", r -> specs(service(r.n("Id"))));
        on("app/server/terminalmeal", r -> Arrays.stream(CATALOGUE).map(c -> obj("Id", String.valueOf(c[0]), "MealName", c[1], "LogoPath", "")).collect(Collectors.toList()));
        on("app/setting/trusteeshipmeallist", r -> {
            List<Object> out = new ArrayList<>();
            for (int m : MONTHS) out.add(obj("ID", 300 + m, "MealName", "人工值守" + m + "个月", "Price", 100 * m, "Time", m)); // months
            return out;
        });
        on("app/setting/incrementserverstatistics", r -> count(r, r.n("ServerType")));
        on("app/setting/trusteeshipstatistics", r -> count(r, 3));
        on("app/setting/incrementserverterminallist app/setting/trusteeshipterminallist app/terminal/terminalsearch app/terminal/getownerterminal", r -> {
            long type = r.has("ServerType") ? r.n("ServerType") : 3;
            long status = r.n("StatusValue");
            String key = r.s("Content", "KeyWord");
            // TerminalId: the terminal the purchase starts from, listed first; the others follow to be chosen too.
            List<Map<String, Object>> l = Req.filter(Routes.newest(r.mine("terminal")), t -> Routes.contains(t.get("TerminalName"), key)
                    && (status == 0 || status(r, t, type) == status));
            l.sort(java.util.Comparator.comparing(t -> !r.has("TerminalId") || id(t) != r.n("TerminalId")));
            return r.page(l).stream().map(t -> obj("TerminalId", id(t), "TerminalName", t.get("TerminalName"), "EndTime", endOf(r, t, type).isEmpty() ? null : endOf(r, t, type),
                    "ServerType", type, "IsSelect", false)).collect(Collectors.toList());
        });
        on("app/setting/baseserverdetail app/setting/smstelserverdetail app/setting/trusteeshipdetail app/setting/passengerflowdetail "
                + "app/setting/evaluationserverdetail", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            long type = r.has("ServerType") ? r.n("ServerType") : r.n("ServiceType");
            String end = endOf(r, t, type);
            long left = end.isEmpty() ? 0 : Terminals.daysLeft(obj("ServerEndTime", end));
            // the one service held, the basic service, runs from the terminal's ServerStartTime: days guarded so far, of its whole span
            long sum = end.isEmpty() ? 0 : Terminals.daysBetween(t.get("ServerStartTime"), end);
            long kept = Math.min(sum, Terminals.daysBetween(t.get("ServerStartTime"), Store.now()));
            return obj("TerminalName", t.get("TerminalName"), "EndTime", end, "ExpirePower", Terminals.expirePower(r), "ProtectDay", kept,
                    "ProtectDaySum", sum, "SurplusDay", left, "SendCount", 0, "SurplusCount", 0, "IsSet", 0, "Tel", "", "IsAlarm", 0, "IsSystem", 0,
                    "IsOperation", 0, "Days", left, "Alarm", 0, "ErrorAlarm", 0, "Fault", 0, "TrusteeshipId", Store.num(t.get("TrusteeshipId")),
                    "TrusteeshipList", List.of(obj("ID", 1, "TrusteeshipName", "夜间值守"), obj("ID", 2, "TrusteeshipName", "24小时值守")),
                    "PassengerFlowHomeCountModel", obj("Today", 0, "Yesterday", 0, "ThisWeeek", 0, "ThisMonth", 0),
                    "PatrolShopHomeCountModel", obj("Today", 0, "ThisWeeek", 0, "ThisMonth", 0, "IsShow", false));
        });
        on("app/setting/settrusteeship", r -> {
            Map<String, Object> t = Terminals.own(r);
            if (endOf(r, t, 3).isEmpty()) throw fail("该终端未开通人工值守服务");
            t.put("TrusteeshipId", r.n("TrusteeshipId"));
            return "";
        });
        on("app/setting/smstelserversettingdetail", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            Map<String, Object> s = smsTel(r, id(t), r.n("ServerType"));
            Map<String, Object> m = v(s, "SettingId FirstPhone SecondPhone ThirdPhone IsAlarm IsSystem IsOperation");
            for (String k : new String[]{"FirstPhone", "SecondPhone", "ThirdPhone"}) m.putIfAbsent(k, "");
            m.put("SettingTime", s.getOrDefault("SettingTime", new ArrayList<>()));
            return m;
        });
        on("app/setting/editsmstelserversetting", r -> {
            Map<String, Object> s = r.rec("smstel", "SettingId");
            for (String k : new String[]{"FirstPhone", "SecondPhone", "ThirdPhone"}) s.put(k, r.s0(k));
            for (String k : new String[]{"IsAlarm", "IsSystem", "IsOperation"}) s.put(k, r.n(k));
            if (r.n("IsEditTime") == 1 || r.has("SettingTime")) s.put("SettingTime", Json.parse(r.s("SettingTime") == null ? "[]" : r.s("SettingTime")));
            r.msg = "保存成功";
            return "";
        });
        on("app/setting/smstelserversendlist", r -> new ArrayList<>());
        on("setting/myserver app/setting/myserver", r -> {
            List<Object> out = new ArrayList<>();
            long type = r.n("ServiceType"); // 0: every kind
            for (Map<String, Object> t : r.mine("terminal")) { // each terminal holds its basic service
                if ((type == 0 || type == 4) && !endOf(r, t, 4).isEmpty() && (!r.has("TerminalId") || id(t) == r.n("TerminalId"))) {
                    out.add(obj("TerminalName", t.get("TerminalName"), "ServerName", service(4)[1],
                            "StartTime", t.get("ServerStartTime"), "EndTime", endOf(r, t, 4), "Content", ""));
                }
            }
            for (Map<String, Object> h : r.mine("held")) {
                Map<String, Object> t = r.st.get("terminal", Store.num(h.get("TerminalId")));
                if (t != null && (!r.has("TerminalId") || id(t) == r.n("TerminalId")) && (type == 0 || type == Store.num(h.get("ServerType")))) {
                    out.add(obj("TerminalName", t.get("TerminalName"), "ServerName", service(Store.num(h.get("ServerType")))[1],
                            "StartTime", h.get("StartTime"), "EndTime", h.get("EndTime"), "Content", ""));
                }
            }
            return out;
        });

        // ---- orders: created, listed, cancelled; never paid ----
        on("app/server/createincrementserverorder app/server/createmealorder app/server/incrementserverofflineorder app/server/mealofflineorder "
                + "app/server/createadvertisementorder app/server/createcloudstorageorder", r -> {
            Object[] s = service(r.n("ServerId"));
            double price = Double.parseDouble(r.s0("Price").isEmpty() ? "0" : r.s0("Price"));
            List<String> terminals = r.list("TerminalId");
            for (String video : r.list("VideoId")) { // cloud storage is bought for channels: their terminals
                Map<String, Object> x = r.st.get("video", Store.num(video));
                if (x != null && r.st.canSee(r.user, x) && !terminals.contains(Store.text(x.get("TerminalId")))) terminals.add(Store.text(x.get("TerminalId")));
            }
            Map<String, Object> o = order(r, (String) s[1], Store.num(s[0]), price, terminals, r.has("Voucher") ? 4 : 0);
            o.put("Days", days(r.n("SpecId")));
            return v(o, "OrderID OrderNumber CreatTime=CreateTime");
        });
        on("app/setting/trusteeshiporderadd", r -> {
            double price = Double.parseDouble(r.s0("SumPrice").isEmpty() ? "0" : r.s0("SumPrice"));
            Map<String, Object> o = order(r, "人工值守", 3, price, r.list("TerminalIds"), 0);
            o.put("Days", days(r.n("ID")));
            return v(o, "OrderID OrderNumber");
        });
        on("app/terminal/createorder app/api/appdevice/createorder", r -> {
            double price = Double.parseDouble(r.s0("OrderPrice", "order_price").isEmpty() ? "0" : r.s0("OrderPrice", "order_price"));
            Map<String, Object> o = order(r, r.s0("ServiceName", "service_name"), r.n("ServiceType", "type_id"), price, List.of(r.s0("TerminalID", "store_id")), 0);
            return v(o, "OrderID OrderNumber OrderPrice=Price ServiceName");
        });
        on("app/terminal/orderlistserch app/terminal/orderlist app/api/appdevice/getorderlist", r -> {
            List<Map<String, Object>> l = Routes.newest(r.mine("order"));
            if (r.has("TerminalId")) l = Req.filter(l, o -> o.get("Terminals").toString().contains(r.s("TerminalId")));
            return r.page(l).stream().map(o -> v(o, "OrderID OrderNumber OrderState Price ServiceName TerminalName Time=Days Type PayType MealLogoPath"))
                    .collect(Collectors.toList());
        });
        on("app/terminal/neworderlist", r -> {
            long state = r.has("OrderState") ? r.n("OrderState") : -1;
            List<Long> terminals = r.list("TerminalId").stream().map(Store::num).collect(Collectors.toList()); // picked to filter by: an order of any of them
            List<Map<String, Object>> l = Req.filter(Routes.newest(r.mine("order")), o -> (state < 0 || Store.num(o.get("OrderState")) == state)
                    && (terminals.isEmpty() || ((List<?>) o.get("Terminals")).stream().anyMatch(t -> terminals.contains(Store.num(t)))));
            return r.page(l).stream().map(Services::newOrder).collect(Collectors.toList());
        });
        on("app/terminal/neworderdetail", r -> newOrder(orderOf(r)));
        on("app/terminal/orderdetail app/terminal/getnowserviceinfo app/api/appdevice/getorderdetail app/api/appdevice/getnowserviceinfo", r -> {
            Map<String, Object> o = orderOf(r);
            Map<String, Object> m = v(o, "OrderNumber CreatTime=CreateTime OrderState ServiceName OrderPrice=Price ServerType PayType TerminalName");
            m.put("Time", Store.num(o.get("Days")));
            m.put("Content", List.of(obj("ServerType", o.get("ServerType"), "ServerTypeName", o.get("ServiceName"), "Quantity", 1, "UnitName", "个")));
            m.put("TerminalIdAndNameInfo", terminals(r, o));
            m.put("Quantity", terminals(r, o).size());
            return m;
        });
        on("app/pay/cancelorder", r -> {
            Map<String, Object> o = orderOf(r);
            if (Store.num(o.get("OrderState")) != 0) throw fail("订单不能取消");
            o.put("OrderState", 2);
            r.msg = "订单已取消";
            return "";
        });
        on("app/pay/alipay app/ccbx/alipay app/payment/alipay miaoyueapi/app/appusercard/alipay alipay/payment/payorder", r -> {
            Map<String, Object> o = orderOf(r);
            if (Store.num(o.get("OrderState")) != 0) throw fail("订单状态不可支付");
            return obj("Aliapy", "out_trade_no=" + o.get("OrderNumber") + "&total_amount=" + o.get("Price") + "&subject=" + o.get("ServiceName"));
        });
        on("app/pay/wechatpay app/ccbx/wechatpay app/payment/wechatpay miaoyueapi/app/appusercard/wechatpay wechat/pay/wechatpay", r -> {
            Map<String, Object> o = orderOf(r);
            if (Store.num(o.get("OrderState")) != 0) throw fail("订单状态不可支付");
            return obj("AppID", "", "MchID", "", "Package", "Sign=WXPay", "NonceStr", Store.md5(String.valueOf(o.get("OrderNumber"))),
                    "TimeStamp", String.valueOf(System.currentTimeMillis() / 1000), "PrepayID", "prepay-" + o.get("OrderNumber"), "Sign", "");
        });

        // ---- ad-free service: never bought ----
        on("advertisementapi/app/advertisementhide/getexpiretime", r -> "");
        on("advertisementapi/app/advertisement/update", r -> "");

        // ---- cloud storage: the channels, none holding a package ----
        on("app/cloudstorage/list", r -> {
            long status = r.n("Status");
            String key = r.s("KeyWord");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : Req.filter(r.st.all("video"), x -> r.st.canSee(r.user, x))) {
                Map<String, Object> t = r.st.get("terminal", Store.num(x.get("TerminalId")));
                if (!Routes.contains(x.get("Passageway"), key) && !Routes.contains(t == null ? null : t.get("TerminalName"), key)) continue;
                out.add(cloud(r, x, t));
            }
            // Status (the tab): 0 all, 1 in use, 2 expired, 3 expiring soon; no channel holds a package.
            r.statistic = obj("AllCount", out.size(), "UseCount", 0, "ExpireCount", 0, "SoonCount", 0);
            return r.page(status > 0 ? new ArrayList<>() : out);
        });
        on("app/cloudstorage/detail", r -> {
            Map<String, Object> x = r.rec("video", "Id", "VideoId");
            return cloud(r, x, r.st.get("terminal", Store.num(x.get("TerminalId"))));
        });

        // ---- device data traffic (SIM cards of the account's devices; no package is held) ----
        on("miaoyueapi/app/appusercard/list", r -> {
            String key = r.s("KeyWord");
            List<Map<String, Object>> l = Req.filter(r.mine("device"), d -> d.get("IOTNumber") != null
                    && (Routes.contains(d.get("DeviceName"), key) || Routes.contains(d.get("IOTNumber"), key)));
            // Status (the filter): 0 all, 1 in use, 2 expiring soon, 3 expired, 4 not opened; no card holds a package.
            r.statistic = obj("All", l.size(), "OpenCount", 0, "SoonExpireCount", 0, "ExpireCount", 0, "NotOpenCount", l.size());
            long status = r.n("Status");
            if (status != 0 && status != 4) l = new ArrayList<>();
            return r.page(l).stream().map(Services::card).collect(Collectors.toList());
        });
        on("miaoyueapi/app/appusercard/mealbuydetail", r -> {
            List<Object> out = new ArrayList<>();
            for (int m : MONTHS) out.add(obj("MealId", String.valueOf(800 + m), "MealName", "流量套餐" + m + "个月", "GiftDetail", "", "MealType", 2,
                    "Price", 10.0 * m, "Introduce", "每月流量", "MYStatus", 1, "MY2Status", 1));
            return out;
        });
        on("app/device/cardprice", r -> obj("MealA", 10.0, "MealB", 100.0));
        on("miaoyueapi/app/appusercard/buy app/device/cardbuy", r -> {
            double price = Double.parseDouble(r.s0("PayPrice").isEmpty() ? "0" : r.s0("PayPrice"));
            List<String> bought = r.list("MealA"); // the devices bought for: their ids, or a Detail entry each
            bought.addAll(r.list("MealB"));
            if (r.p.get("Detail") instanceof List) for (Object x : (List<?>) r.p.get("Detail")) if (x instanceof Map) bought.add(Store.text(((Map<?, ?>) x).get("DeviceId")));
            List<String> terminals = bought.stream().map(d -> r.st.get("device", Store.num(d))).filter(d -> d != null && r.st.canSee(r.user, d))
                    .map(d -> Store.text(d.get("TerminalId"))).distinct().collect(Collectors.toList());
            Map<String, Object> o = order(r, "设备流量", 10, price, terminals, 0);
            return v(o, "OrderNumber CreatTime=CreateTime OrderID");
        });
        on("miaoyueapi/app/appusercard/enablelist miaoyueapi/app/appusercard/enableliststatistic", r -> new ArrayList<>());
        on("miaoyueapi/app/appusercard/cardmealrecord", r -> new ArrayList<>());
        on("miaoyueapi/app/appusercard/cardmealinfo miaoyueapi/app/appusercard/batchcardmealinfo", r -> new ArrayList<>());
        on("miaoyueapi/app/appusercard/usemeal miaoyueapi/app/appusercard/batchusemeal", r -> {
            throw fail("没有可用的流量套餐");
        });
        on("miaoyueapi/app/appusercard/cardrefresh", r -> { // the card's own values as the list gives them
            String iccid = r.need("Iccid", "Iccid");
            Map<String, Object> d = r.mine("device").stream().filter(x -> iccid.equals(String.valueOf(x.get("IOTNumber")))).findFirst()
                    .orElseThrow(() -> fail("卡不存在"));
            Map<String, Object> m = v(card(d), "Iccid ExpireTime");
            m.put("Flow", 0); // no card holds a package: no flow, none used
            m.put("UsedFlow", 0);
            return m;
        });

        // ---- device authorisation (bought through Flutter pages, never paid; none held) ----
        on("app/deviceproduct/empower", r -> obj("Status", true)); // the server sells device authorisations (the purchase page)
        on("app/deviceproduct/statistics", r -> obj("NotUse", 0, "Useing", 0, "Expireing", 0));

        Insurance.routes();
        Work.routes();
    }

    // ---- helpers ----

    /** A data-traffic card (a 4G device's SIM) as the card list and its refresh give it. */
    static Map<String, Object> card(Map<String, Object> d) {
        Map<String, Object> m = v(d, "DeviceType DeviceTypeName DeviceModel DeviceName DeviceNumber DeviceNo Iccid=IOTNumber");
        m.put("DeviceId", id(d));
        m.put("FactoryTime", d.get("CreateTime"));
        m.put("ExpireTime", "0001-01-01 00:00:00"); // never opened: no card holds a package
        m.put("Bind", 1);
        m.put("MealType", 2); // a 4G device takes the monthly packages (mealbuydetail)
        m.put("Status", 0);
        m.put("MYMealType", 0);
        m.put("MYBind2", 0);
        m.put("Waring", "");
        return m;
    }

    static Object[] service(long id) {
        for (Object[] s : CATALOGUE) if (Store.num(s[0]) == id) return s;
        throw fail("服务不存在");
    }

    /** Days of a spec (its id: service id * 100 + months) as the specs list gives its Time. */
    static long days(long specId) {
        return 30 * (specId % 100);
    }

    static List<Object> specs(Object[] s) {
        List<Object> out = new ArrayList<>();
        for (int m : MONTHS) {
            int price = ((Integer) s[2]) * m;
            out.add(obj("SpecID", Store.num(s[0]) * 100 + m, "SpecName", m + "个月", "Time", 30 * m, "MarketPrice", price, "SalePrice", price,
                    "Detail", List.of(s[1] + "" + m + "个月"), "Content", List.of(obj("ServerType", s[0], "ServerTypeName", s[1], "Quantity", m, "UnitName", "月"))));
        }
        return out;
    }

    /** End of the service the terminal holds ("" when none): only the basic service can be held. */
    static String endOf(Req r, Map<String, Object> t, long type) {
        if (type == 4 && t.get("ServerEndTime") != null) return t.get("ServerEndTime").toString();
        return "";
    }

    /** 1 in use, 2 expired, 4 expiring within 30 days; 3 not held. */
    static long status(Req r, Map<String, Object> t, long type) {
        String end = endOf(r, t, type);
        if (end.isEmpty()) return 3;
        if (end.compareTo(Store.now()) < 0) return 2;
        return Terminals.daysLeft(obj("ServerEndTime", end)) <= 30 ? 4 : 1;
    }

    static Map<String, Object> count(Req r, long type) {
        long[] c = new long[5];
        for (Map<String, Object> t : r.mine("terminal")) c[(int) status(r, t, type)]++;
        return obj("All", r.mine("terminal").size(), "Used", c[1] + c[4], "Expiring", c[4], "Overdue", c[2], "NoUsed", c[3]);
    }

    static Map<String, Object> smsTel(Req r, long terminalId, long type) {
        for (Map<String, Object> s : r.mine("smstel")) {
            if (Store.num(s.get("TerminalId")) == terminalId && Store.num(s.get("ServerType")) == type) return s;
        }
        Map<String, Object> s = r.st.add("smstel", r.uid());
        s.put("TerminalId", terminalId);
        s.put("ServerType", type);
        s.put("SettingId", String.valueOf(id(s)));
        s.put("IsAlarm", 1);
        s.put("IsSystem", 0);
        s.put("IsOperation", 0);
        return s;
    }

    /** A new unpaid order (state 0, or 4 = offline transfer waiting for review). */
    static Map<String, Object> order(Req r, String name, long serverType, double price, List<String> terminals, int payType) {
        Map<String, Object> o = r.st.add("order", r.uid());
        o.put("OrderID", id(o));
        o.put("OrderNumber", String.format("%s%06d", Store.now().replaceAll("\\D", ""), id(o)));
        o.put("OrderState", 0);
        o.put("PayType", payType);
        o.put("Price", price);
        o.put("ServiceName", name);
        o.put("ServerType", serverType);
        o.put("Type", serverType);
        o.put("Terminals", terminals);
        List<String> names = new ArrayList<>();
        for (String t : terminals) {
            Map<String, Object> x = r.st.get("terminal", Store.num(t));
            if (x != null) names.add(String.valueOf(x.get("TerminalName")));
        }
        o.put("TerminalName", String.join(",", names));
        o.put("Voucher", r.list("Voucher"));
        return o;
    }

    static Map<String, Object> orderOf(Req r) {
        String number = r.s("OrderNumber", "OrderId", "OrderID", "order_number", "order_id");
        for (Map<String, Object> o : r.mine("order")) {
            if (String.valueOf(o.get("OrderNumber")).equals(number) || String.valueOf(id(o)).equals(number)) return o;
        }
        throw fail("订单不存在");
    }

    static List<Object> terminals(Req r, Map<String, Object> o) {
        List<Object> out = new ArrayList<>();
        for (Object t : (List<?>) o.get("Terminals")) {
            Map<String, Object> x = r.st.get("terminal", Store.num(t));
            if (x != null) out.add(obj("TerminalId", id(x), "TerminalName", x.get("TerminalName")));
        }
        return out;
    }

    static Map<String, Object> newOrder(Map<String, Object> o) {
        Map<String, Object> m = v(o, "CreateTime OrderState OrderPrice=Price OrderNumber Price PayType");
        long type = Store.num(o.get("ServerType"));
        long days = Store.num(o.get("Days"));
        m.put("Type", type == 9 ? 1 : type == 10 ? 3 : 0); // the order's kind: 0 a service, 1 insurance, 3 data traffic
        m.put("OrderDetail", List.of(obj("MealLogoPath", "", "ServerContent", o.get("ServiceName"), "OrderTypeName", o.get("ServiceName"),
                "OrderPrice", o.get("Price"), "Count", 1, "OrderType", o.get("Type"), "Time", days, "TimeString", days > 0 ? days + "天" : "",
                "BXCompany", Insurance.name(Insurance.COMPANIES, Store.num(o.get("CompanyId"))), "BXType", Insurance.name(Insurance.TYPES, Store.num(o.get("TypeId"))))));
        m.put("DeviceList", new ArrayList<>());
        m.put("TerminalList", List.of(String.valueOf(o.get("TerminalName"))));
        m.put("PayWay", "");
        m.put("PayTime", "");
        m.put("PayTradeNo", "");
        return m;
    }

    static Map<String, Object> cloud(Req r, Map<String, Object> x, Map<String, Object> t) {
        Map<String, Object> d = r.st.get("device", Store.num(x.get("DeviceID")));
        return obj("TerminalName", t == null ? "" : t.get("TerminalName"), "DeviceName", d == null ? "" : d.get("DeviceName"), "ChannelName", x.get("Passageway"),
                "Snid", x.get("SerialNumber"), "Ipaddress", x.get("SerialNumber"), "DeviceNo", x.get("SerialNumber"), "EndTime", "",
                "TerminalId", Store.num(x.get("TerminalId")), "VideoId", id(x), "ChannelNo", Store.num(x.get("CarmeraNumber")), "Status", 0,
                "MealId", "", "Detail", "未开通");
    }
}
