// Stand-in backend (not the app's code): accounts of the backend stand-in — register with an SMS
// code (printed on the console), signed login, token, profile, password, logout, closing the
// account, the account's rights and its service provider.
package backend;

import static backend.Routes.fail;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.open;
import static backend.Routes.v;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Accounts {
    /** Rights of an account over its own records: module id, function id, then its operations (RuleModel tree). */
    static final int[][] RULES = {{1, 11, 111, 112, 113, 114}, {2, 21, 211, 212, 213}, {3, 31}, {4, 41, 411}};

    static void routes() {
        open("app/app/newlogin app/user/login app/user/phonelogin app/api/applogin/logindata", Accounts::login);
        open("app/user/sendverifycode app/user/sendsms", r -> {
            r.st.sendCode(r.need("手机号", "Phone"));
            r.msg = "验证码已发送";
            throw new Backend.Fail(201, "验证码已发送");
        });
        open("app/user/checkverifycode", r -> {
            checkCode(r);
            return "";
        });
        open("app/user/userisexist", r -> {
            Map<String, Object> u = r.st.userByName(r.need("账号", "UserName"));
            if (u == null) throw fail("账号不存在");
            return v(u, "UserName Phone");
        });
        open("app/user/modifypassword", r -> {
            Map<String, Object> u = r.st.userByName(r.s("UserName", "Phone"));
            if (u == null) throw fail("账号不存在");
            checkCode(r);
            u.put("_pwd", Store.md5(r.need("新密码", "NewPassWord")));
            r.st.logoutAll(u);
            r.msg = "密码修改成功";
            return "";
        });
        open("app/user/registuser app/user/register", r -> register(r, 4));
        open("app/user/registdistributor", r -> register(r, 5));

        on("app/user/detail app/api/app_update_info/userinfo app/user/myinfo", r -> v(r.user, "UserName Phone NickName UserHead BandWX HeadImage=UserHead"));
        on("app/user/uploadimage", r -> {
            if (r.files.isEmpty()) throw fail("请选择图片");
            r.user.put("UserHead", r.files.get(0));
            r.msg = "上传成功";
            return r.files.get(0);
        });
        on("app/user/changeuserinfo app/api/appdevice/changeusername", r -> {
            r.user.put("NickName", r.need("昵称", "NickName", "name"));
            return "";
        });
        on("app/user/changepassword app/user/changepwd app/api/appdevice/onlychangepassword", r -> {
            String pwd = r.need("新密码", "NewPassWord", "PassWord", "password");
            if (pwd.length() < 6 || pwd.length() > 20) throw fail("密码长度为6-20位");
            r.user.put("_pwd", Store.md5(pwd));
            r.msg = "密码修改成功";
            return "";
        });
        on("app/app/useruntie app/user/useruntie app/api/appdevice/useruntie", r -> {
            r.st.logout(r.token());
            r.msg = "退出成功";
            return "";
        });
        on("app/user/withdraw", r -> {
            String phone = r.s0("Phone");
            if (!phone.equals(r.user.get("Phone"))) throw fail("手机号不一致");
            checkCode(r);
            long uid = r.uid();
            for (String kind : new ArrayList<>(List.of("terminal", "device", "group", "share", "message", "preset", "workorder", "content", "order", "video", "timing"))) {
                r.st.all(kind).removeIf(m -> Store.num(m.get("_owner")) == uid);
            }
            r.st.all("share").removeIf(m -> Store.num(m.get("UserId")) == uid);
            r.st.logoutAll(r.user);
            r.st.remove(r.user);
            r.msg = "账号已注销";
            return "";
        });
        on("app/user/getuserphone", r -> v(r.user, "Phone"));
        on("app/app/checkjiguang", r -> {
            r.user.put("_regid", r.s0("MobileOpenid"));
            return "";
        });
        on("app/jurisdiction/rolelist", r -> {
            List<Object> out = new ArrayList<>();
            for (int[] rule : RULES) {
                List<Object> third = new ArrayList<>();
                for (int k = 2; k < rule.length; k++) third.add(obj("ThirdId", rule[k]));
                out.add(obj("FirstId", rule[0], "Second", List.of(obj("SecondId", rule[1], "Third", third))));
            }
            return out;
        });
        on("app/user/agentinfo", r -> {
            Map<String, Object> a = r.st.get("user", Store.num(r.user.get("_inviter")));
            if (a == null) throw fail("暂无服务商信息");
            return obj("HeadImage", a.get("UserHead"), "CompanyName", a.get("NickName"), "Contact", a.get("NickName"),
                    "ContactPhone", a.get("Phone"), "Address", "", "ServerTime", a.get("CreateTime"), "EvaluationNumber", 5);
        });
        on("app/user/mydistribution", r -> obj("Name", r.user.get("NickName"), "HeadImage", r.user.get("UserHead"),
                "SumCommission", 0, "InvitationCode", invitation(r.user), "WaitWithdrawal", 0, "Withdrawaling", 0, "Withdrawal", 0));
        on("app/user/list", r -> r.page(Routes.vs(Req.filter(r.st.all("user"), u -> Store.num(u.get("_inviter")) == r.uid()),
                "Contact=NickName CreateTime HeadImage=UserHead UserName Phone")));
        on("app/user/isbind", r -> obj("Token", null));
        on("app/user/bindwx", r -> {
            throw fail("未安装微信");
        });
        on("app/carousel/list", r -> new ArrayList<>());
        on("app/app/starttime", r -> obj("Url", "", "Time", 0));
        on("api/applogin/islogin", r -> obj("IsLogin", true));
    }

    private static Object login(Req r) {
        String name = r.need("账号", "UserName", "LoginName", "Phone", "xusername");
        Map<String, Object> u = r.st.userByName(name);
        if (u == null) throw fail("账号不存在");
        String sign = r.s0("CipherText").toLowerCase();
        String ts = r.s0("TimeSpan");
        String pm = (String) u.get("_pwd");
        boolean ok = sign.equals(Store.md5(name + pm + ts)) || sign.equals(Store.md5(name + pm.toUpperCase() + ts))
                || Store.md5(r.s0("PassWord", "Password", "xpassword")).equals(pm);
        if (!ok) throw fail("账号或密码错误");
        r.msg = "登录成功";
        return obj("Token", r.st.login(u), "RoleId", u.get("RoleId"), "UserType", u.get("UserType"),
                "PreviewTimeout", 5, "Time", u.get("CreateTime"), "UserName", u.get("UserName"));
    }

    private static Object register(Req r, int role) {
        String phone = r.need("手机号", "Phone");
        String pwd = r.need("密码", "PassWord");
        if (r.st.userByName(phone) != null) throw fail("该手机号已注册");
        checkCode(r);
        Map<String, Object> inviter = null;
        String code = r.s("InvitationCode");
        if (code != null) {
            for (Map<String, Object> u : r.st.all("user")) if (code.equals(String.valueOf(invitation(u)))) inviter = u;
            if (inviter == null) throw fail("邀请码不存在");
        }
        Map<String, Object> u = r.st.add("user", 0);
        u.put("_owner", u.get("_id"));
        u.put("UserName", phone);
        u.put("Phone", phone);
        u.put("NickName", r.s0("CompanyName"));
        u.put("RoleId", role);
        u.put("UserType", 1);
        u.put("BandWX", false);
        u.put("_pwd", Store.md5(pwd));
        if (inviter != null) u.put("_inviter", inviter.get("_id"));
        r.st.codes.remove(phone);
        r.msg = "注册成功";
        return "";
    }

    static long invitation(Map<String, Object> u) {
        return 100000 + Store.num(u.get("_id"));
    }

    /** The code sent to the phone; the app may send it as a number, so leading zeros may be gone. */
    static void checkCode(Req r) {
        String phone = r.s("Phone");
        if (phone == null && r.user != null) phone = (String) r.user.get("Phone");
        String sent = r.st.codes.get(phone);
        String got = r.s0("VerifyCode");
        if (sent == null || Store.num(sent) != Store.num(got) || got.isEmpty()) throw fail("验证码错误");
    }
}
