/*
 * Retrofit declarations for camera video records: adding them for two device kinds, changing
 * status, deleting one or all, editing the alias, and fetching detail or the list. Every call
 * posts a caller-built map as the body, so the token and field names live in the map rather than
 * in method parameters, and each returns an RxJava Single emitting one wrapped NetResponse.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.DeviceVideoDetail;
import com.galsalor.zhihuianfang.model.DeviceVideoList;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All paths start with a slash, so Retrofit resolves them from the base URL's host root; each
 * Single is cold, sending its request only when subscribed, and then emits one response or an
 * error.
 */
public interface XdafDeviceVideoService {


    /**
     * 雄迈设备创建摄像头视频
     */
    @POST("/app/vedio/add")
    Single<NetResponse<String>> addDeviceVideo(@Body HashMap<String, Object> body);

    /**
     * GB28181设备创建摄像头视频
     */
    @POST("/app/vedio/addgblist")
    Single<NetResponse<String>> addGB28181Video(@Body HashMap<String, Object> body);

    /**
     * 修改摄像头状态
     * 允许访问        ： 1
     * 待审核        ： 2
     * 审核未通过    ： 3
     */
    @POST("/app/vedio/status")
    Single<NetResponse<String>> changeVideoStatus(@Body HashMap<String, Object> body);


    /**
     * 删除所有摄像头视频
     */
    @POST("/app/vedio/deleteall")
    Single<NetResponse<String>> deleteDeviceAllVideo(@Body HashMap<String, Object> body);

    /**
     * 删除摄像头视频
     */
    @POST("/app/vedio/delete")
    Single<NetResponse<String>> deleteDeviceVideo(@Body HashMap<String, Object> body);

    /**
     * 编辑摄像头视频
     * 仅修改摄像头别名
     */
    @POST("/app/vedio/edit")
    Single<NetResponse<String>> editVideo(@Body HashMap<String, Object> body);

    /**
     * 获取摄像头详情
     */
    @POST("/app/vedio/detail")
    Single<NetResponse<DeviceVideoDetail>> deviceVideoDetail(@Body HashMap<String, Object> body);

    /**
     * 获取摄像头列表
     */
    @POST("/app/vedio/list")
    Single<NetResponse<List<DeviceVideoList>>> deviceVideoList(@Body HashMap<String, Object> body);
}
