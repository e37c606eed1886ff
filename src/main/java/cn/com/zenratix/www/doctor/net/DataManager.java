/*
 * Routes every server call the app makes through one object. The constructor fetches two service
 * objects from the RetrofitClient singleton and keeps them for the life of the instance. Nearly
 * every public method hands its arguments, unchanged, to the method of the same name on one of
 * those services and returns that method's Observable as is. Methods declared before babysSelects
 * use ApiService, except video upload, which fetches its own service on each call. From
 * babysSelects onward the methods use NewApiService, except drugPrescriptionCheckjoin. Some
 * NewApiService calls first turn a map or bean into a JSON request body with Gson, and no other
 * state is kept between calls.
 */
package cn.com.zenratix.www.doctor.net;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.base.BannerBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.ChooseSearchHospital;
import cn.com.zenratix.www.doctor.ui.certify.bean.CityBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.IDCardResultData;
import cn.com.zenratix.www.doctor.ui.certify.bean.MinzuBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.NewJobTitleBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.ProvinceBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.TitleCertOtherRespond;
import cn.com.zenratix.www.doctor.ui.certify.bean.UploadFileBean;
import cn.com.zenratix.www.doctor.ui.home.bean.ChatPatientBean;
import cn.com.zenratix.www.doctor.ui.home.bean.DynamicItemBean;
import cn.com.zenratix.www.doctor.ui.home.bean.HomeUnionInterfaceBean;
import cn.com.zenratix.www.doctor.ui.home.bean.LastServiceReportData;
import cn.com.zenratix.www.doctor.ui.home.bean.NotReadRemindCountData;
import cn.com.zenratix.www.doctor.ui.home.bean.ValueAddStatusBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.AppintmentBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.HistoryBean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.InvitationCodeBean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.InviteDoctorBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnNotifyListBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnNotifyListV2Bean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnRecommendPageBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnStudyPageBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewAssessNotifyBeanV580;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewChufangNotifyBeanV520;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewLearnNotifyBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewLearnNotifyBeanV520;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NoReadCountBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeCheckBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ComposePharmacyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DiagnoseListBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugListDataForSpecial;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugWebBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LearningCommentBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOneV4;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListTwo;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.NewSpecialsBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ObtainSecretKeyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ReplaceSameDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RespondSetPrescriptionShare;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareMiniWechatBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.SolutionZoneBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UsageBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UseDrugFrequencyBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleList;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleListMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.DepartmentItemBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.FenleiItemBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.PermissionItemBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ShareClickData;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.UploadFileRespond;
import cn.com.zenratix.www.doctor.ui.home.repository.bean.QualityBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportDowloadUrlBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportListBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportUsersListBean;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgBean;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgListBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddCountBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddListBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddPackageItemBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueviewPackageBean;
import cn.com.zenratix.www.doctor.ui.model.AppAllKeyBean;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.model.DoctorInfo;
import cn.com.zenratix.www.doctor.ui.model.DoctorScheduledBean;
import cn.com.zenratix.www.doctor.ui.model.DoctorTable;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientListBean;
import cn.com.zenratix.www.doctor.ui.model.HomeChatBean;
import cn.com.zenratix.www.doctor.ui.patient.basicillness.bean.DoctorEditPatient;
import cn.com.zenratix.www.doctor.ui.patient.basicillness.bean.PatientIsEdit;
import cn.com.zenratix.www.doctor.ui.patient.bean.ChufangDetailBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.ShowReportComplaintsBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.StatusBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.CurrentPatientBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.DoctorInternetCERBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientPay;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.SendMessageBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.SetVisitRemindRespond;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.ShortReplyBean;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.bean.DiagnosisRecordBean;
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
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.HealthRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.HealthRecordTokenBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationDefaultBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeListBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.TreatmentProcessBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.ChatRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.CheckTable;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean.MedicalRecordListBean;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean.PatientListBean;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.GroupItem;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryBean;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryData;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.CheckDrugAdvitisizeBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.LastMedicalRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.PrescriptionNoteInfoBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.PushComposeDrugForHainan;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SearchTextBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.UseDiseasesBean;
import cn.com.zenratix.www.doctor.ui.patient.remind.VisitRemindPageBean;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.SendGroupBean;
import cn.com.zenratix.www.doctor.ui.register.bean.AppDestUrl;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.bean.FristPrivacyBean;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.DrugRecordBean;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.PrescriptionData;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.AccountReasonBean;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.DoctorUpdateImg;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.NoticeBean;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.SettingPermissionBean;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.ChooseIDCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.EarningDetail;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverGoodsBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverSucceesBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralApplyExtractBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralDetailsItemBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralSummaryBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.MyPointHeadBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.PointMessageBean;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.PrescriptionNoteBean;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.SureComposeDrugForHainan;
import cn.com.zenratix.www.doctor.ui.user.promptly.bean.PromptlyBean;
import cn.com.zenratix.www.doctor.ui.user.readreward.bean.AskRewardBean;
import cn.com.zenratix.www.doctor.ui.user.readreward.bean.RichDetailBean;
import cn.com.zenratix.www.doctor.ui.user.readreward.bean.VedioDetailBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.BillingHistoryBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.MedicalFilesBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.MyRecipelBean;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.NewMsgSettingStatus;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.RespondSharePrescriptionStatus;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.SmsReceiverSettingData;
import cn.com.zenratix.www.doctor.ui.user.sign.bean.SignResultData;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.UserHelpPageBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.OfflineApplyListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServicePackageManagerListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddDetailsListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddOfflineStatusBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddOnlineLastCarNoBean;
import cn.com.zenratix.www.doctor.ui.user.wuliu.bean.WuliuBean;
import cn.com.zenratix.www.doctor.ui.web.bean.PrescriptionStatusBean;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;

/**
 * Adds no threading, retry, caching or error handling. Each method only chooses a service and a
 * method, so scheduling and failure handling belong wherever the returned Observable is
 * subscribed. Several methods share a result type, so one parser or adapter can often serve more
 * than one endpoint.
 */
public class DataManager {

    /**
     * Used by every method declared before babysSelects except publicFileUploadForVideo, and later
     * only by drugPrescriptionCheckjoin. It is assigned once in the constructor and never
     * reassigned, so every call on this instance goes through the object fetched at creation.
     */
    private ApiService mApiService;
    /**
     * Used by babysSelects and every later method except drugPrescriptionCheckjoin. Like
     * mApiService it is read from RetrofitClient only in the constructor, so a service that
     * RetrofitClient hands out later is not seen by an existing DataManager.
     */
    private NewApiService mNewApiService;

    /**
     * Construction does no network work. It only asks RetrofitClient.getInstence() for two
     * services, so the instance can serve requests as soon as it is built.
     */
    public DataManager(Context context) {
        // If this getter returned null, nothing would fail here. The NullPointerException would
        // only appear on the first call routed to mApiService, which makes such a fault look like
        // a problem in that later method.
        mApiService = RetrofitClient.getInstence().getApiService();
        // Fetched separately from mApiService. The two fields do not depend on each other, so a
        // problem with one service leaves the methods routed to the other unaffected.
        mNewApiService = RetrofitClient.getInstence().getNewService();
    }

    /**
     * Map-based methods such as this one pass the caller's map object straight through, without
     * copying, filtering or checking keys. Which keys are required, and whether they go out as
     * form fields, query parameters or something else, is decided by the ApiService declaration.
     */
    public Observable<BaseResponse<Object>> getUpdateRequest(Map<String, Object> params) {
        return mApiService.getUpdateRequest(params);
    }

    /**
     * The payload is typed only as Object, so a caller that needs data from it must cast or
     * convert it itself. The same holds for every method below whose result is
     * BaseResponse<Object>.
     */
    public Observable<BaseResponse<Object>> appErrorCollect(Map<String, Object> params) {
        return mApiService.appErrorCollect(params);
    }

    /**
     * This and getDynamicPwd2 take the same kind of map but call two different ApiService methods.
     * Nothing here falls back from one to the other, so the caller picks the endpoint it needs.
     */
    public Observable<BaseResponse<Object>> getDynamicPwd(Map<String, Object> params) {
        return mApiService.getDynamicPwd(params);
    }

    public Observable<BaseResponse<Object>> getDynamicPwd2(Map<String, Object> params) {
        return mApiService.getDynamicPwd2(params);
    }

    public Observable<BaseResponse<Object>> checkPhoneNum(Map<String, Object> params) {
        return mApiService.checkPhoneNum(params);
    }

    /**
     * Among the account calls nearby, this is the only one with a typed payload (DoctorIdInfo).
     * Register, password change and phone check all come back as Object.
     */
    public Observable<BaseResponse<DoctorIdInfo>> getPwdLogin(Map<String, Object> params) {
        return mApiService.getPwdLogin(params);
    }

    public Observable<BaseResponse<Object>> getRegister(Map<String, Object> params) {
        return mApiService.getRegister(params);
    }

    public Observable<BaseResponse<Object>> getPwdChanged(Map<String, Object> params) {
        return mApiService.getPwdChanged(params);
    }

    public Observable<BaseResponse<AppDestUrl>> getAppdescUrl(Map<String, Object> params) {
        return mApiService.getAppdescUrl(params);
    }

    public Observable<BaseResponse<Object>> queryRegister(Map<String, Object> params) {
        return mApiService.queryRegister(params);
    }

    /**
     * Forwarded under its exact name. Renaming it here without renaming the ApiService method
     * would break the call, because the delegation depends on the matching method name.
     */
    public Observable<BaseResponse<Object>> doDcotorForgetPassWdStepnExt(Map<String, Object> params) {
        return mApiService.doDcotorForgetPassWdStepnExt(params);
    }

    public Observable<BaseResponse<DoctorInfo>> getDoctorInfo(Map<String, Object> params) {
        return mApiService.getDoctorInfo(params);
    }

    public Observable<BaseResponse<Object>> checkIviteCode(Map<String, Object> params) {
        return mApiService.checkIviteCode(params);
    }

    /**
     * String-argument methods pass the prepared string through unchanged. Building its contents,
     * whether JSON text or an identifier as the ApiService declaration expects, is the caller's
     * job, and a null string is forwarded as is.
     */
    public Observable<BaseResponse<List<ProvinceBean>>> getProvinceList(String json) {
        return mApiService.getProvinceList(json);
    }

    public Observable<BaseResponse<List<CityBean>>> getCityList(Map<String, Object> params) {
        return mApiService.getCityList(params);
    }

    public Observable<BaseResponse<List<MinzuBean>>> getMinzu(Map<String, Object> params) {
        return mApiService.getMinzu(params);
    }

    /**
     * Returns List<HospitalBean>, the same type as hospitalSearch further down, so the same list
     * handling can show results from either call.
     */
    public Observable<BaseResponse<List<HospitalBean>>> getHospitalList(Map<String, Object> params) {
        return mApiService.getHospitalList(params);
    }

    public Observable<BaseResponse<Object>> getHospitalAdd(Map<String, Object> params) {
        return mApiService.getHospitalAdd(params);
    }

    /**
     * Search results use ChooseSearchHospital rather than HospitalBean, so they cannot be dropped
     * into a list built for getHospitalList without conversion.
     */
    public Observable<BaseResponse<List<ChooseSearchHospital>>> getSearchHospital(Map<String, Object> params) {
        return mApiService.getSearchHospital(params);
    }

    public Observable<BaseResponse<Object>> certifyDoctor(Map<String, Object> params) {
        return mApiService.certifyDoctor(params);
    }

    /**
     * This and getDepartmentTwoList both return List<DepartmentBean>. The map given to
     * getDepartmentTwoList presumably carries a choice made from this call's result, but that link
     * is kept by the caller, not here.
     */
    public Observable<BaseResponse<List<DepartmentBean>>> getDepartmentOneList(Map<String, Object> params) {
        return mApiService.getDepartmentOneList(params);
    }

    public Observable<BaseResponse<List<DepartmentBean>>> getDepartmentTwoList(Map<String, Object> params) {
        return mApiService.getDepartmentTwoList(params);
    }

    /**
     * Multipart methods take a list of finished MultipartBody.Part objects. Part names, media
     * types and order are fixed by whoever builds the list, and that same list object reaches
     * ApiService.
     */
    public Observable<BaseResponse<UploadFileBean>> getUploadFileRequest(List<MultipartBody.Part> data) {
        return mApiService.getUploadFileRequest(data);
    }

    /**
     * Same multipart shape as getUploadFileRequest, but the result is decoded as
     * TitleCertOtherRespond, so the two uploads are not interchangeable even if their parts look
     * alike.
     */
    public Observable<BaseResponse<TitleCertOtherRespond>> certifiCationUpLoad(List<MultipartBody.Part> data) {
        return mApiService.certifiCationUpLoad(data);
    }

    public Observable<BaseResponse<NoticeBean>> getDotorNoteInfo(Map<String, Object> params) {
        return mApiService.getDotorNoteInfo(params);
    }

    public Observable<BaseResponse<Object>> saveDotorNoteInfo(Map<String, Object> params) {
        return mApiService.saveDotorNoteInfo(params);
    }

    /**
     * Takes only a doctor id string. Whether it becomes a path segment, a query value or a field
     * is set by the ApiService annotation, and an empty or null id is forwarded without any check.
     */
    public Observable<BaseResponse<List<BannerBean>>> getBannerData(String doctorId) {
        return mApiService.getBannerData(doctorId);
    }

    /**
     * Returns a single SystemMsgBean, the same type requestScanLogin uses near the end, while
     * getSystemMsgList below returns a list of the separate SystemMsgListBean type.
     */
    public Observable<BaseResponse<SystemMsgBean>> getLastSysteMMsg(String doctorId) {
        return mApiService.getLastSysteMMsg(doctorId);
    }

    public Observable<BaseResponse<List<SystemMsgListBean>>> getSystemMsgList(Map<String, Object> params) {
        return mApiService.getSystemMsgList(params);
    }

    public Observable<BaseResponse<List<HomeChatBean>>> getHomeChat(String doctorId) {
        return mApiService.getHomeChat(doctorId);
    }

    public Observable<BaseResponse<Object>> readSystemMsg(Map<String, Object> params) {
        return mApiService.readSystemMsg(params);
    }

    /**
     * This call yields ChatPatientBean, while getPatientMsg2 yields PatientInfo, the type
     * getPatientInfo also returns. Choosing between the two changes the payload class, not just
     * the endpoint.
     */
    public Observable<BaseResponse<ChatPatientBean>> getPatientMsg(Map<String, Object> params) {
        return mApiService.getPatientMsg(params);
    }

    public Observable<BaseResponse<PatientInfo>> getPatientMsg2(Map<String, Object> params) {
        return mApiService.getPatientMsg2(params);
    }

    public Observable<BaseResponse<Object>> delPatientMsg(Map<String, Object> params) {
        return mApiService.delPatientMsg(params);
    }

    public Observable<BaseResponse<Object>> unPatientMsg(Map<String, Object> params) {
        return mApiService.unPatientMsg(params);
    }

    public Observable<BaseResponse<Object>> readChatMsg(Map<String, Object> params) {
        return mApiService.readChatMsg(params);
    }

    public Observable<BaseResponse<DoctorScheduledBean>> doctorScheduled(String doctorId) {
        return mApiService.doctorScheduled(doctorId);
    }

    public Observable<BaseResponse<Object>> getInReposity(Map<String, Object> params) {
        return mApiService.getInReposity(params);
    }

    /**
     * Returns List<User>, the same element type as getPatientsForBlack. Unlike that method, it
     * takes a prepared string rather than a map.
     */
    public Observable<BaseResponse<List<User>>> queryPitentListV2(String json) {
        return mApiService.queryPitentListV2(json);
    }

    public Observable<BaseResponse<Object>> getFreeCard(Map<String, Object> params) {
        return mApiService.getFreeCard(params);
    }

    public Observable<BaseResponse<InviteDoctorBean>> doctorQrcode(String doctorId) {
        return mApiService.doctorQrcode(doctorId);
    }

    /**
     * The result is QualityBean itself rather than a BaseResponse wrapper, so code written for the
     * wrapped methods cannot read this result the same way.
     */
    public Observable<QualityBean> knowedgeReposoityList(String jsonStr) {
        return mApiService.knowedgeReposoityList(jsonStr);
    }

    public Observable<BaseResponse<List<ArticleList>>> getTeaChingCateGoryList(String doctorId) {
        return mApiService.getTeaChingCateGoryList(doctorId);
    }

    /**
     * This, getTeaChingArtiCleList, getTeachingArticleListV2 and getMyTeaching all produce
     * List<ArticleListMsgBean>, so one list adapter can show any of them.
     */
    public Observable<BaseResponse<List<ArticleListMsgBean>>> getArticlrByGidName(Map<String, Object> params) {
        return mApiService.getArticlrByGidName(params);
    }

    public Observable<BaseResponse<Object>> addCollect(Map<String, Object> params) {
        return mApiService.addCollect(params);
    }

    public Observable<BaseResponse<Object>> cancelCollect(Map<String, Object> params) {
        return mApiService.cancelCollect(params);
    }

    public Observable<BaseResponse<ShareClickData>> getShareData(Map<String, Object> params) {
        return mApiService.getShareData(params);
    }

    public Observable<BaseResponse<List<ArticleListMsgBean>>> getTeaChingArtiCleList(Map<String, Object> params) {
        return mApiService.getTeaChingArtiCleList(params);
    }

    public Observable<BaseResponse<Object>> publishTeaChingArticle(Map<String, Object> params) {
        return mApiService.publishTeaChingArticle(params);
    }

    /**
     * Returns a single ArticleMsgBean. getTeaChingArticleV3 yields the same type but takes an
     * extra string argument ahead of the map.
     */
    public Observable<BaseResponse<ArticleMsgBean>> getTeaChingArticle(Map<String, Object> params) {
        return mApiService.getTeaChingArticle(params);
    }

    /**
     * Overloaded by the two-argument version further down. The compiler picks one by argument
     * count, and the two reach different ApiService methods.
     */
    public Observable<BaseResponse<Object>> deleteTeaChingArticle(Map<String, Object> params) {
        return mApiService.deleteTeaChingArticle(params);
    }

    public Observable<BaseResponse<Object>> sendArticle(Map<String, Object> params) {
        return mApiService.sendArticle(params);
    }

    /**
     * Takes a string and returns one AppintmentBean, while getCheckDalPatients, a call on the same
     * kind of records, takes a map and returns a list of HistoryBean.
     */
    public Observable<BaseResponse<AppintmentBean>> getDalPatientList(String json) {
        return mApiService.getDalPatientList(json);
    }

    public Observable<BaseResponse<List<HistoryBean>>> getCheckDalPatients(Map<String, Object> params) {
        return mApiService.getCheckDalPatients(params);
    }

    public Observable<BaseResponse<Object>> getVerifyStatus(Map<String, Object> params) {
        return mApiService.getVerifyStatus(params);
    }

    public Observable<BaseResponse<Object>> getCancelStatus(Map<String, Object> params) {
        return mApiService.getCancelStatus(params);
    }

    public Observable<BaseResponse<Object>> getDeleteDalPatients(Map<String, Object> params) {
        return mApiService.getDeleteDalPatients(params);
    }

    public Observable<BaseResponse<Object>> getSaveAppointmentList(Map<String, Object> params) {
        return mApiService.getSaveAppointmentList(params);
    }

    /**
     * Takes a map and returns List<GroundingDrugBean>. The later getRepetDrugV2 takes a map too
     * but returns Object, so moving between them changes how the result must be read.
     */
    public Observable<BaseResponse<List<GroundingDrugBean>>> getRepetDrUug(Map<String, Object> params) {
        return mApiService.getRepetDrUug(params);
    }

    /**
     * This and representReplaceDrugCancel take a single string. representPlaceDrugV2 further down
     * takes a map instead.
     */
    public Observable<BaseResponse<Object>> representReplaceDrug(String params) {
        return mApiService.representReplaceDrug(params);
    }

    public Observable<BaseResponse<Object>> representReplaceDrugCancel(String params) {
        return mApiService.representReplaceDrugCancel(params);
    }

    public Observable<BaseResponse<InvitationCodeBean>> getRepresentInfo(Map<String, Object> params) {
        return mApiService.getRepresentInfo(params);
    }

    /**
     * Step1 and Step2 are separate requests that both return GroundingDrugBean. Nothing here holds
     * state between them or checks that Step1 succeeded before Step2 is sent, so the caller must
     * keep that order.
     */
    public Observable<BaseResponse<GroundingDrugBean>> representBindingStep1(Map<String, Object> params) {
        return mApiService.representBindingStep1(params);
    }

    public Observable<BaseResponse<GroundingDrugBean>> representBindingStep2(Map<String, Object> params) {
        return mApiService.representBindingStep2(params);
    }

    public Observable<BaseResponse<Object>> sortDrug(Map<String, Object> params) {
        return mApiService.sortDrug(params);
    }

    public Observable<BaseResponse<Object>> getDrugManager(Map<String, Object> params) {
        return mApiService.getDrugManager(params);
    }

    /**
     * This, getStarDrugTypeTwo, getDrugList, getPrefectureDrug and searchDrug all return
     * List<DrugList>, so their results can share one adapter. Only the ApiService method called
     * differs.
     */
    public Observable<BaseResponse<List<DrugList>>> getCommonList(Map<String, Object> params) {
        return mApiService.getCommonList(params);
    }

    public Observable<BaseResponse<List<DrugList>>> getStarDrugTypeTwo(Map<String, Object> params) {
        return mApiService.getStarDrugTypeTwo(params);
    }

    public Observable<BaseResponse<List<DrugList>>> getDrugList(Map<String, Object> params) {
        return mApiService.getDrugList(params);
    }

    public Observable<BaseResponse<List<DrugList>>> getPrefectureDrug(Map<String, Object> params) {
        return mApiService.getPrefectureDrug(params);
    }

    public Observable<BaseResponse<Object>> deleteInReposity(Map<String, Object> params) {
        return mApiService.deleteInReposity(params);
    }

    public Observable<BaseResponse<Object>> getCommonListManager(Map<String, Object> params) {
        return mApiService.getCommonListManager(params);
    }

    public Observable<BaseResponse<Object>> addScarcityDrug(Map<String, Object> params) {
        return mApiService.addScarcityDrug(params);
    }

    public Observable<BaseResponse<List<ComposePharmacyBean>>> getDoctorPrescripTionList(Map<String, Object> params) {
        return mApiService.getDoctorPrescripTionList(params);
    }

    public Observable<BaseResponse<Object>> deleteDoctorPrescriPtion(Map<String, Object> params) {
        return mApiService.deleteDoctorPrescriPtion(params);
    }

    /**
     * The payload is declared as String. Whatever the server returns is decoded into that one
     * string and is not parsed into fields here.
     */
    public Observable<BaseResponse<String>> addDoctorPrescripTion(Map<String, Object> params) {
        return mApiService.addDoctorPrescripTion(params);
    }

    /**
     * Also decoded as a plain String, even though saveCommonDiagnose and getCommonDiagnose near
     * the end return Object and DiagnoseListBean.
     */
    public Observable<BaseResponse<String>> searchDiagnoseCase(Map<String, Object> params) {
        return mApiService.searchDiagnoseCase(params);
    }

    public Observable<BaseResponse<List<DrugWebBean>>> queryArriValNotificaTion(Map<String, Object> params) {
        return mApiService.queryArriValNotificaTion(params);
    }

    public Observable<BaseResponse<Object>> arrivalNotification(Map<String, Object> params) {
        return mApiService.arrivalNotification(params);
    }

    public Observable<BaseResponse<UsageBean>> getDrugUseage(Map<String, Object> params) {
        return mApiService.getDrugUseage(params);
    }

    public Observable<BaseResponse<List<DrugList>>> searchDrug(Map<String, Object> params) {
        return mApiService.searchDrug(params);
    }

    /**
     * getDrugTypeOne and getDrugTypeTwo return different element types (MedicineListOne and
     * MedicineListTwo). drugCategoryV4 later uses a third type, MedicineListOneV4.
     */
    public Observable<BaseResponse<List<MedicineListOne>>> getDrugTypeOne(Map<String, Object> params) {
        return mApiService.getDrugTypeOne(params);
    }

    public Observable<BaseResponse<List<MedicineListTwo>>> getDrugTypeTwo(Map<String, Object> params) {
        return mApiService.getDrugTypeTwo(params);
    }

    public Observable<BaseResponse<Object>> sortGeneraDrug(Map<String, Object> params) {
        return mApiService.sortGeneraDrug(params);
    }

    public Observable<BaseResponse<Object>> getDoctorPatientUpdate(Map<String, Object> params) {
        return mApiService.getDoctorPatientUpdate(params);
    }

    public Observable<BaseResponse<Object>> toDoctorMakePatientMz(Map<String, Object> params) {
        return mApiService.toDoctorMakePatientMz(params);
    }

    public Observable<BaseResponse<Object>> toDoctorMakePatientMs(Map<String, Object> params) {
        return mApiService.toDoctorMakePatientMs(params);
    }

    public Observable<BaseResponse<Object>> addBlackList(Map<String, Object> params) {
        return mApiService.addBlackList(params);
    }

    public Observable<BaseResponse<Object>> removeBlackList(Map<String, Object> params) {
        return mApiService.removeBlackList(params);
    }

    public Observable<BaseResponse<Object>> getDoctorPatientDelete(Map<String, Object> params) {
        return mApiService.getDoctorPatientDelete(params);
    }

    public Observable<BaseResponse<List<SendGroupBean>>> getMassMsgList(Map<String, Object> params) {
        return mApiService.getMassMsgList(params);
    }

    public Observable<BaseResponse<Object>> actionFocus(Map<String, Object> params) {
        return mApiService.actionFocus(params);
    }

    /**
     * This, getEditDisease and getPatientDisease all return a single DoctorEditPatient.
     * getPatientListFromUser returns a list of the same type.
     */
    public Observable<BaseResponse<DoctorEditPatient>> getDoctorPatientInfo(Map<String, Object> params) {
        return mApiService.getDoctorPatientInfo(params);
    }

    public Observable<BaseResponse<PatientIsEdit>> getPatientIsedit(Map<String, Object> params) {
        return mApiService.getPatientIsedit(params);
    }

    public Observable<BaseResponse<DoctorEditPatient>> getEditDisease(Map<String, Object> params) {
        return mApiService.getEditDisease(params);
    }

    public Observable<BaseResponse<DoctorEditPatient>> getPatientDisease(Map<String, Object> params) {
        return mApiService.getPatientDisease(params);
    }

    public Observable<BaseResponse<Object>> getAddService(Map<String, Object> params) {
        return mApiService.getAddService(params);
    }

    /**
     * Overloaded by the Map version further down. Both return List<CustomService> but call
     * different ApiService methods, and passing a bare null will not compile because neither
     * overload is more specific.
     */
    public Observable<BaseResponse<List<CustomService>>> getServiceList(String params) {
        return mApiService.getServiceList(params);
    }

    public Observable<BaseResponse<Object>> getPatientServiceDefaultSetting(Map<String, Object> params) {
        return mApiService.getPatientServiceDefaultSetting(params);
    }

    public Observable<BaseResponse<Object>> getDeleteService(Map<String, Object> params) {
        return mApiService.getDeleteService(params);
    }

    public Observable<BaseResponse<Object>> getEditService(Map<String, Object> params) {
        return mApiService.getEditService(params);
    }

    /**
     * Takes a finished RequestBody, so the caller chooses content type and encoding. This differs
     * from the Gson-built JSON bodies near the end of the class.
     */
    public Observable<BaseResponse<Object>> getUpdateThrepayRecord(RequestBody data) {
        return mApiService.getUpdateThrepayRecord(data);
    }

    public Observable<BaseResponse<Object>> deleteDiagnosisRecord(Map<String, Object> params) {
        return mApiService.deleteDiagnosisRecord(params);
    }

    /**
     * The result is List<ChatRecordBean>. Any grouping of records by month is done before the list
     * reaches the caller, since this method does no processing.
     */
    public Observable<BaseResponse<List<ChatRecordBean>>> chatListGroupMonth(Map<String, Object> params) {
        return mApiService.chatListGroupMonth(params);
    }

    /**
     * Inquiry tables come in two element types. This call returns CheckTable entries, while
     * getDoctorInquiry returns Table entries.
     */
    public Observable<BaseResponse<List<CheckTable>>> getPatientInquiry(Map<String, Object> params) {
        return mApiService.getPatientInquiry(params);
    }

    public Observable<BaseResponse<Object>> getEditInquiry(Map<String, Object> params) {
        return mApiService.getEditInquiry(params);
    }

    public Observable<BaseResponse<List<Table>>> getDoctorInquiry(Map<String, Object> params) {
        return mApiService.getDoctorInquiry(params);
    }

    public Observable<BaseResponse<Object>> getDeleteInquiry(Map<String, Object> params) {
        return mApiService.getDeleteInquiry(params);
    }

    public Observable<BaseResponse<Object>> getSendInquiry(Map<String, Object> params) {
        return mApiService.getSendInquiry(params);
    }

    public Observable<BaseResponse<Object>> getUpdateDoctorInquiry(Map<String, Object> params) {
        return mApiService.getUpdateDoctorInquiry(params);
    }

    public Observable<BaseResponse<Object>> getAddGroup(Map<String, Object> params) {
        return mApiService.getAddGroup(params);
    }

    public Observable<BaseResponse<Object>> getDeleteGroup(Map<String, Object> params) {
        return mApiService.getDeleteGroup(params);
    }

    public Observable<BaseResponse<Object>> getModifyGroupUsers(Map<String, Object> params) {
        return mApiService.getModifyGroupUsers(params);
    }

    /**
     * This and getPatientGroup both return List<GroupItem>, but each calls its own ApiService
     * method with its own map.
     */
    public Observable<BaseResponse<List<GroupItem>>> getGroupData(Map<String, Object> params) {
        return mApiService.getGroupData(params);
    }

    public Observable<BaseResponse<List<User>>> getPatientsForBlack(Map<String, Object> params) {
        return mApiService.getPatientsForBlack(params);
    }

    /**
     * Returns one PayHistoryData for a list request. userPayServiveOrderDetail returns
     * PayHistoryBean for a single order, so list and detail use different classes.
     */
    public Observable<BaseResponse<PayHistoryData>> getPayhistory(Map<String, Object> params) {
        return mApiService.getPayhistory(params);
    }

    public Observable<BaseResponse<PayHistoryBean>> userPayServiveOrderDetail(Map<String, Object> params) {
        return mApiService.userPayServiveOrderDetail(params);
    }

    public Observable<BaseResponse<List<GroupPatientListBean>>> getGroupPatients(Map<String, Object> params) {
        return mApiService.getGroupPatients(params);
    }

    public Observable<BaseResponse<Object>> getPushDoctorScheduled(Map<String, Object> params) {
        return mApiService.getPushDoctorScheduled(params);
    }

    /**
     * Uses the multipart shape rather than a map. Any text fields the request needs must be added
     * to the list as parts by the caller.
     */
    public Observable<BaseResponse<Object>> addMassMsg(List<MultipartBody.Part> data) {
        return mApiService.addMassMsg(data);
    }

    /**
     * This, getPrescriptionSignUrl and doctorPushPreV2 all decode into PushComposeDrugForHainan,
     * so they share one result class but remain separate endpoints.
     */
    public Observable<BaseResponse<PushComposeDrugForHainan>> doctorPushPre(Map<String, Object> params) {
        return mApiService.doctorPushPre(params);
    }

    public Observable<BaseResponse<String>> getPrescription(Map<String, Object> params) {
        return mApiService.getPrescription(params);
    }

    public Observable<BaseResponse<PatientInfo>> getPatientInfo(Map<String, Object> params) {
        return mApiService.getPatientInfo(params);
    }

    /**
     * Like getUpdateThrepayRecord it takes a finished RequestBody, so building the content is left
     * to the caller.
     */
    public Observable<BaseResponse<Object>> getChatPrescription(RequestBody data) {
        return mApiService.getChatPrescription(data);
    }

    public Observable<BaseResponse<PatientPay>> getPatientConsultSetting(Map<String, Object> params) {
        return mApiService.getPatientConsultSetting(params);
    }

    public Observable<BaseResponse<Object>> getFinishTalk(Map<String, Object> params) {
        return mApiService.getFinishTalk(params);
    }

    public Observable<BaseResponse<List<DiagnosisRecordBean>>> getSeeDoctorRecord(Map<String, Object> params) {
        return mApiService.getSeeDoctorRecord(params);
    }

    public Observable<BaseResponse<List<ShortReplyBean>>> getShortReply(Map<String, Object> params) {
        return mApiService.getShortReply(params);
    }

    public Observable<BaseResponse<Object>> addShortReply(Map<String, Object> params) {
        return mApiService.addShortReply(params);
    }

    public Observable<BaseResponse<Object>> deleteShortReply(Map<String, Object> params) {
        return mApiService.deleteShortReply(params);
    }

    public Observable<BaseResponse<List<GroupItem>>> getPatientGroup(Map<String, Object> params) {
        return mApiService.getPatientGroup(params);
    }

    public Observable<BaseResponse<Object>> getPatientGroupManage(Map<String, Object> params) {
        return mApiService.getPatientGroupManage(params);
    }

    public Observable<BaseResponse<Object>> getUpdatePatientMessage(Map<String, Object> params) {
        return mApiService.getUpdatePatientMessage(params);
    }

    public Observable<BaseResponse<Object>> getSendService(Map<String, Object> params) {
        return mApiService.getSendService(params);
    }

    /**
     * The Map overload of getServiceList. It calls a different ApiService method from the String
     * overload, and only the static type of the argument decides which one runs.
     */
    public Observable<BaseResponse<List<CustomService>>> getServiceList(Map<String, Object> params) {
        return mApiService.getServiceList(params);
    }

    public Observable<BaseResponse<Object>> givefreemsg(Map<String, Object> params) {
        return mApiService.givefreemsg(params);
    }

    /**
     * Multipart message send that returns SendMessageBean. castOffSensitivi and sendMessageV2
     * later return the same type from plain maps.
     */
    public Observable<BaseResponse<SendMessageBean>> disposeMessage(List<MultipartBody.Part> data) {
        return mApiService.disposeMessage(data);
    }

    public Observable<BaseResponse<DrugRecordBean>> getPrescriptionStatistice(Map<String, Object> params) {
        return mApiService.getPrescriptionStatistice(params);
    }

    /**
     * Returns one PrescriptionData for the list. getPrescriptionStatistice uses DrugRecordBean for
     * its totals.
     */
    public Observable<BaseResponse<PrescriptionData>> getPrescriptionList(Map<String, Object> params) {
        return mApiService.getPrescriptionList(params);
    }

    public Observable<BaseResponse<Object>> deleteOrder(Map<String, Object> params) {
        return mApiService.deleteOrder(params);
    }

    /**
     * Takes a single prepared string, unlike deleteOrder just above, which takes a map. Callers
     * cannot switch between them by changing only the method name.
     */
    public Observable<BaseResponse<Object>> deleteAllOrders(String json) {
        return mApiService.deleteAllOrders(json);
    }

    /**
     * drugSearchV3, drugSearch and getOrderKeyworld all return SearchTextBean, so one result
     * handler fits all three.
     */
    public Observable<BaseResponse<SearchTextBean>> drugSearchV3(Map<String, Object> params) {
        return mApiService.drugSearchV3(params);
    }

    public Observable<BaseResponse<SearchTextBean>> drugSearch(Map<String, Object> params) {
        return mApiService.drugSearch(params);
    }

    /**
     * The result type is DoctorUpdateImg itself, not wrapped in BaseResponse, so it must be read
     * differently from the neighbouring multipart calls.
     */
    public Observable<DoctorUpdateImg> getUpdateDocImg(List<MultipartBody.Part> data) {
        return mApiService.getUpdateDocImg(data);
    }

    public Observable<BaseResponse<Object>> getUserFeedback(RequestBody data) {
        return mApiService.getUserFeedback(data);
    }

    /**
     * Adding a card is multipart, while getDeleteCard below uses a map. Creating and removing a
     * card therefore need different request builders.
     */
    public Observable<BaseResponse<Object>> getAddCard(List<MultipartBody.Part> data) {
        return mApiService.getAddCard(data);
    }

    /**
     * Declared with Map<String, String> rather than the Map<String, Object> used elsewhere.
     * Because Java generics are invariant, a Map<String, Object> built for the other calls cannot
     * be passed here without being retyped.
     */
    public Observable<BaseResponse<Object>> getDeleteCard(Map<String, String> params) {
        return mApiService.getDeleteCard(params);
    }

    public Observable<BaseResponse<List<BankCard>>> getCard(String doctorId) {
        return mApiService.getCard(doctorId);
    }

    /**
     * Returns a list of ChooseIDCard, while addIDentytyCard below sends multipart parts and
     * returns Object, so added cards show up only after this list is fetched again.
     */
    public Observable<BaseResponse<List<ChooseIDCard>>> getIDentytyCard(String doctorId) {
        return mApiService.getIDentytyCard(doctorId);
    }

    public Observable<BaseResponse<Object>> getWithdrawDeposit(Map<String, Object> params) {
        return mApiService.getWithdrawDeposit(params);
    }

    /**
     * Returns one BankCard, the same type as each element of getCard's list.
     */
    public Observable<BaseResponse<BankCard>> getLastCardno(String doctorId) {
        return mApiService.getLastCardno(doctorId);
    }

    public Observable<BaseResponse<Object>> addIDentytyCard(List<MultipartBody.Part> data) {
        return mApiService.addIDentytyCard(data);
    }

    /**
     * getDoctorEarningList returns per-entry EarningDetail items, and getAmount returns a single
     * Earning. The two are separate requests with no shared cache here.
     */
    public Observable<BaseResponse<List<EarningDetail>>> getDoctorEarningList(Map<String, Object> params) {
        return mApiService.getDoctorEarningList(params);
    }

    public Observable<BaseResponse<Earning>> getAmount(String doctorId) {
        return mApiService.getAmount(doctorId);
    }

    public Observable<BaseResponse<List<MedicalFilesBean>>> checkPrescRiptionList(Map<String, Object> params) {
        return mApiService.checkPrescRiptionList(params);
    }

    public Observable<BaseResponse<String>> getserverexplain(Map<String, Object> params) {
        return mApiService.getserverexplain(params);
    }

    public Observable<BaseResponse<Object>> saveserverexplain(Map<String, Object> params) {
        return mApiService.saveserverexplain(params);
    }

    /**
     * getuserchatfee takes a map and getdefaultchatfee a prepared string, but both decode into
     * PayConsultData. The matching setters return String and Object respectively.
     */
    public Observable<BaseResponse<PayConsultData>> getuserchatfee(Map<String, Object> params) {
        return mApiService.getuserchatfee(params);
    }

    public Observable<BaseResponse<PayConsultData>> getdefaultchatfee(String json) {
        return mApiService.getdefaultchatfee(json);
    }

    public Observable<BaseResponse<String>> setuserchatfee(Map<String, Object> params) {
        return mApiService.setuserchatfee(params);
    }

    public Observable<BaseResponse<Object>> setdefaultchatfee(Map<String, Object> params) {
        return mApiService.setdefaultchatfee(params);
    }

    public Observable<BaseResponse<PromptlyBean>> hospiTalRecordData(String doctorId) {
        return mApiService.hospiTalRecordData(doctorId);
    }

    public Observable<BaseResponse<List<PointMessageBean>>> getIntegralList(Map<String, Object> params) {
        return mApiService.getIntegralList(params);
    }

    /**
     * This and getInteGralRuleList take a string, while getIntegralList takes a map. Each produces
     * a list of its own element type.
     */
    public Observable<BaseResponse<List<MyPointHeadBean>>> getIntegralProductList(String params) {
        return mApiService.getIntegralProductList(params);
    }

    public Observable<BaseResponse<List<MyPointBean>>> getInteGralRuleList(String params) {
        return mApiService.getInteGralRuleList(params);
    }

    /**
     * Exchange returns ConverSucceesBean, while the product detail call below returns
     * ConverGoodsBean.
     */
    public Observable<BaseResponse<ConverSucceesBean>> getIntegralExchange(Map<String, Object> params) {
        return mApiService.getIntegralExchange(params);
    }

    public Observable<BaseResponse<ConverGoodsBean>> getIntegralProductDetail(Map<String, Object> params) {
        return mApiService.getIntegralProductDetail(params);
    }

    public Observable<BaseResponse<AccountReasonBean>> getAccountState(Map<String, Object> params) {
        return mApiService.getAccountState(params);
    }

    public Observable<BaseResponse<Object>> saveAccountState(Map<String, Object> params) {
        return mApiService.saveAccountState(params);
    }

    public Observable<BaseResponse<FristPrivacyBean>> getPrivacyMsg(Map<String, Object> params) {
        return mApiService.getPrivacyMsg(params);
    }

    /**
     * Decoded as ConverGoodsBean, the same class getIntegralProductDetail uses, so the fields
     * available are whatever that class declares.
     */
    public Observable<BaseResponse<ConverGoodsBean>> getPrivacyState(Map<String, Object> params) {
        return mApiService.getPrivacyState(params);
    }

    public Observable<BaseResponse<CheckDrugAdvitisizeBean>> checkDrugAdvitisize(Map<String, Object> params) {
        return mApiService.checkDrugAdvitisize(params);
    }

    public Observable<BaseResponse<Object>> loginOut(Map<String, Object> params) {
        return mApiService.loginOut(params);
    }

    /**
     * Returns the raw OkHttp ResponseBody with no wrapper and no conversion. The caller reads the
     * stream and must close it. The target url is passed per call rather than fixed by the
     * service.
     */
    public Observable<ResponseBody> executeDownload(String url, String params) {
        return mApiService.executeDownload(url, params);
    }

    public Observable<BaseResponse<Object>> getMyPoint(Map<String, Object> params) {
        return mApiService.getMyPoint(params);
    }

    /**
     * Takes a prepared string and returns StatusBean.
     */
    public Observable<BaseResponse<StatusBean>> searchStatus(String json) {
        return mApiService.searchStatus(json);
    }

    public Observable<BaseResponse<Object>> userLimit(Map<String, Object> params) {
        return mApiService.userLimit(params);
    }

    public Observable<BaseResponse<Object>> sortManage(Map<String, Object> params) {
        return mApiService.sortManage(params);
    }

    public Observable<BaseResponse<List<PatientUser>>> ofPatientList(Map<String, Object> params) {
        return mApiService.ofPatientList(params);
    }

    public Observable<BaseResponse<Object>> setMentionStatus(Map<String, Object> params) {
        return mApiService.setMentionStatus(params);
    }

    /**
     * Returns AppAllUrlBean from a string argument. thirdSdkKeyAndSecret near the end returns
     * AppAllKeyBean from a map instead.
     */
    public Observable<BaseResponse<AppAllUrlBean>> getAppAllUrl(String params) {
        return mApiService.getAppAllUrl(params);
    }

    public Observable<BaseResponse<Object>> submitHospitalRecord(String params) {
        return mApiService.submitHospitalRecord(params);
    }

    public Observable<BaseResponse<Object>> academicLikeOperation(Map<String, Object> params) {
        return mApiService.academicLikeOperation(params);
    }

    public Observable<BaseResponse<List<DoctorTable>>> getAppointmentList(String params) {
        return mApiService.getAppointmentList(params);
    }

    public Observable<BaseResponse<List<AnalyzeDrugBean>>> getAnalyzeDrug(Map<String, Object> params) {
        return mApiService.getAnalyzeDrug(params);
    }

    public Observable<BaseResponse<List<AnalyzeCheckBean>>> getAnalyzeCheckListDrug(String params) {
        return mApiService.getAnalyzeCheckListDrug(params);
    }

    /**
     * This and latelyWeekDaySchedyle both return List<DoctorMonthBean>. The first takes a map, the
     * second a string.
     */
    public Observable<BaseResponse<List<DoctorMonthBean>>> getMonthAppointmentList(Map<String, Object> params) {
        return mApiService.getMonthAppointmentList(params);
    }

    public Observable<BaseResponse<Object>> submitMonthSchedule(Map<String, Object> params) {
        return mApiService.submitMonthSchedule(params);
    }

    public Observable<BaseResponse<Object>> cleanMonthSchedule(Map<String, Object> params) {
        return mApiService.cleanMonthSchedule(params);
    }

    public Observable<BaseResponse<List<DoctorMonthBean>>> latelyWeekDaySchedyle(String params) {
        return mApiService.latelyWeekDaySchedyle(params);
    }

    public Observable<BaseResponse<Object>> offPrefectureDrug(Map<String, Object> params) {
        return mApiService.offPrefectureDrug(params);
    }

    /**
     * This and getReadingAwardTag both decode into LearningCommentBean, so one handler can read
     * either result.
     */
    public Observable<BaseResponse<LearningCommentBean>> getDrugLearningComment(Map<String, Object> params) {
        return mApiService.getDrugLearningComment(params);
    }

    public Observable<BaseResponse<Object>> getDrugKownMore(Map<String, Object> params) {
        return mApiService.getDrugKownMore(params);
    }

    public Observable<BaseResponse<Object>> setNoLike(Map<String, Object> params) {
        return mApiService.setNoLike(params);
    }

    /**
     * getOptimizaTionList and drugSearchLyV3 return List<LySelectBean>, and requestDrugManager
     * returns a single LySelectBean.
     */
    public Observable<BaseResponse<List<LySelectBean>>> getOptimizaTionList(Map<String, Object> params) {
        return mApiService.getOptimizaTionList(params);
    }

    public Observable<BaseResponse<List<LySelectBean>>> drugSearchLyV3(Map<String, Object> params) {
        return mApiService.drugSearchLyV3(params);
    }

    public Observable<BaseResponse<List<DrugPolicyBean>>> getDrugPolicyList(Map<String, Object> params) {
        return mApiService.getDrugPolicyList(params);
    }

    public Observable<BaseResponse<NewLearnNotifyBean>> getNewLearnNotify(String params) {
        return mApiService.getNewLearnNotify(params);
    }

    public Observable<BaseResponse<List<LearnNotifyListBean>>> getLearnNotifyList(Map<String, Object> params) {
        return mApiService.getLearnNotifyList(params);
    }

    /**
     * The list call returns NewSpecialsBean items, and getMyOptimizationInfo and
     * getMyOptimizationInfoForCode each return a single NewSpecialsBean.
     */
    public Observable<BaseResponse<List<NewSpecialsBean>>> getMyOptimization(Map<String, Object> params) {
        return mApiService.getMyOptimization(params);
    }

    public Observable<BaseResponse<Object>> editOptimizationIcon(Map<String, Object> params) {
        return mApiService.editOptimizationIcon(params);
    }

    /**
     * The learn-notify list exists in three forms with different result types. getLearnNotifyList
     * returns LearnNotifyListBean items, this V2 call returns LearnNotifyListV2Bean items, and
     * getLearnNotifyListV3 returns one LearnRecommendPageBean page object.
     */
    public Observable<BaseResponse<List<LearnNotifyListV2Bean>>> getLearnNotifyListV2(Map<String, Object> params) {
        return mApiService.getLearnNotifyListV2(params);
    }

    public Observable<BaseResponse<DrugListDataForSpecial>> getSpecialDrugList(Map<String, Object> params) {
        return mApiService.getSpecialDrugList(params);
    }

    public Observable<BaseResponse<NewSpecialsBean>> getMyOptimizationInfoForCode(Map<String, Object> params) {
        return mApiService.getMyOptimizationInfoForCode(params);
    }

    public Observable<BaseResponse<NewSpecialsBean>> getMyOptimizationInfo(Map<String, Object> params) {
        return mApiService.getMyOptimizationInfo(params);
    }

    public Observable<BaseResponse<Object>> deleteLearnNotify(Map<String, Object> params) {
        return mApiService.deleteLearnNotify(params);
    }

    public Observable<BaseResponse<Object>> drugSpecialManage(Map<String, Object> params) {
        return mApiService.drugSpecialManage(params);
    }

    public Observable<BaseResponse<Object>> uploadSignFile(List<MultipartBody.Part> data) {
        return mApiService.uploadSignFile(data);
    }

    /**
     * Multipart upload whose result is IDCardResultData, unlike the Object result of
     * uploadSignFile just above.
     */
    public Observable<BaseResponse<IDCardResultData>> certifiCationUpLoadIDCard(List<MultipartBody.Part> data) {
        return mApiService.certifiCationUpLoadIDCard(data);
    }

    /**
     * Takes a prepared string and returns SignResultData, so checking a file is a separate request
     * from uploading it.
     */
    public Observable<BaseResponse<SignResultData>> checkSignFile(String jsonStr) {
        return mApiService.checkSignFile(jsonStr);
    }

    public Observable<BaseResponse<List<PrescriptionNoteBean>>> doctorPrescription(Map<String, Object> params) {
        return mApiService.doctorPrescription(params);
    }

    public Observable<BaseResponse<List<PatientListBean>>> getMedicalRecordPatientList(Map<String, Object> params) {
        return mApiService.getMedicalRecordPatientList(params);
    }

    public Observable<BaseResponse<List<MedicalRecordListBean>>> getMedicalRecordList(Map<String, Object> params) {
        return mApiService.getMedicalRecordList(params);
    }

    /**
     * Returns CurrentPatientBean, the same type getCurrentPatient uses later.
     */
    public Observable<BaseResponse<CurrentPatientBean>> getMedicalRecordInfo(Map<String, Object> params) {
        return mApiService.getMedicalRecordInfo(params);
    }

    public Observable<BaseResponse<LastMedicalRecordBean>> getLastMedicalRecordPatient(Map<String, Object> params) {
        return mApiService.getLastMedicalRecordPatient(params);
    }

    public Observable<BaseResponse<UseDiseasesBean>> getUserDiseaseTypes(String jsonStr) {
        return mApiService.getUserDiseaseTypes(jsonStr);
    }

    /**
     * Shares its name with the Map overload above, yet calls a different ApiService method and
     * yields List<NewJobTitleBean>. Passing a String instead of a Map changes both the request and
     * the result type.
     */
    public Observable<BaseResponse<List<NewJobTitleBean>>> getMedicalRecordInfo(String jsonStr) {
        return mApiService.getMedicalRecordInfo(jsonStr);
    }

    public Observable<BaseResponse<PrescriptionNoteInfoBean>> getPrescriptionDetail(Map<String, Object> params) {
        return mApiService.getPrescriptionDetail(params);
    }

    public Observable<BaseResponse<UseDrugFrequencyBean>> getUseDrugFrequentcy(Map<String, Object> params) {
        return mApiService.getUseDrugFrequentcy(params);
    }

    public Observable<BaseResponse<UserHelpPageBean>> getUserHelpPage(@FieldMap Map<String, Object> params) {
        return mApiService.getUserHelpPage(params);
    }

    public Observable<BaseResponse<VedioDetailBean>> getUserVideoDetail(@FieldMap Map<String, Object> params) {
        return mApiService.getUserVideoDetail(params);
    }

    public Observable<BaseResponse<AskRewardBean>> askReward(@FieldMap Map<String, Object> params) {
        return mApiService.askReward(params);
    }

    public Observable<BaseResponse<RichDetailBean>> getRichTextContent(@FieldMap Map<String, Object> params) {
        return mApiService.getRichTextContent(params);
    }

    /**
     * getMyOrderPage and getOrderSearchPage both return MyRecipelBean, so search results can reuse
     * the normal order page handling.
     */
    public Observable<BaseResponse<MyRecipelBean>> getMyOrderPage(@FieldMap Map<String, Object> params) {
        return mApiService.getMyOrderPage(params);
    }

    public Observable<BaseResponse<SearchTextBean>> getOrderKeyworld(@FieldMap Map<String, Object> params) {
        return mApiService.getOrderKeyworld(params);
    }

    public Observable<BaseResponse<MyRecipelBean>> getOrderSearchPage(@FieldMap Map<String, Object> params) {
        return mApiService.getOrderSearchPage(params);
    }

    public Observable<BaseResponse<Object>> deleteMyOrder(@FieldMap Map<String, Object> params) {
        return mApiService.deleteMyOrder(params);
    }

    public Observable<BaseResponse<BillingHistoryBean>> billingHistory(@FieldMap Map<String, Object> params) {
        return mApiService.billingHistory(params);
    }

    public Observable<BaseResponse<WuliuBean>> getLogisticsInfo(@FieldMap Map<String, Object> params) {
        return mApiService.getLogisticsInfo(params);
    }

    public Observable<BaseResponse<Object>> appJiguangTag(@FieldMap Map<String, Object> params) {
        return mApiService.appJiguangTag(params);
    }

    public Observable<BaseResponse<LySelectBean>> requestDrugManager(Map<String, Object> params) {
        return mApiService.requestDrugManager(params);
    }

    /**
     * Returns a list of RemoveSameDrugBean, while replaceSameDrug returns one ReplaceSameDrugBean.
     */
    public Observable<BaseResponse<List<RemoveSameDrugBean>>> removeSameDrug(Map<String, Object> params) {
        return mApiService.removeSameDrug(params);
    }

    public Observable<BaseResponse<ReplaceSameDrugBean>> replaceSameDrug(Map<String, Object> params) {
        return mApiService.replaceSameDrug(params);
    }

    /**
     * This and the next call take only a doctor id string. getLearnReadRedCount returns a
     * NoReadCountBean count object rather than messages.
     */
    public Observable<BaseResponse<NewLearnNotifyBeanV520>> getLastAcademicMsg(String doctorId) {
        return mApiService.getLastAcademicMsg(doctorId);
    }

    public Observable<BaseResponse<NoReadCountBean>> getLearnReadRedCount(String doctorId) {
        return mApiService.getLearnReadRedCount(doctorId);
    }

    public Observable<BaseResponse<LearnRecommendPageBean>> getLearnNotifyListV3(Map<String, Object> params) {
        return mApiService.getLearnNotifyListV3(params);
    }

    public Observable<BaseResponse<LearnStudyPageBean>> getAcademicVideoStudyList(Map<String, Object> params) {
        return mApiService.getAcademicVideoStudyList(params);
    }

    public Observable<BaseResponse<Object>> setReadAcademicRecommend(Map<String, Object> params) {
        return mApiService.setReadAcademicRecommend(params);
    }

    public Observable<BaseResponse<Object>> upDrugDetailStayTime(Map<String, Object> params) {
        return mApiService.upDrugDetailStayTime(params);
    }

    public Observable<BaseResponse<LearningCommentBean>> getReadingAwardTag(Map<String, Object> params) {
        return mApiService.getReadingAwardTag(params);
    }

    /**
     * The result type is the same as getMedicalRecordInfo(Map), so both can fill the same patient
     * view.
     */
    public Observable<BaseResponse<CurrentPatientBean>> getCurrentPatient(Map<String, Object> params) {
        return mApiService.getCurrentPatient(params);
    }

    public Observable<BaseResponse<List<DoctorEditPatient>>> getPatientListFromUser(Map<String, Object> params) {
        return mApiService.getPatientListFromUser(params);
    }

    public Observable<BaseResponse<NewChufangNotifyBeanV520>> getLastPrescriptionNotify(String doctorId) {
        return mApiService.getLastPrescriptionNotify(doctorId);
    }

    public Observable<BaseResponse<PrescriptionStatusBean>> getPrescriptionSendStatus(Map<String, Object> params) {
        return mApiService.getPrescriptionSendStatus(params);
    }

    public Observable<BaseResponse<Object>> recallPrescription(Map<String, Object> params) {
        return mApiService.recallPrescription(params);
    }

    public Observable<BaseResponse<DoctorInternetCERBean>> getDoctorInternetCer(Map<String, Object> params) {
        return mApiService.getDoctorInternetCer(params);
    }

    public Observable<BaseResponse<PushComposeDrugForHainan>> getPrescriptionSignUrl(Map<String, Object> params) {
        return mApiService.getPrescriptionSignUrl(params);
    }

    /**
     * Takes a prepared string and returns ObtainSecretKeyBean.
     */
    public Observable<BaseResponse<ObtainSecretKeyBean>> getObtainSecretKey(String params) {
        return mApiService.getObtainSecretKey(params);
    }

    public Observable<BaseResponse<List<HospitalBean>>> hospitalSearch(Map<String, Object> params) {
        return mApiService.hospitalSearch(params);
    }

    public Observable<BaseResponse<ShowReportComplaintsBean>> showReportComplaints(Map<String, Object> params) {
        return mApiService.showReportComplaints(params);
    }

    public Observable<BaseResponse<ChufangDetailBean>> chatDrugsDetail(Map<String, Object> params) {
        return mApiService.chatDrugsDetail(params);
    }

    public Observable<BaseResponse<Object>> orderMarkRead(Map<String, Object> params) {
        return mApiService.orderMarkRead(params);
    }

    public Observable<BaseResponse<ShareMiniWechatBean>> shareWechar(Map<String, Object> params) {
        return mApiService.shareWechar(params);
    }

    public Observable<BaseResponse<Object>> saveCommonDiagnose(Map<String, Object> params) {
        return mApiService.saveCommonDiagnose(params);
    }

    /**
     * Reads with a string and decodes into DiagnoseListBean, while saveCommonDiagnose above writes
     * with a map and returns Object.
     */
    public Observable<BaseResponse<DiagnoseListBean>> getCommonDiagnose(String json) {
        return mApiService.getCommonDiagnose(json);
    }

    public Observable<BaseResponse<SendMessageBean>> castOffSensitivi(Map<String, Object> params) {
        return mApiService.castOffSensitivi(params);
    }

    public Observable<BaseResponse<SendMessageBean>> sendMessageV2(Map<String, Object> params) {
        return mApiService.sendMessageV2(params);
    }

    public Observable<BaseResponse<PushComposeDrugForHainan>> doctorPushPreV2(Map<String, Object> params) {
        return mApiService.doctorPushPreV2(params);
    }

    public Observable<BaseResponse<List<MedicineListOneV4>>> drugCategoryV4(Map<String, Object> params) {
        return mApiService.drugCategoryV4(params);
    }

    public Observable<BaseResponse<SureComposeDrugForHainan>> confirmationPrescription(Map<String, Object> params) {
        return mApiService.confirmationPrescription(params);
    }

    /**
     * The read side takes a prepared string, and prescriptionQRCodeSetting writes with a map. Both
     * decode into RespondSharePrescriptionStatus.
     */
    public Observable<BaseResponse<RespondSharePrescriptionStatus>> getPrescriptionQRCodeStatus(String json) {
        return mApiService.getPrescriptionQRCodeStatus(json);
    }

    public Observable<BaseResponse<RespondSharePrescriptionStatus>> prescriptionQRCodeSetting(Map<String, Object> params) {
        return mApiService.prescriptionQRCodeSetting(params);
    }

    /**
     * Same read/write pairing as the QR code calls: the string getter and the map setter both
     * return NewMsgSettingStatus.
     */
    public Observable<BaseResponse<NewMsgSettingStatus>> getNewMsgSettingStatus(String json) {
        return mApiService.getNewMsgSettingStatus(json);
    }

    public Observable<BaseResponse<NewMsgSettingStatus>> postNewMsgSettingStatus(Map<String, Object> params) {
        return mApiService.postNewMsgSettingStatus(params);
    }

    public Observable<BaseResponse<ShareMiniWechatBean>> prescriptionShareWechar(Map<String, Object> params) {
        return mApiService.prescriptionShareWechar(params);
    }

    /**
     * Unlike prescriptionShareWechar just above, which returns ShareMiniWechatBean, this call
     * returns RespondSetPrescriptionShare.
     */
    public Observable<BaseResponse<RespondSetPrescriptionShare>> singlePrescriptionShareWechar(Map<String, Object> params) {
        return mApiService.singlePrescriptionShareWechar(params);
    }

    public Observable<BaseResponse<Object>> getRepetDrugV2(Map<String, Object> params) {
        return mApiService.getRepetDrugV2(params);
    }

    public Observable<BaseResponse<Object>> representPlaceDrugV2(Map<String, Object> params) {
        return mApiService.representPlaceDrugV2(params);
    }

    /**
     * This and the video variant below both return List<UploadFileRespond>, so their results are
     * handled the same way.
     */
    public Observable<BaseResponse<List<UploadFileRespond>>> publicFileUpload(List<MultipartBody.Part> data) {
        return mApiService.publicFileUpload(data);
    }

    /**
     * The only method before babysSelects that does not use mApiService. It asks RetrofitClient
     * for the upload-video service on every call instead of caching it in a field, so it always
     * uses whatever object that getter returns at that moment.
     */
    public Observable<BaseResponse<List<UploadFileRespond>>> publicFileUploadForVideo(List<MultipartBody.Part> data) {
        return RetrofitClient.getInstence().getApiServiceForUploadVideo().publicFileUploadForVideo(data);
    }

    public Observable<BaseResponse<HealthRecordBean>> getHealthRecords(Map<String, Object> params) {
        return mApiService.getHealthRecords(params);
    }

    public Observable<BaseResponse<HealthRecordTokenBean>> healthRecordToken(Map<String, Object> params) {
        return mApiService.healthRecordToken(params);
    }

    public Observable<BaseResponse<TreatmentProcessBean>> processDetail(Map<String, Object> params) {
        return mApiService.processDetail(params);
    }

    /**
     * Returns MedicationTypeListBean for the list, while medicationPlanDetail returns
     * MedicationTypeItemBean for a single plan.
     */
    public Observable<BaseResponse<MedicationTypeListBean>> medicationPlanList(Map<String, Object> params) {
        return mApiService.medicationPlanList(params);
    }

    public Observable<BaseResponse<Object>> deleteMedication(Map<String, Object> params) {
        return mApiService.deleteMedication(params);
    }

    public Observable<BaseResponse<MedicationTypeItemBean>> medicationPlanDetail(Map<String, Object> params) {
        return mApiService.medicationPlanDetail(params);
    }

    public Observable<BaseResponse<List<MedicationDefaultBean>>> doctorSysDicts(Map<String, Object> params) {
        return mApiService.doctorSysDicts(params);
    }

    /**
     * Save and send happen in one request returning AddMedicationSuccessBean. Nothing here splits
     * them or checks doctorSysDicts first.
     */
    public Observable<BaseResponse<AddMedicationSuccessBean>> medicationSaveAndSend(Map<String, Object> params) {
        return mApiService.medicationSaveAndSend(params);
    }

    /**
     * Takes a doctor id string and a map, forwarded in that order. Swapping the argument order in
     * the ApiService declaration would change the request without any compile error, since the
     * types differ only between the two positions and are matched by the declaration.
     */
    public Observable<BaseResponse<SystemMsgBean>> requestScanLogin(String doctorId, Map<String, Object> params) {
        return mApiService.requestScanLogin(doctorId, params);
    }

    public Observable<BaseResponse<AppAllKeyBean>> thirdSdkKeyAndSecret(Map<String, Object> params) {
        return mApiService.thirdSdkKeyAndSecret(params);
    }

    /**
     * The auto-response and note-reminder getters both take a string and return
     * SmsReceiverSettingData. Their setters take maps and return Object.
     */
    public Observable<BaseResponse<SmsReceiverSettingData>> getAutoResponseInfo(String json) {
        return mApiService.getAutoResponseInfo(json);
    }

    public Observable<BaseResponse<Object>> setAutoResponseInfo(Map<String, Object> params) {
        return mApiService.setAutoResponseInfo(params);
    }

    public Observable<BaseResponse<Object>> setNoteReminderInfo(Map<String, Object> params) {
        return mApiService.setNoteReminderInfo(params);
    }

    public Observable<BaseResponse<SmsReceiverSettingData>> getNoteReminderInfo(String json) {
        return mApiService.getNoteReminderInfo(json);
    }

    public Observable<BaseResponse<Object>> recallHXMessage(Map<String, Object> params) {
        return mApiService.recallHXMessage(params);
    }

    public Observable<BaseResponse<Object>> deleteHXMessage(Map<String, Object> params) {
        return mApiService.deleteHXMessage(params);
    }

    /**
     * Department list from a string argument. getTeachingCategoryListV2 and getPatientDynamicType
     * both return List<FenleiItemBean>.
     */
    public Observable<BaseResponse<List<DepartmentItemBean>>> patienteduDepartments(String json) {
        return mApiService.patienteduDepartments(json);
    }

    public Observable<BaseResponse<List<FenleiItemBean>>> getTeachingCategoryListV2(Map<String, Object> params) {
        return mApiService.getTeachingCategoryListV2(params);
    }

    public Observable<BaseResponse<List<ArticleListMsgBean>>> getTeachingArticleListV2(Map<String, Object> params) {
        return mApiService.getTeachingArticleListV2(params);
    }

    public Observable<BaseResponse<ShareClickData>> getShareDataV2(Map<String, Object> params) {
        return mApiService.getShareDataV2(params);
    }

    public Observable<BaseResponse<Object>> addCollectV2(Map<String, Object> params) {
        return mApiService.addCollectV2(params);
    }

    /**
     * Two-argument calls like this one pass the string and the map separately. The ApiService
     * declaration decides where each goes in the request.
     */
    public Observable<BaseResponse<Object>> sendArticleV2(String json, Map<String, Object> params) {
        return mApiService.sendArticleV2(json, params);
    }

    public Observable<BaseResponse<Object>> readNumber(String json, Map<String, Object> params) {
        return mApiService.readNumber(json, params);
    }

    public Observable<BaseResponse<ArticleMsgBean>> getTeaChingArticleV3(String json, Map<String, Object> params) {
        return mApiService.getTeaChingArticleV3(json, params);
    }

    /**
     * The two-argument overload of deleteTeaChingArticle. The compiler selects it over the
     * Map-only version by argument count, and it reaches a different ApiService method.
     */
    public Observable<BaseResponse<Object>> deleteTeaChingArticle(String json, Map<String, Object> params) {
        return mApiService.deleteTeaChingArticle(json, params);
    }

    public Observable<BaseResponse<List<PermissionItemBean>>> permission(String json) {
        return mApiService.permission(json);
    }

    public Observable<BaseResponse<Object>> publishTeaChingArticleV3(Map<String, Object> params) {
        return mApiService.publishTeaChingArticleV3(params);
    }

    public Observable<BaseResponse<List<ArticleListMsgBean>>> getMyTeaching(Map<String, Object> params) {
        return mApiService.getMyTeaching(params);
    }

    public Observable<BaseResponse<Object>> shareArticleV2(String json, Map<String, Object> params) {
        return mApiService.shareArticleV2(json, params);
    }

    /**
     * This and getPatientDynamics both return List<DynamicItemBean>. One takes a string, the other
     * a map.
     */
    public Observable<BaseResponse<List<DynamicItemBean>>> getPatientDynamicLastest(String json) {
        return mApiService.getPatientDynamicLastest(json);
    }

    public Observable<BaseResponse<List<FenleiItemBean>>> getPatientDynamicType(String json) {
        return mApiService.getPatientDynamicType(json);
    }

    public Observable<BaseResponse<List<DynamicItemBean>>> getPatientDynamics(Map<String, Object> params) {
        return mApiService.getPatientDynamics(params);
    }

    /**
     * From here on, calls go to NewApiService. A maintainer moving a method across this boundary
     * must also move its declaration to the other service interface.
     */
    public Observable<BaseResponse<List<BabayItemBean>>> babysSelects(Map<String, Object> params) {
        return mNewApiService.babysSelects(params);
    }

    public Observable<BaseResponse<MonthRespBean>> checkinsCalendar(Map<String, Object> params) {
        return mNewApiService.checkinsCalendar(params);
    }

    public Observable<BaseResponse<List<DakaItemBean>>> careplanCheckins(Map<String, Object> params) {
        return mNewApiService.careplanCheckins(params);
    }

    /**
     * Height reports for a user come as a list from a string argument, while heightInfo and
     * heightCurve return single objects.
     */
    public Observable<BaseResponse<List<BabayHeightReportItemBean>>> heightreportsUser(String json) {
        return mNewApiService.heightreportsUser(json);
    }

    public Observable<BaseResponse<ShengaoRecordBean>> heightInfo(Map<String, Object> params) {
        return mNewApiService.heightInfo(params);
    }

    public Observable<BaseResponse<ShengaoQuxianBean>> heightCurve(String params) {
        return mNewApiService.heightCurve(params);
    }

    public Observable<BaseResponse<JianchaData>> medicalReports(Map<String, Object> params) {
        return mNewApiService.medicalReports(params);
    }

    /**
     * Detail lookup takes a prepared string, while the list call above takes a map.
     */
    public Observable<BaseResponse<BaogaoDetailBean>> medicalReportsDetail(String json) {
        return mNewApiService.medicalReportsDetail(json);
    }

    public Observable<BaseResponse<ChengzhangtReportBean>> getChengzhangReport(String json) {
        return mNewApiService.getChengzhangReport(json);
    }

    public Observable<BaseResponse<PinggubaogaoData>> getHeightReports(Map<String, Object> params) {
        return mNewApiService.getHeightReports(params);
    }

    /**
     * This and putServiceReportRead take only a prepared string and return Object, so the caller
     * learns nothing beyond the wrapper.
     */
    public Observable<BaseResponse<Object>> putHeightReportsRead(String json) {
        return mNewApiService.putHeightReportsRead(json);
    }

    public Observable<BaseResponse<Object>> putServiceReportRead(String json) {
        return mNewApiService.putServiceReportRead(json);
    }

    public Observable<BaseResponse<ReportListBean>> getServiceReports(Map<String, Object> params) {
        return mNewApiService.getServiceReports(params);
    }

    public Observable<BaseResponse<ReportDowloadUrlBean>> getPDFDownloadUrl(Map<String, Object> params) {
        return mNewApiService.getPDFDownloadUrl(params);
    }

    /**
     * Same string-plus-map shape as the article V2 calls, but routed to NewApiService.
     */
    public Observable<BaseResponse<ReportUsersListBean>> getServiceReportUsers(String json, Map<String, Object> params) {
        return mNewApiService.getServiceReportUsers(json, params);
    }

    /**
     * Takes no arguments, so the request carries nothing from the caller. The same holds for
     * getAssessReport, getPermission and the other parameterless methods below.
     */
    public Observable<BaseResponse<LastServiceReportData>> getLastServiceReport() {
        return mNewApiService.getLastServiceReport();
    }

    public Observable<BaseResponse<NewAssessNotifyBeanV580>> getAssessReport() {
        return mNewApiService.getAssessReport();
    }

    public Observable<BaseResponse<List<SettingPermissionBean>>> getPermission() {
        return mNewApiService.getPermission();
    }

    /**
     * The one method after babysSelects that goes to mApiService. Its declaration lives in
     * ApiService, not NewApiService.
     */
    public Observable<BaseResponse<Object>> drugPrescriptionCheckjoin(Map<String, Object> params) {
        return mApiService.drugPrescriptionCheckjoin(params);
    }

    public Observable<BaseResponse<NotReadRemindCountData>> getNotReadRemindCount() {
        return mNewApiService.getNotReadRemindCount();
    }

    public Observable<BaseResponse<SetVisitRemindRespond>> setVisitRemindDate(Map<String,Object> params) {
        // FormBody.create resolves to the static RequestBody.create(MediaType, String) inherited
        // by FormBody, so the result is a plain JSON body, not form fields. Gson serializes the
        // map at call time, so later changes to the map are not sent. For example, a map with
        // id=12 (Integer) and note=null becomes {"id":12}: the null entry is dropped because a
        // default Gson skips nulls, and a Double 12.0 would be written as 12.0.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.setVisitRemindDate(body);
    }

    /**
     * Takes two plain strings, both forwarded in order, and returns the AllRoundBaogaoDetailBean
     * that putEditReport later sends back.
     */
    public Observable<BaseResponse<AllRoundBaogaoDetailBean>> getReportDetail(String doctorId,String userId) {
        return mNewApiService.getReportDetail(doctorId, userId);
    }

    public Observable<BaseResponse<Object>> putEditReport(String doctorId,AllRoundBaogaoDetailBean params) {
        // Serializes the bean's fields with a fresh Gson at call time, giving the same JSON
        // content type as the map-based bodies. Fields left null in the bean are omitted from the
        // JSON, so a null cannot be used to clear a value on the server through this call.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.putEditReport(doctorId, body);
    }

    public Observable<BaseResponse<VisitRemindPageBean>> getVisitRemindList(Map<String, Object> params) {
        return mNewApiService.getVisitRemindList(params);
    }

    public Observable<BaseResponse<Object>> postVisitRemindList(Map<String,Object> params) {
        // Same map-to-JSON conversion as setVisitRemindDate. The map's entries are the entire body
        // content.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.postVisitRemindList(body);
    }

    public Observable<BaseResponse<Object>> deleteVisitRemind(Map<String, Object> params) {
        // Even the delete is sent as a JSON body built from the map, so the map must hold whatever
        // identifiers the server needs.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.deleteVisitRemind(body);
    }

    public Observable<BaseResponse<ValueAddStatusBean>> getValueAddStatus() {
        return mNewApiService.getValueAddStatus();
    }

    public Observable<BaseResponse<ValueAddCountBean>> getValueAddCount(Map<String, Object> params) {
        return mNewApiService.getValueAddCount(params);
    }

    /**
     * The count and list calls take plain maps, with no Gson step, unlike deleteValueAdd below.
     */
    public Observable<BaseResponse<ValueAddListBean>> getValueAddList(Map<String, Object> params){
        return mNewApiService.getValueAddList(params);
    }

    public Observable<BaseResponse<Object>> deleteValueAdd(Map<String,Object> params){
        // JSON body built from the map as in setVisitRemindDate. An empty map produces the body
        // {}.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.deleteValueAdd(body);
    }

    public Observable<BaseResponse<ServiceValueAddDetailsListBean>> getServiceValueAddDetails(Map<String,Object> params) {
        return mNewApiService.getServiceValueAddDetails(params);
    }

    public Observable<BaseResponse<ServiceValueAddOnlineLastCarNoBean>> getServiceValueAddOnlineLastCarNo() {
        return mNewApiService.getServiceValueAddOnlineLastCarNo();
    }

    public Observable<BaseResponse<Object>> postWithdrawOnline(Map<String,Object> params) {
        // The online and offline withdrawals both send the map as JSON.
        // getServiceValueAddOnlineLastCarNo and getServiceValueAddOfflineStatus are separate
        // parameterless reads, and nothing here requires calling them first.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.postWithdrawOnline(body);
    }

    public Observable<BaseResponse<ServiceValueAddOfflineStatusBean>> getServiceValueAddOfflineStatus(){
        return mNewApiService.getServiceValueAddOfflineStatus();
    }

    public Observable<BaseResponse<Object>> postWithdrawOffline(Map<String,Object> params) {
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.postWithdrawOffline(body);
    }

    public Observable<BaseResponse<OfflineApplyListBean>> getOfflineApplyList(Map<String,Object> params) {
        return mNewApiService.getOfflineApplyList(params);
    }

    /**
     * Unlike the withdrawal calls around it, this and deleteOfflineApply forward a plain string
     * with no JSON conversion, so the caller supplies the exact value expected.
     */
    public Observable<BaseResponse<Object>> sureOfflineApply(String params) {
        return mNewApiService.sureOfflineApply(params);
    }

    public Observable<BaseResponse<Object>> deleteOfflineApply(String params) {
        return mNewApiService.deleteOfflineApply(params);
    }

    public Observable<BaseResponse<Object>> putInformedConsent(Map<String,Object> params) {
        // JSON body from the map, built the same way as the other put and post calls on
        // NewApiService.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.putInformedConsent(body);
    }

    public Observable<BaseResponse<ServicePackageManagerListBean>> getServerPacks(Map<String,Object> params){
        return mNewApiService.getServerPacks(params);
    }

    public Observable<BaseResponse<Object>> publishServerPackage(Map<String,Object> params) {
        // Publishing sends the map as JSON. getServerPacks and getServerPackages read with plain
        // maps and return different types, a manager list object and a list of package items.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.publishServerPackage(body);
    }

    public Observable<BaseResponse<ValueviewPackageBean>> getValueview(Map<String,Object> params) {
        return mNewApiService.getValueview(params);
    }

    public Observable<BaseResponse<List<ValueAddPackageItemBean>>> getServerPackages(Map<String,Object> params) {
        return mNewApiService.getServerPackages(params);
    }

    public Observable<BaseResponse<Object>> deleteValueAddPackage(Map<String,Object> params) {
        // Same JSON conversion, applied to a package deletion request.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return mNewApiService.deleteValueAddPackage(body);
    }

    /**
     * Parameterless call that returns HomeUnionInterfaceBean in one response.
     */
    public Observable<BaseResponse<HomeUnionInterfaceBean>> getAppUnionApi() {
        return mNewApiService.getAppUnionApi();
    }

    /**
     * Points details and summary use NewApiService, while the older points calls such as
     * getIntegralList use mApiService, so the two sets do not share a service.
     */
    public Observable<BaseResponse<List<IntegralDetailsItemBean>>> getIntegralDetails(Map<String,Object> params) {
        return mNewApiService.getIntegralDetails(params);
    }

    public Observable<BaseResponse<IntegralSummaryBean>> getIntegralSummary(Map<String,Object> params) {
        return mNewApiService.getIntegralSummary(params);
    }

    public Observable<BaseResponse<IntegralApplyExtractBean>> postPointsApplyExtract() {
        // Sends the literal JSON text {}, an empty object, because the request needs a JSON body
        // but the caller supplies no values.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
        return mNewApiService.postPointsApplyExtract(body);
    }

    public Observable<BaseResponse<SolutionZoneBean>> getSolutionZone() {
        return mNewApiService.getSolutionZone();
    }

    /**
     * Takes no arguments and passes none, so any setting value must come from the NewApiService
     * declaration itself.
     */
    public Observable<BaseResponse<Object>> postSolutionZoneSetting() {
        return mNewApiService.postSolutionZoneSetting();
    }
}
