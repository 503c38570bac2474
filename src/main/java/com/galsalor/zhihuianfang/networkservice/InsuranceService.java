/*
 * Declares the insurance HTTP endpoints for Retrofit. Each is a POST that takes the token first
 * and returns a cold RxJava Single of a NetResponse, so a request goes out on every subscription
 * and never before one. All bodies are form-encoded except the image upload, which is multipart.
 * Retrofit leaves out a form field whose value is null, so a null boxed Integer drops its key,
 * while int and double fields are always sent. Doubles are written with Double.toString, so 1200
 * becomes "1200.0" and 12000000 becomes "1.2E7".
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.AliPayResultModel;
import com.galsalor.zhihuianfang.model.InsuranceAttentionModel;
import com.galsalor.zhihuianfang.model.InsuranceAvailableQuota;
import com.galsalor.zhihuianfang.model.InsuranceConstModel;
import com.galsalor.zhihuianfang.model.InsuranceDetailModel;
import com.galsalor.zhihuianfang.model.InsuranceEditDetailModel;
import com.galsalor.zhihuianfang.model.InsuranceListModel;
import com.galsalor.zhihuianfang.model.InsuranceMessageListModel;
import com.galsalor.zhihuianfang.model.InsuranceOrderDetailModel;
import com.galsalor.zhihuianfang.model.InsurancePriceModel;
import com.galsalor.zhihuianfang.model.InsuranceProductDetailModel;
import com.galsalor.zhihuianfang.model.InsuranceStatisticsModel;
import com.galsalor.zhihuianfang.model.InsuranceUploadImageModel;
import com.galsalor.zhihuianfang.model.PlaceInsuranceOrderResultModel;
import com.galsalor.zhihuianfang.model.TrusteeshipStatusModel;
import com.galsalor.zhihuianfang.model.WechatPayResultModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RegionModel;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 保险接口
 */
public interface InsuranceService {

    /**
     * 支付宝支付保险订单
     */
    @FormUrlEncoded
    @POST("/app/ccbx/alipay")
    Single<NetResponse<AliPayResultModel>> payByAliPayForInsurance(@Field("Token")String token,
                                                                    @Field("OrderNumber")String orderNumber);

    /**
     * 微信支付保险订单
     */
    @FormUrlEncoded
    @POST("/app/ccbx/wechatpay")
    Single<NetResponse<WechatPayResultModel>> payByWechatPayForInsurance(@Field("Token")String token,
                                                                         @Field("OrderNumber")String orderNumber);

    /**
     * 获取保险类型
     */
    @FormUrlEncoded
    @POST("/app/ccbx/attention")
    Single<NetResponse<InsuranceAttentionModel>> getInsuranceAttention(@Field("Token")String token,
                                                                       @Field("CompanyId")Integer companyId,
                                                                       @Field("IndustryId")Integer industryId,
                                                                       @Field("TypeId")Integer typeId);

    /**
     * 查询保险产品详情
     */
    @FormUrlEncoded
    @POST("/app/ccbx/productdetail")
    Single<NetResponse<List<InsuranceProductDetailModel>>> getInsuranceProductDetail(
            @Field("Token")String token,
            @Field("QueryTypeId")Integer queryTypeId,
            @Field("CompanyId")Integer companyId,
            @Field("IndustryId")Integer industryId,
            @Field("QueryTypeId")Integer typeId);

    /**
     * 保单查询
     */
    @FormUrlEncoded
    @POST("/app/ccbx/listbystatus")
    Single<NetResponse<List<InsuranceListModel>>> getInsuranceListByStatus(@Field("Token")String token,
                                                                           @Field("Page")int page,
                                                                           @Field("Count")int count,
                                                                           @Field("Status")int status);


    /**
     * Returns the same paged list and item model as the status query above, but filtered by one
     * terminal instead of by a status, so a change to InsuranceListModel affects both calls. Page
     * and Count are primitives and are always sent; their base and limits are set by the server,
     * not here.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/listbyid")
    Single<NetResponse<List<InsuranceListModel>>> getInsuranceListByTerminal(@Field("Token")String token,
                                                                             @Field("Page")int page,
                                                                             @Field("Count")int count,
                                                                             @Field("TerminalId")int terminalId);



    /**
     * 保险报价
     */
    @FormUrlEncoded
    @POST("/app/ccbx/insuranceprice")
    Single<NetResponse<InsuranceAvailableQuota>> getInsuranceAvailableQuota(@Field("Token")String token,
                                                                            @Field("CompanyId")Integer companyId,
                                                                            @Field("IndustryId")Integer industryId,
                                                                            @Field("TypeId")Integer typeId);

    /**
     * 查询参数
     */
    @FormUrlEncoded
    @POST("/app/ccbx/getvalue")
    Single<NetResponse<List<InsuranceConstModel>>> getInsuranceConstList(
            @Field("Token")String token,
            @Field("Type")String type);


    /**
     * Requests a refund for the order named by OrderNumber. A null reason is left out of the body,
     * while an empty string is still sent as an empty value, and the payload comes back as a plain
     * string rather than a model.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/refund")
    Single<NetResponse<String>> refundInsurance(@Field("Token")String token,
                                                @Field("OrderNumber")String orderNumber,
                                                @Field("Reason")String reason);


    /**
     * Fetches one order by its OrderNumber, the same key the payment, refund and cancel calls use,
     * whereas the edit, detail, policy upload and change calls name an order by OrderId. The reply
     * is a single detail model inside NetResponse, not a list.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/orderdetail")
    Single<NetResponse<InsuranceOrderDetailModel>> getInsuranceOrderDetail(@Field("Token")String token,
                                                                           @Field("OrderNumber")String orderNumber);
    /**
     * 获取支付金额
     */
    @FormUrlEncoded
    @POST("/app/ccbx/payprice")
    Single<NetResponse<InsurancePriceModel>> getInsurancePayPrice(@Field("Token")String token,
                                                              @Field("CompanyId")int companyId,
                                                              @Field("IndustryId")int industryId,
                                                              @Field("TypeId")int typeId,
                                                              @Field("Price")double totalPrice);

    /**
     * 下单
     */
    @FormUrlEncoded
    @POST("/app/ccbx/policypay")
    Single<NetResponse<PlaceInsuranceOrderResultModel>> placeInsuranceOrder(
            @Field("Token")String token,
            @Field("CompanyId")int companyId,
            @Field("IndustryId")int industryId,
            @Field("TypeId")int typeId,
            @Field("Price")double totalPrice,
            @Field("PayPrice")double payPrice,
            @Field("TerminalId")int terminalId);

    /**
     * 线下下单
     */
    @FormUrlEncoded
    @POST("/app/ccbx/policyofflinepay")
    Single<NetResponse<PlaceInsuranceOrderResultModel>> placeInsuranceOfflineOrder(
            @Field("Token")String token,
            @Field("Voucher")List<String> file,
            @Field("CompanyId")int companyId,
            @Field("IndustryId")int industryId,
            @Field("TypeId")int typeId,
            @Field("Price")double totalPrice,
            @Field("PayPrice")double payPrice,
            @Field("TerminalId")int terminalId);



    /**
     * 上传保单
     */
    @FormUrlEncoded
    @POST("/app/ccbx/uploadpolicy")
    Single<NetResponse<String>> commitInsurance(@Field("Token")String token,
                                                @Field("OrderId")String orderId,
                                                @Field("UploadType")int uploadType,
                                                @Field("InsuranceCompanyId")Integer companyId,
                                                @Field("InsuranceIndustryId")Integer industryId,
                                                @Field("InsuranceTypeId")Integer typeId,
                                                @Field("InsurancePrice")double totalPrice,
                                                @Field("MerchantName")String merchantName,
                                                @Field("Insured")String iusred,
                                                @Field("Phone")String phone,
                                                @Field("DocumentTypeId")Integer documentType,
                                                @Field("DocumentNumber")String documentNumber,
                                                @Field("ProvinceId")Integer provinceId,
                                                @Field("MunicipalId")Integer municipalId,
                                                @Field("DistrictId")Integer districtId,
                                                @Field("Address")String address,
                                                @Field("DetailAddress")String detailAddress,
                                                @Field("EstimateTakeTime")String estimateTakeTime,
                                                @Field("InsuranceContent")String insuranceContent,
                                                @Field("Photo")String InsuranceResult,
                                                @Field("Remark")String remark,
                                                @Field("ChangeReason")String changeReason);

    /**
     * 获取更改保险支付金额
     */
    @FormUrlEncoded
    @POST("/app/ccbx/changepayprice")
    Single<NetResponse<InsurancePriceModel>> getChangeInsurancePayPrice(@Field("Token")String token,
                                                                        @Field("CompanyId")int companyId,
                                                                        @Field("IndustryId")int industryId,
                                                                        @Field("TypeId")int typeId,
                                                                        @Field("Price")double totalPrice,
                                                                        @Field("OrderId")String orderId);

    /**
     * 变更购买保险
     */
    @FormUrlEncoded
    @POST("/app/ccbx/changepolicypay")
    Single<NetResponse<PlaceInsuranceOrderResultModel>> placeChangeInsuranceOrder(@Field("Token")String token,
                                                                                  @Field("CompanyId")Integer companyId,
                                                                                  @Field("IndustryId")Integer industryId,
                                                                                  @Field("TypeId")Integer typeId,
                                                                                  @Field("Price")double totalPrice,
                                                                                  @Field("PayPrice")double payPrice,
                                                                                  @Field("TerminalId")Integer terminalId,
                                                                                  @Field("OrderId")String OrderId);

    /**
     * Sends a multipart upload. The token travels as its own part named Token, built by the caller
     * as a RequestBody, while the list has no part name, so each MultipartBody.Part must bring its
     * own Content-Disposition, e.g. from MultipartBody.Part.createFormData(name, fileName, body).
     * Each part's body sets its own media type, and an empty list sends only the token part.
     */
    @Multipart
    @POST("/app/ccbx/uploadimage")
    Single<NetResponse<InsuranceUploadImageModel>> uploadImage(@Part("Token") RequestBody token,
                                                               @Part List<MultipartBody.Part> paths);

    @FormUrlEncoded
    @POST("/app/ccbx/statistics")
    Single<NetResponse<InsuranceStatisticsModel>> getInsuranceStatistics(@Field("Token")String token);

    /**
     * Returns the same InsuranceConstModel items as the getvalue query, but no Type field is sent,
     * because the path itself selects the list. The list comes back whole, with no Page or Count
     * fields.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/documenttype")
    Single<NetResponse<List<InsuranceConstModel>>> getCertificateTypeList(@Field("Token")String token);

    /**
     * Looks up entries by PolicyNumber, a third order key distinct from OrderNumber and OrderId,
     * and returns plain strings rather than models. A null policy number is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/electronicbill")
    Single<NetResponse<List<String>>> getElectronicBillList(@Field("Token")String token,
                                                             @Field("PolicyNumber")String policyNumber);

    /**
     * Loads an order's editing data by OrderId. Its model differs from the one getInsuranceDetail
     * returns for the same OrderId, so the two replies cannot be used in place of each other.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/editdetail")
    Single<NetResponse<InsuranceEditDetailModel>>getInsuranceEditDetail(@Field("Token")String token,
                                                                       @Field("OrderId")String orderId);

    /**
     * Returns read-only detail for the same OrderId as the edit call above. A null orderId is
     * dropped from the form, so the request then carries only the token.
     */
    @FormUrlEncoded
    @POST("/app/ccbx/detail")
    Single<NetResponse<InsuranceDetailModel>> getInsuranceDetail(@Field("Token")String token,
                                                          @Field("OrderId")String orderId);
    /**
     * 获取全部地址数据
     */
    @FormUrlEncoded
    @POST("/app/ccbx/regionall")
    Single<NetResponse<List<RegionModel>>> getInsuranceAllRegion(@Field("Token")String token);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/app/pay/cancelorder")
    Single<NetResponse<String>> cancelOrder(@Field("Token")String token,
                                            @Field("OrderNumber")String orderCode);


    /**
     * 获取消息推送列表
     */
    @FormUrlEncoded
    @POST("/app/ccbx/messagerecord")
    Single<NetResponse<List<InsuranceMessageListModel>>> getInsuranceMessageList(@Field("Token")String token,
                                                                                 @Field("Page")int page,
                                                                                 @Field("Count")int count);

    /**
     * 查询终端是否被托管
     */
    @FormUrlEncoded
    @POST("/app/ccbx/trusteeship")
    Single<NetResponse<TrusteeshipStatusModel>> checkTerminalTrusteeshipStatus(@Field("Token")String token,
                                                                               @Field("TerminalId")int terminalId);
}
