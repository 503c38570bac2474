/*
 * Declares Retrofit endpoints for alarm messages, image upload and saved custom content. Every
 * call except uploadImage posts a form-encoded body; uploadImage sends a multipart body. Each call
 * returns a cold RxJava Single, so the request is sent when a caller subscribes and sent again on
 * each further subscription. Every call carries Token. The custom-content calls together cover
 * list, add, update and delete, and update and delete find the entry by an Id string.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.CustomContentModel;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface XdafMessageService {
    /**
     * queryState and messageType are boxed, and Retrofit skips a form field whose value is null,
     * so passing null leaves QueryState or MessageType out of the body. The terminalIds list
     * becomes one TerminalId field per element: [12, 15] gives TerminalId=12&TerminalId=15, and an
     * empty list adds no field.
     */
    @FormUrlEncoded
    @POST("/app/alarm/newotherdetail")
    Single<NetResponse<MessageDetailModel>> getAlarmMessageDetail(@Field("Token") String token,
                                                                  @Field("AlarmId") String alarmId,
                                                                  @Field("QueryTime") String queryTime,
                                                                  @Field("QueryState") Integer queryState,
                                                                  @Field("MessageType") Integer messageType,
                                                                  @Field("TerminalId") List<Integer> terminalIds,
                                                                  @Field("StartTime") String startTime,
                                                                  @Field("EndTime") String endTime);

    /**
     * TerminalId, ChannelNo and AlarmType are primitive ints here, so they are always sent, unlike
     * the boxed fields of getAlarmMessageDetail.
     */
    @FormUrlEncoded
    @POST("/app/alarm/vedioalarm")
    Single<NetResponse<List<VideoAlarmListModel>>> getVideoAlarmList(@Field("Token") String token,
                                                                     @Field("TerminalId") int terminalId,
                                                                     @Field("StartTime") String startTime,
                                                                     @Field("EndTime") String endTime,
                                                                     @Field("IPAddress") String ipaddr,
                                                                     @Field("ChannelNo") int channelNumber,
                                                                     @Field("AlarmType") int alarmType);

    @FormUrlEncoded
    @POST("/app/alarm/handle")
    Single<NetResponse<String>> handleAlarmMessage(@Field("Token") String token,
                                                   @Field("Id") String id,
                                                   @Field("Content") String content);

    @Multipart
    @POST("/app/upload/uploadimage")
    Single<NetResponse<UploadImageModel>> uploadImage(@Part("Token") RequestBody token,
                                                      @Part("ImageType") RequestBody imageType,
                                                      @Part List<MultipartBody.Part> file);

    /**
     * evaluationNumber is a float. By default Retrofit writes it in Java's float-to-string form,
     * so 4.5f becomes EvaluationNumber=4.5 and 5f becomes EvaluationNumber=5.0.
     */
    @FormUrlEncoded
    @POST("/app/alarm/evaluation")
    Single<NetResponse<String>> evaluationHandleAlarmMessage(@Field("Token") String token,
                                                             @Field("Id") String id,
                                                             @Field("EvaluationImage") String evaluationImage,
                                                             @Field("EvaluationContent") String evaluationContent,
                                                             @Field("EvaluationNumber") float evaluationNumber);

    @FormUrlEncoded
    @POST("/app/customcontent/list")
    Single<NetResponse<List<CustomContentModel>>> customContentList(@Field("Token") String token);

    /**
     * Returns the created CustomContentModel, while delete and update return only a string
     * payload.
     */
    @FormUrlEncoded
    @POST("/app/customcontent/add")
    Single<NetResponse<CustomContentModel>> addCustomContent(@Field("Token") String token,
                                                             @Field("Content") String content);

    @FormUrlEncoded
    @POST("/app/customcontent/delete")
    Single<NetResponse<String>> deleteCustomContent(@Field("Token") String token,
                                                    @Field("Id") String id);

    @FormUrlEncoded
    @POST("/app/customcontent/update")
    Single<NetResponse<String>> updateCustomContent(@Field("Token") String token,
                                                    @Field("Id") String id,
                                                    @Field("Content") String content);
}
