// Stand-in backend (not the app's code): insurance of the backend stand-in. The product and price
// lists are the server's catalogue; a policy order can be placed (unpaid, like every order), so no
// policy ever comes into force and the policy lists stay empty.
package backend;

import static backend.Routes.fail;
import static backend.Routes.obj;
import static backend.Routes.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Insurance {
    static final String[] COMPANIES = {"人保财险", "平安财险"};
    static final String[] INDUSTRIES = {"零售", "餐饮", "仓储"};
    static final String[] TYPES = {"财产损失险", "盗抢险"};

    static void routes() {
        on("app/ccbx/trusteeship", r -> {
            r.rec("terminal", "TerminalId");
            return obj("Status", 0, "ServerType", 3, "ServerId", "3", "IsUpload", 1);
        });
        on("app/ccbx/productdetail", r -> {
            long level = r.n("QueryTypeId");
            String[] names = level == 1 ? COMPANIES : level == 2 ? INDUSTRIES : TYPES;
            List<Object> out = new ArrayList<>();
            for (int k = 0; k < names.length; k++) out.add(obj("Id", k + 1, "Value", names[k]));
            return out;
        });
        on("app/ccbx/getvalue app/ccbx/documenttype", r -> List.of(obj("List", List.of(obj("Id", 1, "Value", "身份证"), obj("Id", 2, "Value", "营业执照")))));
        on("app/ccbx/attention", r -> obj("Agreement", "保险服务条款", "Attention", "注意事项", "Standard", "理赔标准"));
        on("app/ccbx/insuranceprice", r -> obj("Month", 12, "PriceData", List.of(obj("Min", 10, "Max", 100))));
        on("app/ccbx/payprice app/ccbx/changepayprice", r -> {
            double amount = Double.parseDouble(r.s0("Price").isEmpty() ? "0" : r.s0("Price"));
            return obj("Price", amount * 10, "PayPrice", amount * 10);
        });
        on("app/ccbx/policypay app/ccbx/changepolicypay app/ccbx/policyofflinepay", r -> {
            r.rec("terminal", "TerminalId");
            double pay = Double.parseDouble(r.s0("PayPrice").isEmpty() ? "0" : r.s0("PayPrice"));
            Map<String, Object> o = Services.order(r, "保险服务", 9, pay, List.of(r.s0("TerminalId")), r.has("Voucher") ? 4 : 0);
            for (String k : new String[]{"CompanyId", "IndustryId", "TypeId"}) o.put(k, r.n(k));
            o.put("PolicyPrice", r.s0("Price"));
            return obj("OrderID", o.get("OrderID"), "OrderNumber", o.get("OrderNumber"));
        });
        on("app/ccbx/orderdetail", r -> {
            Map<String, Object> o = Services.orderOf(r);
            long c = Store.num(o.get("CompanyId")), i = Store.num(o.get("IndustryId")), t = Store.num(o.get("TypeId"));
            long state = Store.num(o.get("OrderState"));
            return obj("OrderId", String.valueOf(o.get("OrderID")), "OrderNumber", o.get("OrderNumber"), "CreateTime", o.get("CreateTime"),
                    "OrderPrice", o.get("Price"), "PolicyPrice", o.get("PolicyPrice"), "OrderStatus", state, "Status", state,
                    "OrderStatusValue", state == 0 ? "待支付" : "交易关闭", "PayType", o.get("PayType"), "PayTypeValue", "", "PayNumber", "", "PayTime", "",
                    "TerminalName", o.get("TerminalName"), "CompanyId", c, "CompanyValue", name(COMPANIES, c), "IndustryId", i,
                    "IndustryIdValue", name(INDUSTRIES, i), "TypeId", t, "TypeValue", name(TYPES, t), "ExamineContent", "", "ExamineTime", "",
                    "Reason", "", "RefundList", new ArrayList<>());
        });
        on("app/ccbx/listbystatus app/ccbx/listbyid app/ccbx/electronicbill", r -> new ArrayList<>());
        on("app/ccbx/statistics", r -> obj("Auditing", 0, "Modifing", 0, "Success", 0, "Expired", 0, "ExpiringSoon", 0, "NoUpload", 0));
        on("app/ccbx/detail app/ccbx/editdetail", r -> {
            throw fail("保单不存在");
        });
        on("app/ccbx/uploadpolicy app/ccbx/refund", r -> {
            throw fail("订单未支付");
        });
        on("app/ccbx/updatebase", r -> "");
    }

    static String name(String[] names, long id) {
        return id >= 1 && id <= names.length ? names[(int) id - 1] : "";
    }
}
