/*
 * Wraps each server endpoint of the app in a static method that builds a request and hands it to
 * RequestTask, together with a parser for the reply and the caller's ITaskFinishListener. Every
 * public method except ZixunAdd fills a fresh list of name/value pairs, formats an endpoint
 * address from _URL, picks a parser and calls doPost. ZixunAdd instead builds a multipart body
 * with its own token part and goes through doFilePost. doPost appends the session token from
 * EarApplication to each form request, reading it at the moment of the call, so the token sent is
 * whatever the application holds then. No public method returns anything; the outcome reaches the
 * caller only through the listener.
 */
package com.velvinex.earuser.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velvinex.earuser.EarApplication;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.QQUserInfo;
import com.velvinex.earuser.model.WxUserInfo;
import com.velvinex.earuser.network.CustomMultipartEntity;
import com.velvinex.earuser.network.ITaskFinishListener;
import com.velvinex.earuser.network.RequestTask;
import com.velvinex.earuser.network.TaskParams;
import com.velvinex.earuser.parser.BannerInfoParser;
import com.velvinex.earuser.parser.BaseParser;
import com.velvinex.earuser.parser.IParser;
import com.velvinex.earuser.parser.IndexInfoParser;
import com.velvinex.earuser.parser.KefuIndexInfoParser;
import com.velvinex.earuser.parser.MessageListParser;
import com.velvinex.earuser.parser.MyDoctorListParser;
import com.velvinex.earuser.parser.MyZixunListParser;
import com.velvinex.earuser.parser.NewsCategoryListParser;
import com.velvinex.earuser.parser.NewsListParser;
import com.velvinex.earuser.parser.OnlineconsultingIndexInfoParser;
import com.velvinex.earuser.parser.OrderInfoParser;
import com.velvinex.earuser.parser.OrderListParser;
import com.velvinex.earuser.parser.OrderPayInfoParser;
import com.velvinex.earuser.parser.OrderVideoInfoParser;
import com.velvinex.earuser.parser.SearchListParser;
import com.velvinex.earuser.parser.UserAccountInfoParser;
import com.velvinex.earuser.parser.UserInfoParser;
import com.velvinex.earuser.parser.ZhuanjiaClassListParser;
import com.velvinex.earuser.parser.ZhuanjiaDetailsParser;
import com.velvinex.earuser.parser.ZhuanjiaListParser;
import com.velvinex.earuser.parser.ZixunUserInfoParser;
import com.velvinex.earuser.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static members and keeps no instance state; the one shared value is the _URL
 * template, and each call creates its own RequestTask.
 */
public class NetworkController {
    /**
     * The base address comes from the system property earuser.server when it is set, otherwise
     * from the built-in default, and is fixed once when the class loads, so changing the property
     * later has no effect. The three %s slots are filled by String.format, and every call in this
     * class passes "Api", "App" and an action name, so the login call goes to the base address
     * followed by /Api/App/login.
     */
    private static final String _URL = System.getProperty("earuser.server", "https://api.consult.example") + "/%s/%s/%s";

    /**
     * Plain GET: the address and method reach RequestTask through TaskParams under the keys url
     * and httpmethod, and neither a token nor a body is added, so any query values must already be
     * part of url. The listener is set before execute so it is registered before the task starts.
     * The task is returned so a caller can keep a handle to it.
     */
    private static RequestTask doGet(Context context, String url, final IParser parser, final ITaskFinishListener listener) {
        RequestTask task = new RequestTask(context, parser, null);
        TaskParams params = new TaskParams();
        params.put("url", url);
        params.put("httpmethod", "GET");
        task.setTaskFinishListener(listener);
        task.execute(params);
        return task;
    }

    /**
     * Same request as the four-argument GET, but it also hands a type string to the task through
     * setType before starting it. What that type selects is left to RequestTask.
     */
    private static RequestTask doGet(Context context, String url, String type, final IParser parser, final ITaskFinishListener listener) {
        RequestTask task = new RequestTask(context, parser, null);
        task.setType(type);
        TaskParams params = new TaskParams();
        params.put("url", url);
        params.put("httpmethod", "GET");
        task.setTaskFinishListener(listener);
        task.execute(params);
        return task;
    }

    /**
     * Builds the same request as the typed GET above, with type moved to the last parameter, but
     * returns nothing, so the caller gets no handle to the running task.
     */
    private static void doGet(Context context, String url, final IParser parser, final ITaskFinishListener listener, String type) {
        RequestTask task = new RequestTask(context, parser, null);
        task.setType(type);
        TaskParams params = new TaskParams();
        params.put("url", url);
        params.put("httpmethod", "GET");
        task.setTaskFinishListener(listener);
        task.execute(params);
    }

    /**
     * Form POST that also passes a type tag to the task. It appends the token pair to the caller's
     * own list, so that list is changed in place and must be mutable; reusing one list for two
     * calls would send two token pairs. The token is read from EarApplication when this runs.
     */
    private static void doPost(Context context, String url, List<NameValuePair> pairList, final IParser parser, final ITaskFinishListener listener, String type) {
        RequestTask task = new RequestTask(context, parser, null);
        task.setType(type);
        TaskParams params = new TaskParams();
        params.put("url", url);
        params.put("httpmethod", "POST");
        pairList.add(new BasicNameValuePair("token", EarApplication.getInstance().getToken()));
        task.setPostParams(pairList);
        task.setTaskFinishListener(listener);
        task.execute(params);
    }

    /**
     * The form POST that every public endpoint except ZixunAdd goes through. Caller fields come
     * first and the token pair is appended last, read from EarApplication at call time. The list
     * must be mutable, which holds because each caller builds a new ArrayList, and it is handed to
     * the task by setPostParams, while httpmethod POST marks it as a form post for RequestTask.
     */
    private static void doPost(Context context, String url, List<NameValuePair> pairList, final IParser parser, final ITaskFinishListener listener) {
        RequestTask task = new RequestTask(context, parser, null);
        TaskParams params = new TaskParams();
        params.put("url", url);
        params.put("httpmethod", "POST");
        pairList.add(new BasicNameValuePair("token", EarApplication.getInstance().getToken()));
        task.setPostParams(pairList);
        task.setTaskFinishListener(listener);
        task.execute(params);
    }


    /**
     * Multipart upload: the prepared entity goes into RequestTask's constructor and the method is
     * marked POST_FILE instead of POST. Unlike doPost it appends no token, so the entity must
     * already carry one, as ZixunAdd does by adding its own token part.
     */
    private static void doFilePost(Context context, String url, MultipartEntity multipartEntity, final IParser parser, final ITaskFinishListener listener) {
        RequestTask task = new RequestTask(context, parser, multipartEntity, null);
        TaskParams params = new TaskParams();
        params.put("url", url);
        params.put("httpmethod", "POST_FILE");
        task.setTaskFinishListener(listener);
        task.execute(params);
    }

    /**
     * 通过验证码修改密码(新密码两次输入)
     */
    public static void Editpasword(Context context, String code, String user_pass, String confirm_password, final ITaskFinishListener listener) {
        // The user is identified by the verification code plus the session token that doPost
        // appends, with no mobile number in the body. Both password fields are sent exactly as
        // given; nothing here checks that they match. BaseParser with BaseResponse reads only the
        // generic reply.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("code", code));
        pairList.add(new BasicNameValuePair("user_pass", user_pass));
        pairList.add(new BasicNameValuePair("confirm_password", confirm_password));
        doPost(context, String.format(_URL, "Api", "App", "editpassword"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 通过手机验证来获取密码(新密码两次输入)
     */
    public static void Getpasword(Context context, String mobile, String code, String user_pass, String confirm_password, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // String.valueOf on a String leaves it unchanged, except that a null mobile is sent as the
        // text null rather than a null value.
        pairList.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        pairList.add(new BasicNameValuePair("code", code));
        pairList.add(new BasicNameValuePair("user_pass", user_pass));
        pairList.add(new BasicNameValuePair("confirm_password", confirm_password));
        doPost(context, String.format(_URL, "Api", "App", "getpassword"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 登陆账号
     */
    public static void UserLogin(Context context, String username, String password, final ITaskFinishListener listener) {
        // The account name is sent under the key mobile. UserInfoParser turns the reply into user
        // details, and doPost still attaches whatever token the application holds before login.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", username));
        pairList.add(new BasicNameValuePair("user_pass", password));
        doPost(context, String.format(_URL, "Api", "App", "login"), pairList, new UserInfoParser(), listener);
    }

    /**
     * 账号注册
     */
    public static void Register(Context context, String mobile, String code, String user_pass, String confirm_password, String user_nickname, String tuijianma, String cardid, String qq, String weixin, String user_email, int is_shoushu,final ITaskFinishListener listener) {
        // Appending an empty string makes a null mobile, code or user_pass arrive as the text
        // null, while the other String fields are passed unchanged and may be null values.
        // is_shoushu is an int turned into text, so 1 becomes "1". The reply is parsed by
        // UserInfoParser, as for a login.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile+""));
        pairList.add(new BasicNameValuePair("code", code+""));
        pairList.add(new BasicNameValuePair("user_pass", user_pass+""));
        pairList.add(new BasicNameValuePair("confirm_password", confirm_password));
        pairList.add(new BasicNameValuePair("user_nickname", user_nickname));
        pairList.add(new BasicNameValuePair("tuijianma", tuijianma));
        pairList.add(new BasicNameValuePair("cardid", cardid));
        pairList.add(new BasicNameValuePair("qq", qq));
        pairList.add(new BasicNameValuePair("weixin", weixin));
        pairList.add(new BasicNameValuePair("user_email", user_email));
        pairList.add(new BasicNameValuePair("is_shoushu", is_shoushu+""));
        doPost(context, String.format(_URL, "Api", "App", "register"), pairList, new UserInfoParser(), listener);
    }

    /**
     * 微信登陆
     */
    public static void WxUserLogin(Context context, WxUserInfo wxu, final ITaskFinishListener listener) {
        // Only openid and unionid are sent. wxu must not be null, or getOpenid throws
        // NullPointerException before any request is started.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("openid", wxu.getOpenid()));
        pairList.add(new BasicNameValuePair("unionid", wxu.getUnionid()));
        doPost(context, String.format(_URL, "Api", "App", "weixinlogin"), pairList, new UserInfoParser(), listener);
    }

    /**
     * QQ登陆
     */
    public static void QQUserLogin(Context context, String openid, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The QQ id goes out under qq_openid, a different key from the openid used by the WeChat
        // calls.
        pairList.add(new BasicNameValuePair("qq_openid", openid));
        doPost(context, String.format(_URL, "Api", "App", "qqlogin"), pairList, new UserInfoParser(), listener);
    }

    /**
     * 微信登陆绑定
     */
    public static void Bangdingweixin(Context context, WxUserInfo wxu, String mobile, String user_pass, final ITaskFinishListener listener) {
        // Sends mobile and password together with the WeChat profile fields from wxu, to the
        // bangdingweixin endpoint. One key differs from its getter: getHeadimgurl is sent as
        // avatar. wxu must not be null.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("user_pass", user_pass));
        pairList.add(new BasicNameValuePair("openid", wxu.getOpenid()));
        pairList.add(new BasicNameValuePair("nickname", wxu.getNickname()));
        pairList.add(new BasicNameValuePair("sex", wxu.getSex()));
        pairList.add(new BasicNameValuePair("province", wxu.getProvince()));
        pairList.add(new BasicNameValuePair("city", wxu.getCity()));
        pairList.add(new BasicNameValuePair("avatar", wxu.getHeadimgurl()));
        pairList.add(new BasicNameValuePair("unionid", wxu.getUnionid()));
        doPost(context, String.format(_URL, "Api", "App", "bangdingweixin"), pairList, new UserInfoParser(), listener);
    }

    /**
     * QQ登陆绑定
     */
    public static void BangdingQQ(Context context, QQUserInfo qqu, String mobile, String user_pass, final ITaskFinishListener listener) {
        // The QQ profile goes out under qq_-prefixed keys: the nickname as qq_nickname and the
        // image from getFigureurl_qq_2 as qq_figureurl. qqu must not be null.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("mobile", mobile));
        pairList.add(new BasicNameValuePair("user_pass", user_pass));
        pairList.add(new BasicNameValuePair("qq_openid", qqu.getOpenid()));
        pairList.add(new BasicNameValuePair("qq_nickname", qqu.getNickname()));
        pairList.add(new BasicNameValuePair("qq_figureurl", qqu.getFigureurl_qq_2()));
        doPost(context, String.format(_URL, "Api", "App", "bangdingqq"), pairList, new UserInfoParser(), listener);
    }

    /**
     * 我的钱包
     */
    public static void getMyWallet(Context context, final ITaskFinishListener listener) {
        // The list starts empty, so the token appended by doPost is the only field in the body.
        // UserAccountInfoParser reads the reply.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        doPost(context, String.format(_URL, "Api", "App", "getmyaccount"), pairList, new UserAccountInfoParser(), listener);
    }

    /**
     * 获取用户信息
     */
    public static void GetUserinfo(Context context, final ITaskFinishListener listener) {
        // Token-only request whose reply goes to UserInfoParser, the same parser used for login,
        // registration and the account binding calls.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        doPost(context, String.format(_URL, "Api", "App", "getuserinfo"), pairList, new UserInfoParser(), listener);
    }

    /**
     * 上传token
     */
    public static void DoUpdateDeviceToken(Context context, String device_token, String appversioncode, String appversionname, final ITaskFinishListener listener) {
        // platform and client are fixed to android and user, so between calls only the device
        // token and the two version values change.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("device_token", device_token));
        pairList.add(new BasicNameValuePair("platform", "android"));
        pairList.add(new BasicNameValuePair("client", "user"));
        pairList.add(new BasicNameValuePair("appversioncode", appversioncode));
        pairList.add(new BasicNameValuePair("appversionname", appversionname));
        doPost(context, String.format(_URL, "Api", "App", "updatedevicetoken"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 充值
     * 参数：
     * payment_id:支付方式id
     * amount:充值金额
     */
    public static void getRechargePayInfo(Context context, String amount, int payment_id,final ITaskFinishListener listener ) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // amount is already a String, so String.valueOf only turns null into the text null;
        // payment_id is an int, so 2 becomes "2". OrderPayInfoParser reads the reply.
        pairList.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        pairList.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        doPost(context, String.format(_URL, "Api", "App", "getrechargepayinfo"), pairList, new OrderPayInfoParser(), listener);
    }

    /**
     * 消息列表
     *
     * @param page 页数
     */
    public static void getMessageLists(Context context, ITaskFinishListener listener, int page) {
        List<NameValuePair> pairList = new ArrayList<>();
        // page is sent as decimal text, so 3 becomes "3", followed by the token; MessageListParser
        // reads the page of messages.
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "App", "ajax_get_mymessage"), pairList, new MessageListParser(), listener);
    }

    /**
     * 删除消息
     */
    public static void DeleteMessage(Context context, int message_id, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The message id goes out under the plain key id, the same key ReadMessage uses.
        pairList.add(new BasicNameValuePair("id", String.valueOf(message_id)));
        doPost(context, String.format(_URL, "Api", "App", "deletemessage"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 标记消息为已读
     */
    public static void ReadMessage(Context context, int message_id, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // Same body as DeleteMessage, id plus token; only the endpoint differs.
        pairList.add(new BasicNameValuePair("id", String.valueOf(message_id)));
        doPost(context, String.format(_URL, "Api", "App", "readmessage"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 标记所有消息为已读
     */
    public static void ReadAllMessage(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // No id is sent, so the token is the only field in the body.
        doPost(context, String.format(_URL, "Api", "App", "readallmessage"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 首页
     */
    public static void getIndexdata(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // Token-only request; IndexInfoParser reads the home page reply.
        doPost(context, String.format(_URL, "Api", "App", "indexdata"), pairList, new IndexInfoParser(), listener);
    }

    /**
     * 在线问诊首页信息
     */
    public static void getOnlineConsultingIndexdata(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Token-only request whose reply is read by OnlineconsultingIndexInfoParser.
        doPost(context, String.format(_URL, "Api", "App", "onlineconsultingindex"), pairList, new OnlineconsultingIndexInfoParser(), listener);
    }

    /**
     * 获取购物车数量
     */
    public static void getCartCount(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Token-only request whose reply is read by the generic BaseParser with BaseResponse
        // instead of a dedicated parser.
        doPost(context, String.format(_URL, "Api", "App", "getcartcount"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取未读消息数量
     */
    public static void getMessageCount(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Same shape as getCartCount: token only, generic BaseResponse reply.
        doPost(context, String.format(_URL, "Api", "App", "getuserunreadmessagecount"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取注册验证码
     */
    public static void getCodeReg(Context context, String mobile, final ITaskFinishListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Appending an empty string turns a null mobile into the text null instead of a null
        // value.
        params.add(new BasicNameValuePair("mobile", mobile+""));
        doPost(context, String.format(_URL, "Api", "App", "getregcode"), params, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取验证码
     */
    public static void getCode(Context context, String mobile, final ITaskFinishListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Same body as getCodeReg; only the endpoint differs, getcode instead of getregcode.
        params.add(new BasicNameValuePair("mobile", mobile+""));
        doPost(context, String.format(_URL, "Api", "App", "getcode"), params, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取微信绑定信息
     */
    public static void getWxbangdingInfo(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Token-only request with a generic BaseResponse reply.
        doPost(context, String.format(_URL, "Api", "App", "getwxbangdinginfo"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 退出当前账号
     */
    public static void Logout(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // getToken is read when this runs, so the token sent is the one the application holds at
        // that moment; if it has already been cleared, the cleared value is what gets sent.
        doPost(context, String.format(_URL, "Api", "App", "logout"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取专家分类列表
     */
    public static void getZhuanjiaClassLists(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // Token-only request; ZhuanjiaClassListParser reads the list of classes.
        doPost(context, String.format(_URL, "Api", "App", "zhuanjiaclass"), pairList, new ZhuanjiaClassListParser(), listener);
    }


    /**
     * 查询专家列表
     * class_id:分区id
     * page:页数
     * query:查询搜索字符串
     */
    public static void getZhuanjiaLists(Context context, final ITaskFinishListener listener, int page, int class_id, String search) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // class_id and page are ints sent as text. The search text goes out under the key query,
        // and String.valueOf sends the text null when search is null rather than an empty field.
        pairList.add(new BasicNameValuePair("class_id", String.valueOf(class_id)));
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairList.add(new BasicNameValuePair("query", String.valueOf(search)));
        doPost(context, String.format(_URL, "Api", "App", "zhuanjialist"), pairList, new ZhuanjiaListParser(), listener);
    }

    /**
     * 查询专家
     * zhuanjia_id:专家id
     */
    public static void getZhuanjiaInfo(Context context, final ITaskFinishListener listener, int zhuanjia_id) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // zhuanjia_id is sent as text, so 15 becomes "15", to the zjdetaile endpoint, and
        // ZhuanjiaDetailsParser reads the reply.
        pairList.add(new BasicNameValuePair("zhuanjia_id", String.valueOf(zhuanjia_id)));
        doPost(context, String.format(_URL, "Api", "App", "zjdetaile"), pairList, new ZhuanjiaDetailsParser(), listener);
    }

    /**
     * 分类接口
     */
    public static void getNewsCategory(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // Token-only request; NewsCategoryListParser reads the category list.
        doPost(context, String.format(_URL, "Api", "App", "getcategory"), pairList, new NewsCategoryListParser(), listener);
    }

    /**
     * 获取文章列表
     */
    public static void getNewsPage(Context context, int category_id, int page, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // page comes before category_id in the body; both are ints turned into decimal text, and
        // NewsListParser reads the reply.
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairList.add(new BasicNameValuePair("category_id", String.valueOf(category_id)));
        doPost(context, String.format(_URL, "Api", "App", "getnews"), pairList, new NewsListParser(), listener);
    }

    /**
     * 在线咨询提问
     * is_self:是否是帮自己提问?
     * title:标题
     * truename:患者姓名
     * mobile:联系电话
     * sex:性别
     * age:年龄
     * content:病情描述
     * zhuanjia_id:专家id
     * files:图片列表
     */
    @SuppressLint("DefaultLocale")
    public static void ZixunAdd(Context context, int is_self, String age, int sex, String title, String truename,
                                String mobile, String content, int zhuanjia_id, List<String> files, final ITaskFinishListener listener) {
        // The progress listener only logs the running byte count. Nothing about upload progress
        // reaches listener.
        CustomMultipartEntity reqEntity = new CustomMultipartEntity(
                new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        LogUtil.d("uploader", "upload size:" + num);
                    }
                });
        // Fields go in as text parts. Only title, truename and content are percent-encoded as
        // UTF-8 first, so a space in title is sent as + while age and mobile go as typed. The
        // token part comes last because doFilePost adds none.
        try {
            // String.valueOf on the String age and mobile sends the text null for null. title,
            // truename and content must not be null, since URLEncoder.encode throws
            // NullPointerException on null input.
            reqEntity.addPart("zhuanjia_id", new StringBody(String.valueOf(zhuanjia_id)));
            reqEntity.addPart("is_self", new StringBody(String.valueOf(is_self)));
            reqEntity.addPart("age", new StringBody(String.valueOf(age)));
            reqEntity.addPart("sex", new StringBody(String.valueOf(sex)));
            reqEntity.addPart("mobile", new StringBody(String.valueOf(mobile)));
            reqEntity.addPart("title", new StringBody(URLEncoder.encode(title, "UTF-8")));
            reqEntity.addPart("truename", new StringBody(URLEncoder.encode(truename, "UTF-8")));
            reqEntity.addPart("content", new StringBody(URLEncoder.encode(content, "UTF-8")));
            reqEntity.addPart("token", new StringBody(EarApplication.getInstance().getToken()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // files must not be null, and each entry must be a non-null path, since new File(null)
        // throws NullPointerException.
        int length = files.size();
        // Part names keep the position in files, not a running count of attached files. For paths
        // [a, missing, c] only file[0] and file[2] are sent. Paths that do not exist are dropped
        // without any notice to listener, and an empty list sends the question with no file parts.
        for (int i = 0; i < length; i++) {
            File file = new File(files.get(i));
            if (file.exists()) {
                reqEntity.addPart(String.format("file[%d]", i), new FileBody(file));
            }
        }

        // Text parts, token and any existing files go out in one multipart POST, and the reply is
        // read only as the generic BaseResponse.
        doFilePost(context, String.format(_URL, "Api", "App", "ask"), reqEntity, new BaseParser(BaseResponse.class), listener);

    }


    /**
     * 是否用户评估
     */
    public static void CheckAssessmemnt(Context context, ITaskFinishListener listener) {
        // Token-only request; BaseParser with BaseResponse reads the generic reply.
        List<NameValuePair> pairList = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "App", "checkassessment"), pairList, new BaseParser(BaseResponse.class), listener);

    }

    /**
     * 获取患者信息
     */
    public static void getZixunUserInfo(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Token-only request; ZixunUserInfoParser reads the patient details.
        doPost(context, String.format(_URL, "Api", "App", "gethuanzheinfo"), pairList, new ZixunUserInfoParser(), listener);
    }

    /**
     * 获取咨询提问页横幅
     */
    public static void getZixunAddBanner(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Token-only request; BannerInfoParser reads the banner data for the question page.
        doPost(context, String.format(_URL, "Api", "App", "zixunaddpagebanner"), pairList, new BannerInfoParser(), listener);
    }

    /**
     * 获取预约列表
     *
     * @param page 页数
     */
    public static void getOrderLists(Context context, ITaskFinishListener listener, int page) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Same paged-list pattern as getMessageLists: one page field plus the token, with the
        // reply read by OrderListParser.
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "App", "myorder"), pairList, new OrderListParser(), listener);
    }

    /**
     * 获取我的咨询列表
     *
     * @param page 页数
     */
    public static void getMyZixunLists(Context context, ITaskFinishListener listener, int page) {
        List<NameValuePair> pairList = new ArrayList<>();
        // page as text plus the token; MyZixunListParser reads the list.
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "App", "myzixun"), pairList, new MyZixunListParser(), listener);
    }

    /**
     * 获取收藏的专家列表
     *
     * @param page 页数
     */
    public static void getMyDoctor(Context context, ITaskFinishListener listener, int page) {
        List<NameValuePair> pairList = new ArrayList<>();
        // page as text plus the token; MyDoctorListParser reads the saved experts.
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "App", "getmyzhuanjia"), pairList, new MyDoctorListParser(), listener);
    }

    /**
     * 取消收藏专家
     */
    public static void DeleteMyDoctor(Context context, int zhuanjia_id, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Posts to the collect endpoint with the single zhuanjia_id field, so address and body are
        // the same as those built by AddMyDoctor.
        pairList.add(new BasicNameValuePair("zhuanjia_id", String.valueOf(zhuanjia_id)));
        doPost(context, String.format(_URL, "Api", "App", "collect"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 添加收藏专家
     */
    public static void AddMyDoctor(Context context, int zhuanjia_id, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // zhuanjia_id is sent as text, so 15 becomes "15", followed by the token.
        pairList.add(new BasicNameValuePair("zhuanjia_id", String.valueOf(zhuanjia_id)));
        doPost(context, String.format(_URL, "Api", "App", "collect"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 提交问诊申请
     * zhuanjia_id:专家id
     * day:预约日期
     * interval:预约时间段
     * is_self:是否是帮自己提问?
     * age:年龄
     * sex:性别
     * truename:患者姓名
     * mobile:联系电话
     */
    public static void OrderAdd(Context context, int zhuanjia_id, String day, String interval, int is_self, String age, int sex, String truename,
                                String mobile, final ITaskFinishListener listener) {
        // day, interval, age, truename and mobile are Strings, so String.valueOf only turns null
        // into the text null; the ints zhuanjia_id, is_self and sex become decimal text. Unlike
        // ZixunAdd, nothing here is URL-encoded and no files are attached.
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("zhuanjia_id", String.valueOf(zhuanjia_id)));
        pairList.add(new BasicNameValuePair("day", String.valueOf(day)));
        pairList.add(new BasicNameValuePair("interval", String.valueOf(interval)));
        pairList.add(new BasicNameValuePair("is_self", String.valueOf(is_self)));
        pairList.add(new BasicNameValuePair("age", String.valueOf(age)));
        pairList.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        pairList.add(new BasicNameValuePair("truename", String.valueOf(truename)));
        pairList.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        doPost(context, String.format(_URL, "Api", "App", "orderadd"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 用于查询预约订单是否成功
     * <p>
     * order_id:订单id
     */
    public static void getOrderAddStatus(Context context, final ITaskFinishListener listener, String order_id) {
        List<NameValuePair> pairList = new ArrayList<>();
        // order_id is a String here while getOrderInfo takes an int; both are sent as text under
        // the same key.
        pairList.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        doPost(context, String.format(_URL, "Api", "App", "getorderaddstatus"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 查询预约订单详情
     * order_id:订单id
     */
    public static void getOrderInfo(Context context, final ITaskFinishListener listener, int order_id) {
        List<NameValuePair> pairList = new ArrayList<>();
        // order_id as text plus the token; OrderInfoParser reads the order details.
        pairList.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        doPost(context, String.format(_URL, "Api", "App", "ordetail"), pairList, new OrderInfoParser(), listener);
    }

    /**
     * 补充病情描述
     * order_id:订单id
     * discribe:修改后的描述
     */
    public static void Addbingqingmiaoshu(Context context, int order_id, String discribe, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // The new description is sent under the key discribe, the same word as the endpoint name;
        // a null discribe becomes the text null.
        pairList.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairList.add(new BasicNameValuePair("discribe", String.valueOf(discribe)));
        doPost(context, String.format(_URL, "Api", "App", "discribe"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 获取视频问诊相关信息
     */
    public static void getOrderVideoInfo(Context context, final ITaskFinishListener listener, int order_id) {
        List<NameValuePair> pairList = new ArrayList<>();
        // order_id as text plus the token; OrderVideoInfoParser reads the video consultation
        // details.
        pairList.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        doPost(context, String.format(_URL, "Api", "App", "getordervideoinfo"), pairList, new OrderVideoInfoParser(), listener);
    }

    /**
     * 获取视频问诊状态
     */
    public static void getVideoStatus(Context context, final ITaskFinishListener listener, int order_id) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Same body as getOrderVideoInfo, but the reply is read only as the generic BaseResponse.
        pairList.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        doPost(context, String.format(_URL, "Api", "App", "getvideostatus"), pairList, new BaseParser(BaseResponse.class), listener);
    }

    /**
     * 搜索
     */
    public static void Search(Context context, final ITaskFinishListener listener, String keyword, int page) {
        List<NameValuePair> pairList = new ArrayList<>();
        // keyword goes through String.valueOf, so a null keyword is sent as the text null; page
        // follows as decimal text and SearchListParser reads the results.
        pairList.add(new BasicNameValuePair("keyword", String.valueOf(keyword)));
        pairList.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "App", "search"), pairList, new SearchListParser(), listener);
    }

    /**
     * 获取客服首页信息
     */
    public static void KefuIndex(Context context, final ITaskFinishListener listener) {
        List<NameValuePair> pairList = new ArrayList<>();
        // Token-only request; KefuIndexInfoParser reads the reply.
        doPost(context, String.format(_URL, "Api", "App", "get_kefu_index"), pairList, new KefuIndexInfoParser(), listener);
    }

    /**
     * 客服是否接单
     */
    public static void KefuSetOnLine(Context context, final ITaskFinishListener listener, int status) {
        List<NameValuePair> pairList = new ArrayList<>();
        // status is whatever int the caller passes, so 1 is sent as "1"; no range check is made
        // here.
        pairList.add(new BasicNameValuePair("status", String.valueOf(status)));
        doPost(context, String.format(_URL, "Api", "App", "kefu_online"), pairList, new BaseParser(BaseResponse.class), listener);
    }
}
