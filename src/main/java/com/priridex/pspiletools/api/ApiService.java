package com.priridex.pspiletools.api;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.bean.site.response.PileConfigRes;
import com.priridex.pspiletools.bean.site.response.PileListRes;
import com.priridex.pspiletools.bean.site.response.PileRealConfigRes;
import com.priridex.pspiletools.bean.site.response.PileSyncRes;
import com.priridex.pspiletools.bean.site.response.SiteListRes;
import com.priridex.pspiletools.bean.template.response.TemplateDetailRes;
import com.priridex.pspiletools.bean.template.response.TemplateFailedRes;
import com.priridex.pspiletools.bean.template.response.TemplateListRes;
import com.priridex.pspiletools.bean.user.UserInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The platform server's calls (Retrofit). Every call is a POST of a JSON body (a BaseRequest's
 * requestBody()) under the API version, with the stored access token as Authorization; the answer
 * is the envelope {code, msg, data}.
 */
public interface ApiService {

    /** 登录: LoginReq → the user with its access token. */
    @POST("{version}/user/login")
    Observable<BaseResponse<UserInfo>> login(@Path("version") String version,
                                             @Header("Authorization") String authorization,
                                             @Body RequestBody body);

    /** 登出: LogoutReq (the token to end). */
    @POST("{version}/user/logout")
    Observable<BaseResponse<UserInfo>> logout(@Path("version") String version,
                                              @Body RequestBody body);

    /** 站点列表: BasePage → one page of sites. */
    @POST("{version}/site/list")
    Observable<BaseResponse<SiteListRes>> getSiteList(@Path("version") String version,
                                                      @Header("Authorization") String authorization,
                                                      @Body RequestBody body);

    /** 电桩列表: PileListReq → the piles of a site. */
    @POST("{version}/pile/list")
    Observable<BaseResponse<PileListRes>> getPileList(@Path("version") String version,
                                                      @Header("Authorization") String authorization,
                                                      @Body RequestBody body);

    /** 电桩迁移: PileMigrateReq (no data back). */
    @POST("{version}/pile/migrate")
    Observable<BaseResponse> migratePile(@Path("version") String version,
                                         @Header("Authorization") String authorization,
                                         @Body RequestBody body);

    /** 模板列表: BasePage → one page of the user's templates. */
    @POST("{version}/template/list")
    Observable<BaseResponse<TemplateListRes>> scanTemplate(@Path("version") String version,
                                                           @Header("Authorization") String authorization,
                                                           @Body RequestBody body);

    /** 模板详情: TemplateDetailReq → the template with its content. */
    @POST("{version}/template/detail")
    Observable<BaseResponse<TemplateDetailRes>> getTemplateDetail(@Path("version") String version,
                                                                  @Header("Authorization") String authorization,
                                                                  @Body RequestBody body);

    /** 新建模板: TemplateAddReq; code -100 when the name is taken, with that template's id. */
    @POST("{version}/template/add")
    Observable<BaseResponse<TemplateFailedRes>> addTemplate(@Path("version") String version,
                                                            @Header("Authorization") String authorization,
                                                            @Body RequestBody body);

    /** 更新模板: TemplateUpdateReq (no data back). */
    @POST("{version}/template/update")
    Observable<BaseResponse> updateTemplate(@Path("version") String version,
                                            @Header("Authorization") String authorization,
                                            @Body RequestBody body);

    /** 删除模板: TemplateDetailReq (no data back). */
    @POST("{version}/template/delete")
    Observable<BaseResponse> deleteTemplate(@Path("version") String version,
                                            @Header("Authorization") String authorization,
                                            @Body RequestBody body);

    /** 电桩云端配置: PileConfigReq → the config the platform keeps for the pile. */
    @POST("{version}/pile/config")
    Observable<BaseResponse<PileConfigRes>> getYunPileConfig(@Path("version") String version,
                                                             @Header("Authorization") String authorization,
                                                             @Body RequestBody body);

    /** 电桩实际配置: PileRealConfigReq → what the pile reports for the keys asked. */
    @POST("{version}/pile/realConfig")
    Observable<BaseResponse<PileRealConfigRes>> getRealAndYunPileConfig(@Path("version") String version,
                                                                        @Header("Authorization") String authorization,
                                                                        @Body RequestBody body);

    /** 配置同步: PileSyncConfigReq; a failure names the failed fields (PileSyncRes). */
    @POST("{version}/pile/sync")
    Observable<BaseResponse<PileSyncRes>> syncPileConfig(@Path("version") String version,
                                                         @Header("Authorization") String authorization,
                                                         @Body RequestBody body);
}
