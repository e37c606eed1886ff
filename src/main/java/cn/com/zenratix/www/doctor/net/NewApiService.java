/*
 * Declares the Retrofit endpoint contract for the doctor-side backend: each method maps to exactly
 * one HTTP call, all under /doctor/v2 except getLianheInterface under /app/api, and returns an
 * RxJava Observable of BaseResponse wrapping a typed payload. Implementations come from
 * RetrofitClient.getNewService, which attaches InterceptorUtil.newInterceptor and
 * NewResponseConverterFactory to every call declared here. Filters and paging travel as @QueryMap
 * maps or @Path ids, while writes send a caller-built okhttp RequestBody. Every method sends a
 * version header of 1.0.0 except getServiceReports, which sends 2.0.0. Deletes that need a body
 * use @HTTP with hasBody set, because Retrofit's @DELETE allows no body.
 */
package cn.com.zenratix.www.doctor.net;

import cn.com.zenratix.www.doctor.ui.home.bean.HomeUnionInterfaceBean;
import cn.com.zenratix.www.doctor.ui.home.bean.LastServiceReportData;
import cn.com.zenratix.www.doctor.ui.home.bean.NotReadRemindCountData;
import cn.com.zenratix.www.doctor.ui.home.bean.ValueAddStatusBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewAssessNotifyBeanV580;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.SolutionZoneBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportDowloadUrlBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportListBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportUsersListBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddCountBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddListBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddPackageItemBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueviewPackageBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.SetVisitRemindRespond;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoDetailBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayHeightReportItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BaogaoDetailBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ChengzhangtReportBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.DakaItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.JianchaData;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.MonthRespBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.PinggubaogaoData;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ShengaoQuxianBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ShengaoRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.remind.VisitRemindPageBean;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.SettingPermissionBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralApplyExtractBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralDetailsItemBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralSummaryBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.OfflineApplyListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServicePackageManagerListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddDetailsListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddOfflineStatusBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddOnlineLastCarNoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface NewApiService {
    /**
     * 获取Licence
     *
     * @return 请求结果
     */
    @GET("/doctor/v2/sys/licence")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<List<SettingPermissionBean>>> getPermission();


    /**
     * 儿童生长档案-结局-医学报告列表
     *
     * @param params topHospitalId【选填：顶级医院ID】 pageIndex【必填：页数】  pageSize【必填】  isSmt【必填：是否已发送】 menticontent【必填：官方报告】  babyId【必填】  bluetoothSn【选填：身高测量设备编号】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/archives/medical/reports")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<JianchaData>> medicalReports(@QueryMap Map<String, Object> params);

    /**
     * 儿童生长档案-结局-医学报告--报告详情
     *
     * @param reportId 身高报告ID
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/archives/medical/reports/{id}")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<BaogaoDetailBean>> medicalReportsDetail(@Path("id") String reportId);





    //********************************************************【自定义接口】********************************************************

    /**
     * 获取成长档案导航身高预览数据
     *
     * @param babyId 儿童ID
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/babys/{id}/navigation")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ChengzhangtReportBean>> getChengzhangReport(@Path("id") String babyId);

    /**
     * 儿童选择器
     *
     * @param param docid【必填】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/babys/select")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<List<BabayItemBean>>> babysSelects(@QueryMap Map<String, Object> param);


    /**
     * 儿童使用打卡项
     *
     * @param param babyId【必填】isSmt【必填】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/careplan/checkins")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<List<DakaItemBean>>> careplanCheckins(@QueryMap Map<String, Object> param);

    /**
     * 打卡日历
     *
     * @param param docid【必填】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/careplan/checkins/calendar")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<MonthRespBean>> checkinsCalendar(@QueryMap Map<String, Object> param);

    /**
     * 儿童身高生长预览数据
     *
     * @param babyId 儿童ID
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/careplan/heightreports/user/{babyId}")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<List<BabayHeightReportItemBean>>> heightreportsUser(@Path("babyId") String babyId);


    /**
     * 身高评估报告列表
     *
     * @param params 查询条件：topHospitalId【选填】 pageIndex【必填】 pageSize【必填】 isRead【选填：是否已读】 babyId【必填】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/height/reports")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<PinggubaogaoData>> getHeightReports(@QueryMap Map<String, Object> params);


    /**
     * 身高评估报告已读
     *
     * @param reportId 身高报告ID
     * @return 请求结果
     */
    @PUT("/doctor/v2/cgrowth/height/reports/{reportId}/read")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> putHeightReportsRead(@Path("reportId") String reportId);


    /**
     * 获取下载PDF链接
     *
     * @param params 查询条件：reportId【选填：单篇报告ID】 babyId【必填】 otherType【报告类型（00出院1，01中期2，02年度3，03月报4），默认00获取出院报告，多篇报告使用中断分隔】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/docreports/pdf/watermark/url")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ReportDowloadUrlBean>> getPDFDownloadUrl(@QueryMap Map<String, Object> params);


    /**
     * 服务报告列表
     *
     * @param params 查询条件：reportType【报告类型：00出院1，01中期2，02年度3】 pageIndex【页码】 pageSize【每页条数】 babyId【必填】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/docreports")
    @Headers("version: 2.0.0")
    Observable<BaseResponse<ReportListBean>> getServiceReports(@QueryMap Map<String, Object> params);


    /**
     * 服务报告已读
     *
     * @param reportId 服务报告ID
     * @return 请求结果
     */
    @PUT("/doctor/v2/cgrowth/docreports/{reportId}/read")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> putServiceReportRead(@Path("reportId") String reportId);


    /**
     * 服务报告宝宝数列表
     *
     * @param reportId 身高报告ID
     * @param params   查询条件：pageIndex【必填】 pageSize【必填】 isRead【选填：默认-2-全部 0-未读，1-已读，2-全部】
     * @return 请求结果
     */
    @GET("/doctor/v2/cgrowth/docreports/{reportId}/users")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ReportUsersListBean>> getServiceReportUsers(@Path("reportId") String reportId, @QueryMap Map<String, Object> params);


    /**
     * 获取增值服务包套餐明细
     *
     * @param params CodeNo【必填:唯一编码】
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/serverpacks")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<List<ValueAddPackageItemBean>>> getServerPackages(@QueryMap Map<String, Object> params);


    /**
     * 删除增值服务包
     *
     * @param params CodeNo【必填:唯一编码】
     * @return 请求结果
     */
    @HTTP(method = "DELETE", path = "/doctor/v2/settle/zzservice/serverpacks", hasBody = true)
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> deleteValueAddPackage(@Body RequestBody params);

    /**
     * 获取增值服务包概况
     *
     * @param params
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/serverpacks/overview")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ValueviewPackageBean>> getValueview(@QueryMap Map<String, Object> params);

    /**
     * 获取增值服务包管理列表
     *
     * @param params
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/serverpacks/manger")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ServicePackageManagerListBean>> getServerPacks(@QueryMap Map<String, Object> params);


    /**
     * 设置知情同意
     *
     * @param params
     * @return 请求结果
     */
    @PUT("/doctor/v2/settle/zzservice/setting/informedconsent")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> putInformedConsent(@Body RequestBody params);


    /**
     * 删除增值服务记录
     *
     * @param params
     * @return 请求结果
     */
    @HTTP(method = "DELETE", path = "/doctor/v2/settle/zzservice/bills", hasBody = true)
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> deleteValueAdd(@Body RequestBody params);


    /**
     * 获取是否开启增值服务包状态
     *
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/status")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ValueAddStatusBean>> getValueAddStatus();


    /**
     * 获取增值服务记录列表
     *
     * @param params 查询条件：pageIndex【页码】 pageSize【每页条数】 begindate【开始日期】 enddate【结束日期】 name【儿童姓名】 createBeginTime【提交开始时间】
     *               createEndTime【提交结束时间】 servePackages【搜索服务包】
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/bills")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ValueAddListBean>> getValueAddList(@QueryMap Map<String, Object> params);


    /**
     * 获取增值服务统计信息
     *
     * @param params 查询条件：begindate【开始日期】 enddate【结束日期】 name【宝宝姓名】 createBeginTime【提交开始时间】 createEndTime【提交结束时间】
     *               servePackages【搜索服务包】
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/bills/overview")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ValueAddCountBean>> getValueAddCount(@QueryMap Map<String, Object> params);

    /**
     * 获取公海题目
     *
     * @return
     */
    @GET("/doctor/v2/app/solution/zone")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<SolutionZoneBean>> getSolutionZone();


    /**
     * 首页接口聚合
     *
     * @return
     */
    @GET("/doctor/v2/app/union/api")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<HomeUnionInterfaceBean>> getAppUnionApi();


    /**
     * 获取联合接口信息
     *
     * @return
     */
    @GET("/app/api/app/sys")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> getLianheInterface();


    /**
     * 图表数据
     *
     * @param babyId 儿童ID
     * @return
     */
    @GET("/doctor/v2/cgrowth/height/curve")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ShengaoQuxianBean>> heightCurve(@Query("babyId") String babyId);


    /**
     * 身高页面数据
     *
     * @return
     */
    @GET("/doctor/v2/cgrowth/height/info")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ShengaoRecordBean>> heightInfo(@QueryMap Map<String, Object> params);


    /**
     * 评估宝宝数列表
     *
     * @return
     */
    @GET("/doctor/v2/cgrowth/height/reports/num")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<NewAssessNotifyBeanV580>> getAssessReport();


    /**
     * 获取最新服务报告
     *
     * @return
     */
    @GET("/doctor/v2/cgrowth/docreports/last")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<LastServiceReportData>> getLastServiceReport();


    /**
     * 获取未读的回访提醒条数
     *
     * @return
     */
    @GET("/doctor/v2/cgrowth/support/follow/num")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<NotReadRemindCountData>> getNotReadRemindCount();

    /**
     * 删除提醒宝宝
     *
     * @param params[babyBaseIds[String]【必填】]
     * @return
     */
    @HTTP(method = "DELETE", path = "/doctor/v2/cgrowth/support/follow/reminds", hasBody = true)
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> deleteVisitRemind(@Body RequestBody params);


    /**
     * 提交回访提醒
     *
     * @param params
     * @return
     */
    @POST("/doctor/v2/cgrowth/support/follow/reminds")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> postVisitRemindList(@Body RequestBody params);

    /**
     * 回访设置
     *
     * @param params[visitTypes[String]【必填】]
     * @return
     */
    @PUT("/doctor/v2/cgrowth/support/follow/setting")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<SetVisitRemindRespond>> setVisitRemindDate(@Body RequestBody params);


    /**
     * 获取提醒列表
     *
     * @param params[visitTypes[String]【必填】]
     * @return
     */
    @GET("/doctor/v2/cgrowth/support/follow/reminds")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<VisitRemindPageBean>> getVisitRemindList(@QueryMap Map<String, Object> params);


    /**
     * 获取出院报告详情
     *
     * @param reportId 报告ID
     * @param babyId   儿童ID
     * @return
     */
    @GET("/doctor/v2/cgrowth/archives/medical/reports/{id}/grows")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<AllRoundBaogaoDetailBean>> getReportDetail(@Path("id") String reportId, @Query("babyId") String babyId);


    /**
     * 获取儿童积分信息
     *
     * @param params[begDate[String]【必填】
     * @return
     */
    @GET("/doctor/v2/settle/zzservice/points/flow/statics")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<IntegralSummaryBean>> getIntegralSummary(@QueryMap Map<String, Object> params);


    /**
     * 获取儿童积分明细信息
     *
     * @param params[begDate[String]【必填】
     * @return
     */
    @GET("/doctor/v2/settle/zzservice/points/flow")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<List<IntegralDetailsItemBean>>> getIntegralDetails(@QueryMap Map<String, Object> params);


    /**
     * 积分申请提现
     *
     * @param params[begDate[String]【必填】
     * @return
     */
    @POST("/doctor/v2/settle/zzservice/points/apply/extract")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<IntegralApplyExtractBean>> postPointsApplyExtract(@Body RequestBody params);


    /**
     * 线上申请提现
     * <p>
     * noteId【影响记录id】 realName【提现人真实名称】 idCard【提现人身份证】 bankName【提现开户行】 bankCardCode【开户卡号】
     *
     * @param params
     * @return
     */
    @POST("/doctor/v2/settle/zzservice/withdraw/online")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> postWithdrawOnline(@Body RequestBody params);

    /**
     * 获取最后一条提现卡信息
     *
     * @return
     */
    @GET("/doctor/v2/settle/zzservice/withdraw/online/lastcardno")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ServiceValueAddOnlineLastCarNoBean>> getServiceValueAddOnlineLastCarNo();


    /**
     * 设置重新抢题
     *
     * @return
     */
    @POST("/doctor/v2/app/solution/zone/setting")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> postSolutionZoneSetting();


    /**
     * 获取增值服务收益明细
     *
     * @param params[pageIndex【必填】]
     * @return
     */
    @GET("/doctor/v2/settle/zzservice/capitalflows")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ServiceValueAddDetailsListBean>> getServiceValueAddDetails(@QueryMap Map<String, Object> params);


    /**
     * 线下转账申请
     * <p>
     * noteId【影响记录id】  账户信息累加 可以一次写入   adminRemarks【提现备注】
     *
     * @param params
     * @return
     */
    @POST("/doctor/v2/settle/zzservice/withdraw/offline")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> postWithdrawOffline(@Body RequestBody params);


    /**
     * 获取申请线下退款提现列表
     *
     * @param params[pageIndex【必填】]
     * @return
     */
    @GET("/doctor/v2/settle/zzservice/withdraw/offline/list")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<OfflineApplyListBean>> getOfflineApplyList(@QueryMap Map<String, Object> params);


    /**
     * 删除或取消申请,记录id【必填】
     *
     * @param id
     * @return
     */
    @DELETE("/doctor/v2/settle/zzservice/withdraw/offline/{id}")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> deleteOfflineApply(@Path("id") String id);


    /**
     * 确认申请
     *
     * @param id
     * @return
     */
    @PUT("/doctor/v2/settle/zzservice/withdraw/offline/{id}")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> sureOfflineApply(@Path("id") String id);


    /**
     * 开启增值服务包
     *
     * @param params CodeNo【必填:唯一编码】
     * @return 请求结果
     */
    @PUT("/doctor/v2/settle/zzservice/serverpacks/manger/publish")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> publishServerPackage(@Body RequestBody params);


    /**
     * 编辑出院报告
     *
     * @param id     报告ID
     * @param params recordNo【必填：检查记录号】 conclusion【身高测评】 replan【重新规划】 pplan【随访计划】 medication【水针安排】
     * @return 请求结果
     */
    @PUT("/doctor/v2/cgrowth/archives/medical/reports/{id}/grows")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<Object>> putEditReport(@Path("id") String id, @Body RequestBody params);


    /**
     * 获取线下提现申请状态
     *
     * @return 请求结果
     */
    @GET("/doctor/v2/settle/zzservice/withdraw/offline/status")
    @Headers("version: 1.0.0")
    Observable<BaseResponse<ServiceValueAddOfflineStatusBean>> getServiceValueAddOfflineStatus();


}
