/*
 * Declares the account and login HTTP endpoints as an annotated interface. Each method's GET, POST
 * or PUT annotation gives the path, @Param names each request field, and @ParamMap sends the
 * nested captcha map as one field. Each call returns a NetworkCall that the caller binds to a
 * lifecycle and enqueues; nothing is sent before that. Three login methods post to the same login
 * path and differ only in the fields they send, and the two OTP methods share one path the same
 * way. Only getOrderExpiryDates carries @IsTrade(true).
 */
package global.melritec.android.vendor;

import com.melritec.account.mvp.model.entity.GenH5Token;
import com.melritec.common.global.entity.OrderExpiryDates;
import com.melritec.core.network.ServiceFactory;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.IsTrade;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.PUT;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.network.annotation.ParamMap;
import com.melritec.core.network.NetworkCall;

import login.ContactInfo;
import login.LoginAgreement;
import login.LoginSession;

import java.util.Map;

/**
 * Covers login by password, code, contact or stored token, plus logout, device binding, two-factor
 * settings, agreement fetch and update, contact profiles, OTP delivery and recovery of a password
 * or user ID. Values go out exactly as passed, so AccountManager encrypts passwords, card IDs and
 * contacts before calling these methods.
 */
public interface AccountApi {
    /**
     * Shared proxy that ServiceFactory builds once, when the interface is first initialized; as an
     * interface field it is implicitly public, static and final. Every request in AccountManager
     * goes through this instance, so ServiceFactory must be ready before the first account call.
     */
    AccountApi API = ServiceFactory.getInstance().create(AccountApi.class);

    /**
     * 获取 account_list
     */
    @GET("/v2/bingo/account/list")
    NetworkCall<String> getAccountList();

    /**
     * 修改密码
     */
    @POST("/v1/bingo/user/change_password")
    NetworkCall<String> changePassword(@Param("pwd") String pwd, @Param("new_pwd") String newPwd);

    /**
     * 获取 H5 token
     */
    @GET("/igo/user/gen_h5_token")
    NetworkCall<GenH5Token> genH5Token(@Param("controller") String controller, @Param("action") String action, @Param("theme") String theme);

    /**
     * 登录，用户名密码 + code
     */
    @POST("/v2/bingo/auth/login")
    NetworkCall<LoginSession> loginWithCode(@Param("user_id") String userId, @Param("pwd") String pwd, @Param("code") String code);

    /**
     * 获取过期日期列表
     * market 市场
     */
    @IsTrade(true)
    @GET("/bingo/order/expiry_dates")
    NetworkCall<OrderExpiryDates> getOrderExpiryDates(@Param("market") String market);

    /**
     * 注销
     */
    @POST("/v1/bingo/auth/logout")
    NetworkCall<String> logout();

    /**
     * 绑定设备
     */
    @POST("/v1/bingo/auth/bind_device")
    NetworkCall<String> bindDevice();

    /**
     * 更新 tfa_settings
     */
    @PUT("/v1/bingo/auth/tfa_settings/update")
    NetworkCall<String> updateTfaSettings(@Param("channel") String channel, @Param("enabled") boolean enabled);

    /**
     * 获取服务条款
     */
    @GET("/v1/bingo/user/agreements")
    NetworkCall<LoginAgreement.AgreementHolder> getAgreements(@Param("agreement_id") String agreementId);

    /**
     * 更新协议状态
     */
    @POST("/v1/bingo/user/agreement")
    NetworkCall<String> updateAgreement(@Param("action") String action, @Param("agreement_id") String agreementId);

    /**
     * 登录，验证码登录
     */
    @POST("/v2/bingo/auth/login")
    NetworkCall<LoginSession> loginWithContact(@Param("user_id") String userId, @Param("pwd") String pwd, @ParamMap("captcha") Map<String, Map<String, Object>> captcha, @Param("country_code") String countryCode, @Param("mobile") String mobile, @Param("code") String code);

    /**
     * 获取 邮箱和手机号码 集合
     */
    @GET("/v1/bingo/auth/contact_profiles")
    NetworkCall<ContactInfo.ContactList> getContactProfiles(@Param("user_id") String userId);

    /**
     * 找回密码
     */
    @POST("/v1/bingo/user/forget_password")
    NetworkCall<String> forgetPassword(@Param("user_id") String userId, @Param("code") String code, @ParamMap("captcha") Map<String, Map<String, Object>> captcha);

    /**
     * 获取验证码
     */
    @POST("/v1/bingo/auth/otp")
    NetworkCall<String> requestOtp(@Param("user_id") String userId, @Param("contact") String contact, @ParamMap("captcha") Map<String, Map<String, Object>> captcha);

    /**
     * 获取 update_file_msg
     */
    @GET("/igo/account/update_file_msg")
    NetworkCall<String> getUpdateFileMsg();

    /**
     * 登录，用户名 + 密码登录
     */
    @POST("/v2/bingo/auth/login")
    NetworkCall<LoginSession> loginWithPassword(@Param("user_id") String userId, @Param("pwd") String pwd, @ParamMap("captcha") Map<String, Map<String, Object>> captcha);

    /**
     * 获取验证码 联系方式
     */
    @POST("/v1/bingo/auth/otp")
    NetworkCall<Object> sendOtpToContact(@Param("country_code") String countryCode, @Param("contact") String contact, @ParamMap("captcha") Map<String, Map<String, Object>> captcha);

    /**
     * 找回用户 ID
     */
    @POST("/v1/bingo/auth/forget_user_id")
    NetworkCall<String> forgetUserId(@Param("card_id") String cardId, @Param("contact") String contact, @ParamMap("captcha") Map<String, Map<String, Object>> captcha);
}
