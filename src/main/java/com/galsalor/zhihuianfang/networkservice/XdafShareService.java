/*
 * Declares Retrofit form-encoded endpoints for sharing terminals and groups with other accounts,
 * and each returns a cold RxJava Single. The terminal and group calls mirror each other: share by
 * UserName, list the accounts shared with, cancel one account by UserId, list what was shared out
 * or received, delete by id alone, and read or replace per-user authority. Terminal calls key on
 * TerminalId and group calls on GroupId. Both are ints, so they are always sent. Every call
 * carries Token.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.ShareAuthorityListModel;
import com.galsalor.zhihuianfang.model.ShareAuthorityModel;
import com.galsalor.zhihuianfang.model.ShareUserIDModel;
import com.galsalor.zhihuianfang.model.ShareUserListModel;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface XdafShareService {
    /**
     * Names the recipient by UserName text, while the cancel and authority calls name it by an int
     * UserId. The reply type is the same ShareUserIDModel that shareGroup returns.
     */
    @FormUrlEncoded
    @POST("/app/share/shareterminal")
    Single<NetResponse<ShareUserIDModel>> shareTerminal(@Field("Token") String token,
                                                        @Field("TerminalId") int terminalId,
                                                        @Field("UserName") String userName);

    /**
     * Returns ShareUserListModel entries, the same type that getGroupShareAccountList returns for
     * a group.
     */
    @FormUrlEncoded
    @POST("/app/share/shareterminaluser")
    Single<NetResponse<List<ShareUserListModel>>> getTerminalShareAccountList(@Field("Token") String token,
                                                                              @Field("TerminalId") int terminalId);

    /**
     * Sends both TerminalId and UserId, so it targets one account's share. deleteShareTerminal
     * below sends only TerminalId.
     */
    @FormUrlEncoded
    @POST("/app/share/cancelshareterminal")
    Single<NetResponse<String>> cancelShareTerminal(@Field("Token") String token,
                                                    @Field("TerminalId") int terminalId,
                                                    @Field("UserId") int userId);

    @FormUrlEncoded
    @POST("/app/share/terminalsharelist")
    Single<NetResponse<List<TerminalModel>>> shareTerminalList(@Field("Token") String token);

    @FormUrlEncoded
    @POST("/app/share/receiveterminallist")
    Single<NetResponse<List<TerminalModel>>> receiveShareTerminalList(@Field("Token") String token);

    @FormUrlEncoded
    @POST("/app/share/deleteshareterminal")
    Single<NetResponse<String>> deleteShareTerminal(@Field("Token") String token,
                                                    @Field("TerminalId") int terminalId);

    /**
     * Reads the authority for one TerminalId and UserId pair; setTerminalShareAuthority sends the
     * same pair when writing it.
     */
    @FormUrlEncoded
    @POST("/app/share/terminaljurisdiction")
    Single<NetResponse<ShareAuthorityModel>> getShareTerminalAuthority(@Field("Token") String token,
                                                                       @Field("TerminalId") int terminalId,
                                                                       @Field("UserId") int userId);

    /**
     * idList becomes one Id field per element, so ["3", "7"] is sent as Id=3&Id=7. An empty list
     * adds no Id field, and a null list is skipped the same way.
     */
    @FormUrlEncoded
    @POST("/app/share/editterminalpower")
    Single<NetResponse<String>> setTerminalShareAuthority(@Field("Token") String token,
                                                          @Field("TerminalId") int terminalId,
                                                          @Field("UserId") int userId,
                                                          @Field("Id") List<String> idList);

    /**
     * Group counterpart of shareTerminal, keyed by an int GroupId instead of TerminalId.
     */
    @FormUrlEncoded
    @POST("/app/share/sharegroup")
    Single<NetResponse<ShareUserIDModel>> shareGroup(@Field("Token") String token,
                                                     @Field("GroupId") int groupId,
                                                     @Field("UserName") String userName);

    @FormUrlEncoded
    @POST("/app/share/sharegroupuser")
    Single<NetResponse<List<ShareUserListModel>>> getGroupShareAccountList(@Field("Token") String token,
                                                                           @Field("GroupId") int groupId);

    @FormUrlEncoded
    @POST("/app/share/cancelsharegroup")
    Single<NetResponse<String>> cancelShareGroup(@Field("Token") String token,
                                                 @Field("GroupId") int groupId,
                                                 @Field("UserId") int userId);

    @FormUrlEncoded
    @POST("/app/share/groupsharelist")
    Single<NetResponse<List<AppUserGroup>>> shareGroupList(@Field("Token") String token);

    @FormUrlEncoded
    @POST("/app/share/receivegrouplist")
    Single<NetResponse<List<AppUserGroup>>> receiveShareGroupList(@Field("Token") String token);

    @FormUrlEncoded
    @POST("/app/share/deletesharegroup")
    Single<NetResponse<String>> deleteShareGroup(@Field("Token") String token,
                                                 @Field("GroupId") int groupId);

    /**
     * Returns TerminalModel entries for one GroupId and UserId pair, the same model type as the
     * terminal share lists.
     */
    @FormUrlEncoded
    @POST("/app/share/sharegroupterminal")
    Single<NetResponse<List<TerminalModel>>> shareGroupTerminalList(@Field("Token") String token,
                                                                    @Field("GroupId") int groupId,
                                                                    @Field("UserId") int userId);

    @FormUrlEncoded
    @POST("/app/share/grouppower")
    Single<NetResponse<ShareAuthorityModel>> getShareGroupAuthority(@Field("Token") String token,
                                                                    @Field("GroupId") int groupId,
                                                                    @Field("UserId") int userId);

    /**
     * Uses the same Id list encoding as setTerminalShareAuthority, applied to a GroupId and UserId
     * pair.
     */
    @FormUrlEncoded
    @POST("/app/share/editgrouppower")
    Single<NetResponse<String>> setGroupShareAuthority(@Field("Token") String token,
                                                       @Field("GroupId") int groupId,
                                                       @Field("UserId") int userId,
                                                       @Field("Id") List<String> idList);

    /**
     * Sends only Token and returns a list of ShareAuthorityListModel.
     */
    @FormUrlEncoded
    @POST("/app/share/sharepower")
    Single<NetResponse<List<ShareAuthorityListModel>>> getShareAuthorityList(@Field("Token") String token);
}
