/*
 * Paths of the server's endpoints, joined to BASE_URL by the request builders, plus the request
 * timeout and the paths exempt from the token check.
 */
package com.velrivex.voice.http;

/**
 * TIME_OUT is in milliseconds and is the initial timeout given to Volley's DefaultRetryPolicy, so
 * 10000 means ten seconds per attempt. BASE_URL is read once when the class loads, so setting the
 * property afterwards has no effect.
 */
public class ApiConstant {
    // 基本域名（系统属性 voice.base.url 可改）
    public static final String BASE_URL = System.getProperty("voice.base.url", "https://www.voice-service.example");
    // 超时时长
    public static final int TIME_OUT = 10000;

    // 登录
    public static final String LOGIN_API = "/app/smsLogin";

    // 上传文件
    public static final String UPLOAD_API = "/app/common/file/upload";

    // 退出登录
    public static final String LOGIN_OUT_API = "/app/logout";
    // 移除语音包
    public static final String USER_RECORD_UPDATE_API = "/app/sys/userTagRecord/update";
    // 变更语音包（老接口）
    public static final String USER_RECORD_SAVE_API = "/app/sys/userTagRecord/save";
    // 获取语音包列表（老接口）
    public static final String USER_RECORD_LIST_API = "/app/sys/userTagRecord/list";

    // 获取帮助中心首页文章列表
    public static final String HELP_HOME_API = "/app/helpCenter/getArticleListPage";

    // 刷新token
    public static final String REFRESH_TOKEN_API = "/app/token/refresh";

    // 文件反馈
    public static final String FEEDBACK_API = "/app/userFeedback/save";

    // 版本更新
    public static final String VERSION_API = "/app/appVersion/lastVersion";

    // 获取验证码
    public static final String VALIDATOR_API = "/app/common/shortMessage/validator";

    // 消息公告
    public static final String NOTICE_LIST_API = "/app/content/notice/getPageList";

    // 获取服务中心详情
    public static final String SERVICE_INFO_API = "/app/content/service/info";

    // 获取用户信息
    public static final String USER_INFO_API = "/app/getUserInfo";

    // 获取banner
    public static final String BANNER_LIST_API = "/app/content/banner/getPageList";

    /**
     * Each value is the same text as its constant's name.
     */
    public static final String PRIVACYAGREEMEN = "PRIVACYAGREEMEN";
    public static final String USERAGREEMENT = "USERAGREEMENT";
    // 获取协议
    public static final String AGREEMENT_API = "/app/content/agreement/getAgreements";

    // 获取帮助中心（分类）
    public static final String HELP_CATEGORY_API = "/app/helpCenter/getPageList";

    // 获取帮助中心具体某一分类的众多文章
    public static final String HELP_SINGLE_CATE_API = "/app/helpCenter/getByClassifyId";

    // 获取帮助中心文章详情
    public static final String HELP_DETAILS_API = "/app/helpCenter/getById";

    /**
     * Compared with equals against the bare path passed to the request methods, before BASE_URL
     * and the query are added, so only these exact strings skip the token-age check. getTokenLogic
     * does not consult this list.
     */
    public static final String[] WHITELIST = {
            VALIDATOR_API, // 获取验证码
            LOGIN_API, // 登录
            VERSION_API, // 获取版本信息
            AGREEMENT_API,
            HELP_HOME_API // 帮助中心
    };
}
