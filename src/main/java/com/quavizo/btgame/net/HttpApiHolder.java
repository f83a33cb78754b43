/*
 * Each method returns the Subscription that OkGoHelper.httpPost gives back, passing the
 * BaseFragment and DataCallBack through untouched. createParams seeds a fresh TreeMap per call, so
 * keys are iterated in sorted order no matter the order of the put calls, and no request shares a
 * map with another. The class holds no request state; its only field is the lazily created
 * singleton reached through getInstance.
 */
package com.quavizo.btgame.net;

import com.quavizo.btgame.base.BaseFragment;

import java.util.Map;
import java.util.TreeMap;

import rx.Subscription;

/**
 * 所有接口：每个方法把参数放进 map，api 为接口名，经 OkGoHelper 发送
 */
public class HttpApiHolder {

    /**
     * volatile makes a thread that sees a non-null reference also see the finished constructor,
     * which the double-checked getInstance relies on.
     */
    private static volatile HttpApiHolder instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private HttpApiHolder() {
    }

    /**
     * Lazy: the object is built on the first call, not when the class loads.
     */
    public static HttpApiHolder getInstance() {
        // The first check runs without the lock, so calls after creation skip synchronization.
        if (instance == null) {
            synchronized (HttpApiHolder.class) {
                // Second check inside the lock: two threads that both saw null at the first check
                // would otherwise each build an instance, and one would overwrite the other.
                if (instance == null) {
                    instance = new HttpApiHolder();
                }
            }
        }

        return instance;
    }

    /**
     * Every request map starts here. TreeMap rejects null keys but accepts null values, so a null
     * argument is stored as a null value and passed on to httpPost as is.
     */
    private Map<String, String> createParams(String api) {
        // Natural String ordering compares keys case-sensitively, so an upper-case key would sort
        // before every lower-case one.
        Map<String, String> params = new TreeMap<>();
        // Put first, but for register the map still iterates as api, password, username, because
        // order follows the keys, not the insertion.
        params.put("api", api);
        return params;
    }

    /*********************************** 用户 ***********************************/

    /**
     * 注册
     */
    public Subscription register(BaseFragment baseFragment, String username, String password, DataCallBack callBack) {
        // Sends username and password as given; no length or format checks happen here, so
        // validation has to occur before the call.
        Map<String, String> params = createParams("register");
        params.put("username", username);
        params.put("password", password);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 账号密码登录
     */
    public Subscription login(BaseFragment baseFragment, String username, String password, DataCallBack callBack) {
        // Same keys as register under a different api value; the operation name is the only
        // difference in the request.
        Map<String, String> params = createParams("login");
        params.put("username", username);
        params.put("password", password);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 用保存的 auth 自动登录
     */
    public Subscription loginByAuth(BaseFragment baseFragment, String username, String auth, DataCallBack callBack) {
        // Sends auth in place of password, so this request has no password key at all.
        Map<String, String> params = createParams("loginByAuth");
        params.put("username", username);
        params.put("auth", auth);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 用户信息（余额等）
     */
    public Subscription getUserinfo(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Sends the username-and-token pair that the logged-in calls in this class repeat; neither
        // value is checked for null here.
        Map<String, String> params = createParams("getUserinfo");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 账号安全信息（手机、实名、支付密码）
     */
    public Subscription saveSet(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Builds the same username-and-token request as getUserinfo, differing only in the api
        // value.
        Map<String, String> params = createParams("saveSet");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 补充用户资料（支付密码、实名、身份证、密保等，键值在 map 中）
     */
    public Subscription getUserInfoAdd(BaseFragment baseFragment, String username, String token, Map<String, String> map, DataCallBack callBack) {
        Map<String, String> params = createParams("getUserInfoAdd");
        params.put("username", username);
        params.put("token", token);
        // putAll runs after username and token are set, so a map entry under username, token or
        // api replaces them; a null map, or a map holding a null key, throws NullPointerException
        // here.
        params.putAll(map);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 给手机号发送验证码，type 1 为绑定手机
     */
    public Subscription getCode(BaseFragment baseFragment, String phone, String type, DataCallBack callBack) {
        // Takes no username or token; phone and type are sent as given.
        Map<String, String> params = createParams("getCode");
        params.put("phone", phone);
        params.put("type", type);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 给账号绑定的手机发送验证码
     */
    public Subscription getVerificationCodeByName(BaseFragment baseFragment, String username, DataCallBack callBack) {
        // Like register, login, loginByAuth and resetPassword, it sends username without a token.
        Map<String, String> params = createParams("getVerificationCodeByName");
        params.put("username", username);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 绑定手机
     */
    public Subscription addBountMobile(BaseFragment baseFragment, String username, String token, String code, String mob, DataCallBack callBack) {
        // Sends the code together with the new number under mob; changeBindPhone uses newmob for
        // its number instead.
        Map<String, String> params = createParams("addBountMobile");
        params.put("username", username);
        params.put("token", token);
        params.put("code", code);
        params.put("mob", mob);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 解绑手机
     */
    public Subscription unBindMobile(BaseFragment baseFragment, String username, String token, String code, DataCallBack callBack) {
        // Carries only the code beyond username and token; no phone number is sent.
        Map<String, String> params = createParams("unBindMobile");
        params.put("username", username);
        params.put("token", token);
        params.put("code", code);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 更换绑定手机
     */
    public Subscription changeBindPhone(BaseFragment baseFragment, String username, String token, String code, String newmob, DataCallBack callBack) {
        // The new number goes under newmob rather than mob as in addBountMobile, and no old number
        // is sent.
        Map<String, String> params = createParams("changeBindPhone");
        params.put("username", username);
        params.put("token", token);
        params.put("code", code);
        params.put("newmob", newmob);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 用验证码重置登录密码
     */
    public Subscription resetPassword(BaseFragment baseFragment, String username, String code, String password, DataCallBack callBack) {
        // Sends username, code and password with no token; the password key is the same one login
        // uses.
        Map<String, String> params = createParams("resetPassword");
        params.put("username", username);
        params.put("code", code);
        params.put("password", password);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 用验证码重置支付密码
     */
    public Subscription resetPayPassword(BaseFragment baseFragment, String username, String token, String code, String paypassword, DataCallBack callBack) {
        // Unlike resetPassword it also sends token, and the new value goes under paypassword
        // rather than password.
        Map<String, String> params = createParams("resetPayPassword");
        params.put("username", username);
        params.put("token", token);
        params.put("code", code);
        params.put("paypassword", paypassword);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 意见反馈
     */
    public Subscription feedback(BaseFragment baseFragment, String username, String token, String content, DataCallBack callBack) {
        // content is sent as one value, with no length limit or trimming applied here.
        Map<String, String> params = createParams("feedback");
        params.put("username", username);
        params.put("token", token);
        params.put("content", content);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /*********************************** 启动和配置 ***********************************/

    /**
     * 启动页图片
     */
    public Subscription getSplash(BaseFragment baseFragment, DataCallBack callBack) {
        // Sends nothing but the api key; this and the other argument-free calls in this section
        // differ only in that value.
        Map<String, String> params = createParams("getSplash");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 屏蔽信息（下载、邀请是否显示）
     */
    public Subscription getShieldInfo(BaseFragment baseFragment, DataCallBack callBack) {
        // Like getSplash it sends only the api key, and with no username the request is identical
        // for every caller.
        Map<String, String> params = createParams("getShieldInfo");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 首页滚动消息
     */
    public Subscription getHomeRollData(BaseFragment baseFragment, DataCallBack callBack) {
        // Also argument-free, whereas getRebateRollData sends username and token.
        Map<String, String> params = createParams("getHomeRollData");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 首页游戏菜单
     */
    public Subscription getGameTabMenu(BaseFragment baseFragment, DataCallBack callBack) {
        Map<String, String> params = createParams("getGameTabMenu");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 是否显示 CPS 专区
     */
    public Subscription getCpsStatus(BaseFragment baseFragment, DataCallBack callBack) {
        Map<String, String> params = createParams("getCpsStatus");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 最新版本
     */
    public Subscription getAppVersion(BaseFragment baseFragment, DataCallBack callBack) {
        // The request carries no current version number, only the api key.
        Map<String, String> params = createParams("getAppVersion");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 客服信息
     */
    public Subscription getKefuInfo(BaseFragment baseFragment, DataCallBack callBack) {
        Map<String, String> params = createParams("getKefuInfo");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 首页广告
     */
    public Subscription getHomeAD(BaseFragment baseFragment, DataCallBack callBack) {
        Map<String, String> params = createParams("getHomeAD");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 折扣专区轮播图
     */
    public Subscription getDiscountSlider(BaseFragment baseFragment, DataCallBack callBack) {
        Map<String, String> params = createParams("getDiscountSlider");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 邀请好友信息
     */
    public Subscription getInviteData(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // The only call in this section that sends username and token.
        Map<String, String> params = createParams("getInviteData");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /*********************************** 游戏 ***********************************/

    /**
     * 游戏列表，game_type 1 为 BT 游戏，2 为折扣游戏
     */
    public Subscription getGameList(BaseFragment baseFragment, String game_type, String order, String gamename, String word, String genre_id, String page, String pagecount, DataCallBack callBack) {
        // Sends all seven values, including game_type, whatever they hold; a null gamename or word
        // becomes a null value in the map rather than being left out.
        Map<String, String> params = createParams("getGameList");
        params.put("game_type", game_type);
        params.put("order", order);
        params.put("gamename", gamename);
        params.put("word", word);
        params.put("genre_id", genre_id);
        params.put("page", page);
        params.put("pagecount", pagecount);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * BT 游戏列表
     */
    public Subscription getGameList(BaseFragment baseFragment, String order, String gamename, String word, String genre_id, String page, String pagecount, DataCallBack callBack) {
        // Identical to the overload above, except that no game_type key is sent at all, which
        // differs from sending game_type as an empty or null value.
        Map<String, String> params = createParams("getGameList");
        params.put("order", order);
        params.put("gamename", gamename);
        params.put("word", word);
        params.put("genre_id", genre_id);
        params.put("page", page);
        params.put("pagecount", pagecount);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 游戏列表，参数在 map 中
     */
    public Subscription getGameList(BaseFragment baseFragment, Map<String, String> map, DataCallBack callBack) {
        // Copies the caller's map into a new TreeMap, leaving the caller's map unchanged; api is
        // put after the copy, so a caller entry named api is overwritten, the reverse of
        // getCpsGameList. A null map throws NullPointerException in the TreeMap constructor.
        Map<String, String> params = new TreeMap<>(map);
        params.put("api", "getGameList");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 游戏分类
     */
    public Subscription getGameGenreList(BaseFragment baseFragment, DataCallBack callBack) {
        // Sends no game_type, unlike getSearchList; getCpsGenreList is the separate CPS call.
        Map<String, String> params = createParams("getGameGenreList");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 搜索推荐
     */
    public Subscription getSearchList(BaseFragment baseFragment, String game_type, DataCallBack callBack) {
        // game_type is a String here, as in the seven-value getGameList.
        Map<String, String> params = createParams("getSearchList");
        params.put("game_type", game_type);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 开服表，dt 为 today、tomorrow、lishi
     */
    public Subscription getServerInfo(BaseFragment baseFragment, String game_type, String dt, int page, int pagecount, DataCallBack callBack) {
        Map<String, String> params = createParams("getServerInfo");
        params.put("game_type", game_type);
        params.put("dt", dt);
        // page and pagecount are ints turned into decimal text, e.g. page 2 and pagecount 20
        // become "2" and "20"; a negative number passes through as "-1" with no range check.
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pagecount));
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 游戏详情，后三个参数为 1 时带上礼包、开服、资讯列表
     */
    public Subscription getGameInfo(BaseFragment baseFragment, String gameid, String cardlist, String serverlist, String newslist, DataCallBack callBack) {
        // The three list switches are Strings, so a caller passes text, not a boolean; null
        // switches are stored as null values.
        Map<String, String> params = createParams("getGameInfo");
        params.put("gameid", gameid);
        params.put("cardlist", cardlist);
        params.put("serverlist", serverlist);
        params.put("newslist", newslist);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 相关游戏
     */
    public Subscription getGameListRelated(BaseFragment baseFragment, String gameid, DataCallBack callBack) {
        // Sends gameid alone beside api.
        Map<String, String> params = createParams("getGameListRelated");
        params.put("gameid", gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 领取礼包
     */
    public Subscription getCardInfo(BaseFragment baseFragment, String username, String token, String cardid, String gameid, DataCallBack callBack) {
        // Sends cardid and gameid together; getCpsCardInfo is the CPS call, taking plat_id and cid
        // instead of gameid.
        Map<String, String> params = createParams("getCardInfo");
        params.put("username", username);
        params.put("token", token);
        params.put("cardid", cardid);
        params.put("gameid", gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 领取游戏首充
     */
    public Subscription getGameFirstRecharge(BaseFragment baseFragment, String username, String token, String gameid, DataCallBack callBack) {
        // Never sends a check key, so its request equals that of the overload below called with
        // check false.
        Map<String, String> params = createParams("getGameFirstRecharge");
        params.put("username", username);
        params.put("token", token);
        params.put("gameid", gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 查询游戏首充，check 为 true 时只查询不领取
     */
    public Subscription getGameFirstRecharge(BaseFragment baseFragment, String username, String token, String gameid, boolean check, DataCallBack callBack) {
        Map<String, String> params = createParams("getGameFirstRecharge");
        params.put("username", username);
        params.put("token", token);
        params.put("gameid", gameid);
        // check is added only when true, as "1"; with false the key is absent rather than "0", so
        // the two overloads then send the same request.
        if (check) {
            params.put("check", "1");
        }
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 活动列表
     */
    public Subscription getActivitiesList(BaseFragment baseFragment, int page, int pagecount, DataCallBack callBack) {
        Map<String, String> params = createParams("getActivitiesList");
        // Same int-to-text conversion as getServerInfo, but with no game_type or dt.
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pagecount));
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 活动详情
     */
    public Subscription getActivityContent(BaseFragment baseFragment, String id, DataCallBack callBack) {
        Map<String, String> params = createParams("getActivityContent");
        params.put("id", id);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /*********************************** 充值、礼包和优惠券 ***********************************/

    /**
     * 平台币充值下单，paytype 1 支付宝，3 微信，5 金币兑换
     */
    public Subscription payOrder(BaseFragment baseFragment, String username, String token, String paytype, String amount, String paypwd, DataCallBack callBack) {
        // amount is a String, so no decimal or range check happens before sending; paypwd is
        // always put, so a null paypwd becomes a null value rather than an absent key.
        Map<String, String> params = createParams("payOrder");
        params.put("username", username);
        params.put("token", token);
        params.put("paytype", paytype);
        params.put("amount", amount);
        params.put("paypwd", paypwd);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 平台币、金币明细，type 1 平台币，2 金币
     */
    public Subscription getOrderRecordList(BaseFragment baseFragment, String username, String token, String type, int page, int pagecount, DataCallBack callBack) {
        // Mixes a String type with int page and pagecount, which are converted with String.valueOf
        // as in getServerInfo.
        Map<String, String> params = createParams("getOrderRecordList");
        params.put("username", username);
        params.put("token", token);
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pagecount));
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 我的优惠券
     */
    public Subscription getCoupons(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        Map<String, String> params = createParams("getCoupons");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 不可用优惠券的游戏
     */
    public Subscription getUnEnableGames(BaseFragment baseFragment, DataCallBack callBack) {
        // Takes no user data; unlike getCoupons it sends only the api key.
        Map<String, String> params = createParams("getUnEnableGames");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 免费首充游戏
     */
    public Subscription getFreeRechargeGames(BaseFragment baseFragment, String username, String token, int pagecount, DataCallBack callBack) {
        Map<String, String> params = createParams("getFreeRechargeGames");
        params.put("username", username);
        params.put("token", token);
        // Sends pagecount but no page key; a pagecount of 10 goes out as "10".
        params.put("pagecount", String.valueOf(pagecount));
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 领取免费首充，gameid 0 为体验首充
     */
    public Subscription getFreeReCharge(BaseFragment baseFragment, String username, String token, String gameid, DataCallBack callBack) {
        Map<String, String> params = createParams("getFreeReCharge");
        params.put("username", username);
        params.put("token", token);
        params.put("gameid", gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 验证绑定的手机
     */
    public Subscription freeRechargeValidation(BaseFragment baseFragment, String username, String token, String code, DataCallBack callBack) {
        // Sends the code with username and token but no phone number.
        Map<String, String> params = createParams("freeRechargeValidation");
        params.put("username", username);
        params.put("token", token);
        params.put("code", code);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 体验首充领取状态
     */
    public Subscription getTyStatus(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Username-and-token only; getFreeReCharge is the call that also takes a gameid.
        Map<String, String> params = createParams("getTyStatus");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 我的 BT 游戏礼包
     */
    public Subscription getUserCard(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // This call and the next two build identical username-and-token requests that differ only
        // in the api value.
        Map<String, String> params = createParams("getUserCard");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 我的 CPS 游戏礼包
     */
    public Subscription myCpsGift(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        Map<String, String> params = createParams("myCpsGift");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 我的折扣游戏礼包
     */
    public Subscription getUserDiscountCard(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        Map<String, String> params = createParams("getUserDiscountCard");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 我的首充
     */
    public Subscription getGameFirstRechargeList(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Takes no gameid, unlike both getGameFirstRecharge overloads.
        Map<String, String> params = createParams("getGameFirstRechargeList");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /*********************************** 返利 ***********************************/

    /**
     * 可申请返利的游戏
     */
    public Subscription getGameRewardList(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Username-and-token only; no gameid or day is sent.
        Map<String, String> params = createParams("getGameRewardList");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 返利滚动消息
     */
    public Subscription getRebateRollData(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Unlike getHomeRollData, this roll-data call sends username and token.
        Map<String, String> params = createParams("getRebateRollData");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 申请返利
     */
    public Subscription applyGameReward(BaseFragment baseFragment, String username, String token, String gameid, String day, String total, String youxiqufu, String jueseming, String jueseid, String extentsInfo, String xh_username, DataCallBack callBack) {
        // Takes ten Strings after the fragment; since they all share one type, swapping two
        // arguments such as youxiqufu and jueseming still compiles and sends each value under the
        // other's key.
        Map<String, String> params = createParams("applyGameReward");
        params.put("username", username);
        params.put("token", token);
        params.put("gameid", gameid);
        params.put("day", day);
        params.put("total", total);
        params.put("youxiqufu", youxiqufu);
        params.put("jueseming", jueseming);
        params.put("jueseid", jueseid);
        // extentsInfo and xh_username are put even when null, so the map always holds eleven keys,
        // api included, with null values wherever arguments were null.
        params.put("extentsInfo", extentsInfo);
        params.put("xh_username", xh_username);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 返利申请记录，id 为空时返回全部
     */
    public Subscription getGameRewardDetail(BaseFragment baseFragment, String username, String token, String id, DataCallBack callBack) {
        Map<String, String> params = createParams("getGameRewardDetail");
        params.put("username", username);
        params.put("token", token);
        // id is always put, so an empty string and null both stay in the map rather than being
        // dropped.
        params.put("id", id);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /*********************************** 转游 ***********************************/

    /**
     * 可转出的游戏
     */
    public Subscription getUserZhuanYou(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Username-and-token only, like getZhuanyouRecordList below.
        Map<String, String> params = createParams("getUserZhuanYou");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 转游记录
     */
    public Subscription getZhuanyouRecordList(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Lists without an id; getZhuanyouRecordDetail adds one.
        Map<String, String> params = createParams("getZhuanyouRecordList");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 撤销转游
     */
    public Subscription undoZhuanyou(BaseFragment baseFragment, String username, String token, String id, DataCallBack callBack) {
        // Sends the entry id with username and token; nothing is checked or cached here, so
        // repeating the call sends the same request again.
        Map<String, String> params = createParams("undoZhuanyou");
        params.put("username", username);
        params.put("token", token);
        params.put("id", id);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 可转入的游戏
     */
    public Subscription getZhuanYouEnableGames(BaseFragment baseFragment, String username, String token, String rollout_gameid, DataCallBack callBack) {
        // rollout_gameid uses the same key name as the field on
        // ZhuanYouApplyInfoBean.RolloutInfoBean.
        Map<String, String> params = createParams("getZhuanYouEnableGames");
        params.put("username", username);
        params.put("token", token);
        params.put("rollout_gameid", rollout_gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 转入游戏信息
     */
    public Subscription getZhuanYouGameInfo(BaseFragment baseFragment, String username, String token, String rollout_gameid, String rollin_gameid, DataCallBack callBack) {
        // Sends both game ids; rollout_gameid and rollin_gameid are separate Strings of the same
        // type, so their order in the call matters.
        Map<String, String> params = createParams("getZhuanYouGameInfo");
        params.put("username", username);
        params.put("token", token);
        params.put("rollout_gameid", rollout_gameid);
        params.put("rollin_gameid", rollin_gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 转入游戏的历史区服角色
     */
    public Subscription getZhuanyouHistory(BaseFragment baseFragment, String username, String token, String rollin_gameid, DataCallBack callBack) {
        // Only the rollin side is sent, not rollout_gameid.
        Map<String, String> params = createParams("getZhuanyouHistory");
        params.put("username", username);
        params.put("token", token);
        params.put("rollin_gameid", rollin_gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 转游福利
     */
    public Subscription getZhuanyouBenefit(BaseFragment baseFragment, String username, String token, String rollout_gameid, String rollin_gameid, DataCallBack callBack) {
        // Same five keys as getZhuanYouGameInfo under a different api value.
        Map<String, String> params = createParams("getZhuanyouBenefit");
        params.put("username", username);
        params.put("token", token);
        params.put("rollout_gameid", rollout_gameid);
        params.put("rollin_gameid", rollin_gameid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 申请转游
     */
    public Subscription doApplyZhuanyou(BaseFragment baseFragment, String username, String token, String rollout_gameid, String rollin_gameid, String servername, String role_name, String role_id, String amount, DataCallBack callBack) {
        // amount is a String taken as given. servername, role_name and role_id use different key
        // names from the youxiqufu, jueseming and jueseid of applyGameReward, so a parameter map
        // built for one call does not fit the other.
        Map<String, String> params = createParams("doApplyZhuanyou");
        params.put("username", username);
        params.put("token", token);
        params.put("rollout_gameid", rollout_gameid);
        params.put("rollin_gameid", rollin_gameid);
        params.put("servername", servername);
        params.put("role_name", role_name);
        params.put("role_id", role_id);
        params.put("amount", amount);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 转游记录详情
     */
    public Subscription getZhuanyouRecordDetail(BaseFragment baseFragment, String username, String token, String id, DataCallBack callBack) {
        // Same four keys as undoZhuanyou; only the api value differs.
        Map<String, String> params = createParams("getZhuanyouRecordDetail");
        params.put("username", username);
        params.put("token", token);
        params.put("id", id);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /*********************************** CPS ***********************************/

    /**
     * CPS 游戏分类
     */
    public Subscription getCpsGenreList(BaseFragment baseFragment, DataCallBack callBack) {
        // Argument-free, like getGameGenreList.
        Map<String, String> params = createParams("getCpsGenreList");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 搜索推荐
     */
    public Subscription cpsSearchRec(BaseFragment baseFragment, DataCallBack callBack) {
        // Takes no game_type, unlike getSearchList.
        Map<String, String> params = createParams("cpsSearchRec");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 游戏列表，参数在 map 中
     */
    public Subscription getCpsGameList(BaseFragment baseFragment, Map<String, String> map, DataCallBack callBack) {
        Map<String, String> params = createParams("getCpsGameList");
        // putAll runs after api is set, so an api entry in the caller's map replaces
        // getCpsGameList, the opposite order from getGameList with a map; a null map or a null key
        // throws NullPointerException.
        params.putAll(map);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 客户端列表，参数在 map 中
     */
    public Subscription getCpsClientList(BaseFragment baseFragment, Map<String, String> map, DataCallBack callBack) {
        Map<String, String> params = createParams("getCpsClientList");
        // Same putAll order as getCpsGameList, so the caller's map can override api here too.
        params.putAll(map);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 游戏详情
     */
    public Subscription getCpsClientInfo(BaseFragment baseFragment, String cid, DataCallBack callBack) {
        Map<String, String> params = createParams("getCpsClientInfo");
        // cid is the key also used by addCpsClients, delCpsClients, getCpsHistoryAccount,
        // getCpsCardInfo, cpsCheckPayOrder and cpsPayOrder.
        params.put("cid", cid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 开服表
     */
    public Subscription getCpsServer(BaseFragment baseFragment, DataCallBack callBack) {
        // Takes no dt, page or game_type, unlike getServerInfo.
        Map<String, String> params = createParams("getCpsServer");
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 我的 CPS 游戏
     */
    public Subscription getMyCpsClients(BaseFragment baseFragment, String username, String token, int page, int pagecount, DataCallBack callBack) {
        Map<String, String> params = createParams("getMyCpsClients");
        params.put("username", username);
        params.put("token", token);
        // page and pagecount go through String.valueOf, so 1 and 20 are sent as "1" and "20".
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pagecount));
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 添加到我的 CPS 游戏
     */
    public Subscription addCpsClients(BaseFragment baseFragment, String username, String token, String cid, DataCallBack callBack) {
        // addCpsClients and delCpsClients build the same four keys and differ only in api.
        Map<String, String> params = createParams("addCpsClients");
        params.put("username", username);
        params.put("token", token);
        params.put("cid", cid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 从我的 CPS 游戏删除
     */
    public Subscription delCpsClients(BaseFragment baseFragment, String username, String token, String cid, DataCallBack callBack) {
        Map<String, String> params = createParams("delCpsClients");
        params.put("username", username);
        params.put("token", token);
        params.put("cid", cid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 游戏充值过的平台账号
     */
    public Subscription getCpsHistoryAccount(BaseFragment baseFragment, String username, String token, String cid, DataCallBack callBack) {
        // Same four keys as addCpsClients under another api value.
        Map<String, String> params = createParams("getCpsHistoryAccount");
        params.put("username", username);
        params.put("token", token);
        params.put("cid", cid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 删除 CPS 平台账号
     */
    public Subscription getCpsDelAccount(BaseFragment baseFragment, String username, String token, String id, DataCallBack callBack) {
        // Unlike delCpsClients it sends an id, not cid.
        Map<String, String> params = createParams("getCpsDelAccount");
        params.put("username", username);
        params.put("token", token);
        params.put("id", id);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * 领取 CPS 游戏礼包
     */
    public Subscription getCpsCardInfo(BaseFragment baseFragment, String username, String token, String cardid, String plat_id, String cid, DataCallBack callBack) {
        // Sends cardid with both plat_id and cid; all three are Strings, so their order in the
        // call is not checked.
        Map<String, String> params = createParams("getCpsCardInfo");
        params.put("username", username);
        params.put("token", token);
        params.put("cardid", cardid);
        params.put("plat_id", plat_id);
        params.put("cid", cid);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 充值前检查账号
     */
    public Subscription cpsCheckPayOrder(BaseFragment baseFragment, String username, String token, String cid, String plat_username, DataCallBack callBack) {
        // cpsPayOrder sends the same cid and plat_username keys, plus paytype and amount.
        Map<String, String> params = createParams("cpsCheckPayOrder");
        params.put("username", username);
        params.put("token", token);
        params.put("cid", cid);
        params.put("plat_username", plat_username);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 充值下单
     */
    public Subscription cpsPayOrder(BaseFragment baseFragment, String username, String token, String cid, String paytype, String amount, String plat_username, DataCallBack callBack) {
        // Unlike payOrder it sends no paypwd, and amount is a String passed on without checks.
        Map<String, String> params = createParams("cpsPayOrder");
        params.put("username", username);
        params.put("token", token);
        params.put("cid", cid);
        params.put("paytype", paytype);
        params.put("amount", amount);
        params.put("plat_username", plat_username);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

    /**
     * CPS 平台币余额
     */
    public Subscription getCpsPtb(BaseFragment baseFragment, String username, String token, DataCallBack callBack) {
        // Like getUserinfo, it sends only username and token under its own api value.
        Map<String, String> params = createParams("getCpsPtb");
        params.put("username", username);
        params.put("token", token);
        return OkGoHelper.getInstance().httpPost(baseFragment, params, callBack);
    }

}
