/*
 * Builds the app's HTTP requests as RequestBuilder objects, with static factories for each server
 * action. Every factory starts from createRequest, whose URL base comes from getBaseUrl, or from
 * createPushRequest, which uses a separate push host. It then adds the action's parameters and
 * finishes with applyCommonParams. That step sets the token header, content headers chosen by HTTP
 * method and the platformOS header, and adds an ID parameter unless the WithoutId variant is used.
 * Token and user ID come from one UserInfoProvider registered through setUserInfoProvider, and
 * both read as empty strings until then.
 */
package com.dorrarex.api;

import android.text.TextUtils;
import android.util.Log;

import com.dorrarex.XXFQApplication;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.net.okhttp.RequestEntity;
import com.dorrarex.common.Logger;
import com.dorrarex.common.UserStore;
import com.dorrarex.model.AddContactModel;
import com.dorrarex.model.BindBankCardModel;
import com.dorrarex.model.LoginModel;
import com.dorrarex.model.PersonalInfoAuth;
import com.dorrarex.model.RepayCurrentPostModel;
import com.dorrarex.model.WorkStatusModel;

import java.nio.charset.Charset;

public class Api {

    /**
     * Guards userInfoProvider: setUserInfoProvider, getToken and getUserId all synchronize on it,
     * so a provider installed on one thread is seen by requests built on another.
     */
    private static final Object lock = new Object();
    public static final Charset utf8Charset = Charset.forName("UTF-8");
    public enum IdCardSide{
        FRONT(0),REVERSE(1);
        private int value;
        IdCardSide(int value){
            this.value = value;
        }
    }
    /**
     * String codes for the face image format; faceplusVerifyRequest always sends meglive.
     */
    public enum FaceImageType{
        meglive("meglive"),facetoken("facetoken"),raw_image("raw_image");
        private String value;
        FaceImageType(String value){
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }
    /**
     * faceplusVerifyRequest sends HAVECONTRAST, that is 1, as comparisonType.
     */
    public enum ComparisonType{
        HAVECONTRAST(1),NOCONTRAST(0);
        private int value;
        ComparisonType(int value){this.value = value;}
        public int getValue() {
            return value;
        }
    }
    /**
     * ApiTask passes one of these to serviceProtocolRequest, which sends its code as the type
     * parameter; for example LOANPROTOCOL sends type=1.
     */
    public enum ProtocolType{
        REGISTERPROTOCOL(0),LOANPROTOCOL(1),BUCKLEPROTOCOL(2)
        ,QUERYPROTOCOL(3),REDIRECTURI(4),FREQUENTLY_QUESTIONS(5),FEEDBACK(6);
        private int value;
        ProtocolType(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    public enum MessageType{
        SYSTEMMESSAGE(0),PERSONALMESSSAGE(1);
        private int value;
        MessageType(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Sent as the flag parameter of clientUpgradeRequest: 0 for APP_LAUNCH, 1 for CHECK_BY_USER.
     */
    public enum VersionCheckType {
        APP_LAUNCH(0), CHECK_BY_USER(1);

        private final int value;

        VersionCheckType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * repayDetailRequest takes a raw int rather than this enum; getValue() yields the matching
     * code, 0 or 1.
     */
    public enum RepayDetailType{
        GENERALDETAILS(0),OVERDUEDETAILS(1);
        private int value;
        RepayDetailType(int value){this.value = value;}
        public int getValue() {
            return value;
        }
    }

    /**
     * Sent as type by both bindBankCardRequest overloads.
     */
    public enum BankCardBindType{
        ADDBIND(0),AMENDBIND(1),UPDATEBIND(2);
        private int value;
        BankCardBindType(int value){this.value = value;}
        public int getValue() {
            return value;
        }
    }

    /**
     * Sent as the type parameter of personalInfoAuthRequest.
     */
    public enum WorkInfoUpdateType{
        INCREASED(0),UPDATE(1);
        private int value;
        WorkInfoUpdateType(int value){this.value = value;}
        public int getValue() {
            return value;
        }
    }

    /**
     * Sent as type by verifyCodeRequest.
     */
    public enum VerifyCodeType{
        REGISTER(0), BIND_BANK_CARD(1), UPDATE_BIND_BANK_CARD(2);
        private int value;
        VerifyCodeType(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


    /**
     * Set at most once; while it is null, every request gets an empty token header and, where
     * applied, an empty ID.
     */
    private static UserInfoProvider userInfoProvider;

    private Api(){}
    /**
     * Posts the login fields as JSON, including the location readings from the model. It uses the
     * WithoutId variant, so no ID parameter is added and only the token header, possibly empty,
     * travels with it.
     */
    public static RequestBuilder loginRequest(LoginModel model){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON, "login");
        requestBuilder.addParam("phoneNumber",model.getPhoneNumber())
                .addParam("verifyCode",model.getVerifyCode())
                .addParam("serialno",model.getSerialno())
                .addParam("registerContractURL",model.getRegisterContractURL())
                .addParam("latitude",model.getLatitude())
                .addParam("longitude",model.getLongitude())
                .addParam("speed",model.getSpeed())
                .addParam("accuracy",model.getAccuracy());
        return applyCommonParamsWithoutId(requestBuilder);
    }
    /**
     * GET with creditQueryURL. Like most factories here it ends in applyCommonParams(..., true),
     * so the provider's user ID is appended as ID after the action's own parameters.
     */
    public static RequestBuilder loanApplyRequest(String creditQueryURL){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"loanApply");
        requestBuilder.addParam("creditQueryURL",creditQueryURL);
        return applyCommonParams(requestBuilder,true);
    }
    public static RequestBuilder phoneNumberAuthResultRequest(String phoneNumber,String loanID){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"phoneNumberAuthResult");
        requestBuilder.addParam("phoneNumber",phoneNumber).addParam("loanID",loanID);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Sends the same phone number and loan ID as phoneNumberAuthResultRequest, plus redirectURL.
     */
    public static RequestBuilder phoneNumberAuthUrlRequest(String phoneNumber, String loanID, String redirectURL){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"phoneNumberAuthURL");
        requestBuilder.addParam("phoneNumber",phoneNumber)
                .addParam("loanID",loanID)
                .addParam("redirectURL",redirectURL);
        return applyCommonParams(requestBuilder,true);
    }

    /**
     * The identity fields go out on a GET, so applyCommonParams takes its non-JSON branch: Charset
     * UTF-8, Content-Type application/x-javascript and Content-Length 0.
     */
    public static RequestBuilder basicInfoRequest(String realName,String IDNumber,String invitationCode){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"basicInfo");
        requestBuilder.addParam("realName",realName)
                .addParam("IDNumber",IDNumber)
                .addParam("invitationCode",invitationCode);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Targets the push host rather than getBaseUrl. ID is read here from UserStore, and
     * applyCommonParams then adds ID from the provider as well, so how the two values combine
     * depends on how RequestBuilder handles a repeated key.
     */
    public static RequestBuilder jdpaySignCheckRequest(String loanID){
        RequestBuilder requestBuilder = createPushRequest(RequestBuilder.HttpMethod.POST_JSON,"rest/jdpay/sign/check");
        requestBuilder.addParam("ID", UserStore.getInstance(XXFQApplication.getAppContext()).getUserId());
        requestBuilder.addParam("loanID",loanID);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Fixes comparisonType to 1 and faceImageType to meglive; only delta and imageBestURL vary per
     * call.
     */
    public static RequestBuilder faceplusVerifyRequest(String delta,String imageBestURL){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON,"faceplusVerifyQuery");
        requestBuilder.putInt("comparisonType",ComparisonType.HAVECONTRAST.getValue())
                .addParam("faceImageType",FaceImageType.meglive.getValue())
                .addParam("imageBestURL",imageBestURL)
                .addParam("delta",delta);
        return applyCommonParams(requestBuilder,true);
    }
    public static RequestBuilder personalPhotoPostRequest(String loanID, String IDSelfURL, String IDFrontURL){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON,"peronalPhotoPost");
        requestBuilder.addParam("loanID",loanID)
                .addParam("IDSelt",IDSelfURL)
                .addParam("IDFront",IDFrontURL);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Sends the image URL with legality always set to 1.
     */
    public static RequestBuilder idCardOcrRequest(String idcardUrl, IdCardSide side){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON,"IDCardOCRQuery");
        requestBuilder.addParam("IDCardURL",idcardUrl).putInt("legality",1);
        return applyCommonParams(requestBuilder,true);
    }
    public static RequestBuilder serviceProtocolRequest(ProtocolType type){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"serviceProtocolQuery");
        requestBuilder.putInt("type",type.getValue());
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Paging values are passed as given. For example, PERSONALMESSSAGE with pageSize 20 and
     * pageIndex 1 sends type=1, pageSize=20, pageIndex=1.
     */
    public static RequestBuilder messageRequest(MessageType type,int pageSize,int pageIndex){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"messageQuery");
        requestBuilder.putInt("type",type.getValue());
        requestBuilder.putInt("pageSize",pageSize);
        requestBuilder.putInt("pageIndex",pageIndex);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Carries no action-specific parameters; the user is identified only by the token header and
     * the ID parameter from applyCommonParams. The same holds for personalInfoQueryRequest,
     * bankCardQueryRequest and repayRecordQueryRequest.
     */
    public static RequestBuilder loanStatusQueryRequest(){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"loanStatusQuery");
        return applyCommonParams(requestBuilder,true);
    }
    public static RequestBuilder personalInfoQueryRequest(){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"personalInfoQuery");
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Sends the token both as a body parameter and as the token header, and adds no ID parameter.
     */
    public static RequestBuilder userIdQueryRequest(){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON,"userIDQuery");
        requestBuilder.addParam("token",getToken());
        return applyCommonParamsWithoutId(requestBuilder);
    }
    /**
     * Merges three models into one JSON body. Enum-typed fields (education, marriage, children,
     * liveTime, incomeMonth and both relationships) are sent as integer codes through getValue(),
     * so each of those getters must return non-null or this throws NullPointerException.
     */
    public static RequestBuilder personalInfoAuthRequest(PersonalInfoAuth fragment2Data,WorkInfoUpdateType type,WorkStatusModel fragment3Data,AddContactModel fragment4Data){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON, "personalInfoAuth");
        requestBuilder.putInt("type" , type.getValue())
                .addParam("loanID",fragment2Data.getLoanID())
                .addParam("Email",fragment2Data.getEmail())
                .putInt("education",fragment2Data.getEducation().getValue())
                .putInt("marriage",fragment2Data.getMarriage().getValue())
                .putInt("children",fragment2Data.getChildren().getValue())
                .addParam("liveAddress",fragment2Data.getLiveAdress())
                .putInt("liveTime",fragment2Data.getLiveTime().getValue())
                .addParam("QQ",fragment2Data.getQQ())
                .addParam("vocation",fragment3Data.getVocation())
                .addParam("companyName",fragment3Data.getCompanyName())
                .addParam("province",fragment3Data.getProvince())
                .addParam("city",fragment3Data.getCity())
                .addParam("companyAddress",fragment3Data.getCompanyAdress())
                .putInt("incomeMonth",fragment3Data.getIncomingField().getValue())
                .addParam("companyPhone",fragment3Data.getCompanyPhone())
                .putInt("relationship1",fragment4Data.getRelationShip1().getValue())
                .addParam("contactPhoneNumber1",fragment4Data.getContactPhoneNumaber1())
                .putInt("relationship2",fragment4Data.getRelationShip2().getValue())
                .addParam("contactPhoneNumber2",fragment4Data.getContactPhoneNumaber2());
        return applyCommonParams(requestBuilder ,true);
    }
    public static RequestBuilder bankCardQueryRequest(){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"bankCardQuery");
        return applyCommonParams(requestBuilder,true);
    }
    public static RequestBuilder repayDetailRequest(String loanID, int type){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "repayDetail");
        requestBuilder.addParam("loanID",loanID).putInt("type",type);
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder repayStatusQueryRequest(String loanId){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "repayStatusQuery");
        requestBuilder.addParam("loanID", loanId);
        return applyCommonParams(requestBuilder, true);
    }
    /**
     * Field-by-field overload; the model-based overload below sends the same six keys to the same
     * action.
     */
    public static RequestBuilder bindBankCardRequest(String loanId, BankCardBindType type, String bankName, String bankCard, String reservePhoneNumber, String bankCardWithholdURL){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON, "bindBankCard");
        requestBuilder.addParam("loanID",loanId)
                .putInt("type",type.getValue())
                .addParam("bankName",bankName)
                .addParam("bankCard",bankCard)
                .addParam("reservePhoneNumber",reservePhoneNumber)
                .addParam("bankCardWithholdURL",bankCardWithholdURL);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * bankName is taken from the model's bank type, so getBankTypeFiled() must be non-null; the
     * loan ID comes from getLoadID().
     */
    public static RequestBuilder bindBankCardRequest(BindBankCardModel bindBankCardModel, BankCardBindType type){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON, "bindBankCard");
        requestBuilder.addParam("loanID",bindBankCardModel.getLoadID())
                .putInt("type",type.getValue())
                .addParam("bankName",bindBankCardModel.getBankTypeFiled().getName())
                .addParam("bankCard",bindBankCardModel.getBankCard())
                .addParam("reservePhoneNumber",bindBankCardModel.getReservePhoneNumber())
                .addParam("bankCardWithholdURL",bindBankCardModel.getBankCardWithholdURL());
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Built without the ID parameter, like loginRequest, so the request depends only on the phone
     * number, the type code and the token header.
     */
    public static RequestBuilder verifyCodeRequest(String phoneNumber,VerifyCodeType type){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "fetchVerifyCode");
        requestBuilder.addParam("phoneNumber", phoneNumber)
                .putInt("type",type.getValue());
        return applyCommonParamsWithoutId(requestBuilder);
    }
    public static RequestBuilder repayCurrentPostRequest(RepayCurrentPostModel currentPostModel){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST_JSON,"repayCurrentPost");
        requestBuilder.addParam("loanID",currentPostModel.getLoadID())
                .addParam("bankCardLast",currentPostModel.getBankCardLast())
                .addParam("currentRepay",currentPostModel.getCurrentRepay())
                .addParam("repayDate",currentPostModel.getRepayDate())
                .putInt("repayMoney",currentPostModel.getRepayMoney());
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder totalRepayQueryRequest(String loanId){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "totalRepayQuery");
        requestBuilder.addParam("loanID", loanId);
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder currentRepayQueryRequest(String loanID){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"currentRepayQuery");
        requestBuilder.addParam("loanID",loanID);
        return applyCommonParams(requestBuilder,true);
    }
    /**
     * Like jdpaySignCheckRequest, targets the push host and sets ID from UserStore before
     * applyCommonParams adds the provider's ID.
     */
    public static RequestBuilder currentRepayTradeRequest(String loanID, int repayMoney){
        RequestBuilder requestBuilder = createPushRequest(RequestBuilder.HttpMethod.POST_JSON, "rest/jdpay/trade/current");
        requestBuilder.addParam("ID", UserStore.getInstance(XXFQApplication.getAppContext()).getUserId());
        requestBuilder.addParam("loanID", loanID);
        requestBuilder.putInt("repayMoney", repayMoney);
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder repaySingleDetailRequest(String loanId, String repayNo){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "repaySingleDetail");
        requestBuilder.addParam("loanID", loanId)
                .addParam("repayNo", repayNo);
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder overdueRepayQueryRequest(String loanId){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "overdueRepayQuery");
        requestBuilder.addParam("loanID", loanId);
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder repayRecordQueryRequest(){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "repayRecordQuery");
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder loanPostRequest(String loanID, String repayContractURL){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET,"loanPost");
        requestBuilder.addParam("loanID", loanID)
        .addParam("repayContractURL", repayContractURL);
        return applyCommonParams(requestBuilder, true);
    }
    /**
     * Uses plain POST rather than POST_JSON, so applyCommonParams takes its non-JSON header
     * branch. Unlike fileUploadRequest, it adds no ID.
     */
    public static RequestBuilder fileUploadFromPathRequest(String filePath) {
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST, "fileUploadPost");
        requestBuilder.addParam("mime", "image/*");
        requestBuilder.addFile("file", filePath, "image/*");
        return applyCommonParamsWithoutId(requestBuilder);
    }

    /**
     * Same action as fileUploadFromPathRequest but with in-memory bytes, and with the ID parameter
     * added.
     */
    public static RequestBuilder fileUploadRequest(byte[] data){
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.POST, "fileUploadPost");
        requestBuilder.addParam("mime", "image/*");
        requestBuilder.addFileBytes("file",data,"image/*");
        return applyCommonParams(requestBuilder, true);
    }
    public static RequestBuilder clientUpgradeRequest(VersionCheckType type, String currentVersion) {
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "clientUpgradeQuery");
        requestBuilder.putInt("flag", type.getValue());
        requestBuilder.addParam("currentVersion", currentVersion);
        return applyCommonParamsWithoutId(requestBuilder);
    }

    /**
     * Goes to common/getCoverInfo on the base host without ID; width and height are passed as
     * given.
     */
    public static RequestBuilder coverInfoRequest(int width, int height) {
        RequestBuilder requestBuilder = createRequest(RequestBuilder.HttpMethod.GET, "common/getCoverInfo");
        requestBuilder.putInt("width", width).putInt("height", height);
        return applyCommonParamsWithoutId(requestBuilder);
    }
    /**
     * Creates a new RequestEntity on each call, so builders are not shared between requests. With
     * an empty or null action, neither method nor URL is set and the bare builder is returned.
     */
    private static RequestBuilder createRequest(RequestBuilder.HttpMethod method, String action) {
        RequestBuilder requestBuilder = new RequestEntity();
         if(!TextUtils.isEmpty(action)){
             requestBuilder.setMethod(method).appendAction(getBaseUrl(),action);
         }
        return requestBuilder;
    }
    /**
     * Same as createRequest, but with the push-host default as the URL base. getBaseUrl reads the
     * same lender.url system property, so setting that property points both kinds of request at
     * one host.
     */
    private static RequestBuilder createPushRequest(RequestBuilder.HttpMethod method, String action) {
        RequestBuilder requestBuilder = new RequestEntity();
        if(!TextUtils.isEmpty(action)){
            requestBuilder.setMethod(method).appendAction(System.getProperty("lender.url", "https://push.lender.example/"),action);
        }
        return requestBuilder;
    }
    /**
     * Relies on the method already being set by createRequest or createPushRequest, because
     * getMethod() chooses the header branch; a builder with any other method goes to the else
     * branch. ID is added after all action parameters.
     */
    private static RequestBuilder applyCommonParams(RequestBuilder request, boolean needApplyUserId) {
        // The token is read when the request is built; updateToken can overwrite it later on an
        // existing builder.
        request.setHeaderValue("token",getToken());
        if (request.getMethod() == RequestBuilder.HttpMethod.POST_JSON) {
            // 添加与JSON相关的通用参数
            request.setHeaderValue("Accept", "application/json");
            request.setHeaderValue("Content-Type", "application/json; charset=UTF-8");
            // launcherVersion is always sent as an empty value.
            request.setHeaderValue("launcherVersion", "");
        }else{
            // GET and plain POST requests get these headers instead of the JSON ones.
            request.setHeaderValue("Charset", "UTF-8");
            request.setHeaderValue("Content-Type", "application/x-javascript");
            request.setHeaderValue("Content-Length", "0");
        }
        // platformOS is 0 on every request built here.
        request.setHeaderValue("platformOS","0");
        // false arrives only through applyCommonParamsWithoutId, which is used by the login, user
        // ID, verify code, upgrade, cover and path-upload requests.
        if(needApplyUserId){
            request.addParam("ID", getUserId());
        }
        return request;
    }

    /**
     * Reads the property on each call, so changing lender.url affects only requests built
     * afterwards.
     */
    public static String getBaseUrl() {
        return System.getProperty("lender.url", "https://client.lender.example/");
    }

    /**
     * One-time registration: a second non-null registration throws UnsupportedOperationException,
     * even with the same provider. Passing null leaves the slot empty, so a later call can still
     * succeed.
     */
    public static void setUserInfoProvider(UserInfoProvider provider) {
        synchronized (lock) {
            if (userInfoProvider != null) {
                throw new UnsupportedOperationException("setUserInfoProvider can not be invoke more than once");
            }
            userInfoProvider = provider;
        }
    }
    /**
     * Returns an empty string before registration; the provider is called while lock is held.
     */
    private static String getToken(){
        synchronized (lock){
            if(userInfoProvider == null){
                return "";
            }
            return userInfoProvider.getToken();
        }
    }
    /**
     * Same fallback and locking as getToken, but for the user ID.
     */
    private static String getUserId() {
        synchronized (lock) {
            if (userInfoProvider == null) {
                return "";
            }
            return userInfoProvider.getUserId();
        }
    }
    private static RequestBuilder applyCommonParamsWithoutId(RequestBuilder request) {
        return applyCommonParams(request, false);
    }

    /**
     * Supplies the current user ID and token; both are queried each time a request is built, and
     * the token again whenever updateToken runs.
     */
    public interface UserInfoProvider{
        String getUserId();
        String getToken();
    }
    /**
     * Replaces the token header of an already built request with the provider's current token. A
     * null builder is skipped, but the log line is still written. This method locks Api.class, and
     * getToken then also takes lock.
     */
    public static void updateToken(RequestBuilder requestBuilder){
        synchronized (Api.class){
           if(requestBuilder != null){
            requestBuilder.setHeaderValue("token",getToken());
           }
            Log.d("API", "update token from API");
        }
    }
    /**
     * GET on the push host, with the provider's ID added as a parameter.
     */
    public static RequestBuilder weixinConfigRequest(){
        RequestBuilder builder = createPushRequest(RequestBuilder.HttpMethod.GET,"weixin/config");
        return applyCommonParams(builder,true);
    }
    /**
     * Logs the argument, then sends it under the key ID on the push host; alipayAuthRequest and
     * zmxyAuthRequest below follow the same pattern.
     */
    public static RequestBuilder certCheckRequest(String loanID) {
        Logger.debug("zyd",loanID);
        RequestBuilder requestBuilder = createPushRequest(RequestBuilder.HttpMethod.POST_JSON,"rest/user/cert/check");
        requestBuilder.addParam("ID",loanID);
        return applyCommonParams(requestBuilder, true);
    }

    public static RequestBuilder alipayAuthRequest(String loanID) {
        Logger.debug("zyd",loanID);
        RequestBuilder builder = createPushRequest(RequestBuilder.HttpMethod.POST_JSON, "rest/alipay/h5/auth");
        builder.addParam("ID", loanID);
        return applyCommonParams(builder, true);
    }

    public static RequestBuilder zmxyAuthRequest(String loanID) {
        Logger.debug("zyd",loanID);
        RequestBuilder builder = createPushRequest(RequestBuilder.HttpMethod.POST_JSON, "rest/zmxy/h5/auth");
        builder.addParam("ID", loanID);
        return applyCommonParams(builder, true);
    }

    /**
     * 京东支付验证短信码
     * @param smsCode 验证码
     * @return 请求体
     */
    public static RequestBuilder jdpaySignConfirmRequest(String smsCode) {
        // ID comes from UserStore, as in jdpaySignCheckRequest.
        RequestBuilder builder = createPushRequest(RequestBuilder.HttpMethod.POST_JSON,"rest/jdpay/sign/confirm");
        builder.addParam("ID", UserStore.getInstance(XXFQApplication.getAppContext()).getUserId());
        builder.addParam("smsCode", smsCode);
        return applyCommonParams(builder, true);
    }

}
