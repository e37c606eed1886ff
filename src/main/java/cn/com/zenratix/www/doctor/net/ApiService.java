/*
 * Declares the HTTP endpoints the doctor app calls, as a Retrofit service interface; Retrofit
 * builds the implementation, and each method returns an RxJava Observable that sends its request
 * when subscribed. Most calls are form-encoded POSTs whose fields come from a caller-built map or
 * from a single field named task, and many methods share one path, so on the wire those requests
 * differ only in the fields sent. Uploads go as lists of multipart parts, a few calls send a
 * prebuilt request body, and one streaming GET fetches any URL with a Range header. Most replies
 * are parsed into BaseResponse around a payload type, so the Retrofit instance needs an RxJava 2
 * call adapter and a converter for these beans. Every path starts with a slash, so it resolves
 * from the host root of the base URL.
 */
package cn.com.zenratix.www.doctor.net;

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
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgBean;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgListBean;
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
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.ShortReplyBean;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.bean.DiagnosisRecordBean;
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
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.SendGroupBean;
import cn.com.zenratix.www.doctor.ui.register.bean.AppDestUrl;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.bean.FristPrivacyBean;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.DrugRecordBean;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.PrescriptionData;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.AccountReasonBean;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.DoctorUpdateImg;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.NoticeBean;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.ChooseIDCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.EarningDetail;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverGoodsBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverSucceesBean;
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
import cn.com.zenratix.www.doctor.ui.user.wuliu.bean.WuliuBean;
import cn.com.zenratix.www.doctor.ui.web.bean.PrescriptionStatusBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口
 */
public interface ApiService {

    //**************************常用公共接口**************************
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<DoctorIdInfo>> getPwdLogin(@FieldMap Map<String, Object> maps);

    /**
     * Each map entry becomes one form field, with its value turned to text by toString. For
     * example, an Integer 3 is sent as "3" and a List as "[a, b]". Retrofit rejects a null map, a
     * null key or a null value when it builds the request, so the Observable fails before anything
     * is sent.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<AppDestUrl>> getAppdescUrl(@FieldMap Map<String, Object> maps);

    /**
     * Same path and encoding as getAppdescUrl, so the map contents decide which operation the
     * server runs. The payload is typed Object, so any use of it needs a cast.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<Object>> getDynamicPwd(@FieldMap Map<String, Object> maps);

    /**
     * Same method name family as getDynamicPwd, but it posts to the doctorLogin path instead of
     * the common path. The two are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorLogin")
    Observable<BaseResponse<Object>> getDynamicPwd2(@FieldMap Map<String, Object> maps);

    /**
     * Shares its path with getPwdLogin and the other doctor calls. The server tells them apart
     * only by the fields in the map.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> getRegister(@FieldMap Map<String, Object> maps);

    /**
     * Another form call on the doctor path with an untyped payload. Its request differs from
     * getRegister only in what the caller puts into the map.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> certifyDoctor(@FieldMap Map<String, Object> maps);

    /**
     * Posts to doctorLogin like getDynamicPwd2. Only the map content separates the two requests.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorLogin")
    Observable<BaseResponse<Object>> queryRegister(@FieldMap Map<String, Object> maps);

    /**
     * Goes to the common path with an untyped payload. The caller must supply every field the
     * server needs, because the interface adds none.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<Object>> checkPhoneNum(@FieldMap Map<String, Object> maps);

    /**
     * Identical in shape to checkPhoneNum. The two differ only in the map the caller passes.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<Object>> checkIviteCode(@FieldMap Map<String, Object> maps);

    /**
     * One of the doctorLogin form calls. Like its siblings, it returns an untyped payload inside
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorLogin")
    Observable<BaseResponse<Object>> doDcotorForgetPassWdStepnExt(@FieldMap Map<String, Object> maps);


    /**
     * 证书/行医资格证拍照或上传。
     *
     * @param parts
     * @return
     */
    @Multipart
    @POST("/app/api/app/internetHospital")
    Observable<BaseResponse<TitleCertOtherRespond>> certifiCationUpLoad(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("/app/api/app/internetHospital")
    Observable<BaseResponse<PromptlyBean>> hospiTalRecordData(@Field("task") String key);

    /**
     * Same path and same single task field as hospiTalRecordData, so the task value alone
     * separates the two. This one expects no typed payload.
     */
    @FormUrlEncoded
    @POST("/app/api/app/internetHospital")
    Observable<BaseResponse<Object>> submitHospitalRecord(@Field("task") String key);

    /**
     * Expects the payload to be a JSON array, which the converter turns into a List of
     * ProvinceBean. An object payload there would fail parsing and reach the subscriber's error
     * path.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<List<ProvinceBean>>> getProvinceList(@Field("task") String key);


    /**
     * Unlike getProvinceList, it takes a map instead of a lone task field. That leaves room for
     * extra fields, such as the chosen province.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<List<CityBean>>> getCityList(@FieldMap Map<String, Object> maps);

    /**
     * First of the hospital-path calls. The response payload is read as a list of HospitalBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/hospital")
    Observable<BaseResponse<List<HospitalBean>>> getHospitalList(@FieldMap Map<String, Object> maps);

    /**
     * Same path as getHospitalList, but the payload is untyped. The map content selects the
     * operation.
     */
    @FormUrlEncoded
    @POST("/app/api/app/hospital")
    Observable<BaseResponse<Object>> getHospitalAdd(@FieldMap Map<String, Object> maps);

    /**
     * Its signature matches getDepartmentTwoList exactly, so whether the first or second level
     * comes back depends only on the fields the caller sends.
     */
    @FormUrlEncoded
    @POST("/app/api/app/hospital")
    Observable<BaseResponse<List<DepartmentBean>>> getDepartmentOneList(@FieldMap Map<String, Object> maps);

    /**
     * Same path, encoding and result type as getDepartmentOneList. See that method for how the two
     * are told apart.
     */
    @FormUrlEncoded
    @POST("/app/api/app/hospital")
    Observable<BaseResponse<List<DepartmentBean>>> getDepartmentTwoList(@FieldMap Map<String, Object> maps);

    /**
     * Posts to the hospital path and reads the payload as ChooseSearchHospital items. HospitalBean
     * is not used here.
     */
    @FormUrlEncoded
    @POST("/app/api/app/hospital")
    Observable<BaseResponse<List<ChooseSearchHospital>>> getSearchHospital(@FieldMap Map<String, Object> maps);

    /**
     * Returns the same List of HospitalBean as getHospitalList, but posts to a path outside the
     * /app/api prefix. Callers cannot swap one for the other.
     */
    @FormUrlEncoded
    @POST("/doctor/hospitalSearch")
    Observable<BaseResponse<List<HospitalBean>>> hospitalSearch(@FieldMap Map<String, Object> maps);

    /**
     * This getMedicalRecordInfo overload takes a String and returns a list of NewJobTitleBean from
     * the common path. The Map overload further down posts to patientCase. Java picks between them
     * at compile time by argument type, and a bare null argument does not compile because the call
     * is ambiguous.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<List<NewJobTitleBean>>> getMedicalRecordInfo(@Field("task") String key);

    /**
     * Common-path lookup whose payload is parsed as a list of MinzuBean.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<List<MinzuBean>>> getMinzu(@FieldMap Map<String, Object> maps);

    /**
     * Sends just the task field. The payload is parsed into SignResultData.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<SignResultData>> checkSignFile(@Field("task") String key);

    @GET
    @Streaming
    Observable<ResponseBody> executeDownload(@Header("Range") String range, @Url String url);

    /**
     * Each MultipartBody.Part in the list is added in list order and must already carry its own
     * name and content type. An empty list makes OkHttp fail when it builds the multipart body,
     * because a multipart body needs at least one part.
     */
    @Multipart
    @POST("/app/api/common")
    Observable<BaseResponse<Object>> uploadSignFile(@Part List<MultipartBody.Part> part);

    /**
     * Multipart upload to the common path, with the reply parsed into IDCardResultData.
     */
    @Multipart
    @POST("/app/api/common")
    Observable<BaseResponse<IDCardResultData>> certifiCationUpLoadIDCard(@Part List<MultipartBody.Part> parts);


    /**
     * Multipart upload whose payload is read as a list of UploadFileRespond.
     * publicFileUploadForVideo returns the same type from a different path.
     */
    @Multipart
    @POST("/app/api/common")
    Observable<BaseResponse<List<UploadFileRespond>>> publicFileUpload(@Part List<MultipartBody.Part> parts);

    /**
     * Same multipart form as publicFileUpload, but the payload is a single UploadFileBean rather
     * than a list.
     */
    @Multipart
    @POST("/app/api/common")
    Observable<BaseResponse<UploadFileBean>> getUploadFileRequest(@Part List<MultipartBody.Part> parts);

    /**
     * Form call on the case path that returns a list of MedicalFilesBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/case")
    Observable<BaseResponse<List<MedicalFilesBean>>> checkPrescRiptionList(@FieldMap Map<String, Object> maps);

    @POST("/app/api/app/caseUpload")
    Observable<BaseResponse<Object>> getChatPrescription(@Body RequestBody body);

    /**
     * Posts a map to the common path. The payload is parsed into CheckDrugAdvitisizeBean.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<CheckDrugAdvitisizeBean>> checkDrugAdvitisize(@FieldMap Map<String, Object> maps);

    /**
     * Only the task field is sent. The payload is a single UseDiseasesBean, not a list.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<UseDiseasesBean>> getUserDiseaseTypes(@Field("task") String key);


    @POST("/app/api/common")
    @Multipart
    Observable<DoctorUpdateImg> getUpdateDocImg(@Part List<MultipartBody.Part> parts);


    /**
     * Like getUpdateDocImg, this is not wrapped in BaseResponse, so QualityBean must model the
     * full response body.
     */
    @FormUrlEncoded
    @POST("/app/api/knowledge")
    Observable<QualityBean> knowedgeReposoityList(@Field("task") String key);


    /**
     * 下面是医生接口
     */

    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<String>> searchDiagnoseCase(@FieldMap Map<String, Object> maps);

    /**
     * Shares the doctorPrescription path with many calls below. Its payload comes back as a
     * String, as with searchDiagnoseCase.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<String>> addDoctorPrescripTion(@FieldMap Map<String, Object> maps);

    /**
     * Untyped result on the shared prescription path. The map must carry whatever identifies the
     * entry to remove.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<Object>> deleteDoctorPrescriPtion(@FieldMap Map<String, Object> maps);

    /**
     * Same path as addDoctorPrescripTion, but the payload is parsed as a list of
     * ComposePharmacyBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<List<ComposePharmacyBean>>> getDoctorPrescripTionList(@FieldMap Map<String, Object> maps);

    /**
     * First of the doctorSchedule calls, most of which take a map and differ only in its fields.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> getPushDoctorScheduled(@FieldMap Map<String, Object> maps);

    /**
     * Returns the month view as a list of DoctorMonthBean. latelyWeekDaySchedyle returns the same
     * type.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<List<DoctorMonthBean>>> getMonthAppointmentList(@FieldMap Map<String, Object> maps);

    /**
     * Untyped schedule-path call. Which patients it acts on is carried entirely in the map.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> getDeleteDalPatients(@FieldMap Map<String, Object> maps);

    /**
     * Its signature is identical to getCancelStatus, so the map content alone distinguishes the
     * two requests.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> getVerifyStatus(@FieldMap Map<String, Object> maps);

    /**
     * See getVerifyStatus: same path, encoding and result type.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> getCancelStatus(@FieldMap Map<String, Object> maps);

    /**
     * Reads the payload as a list of HistoryBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<List<HistoryBean>>> getCheckDalPatients(@FieldMap Map<String, Object> maps);

    /**
     * Saves through the schedule path. The result is untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> getSaveAppointmentList(@FieldMap Map<String, Object> maps);

    /**
     * Sends only the task field. The payload is one AppintmentBean object.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<AppintmentBean>> getDalPatientList(@Field("task") String key);

    /**
     * Task-only call whose payload is a DoctorScheduledBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<DoctorScheduledBean>> doctorScheduled(@Field("task") String key);

    /**
     * Task-only call that returns a list of DoctorTable. getAppointmentList and
     * getMonthAppointmentList return different types even though both are schedule calls.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<List<DoctorTable>>> getAppointmentList(@Field("task") String key);

    /**
     * Like submitMonthSchedule, it takes a map and returns an untyped payload. Only the fields
     * sent tell them apart.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> cleanMonthSchedule(@FieldMap Map<String, Object> maps);

    /**
     * Same shape as cleanMonthSchedule, on the same path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<Object>> submitMonthSchedule(@FieldMap Map<String, Object> maps);

    /**
     * Unlike getMonthAppointmentList, it sends only the task field, yet it parses the same list of
     * DoctorMonthBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorSchedule")
    Observable<BaseResponse<List<DoctorMonthBean>>> latelyWeekDaySchedyle(@Field("task") String key);

    /**
     * Doctor-path form call with an untyped payload. Its map holds whatever the server expects for
     * the patient message.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> unPatientMsg(@FieldMap Map<String, Object> maps);

    /**
     * 患者的基本信息
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<DoctorEditPatient>> getPatientDisease(@FieldMap Map<String, Object> maps);

    /**
     * Same path and result type as getPatientDisease, so the two are distinguished only by map
     * content.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<DoctorEditPatient>> getDoctorPatientInfo(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into PatientIsEdit.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<PatientIsEdit>> getPatientIsedit(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of DoctorEditPatient, where the neighbouring calls return a single one.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<List<DoctorEditPatient>>> getPatientListFromUser(@FieldMap Map<String, Object> maps);

    /**
     * PatientCase call whose payload is LastMedicalRecordBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<LastMedicalRecordBean>> getLastMedicalRecordPatient(@FieldMap Map<String, Object> maps);

    /**
     * Map overload of getMedicalRecordInfo. It posts to patientCase and parses CurrentPatientBean,
     * unlike the String overload, which goes to the common path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<CurrentPatientBean>> getMedicalRecordInfo(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of MedicalRecordListBean from the patientCase path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<List<MedicalRecordListBean>>> getMedicalRecordList(@FieldMap Map<String, Object> maps);

    /**
     * Same path again. The payload is parsed as a list of PatientListBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<List<PatientListBean>>> getMedicalRecordPatientList(@FieldMap Map<String, Object> maps);

    /**
     * Posts to the patient path, which later group and blacklist calls share. The result is
     * untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> getUpdatePatientMessage(@FieldMap Map<String, Object> maps);

    /**
     * 提交问诊
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<Object>> getSendInquiry(@FieldMap Map<String, Object> maps);

    /**
     * 获取用户问诊单
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<List<Table>>> getDoctorInquiry(@FieldMap Map<String, Object> maps);

    /**
     * 获取用户问诊表
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<List<CheckTable>>> getPatientInquiry(@FieldMap Map<String, Object> maps);

    /**
     * Same path and signature as getUpdateDoctorInquiry and getSendInquiry, so the map contents
     * choose between them.
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<Object>> getEditInquiry(@FieldMap Map<String, Object> maps);

    /**
     * See getEditInquiry. It returns an untyped payload from the inquiry path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<Object>> getUpdateDoctorInquiry(@FieldMap Map<String, Object> maps);

    /**
     * 删除已下架处方
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug")
    Observable<BaseResponse<Object>> offPrefectureDrug(@FieldMap Map<String, Object> maps);

    /**
     * 获取用药频次
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<UseDrugFrequencyBean>> getUseDrugFrequentcy(@FieldMap Map<String, Object> maps);

    /**
     * 获取我的分组
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<List<GroupItem>>> getGroupData(@FieldMap Map<String, Object> maps);

    /**
     * Group-management call on the patient path. Untyped, like getAddGroup.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> getDeleteGroup(@FieldMap Map<String, Object> maps);

    /**
     * Identical signature to getDeleteGroup. Only the map fields separate the two requests.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> getAddGroup(@FieldMap Map<String, Object> maps);

    /**
     * Returns the same List of GroupItem as getGroupData, on the same path. The caller's fields
     * decide which list comes back.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<List<GroupItem>>> getPatientGroup(@FieldMap Map<String, Object> maps);

    /**
     * Untyped patient-path call for managing a patient's groups.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> getPatientGroupManage(@FieldMap Map<String, Object> maps);

    /**
     * Parses PatientInfo. getPatientMsg2 gets the same type from the doctor path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<PatientInfo>> getPatientInfo(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of PatientUser.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<List<PatientUser>>> ofPatientList(@FieldMap Map<String, Object> maps);

    /**
     * Untyped. Any ordering data has to go into the map as text via toString.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> sortManage(@FieldMap Map<String, Object> maps);

    /**
     * Adds to the blacklist on the patient path. removeBlackList has the same shape.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> addBlackList(@FieldMap Map<String, Object> maps);

    /**
     * Unlike the other blacklist calls, this posts to the doctor path. It reads a list of User.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<List<User>>> getPatientsForBlack(@FieldMap Map<String, Object> maps);

    /**
     * Mirror of addBlackList, on the same path with the same signature.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> removeBlackList(@FieldMap Map<String, Object> maps);

    /**
     * Untyped patient-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> actionFocus(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of GroupPatientListBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<List<GroupPatientListBean>>> getGroupPatients(@FieldMap Map<String, Object> maps);

    /**
     * Untyped patient-path call that changes which users are in a group, as described by the map.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patient")
    Observable<BaseResponse<Object>> getModifyGroupUsers(@FieldMap Map<String, Object> maps);

    /**
     * Multipart upload to the identityCard path. getIDentytyCard reads from the same path with a
     * form call.
     */
    @Multipart
    @POST("/app/api/app/identityCard")
    Observable<BaseResponse<Object>> addIDentytyCard(@Part List<MultipartBody.Part> part);

    /**
     * Task-only doctor-path call whose payload is a list of User, the same type as
     * getPatientsForBlack.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<List<User>>> queryPitentListV2(@Field("task") String key);

    /**
     * Form call to the privateDrugInfo path with an untyped payload.
     */
    @FormUrlEncoded
    @POST("/app/api/app/privateDrugInfo")
    Observable<BaseResponse<Object>> addScarcityDrug(@FieldMap Map<String, Object> maps);

    /**
     * 批量导入处方
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/prescription")
    Observable<BaseResponse<String>> getPrescription(@FieldMap Map<String, Object> maps);


    /**
     * Prescription-path call parsed into PrescriptionData.
     */
    @FormUrlEncoded
    @POST("/app/api/app/prescription")
    Observable<BaseResponse<PrescriptionData>> getPrescriptionList(@FieldMap Map<String, Object> maps);

    /**
     * Same path, but the payload is a DrugRecordBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/prescription")
    Observable<BaseResponse<DrugRecordBean>> getPrescriptionStatistice(@FieldMap Map<String, Object> maps);

    /**
     * Untyped. The order to remove is named in the map.
     */
    @FormUrlEncoded
    @POST("/app/api/app/prescription")
    Observable<BaseResponse<Object>> deleteOrder(@FieldMap Map<String, Object> maps);


    /**
     * Sends only the task field, with no map of order identifiers, unlike deleteOrder.
     */
    @FormUrlEncoded
    @POST("/app/api/app/prescription")
    Observable<BaseResponse<Object>> deleteAllOrders(@Field("task") String key);

    /**
     * 医生健康记录-删除属性
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/userCase")
    Observable<BaseResponse<Object>> deleteDiagnosisRecord(@FieldMap Map<String, Object> maps);

    /**
     * Reads a list of DiagnosisRecordBean from the userCase path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/userCase")
    Observable<BaseResponse<List<DiagnosisRecordBean>>> getSeeDoctorRecord(@FieldMap Map<String, Object> maps);

    /**
     * Sends the caller's RequestBody as is, with its own content type, instead of form fields. A
     * null body throws when the request is built.
     */
    @POST("/app/api/app/userCase")
    Observable<BaseResponse<Object>> getUpdateThrepayRecord(@Body RequestBody body);

    /**
     * 查看患者所有历史处方
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<List<PrescriptionNoteBean>>> doctorPrescription(@FieldMap Map<String, Object> maps);


    /**
     * 获取当前选择的处方详情
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<PrescriptionNoteInfoBean>> getPrescriptionDetail(@FieldMap Map<String, Object> maps);

    /**
     * 获取历史记录电子处方获取处方单列表
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<DoctorInternetCERBean>> getDoctorInternetCer(@FieldMap Map<String, Object> maps);

    /**
     * 电子签名
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<PushComposeDrugForHainan>> getPrescriptionSignUrl(@FieldMap Map<String, Object> maps);

    /**
     * Same path, signature and result type as getPrescriptionSignUrl, so the map fields select the
     * operation.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<PushComposeDrugForHainan>> doctorPushPre(@FieldMap Map<String, Object> maps);


    /**
     * Same map and result type as doctorPushPre. The path here ends with a slash, and Retrofit
     * sends it exactly as written.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription/")
    Observable<BaseResponse<PushComposeDrugForHainan>> doctorPushPreV2(@FieldMap Map<String, Object> maps);

    /**
     * The payload is parsed into SureComposeDrugForHainan rather than PushComposeDrugForHainan.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<SureComposeDrugForHainan>> confirmationPrescription(@FieldMap Map<String, Object> maps);

    /**
     * Untyped prescription-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<Object>> recallPrescription(@FieldMap Map<String, Object> maps);


    /**
     * Parses the payload into UsageBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<UsageBean>> getDrugUseage(@FieldMap Map<String, Object> maps);


    /**
     * Parses the payload into PrescriptionStatusBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<PrescriptionStatusBean>> getPrescriptionSendStatus(@FieldMap Map<String, Object> maps);

    /**
     * First of the chat-path calls. Untyped, with the messages to mark identified in the map.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat")
    Observable<BaseResponse<Object>> readChatMsg(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of ChatRecordBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat")
    Observable<BaseResponse<List<ChatRecordBean>>> chatListGroupMonth(@FieldMap Map<String, Object> maps);


    /**
     * Chat-path call whose payload is PatientPay.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat")
    Observable<BaseResponse<PatientPay>> getPatientConsultSetting(@FieldMap Map<String, Object> maps);

    /**
     * Same path as getPatientConsultSetting, but untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat")
    Observable<BaseResponse<Object>> getPatientServiceDefaultSetting(@FieldMap Map<String, Object> maps);

    /**
     * Posts to the inquiry path, not the chat path, yet it returns the same CurrentPatientBean as
     * the patientCase getMedicalRecordInfo.
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<CurrentPatientBean>> getCurrentPatient(@FieldMap Map<String, Object> maps);

    /**
     * Untyped chat-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat")
    Observable<BaseResponse<Object>> getFinishTalk(@FieldMap Map<String, Object> maps);

    /**
     * Posts to its own path, outside /app/api, and parses SendMessageBean, the same type as
     * sendMessageV2.
     */
    @FormUrlEncoded
    @POST("/doctor/appmsg/castOffSensitivi")
    Observable<BaseResponse<SendMessageBean>> castOffSensitivi(@FieldMap Map<String, Object> maps);

    /**
     * Same result type as castOffSensitivi, but it posts to a different path.
     */
    @FormUrlEncoded
    @POST("/doctor/appmsg/sendMessageV2")
    Observable<BaseResponse<SendMessageBean>> sendMessageV2(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into ChufangDetailBean.
     */
    @FormUrlEncoded
    @POST("/doctor/chatDrugsDetail")
    Observable<BaseResponse<ChufangDetailBean>> chatDrugsDetail(@FieldMap Map<String, Object> maps);

    /**
     * Inquiry-path call that shares its signature with getEditInquiry and getUpdateDoctorInquiry.
     */
    @FormUrlEncoded
    @POST("/app/api/app/inquiry")
    Observable<BaseResponse<Object>> getDeleteInquiry(@FieldMap Map<String, Object> maps);

    /**
     * Posts to the order v2 path. The map parameter is named part, but it is sent as form fields,
     * not multipart.
     */
    @FormUrlEncoded
    @POST("/app/api/app/order/v2")
    Observable<BaseResponse<PayHistoryBean>> userPayServiveOrderDetail(@FieldMap Map<String, Object> part);

    /**
     * Same path as userPayServiveOrderDetail. The payload is PayHistoryData rather than
     * PayHistoryBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/order/v2")
    Observable<BaseResponse<PayHistoryData>> getPayhistory(@FieldMap Map<String, Object> part);

    /**
     * First of the service-path calls, which mostly take maps and return untyped payloads.
     */
    @FormUrlEncoded
    @POST("/app/api/app/service")
    Observable<BaseResponse<Object>> getAddService(@FieldMap Map<String, Object> maps);

    /**
     * Same shape as getAddService.
     */
    @FormUrlEncoded
    @POST("/app/api/app/service")
    Observable<BaseResponse<Object>> getDeleteService(@FieldMap Map<String, Object> maps);

    /**
     * This overload sends only the task field. The Map overload below returns the same list type,
     * and Java chooses between them by argument type at compile time.
     */
    @FormUrlEncoded
    @POST("/app/api/app/service")
    Observable<BaseResponse<List<CustomService>>> getServiceList(@Field("task") String key);

    /**
     * Map overload of getServiceList, useful when more fields than task are needed.
     */
    @FormUrlEncoded
    @POST("/app/api/app/service")
    Observable<BaseResponse<List<CustomService>>> getServiceList(@FieldMap Map<String, Object> maps);

    /**
     * Untyped service-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/service")
    Observable<BaseResponse<Object>> getEditService(@FieldMap Map<String, Object> maps);

    /**
     * Untyped service-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/service")
    Observable<BaseResponse<Object>> getSendService(@FieldMap Map<String, Object> maps);

    /**
     * Adds a collection entry through the teaching path. addCollectV2 does the same kind of thing
     * through a different path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<Object>> addCollect(@FieldMap Map<String, Object> maps);


    /**
     * Posts to the patientedu articles path instead of teaching. The result is untyped.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/mark")
    Observable<BaseResponse<Object>> addCollectV2(@FieldMap Map<String, Object> maps);

    /**
     * Teaching-path counterpart of addCollect.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<Object>> cancelCollect(@FieldMap Map<String, Object> maps);

    /**
     * Uses the older teaching path. sendArticleV2 puts the article id into the URL instead.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<Object>> sendArticle(@FieldMap Map<String, Object> maps);

    /**
     * articleId is URL-encoded into the path, so a slash in it becomes %2F and cannot add extra
     * segments. A null id makes Retrofit throw when it builds the request.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/{articleId}/share")
    Observable<BaseResponse<Object>> sendArticleV2(@Path("articleId") String articleId,@FieldMap Map<String, Object> maps);

    /**
     * Task-only call returning a list of ArticleList.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<List<ArticleList>>> getTeaChingCateGoryList(@Field("task") String key);


    /**
     * Returns a list of ArticleListMsgBean from the teaching path. getTeachingArticleListV2
     * returns the same type from the patientedu path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<List<ArticleListMsgBean>>> getTeaChingArtiCleList(@FieldMap Map<String, Object> maps);

    /**
     * Same result type as getTeaChingArtiCleList, but a different path.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles")
    Observable<BaseResponse<List<ArticleListMsgBean>>> getTeachingArticleListV2(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of FenleiItemBean. getPatientDynamicType parses the same type.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/tags")
    Observable<BaseResponse<List<FenleiItemBean>>> getTeachingCategoryListV2(@FieldMap Map<String, Object> maps);

    /**
     * Task-only call that returns a list of DepartmentItemBean.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/departments")
    Observable<BaseResponse<List<DepartmentItemBean>>> patienteduDepartments(@Field("task") String key);

    /**
     * Task-only call that returns a list of PermissionItemBean.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/permission")
    Observable<BaseResponse<List<PermissionItemBean>>> permission(@Field("task") String key);

    /**
     * Teaching-path call with the same result type as the other article lists.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<List<ArticleListMsgBean>>> getArticlrByGidName(@FieldMap Map<String, Object> maps);

    /**
     * Returns a single ArticleMsgBean. getTeaChingArticleV3 fetches the same type by id in the
     * path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<ArticleMsgBean>> getTeaChingArticle(@FieldMap Map<String, Object> maps);

    /**
     * The article id goes into the URL path, URL-encoded, while the other fields go in the form
     * body.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/{articleId}")
    Observable<BaseResponse<ArticleMsgBean>> getTeaChingArticleV3(@Path("articleId") String articleId,@FieldMap Map<String, Object> maps);

    /**
     * 文章阅读数量更新
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/{articleId}/read")
    Observable<BaseResponse<Object>> readNumber(@Path("articleId") String articleId,@FieldMap Map<String, Object> maps);


    /**
     * 教育文章删除
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/{articleId}/delete")
    Observable<BaseResponse<Object>> deleteTeaChingArticle(@Path("articleId") String articleId,@FieldMap Map<String, Object> maps);


    /**
     * This overload takes only a map and uses the teaching path. The articleId overload above
     * posts to patientedu. Java chooses between them by parameter count.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<Object>> deleteTeaChingArticle(@FieldMap Map<String, Object> maps);

    /**
     * Teaching-path call parsed into ShareClickData.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<ShareClickData>> getShareData(@FieldMap Map<String, Object> maps);

    /**
     * Same ShareClickData payload as getShareData, but from the patientedu path.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/share/info")
    Observable<BaseResponse<ShareClickData>> getShareDataV2(@FieldMap Map<String, Object> maps);

    /**
     * Teaching-path publish. publishTeaChingArticleV3 uses its own path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/teaching")
    Observable<BaseResponse<Object>> publishTeaChingArticle(@FieldMap Map<String, Object> maps);


    /**
     * 我创建的接口
     * myTeaching
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/self")
    Observable<BaseResponse<List<ArticleListMsgBean>>> getMyTeaching(@FieldMap Map<String, Object> maps);

    /**
     * 文章发布
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/article")
    Observable<BaseResponse<Object>> publishTeaChingArticleV3(@FieldMap Map<String, Object> maps);

    /**
     * Like the other article-id calls, it encodes articleId into the path segment and sends the
     * map as form fields.
     */
    @FormUrlEncoded
    @POST("/doctor/patientedu/articles/{articleId}/shareCollect")
    Observable<BaseResponse<Object>> shareArticleV2(@Path("articleId") String articleId,@FieldMap Map<String, Object> maps);

    /**
     * 文章文件上传
     *
     * @param part
     * @return
     */
    @Multipart
    @POST("/app/file/upload")
    Observable<BaseResponse<List<UploadFileRespond>>> publicFileUploadForVideo(@Part List<MultipartBody.Part> part);


    /**
     * 问诊单内容上传
     *
     * @param part
     * @return
     */
    @Multipart
    @POST("/app/api/app/disposeMessage/appmsg")
    Observable<BaseResponse<SendMessageBean>> disposeMessage(@Part List<MultipartBody.Part> part);

    /**
     * Adds through the shotMessage path. Untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/shotMessage")
    Observable<BaseResponse<Object>> addShortReply(@FieldMap Map<String, Object> maps);

    /**
     * Same path and shape as addShortReply.
     */
    @FormUrlEncoded
    @POST("/app/api/app/shotMessage")
    Observable<BaseResponse<Object>> deleteShortReply(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of ShortReplyBean from the same path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/shotMessage")
    Observable<BaseResponse<List<ShortReplyBean>>> getShortReply(@FieldMap Map<String, Object> maps);


    /**
     * First sys-path call. Untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/sys")
    Observable<BaseResponse<Object>> getUpdateRequest(@FieldMap Map<String, Object> maps);

    /**
     * Task-only call that parses a list of BannerBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/sys")
    Observable<BaseResponse<List<BannerBean>>> getBannerData(@Field("task") String key);

    @POST("/app/api/app/sys")
    Observable<BaseResponse<Object>> getUserFeedback(@Body RequestBody body);

    /**
     * 获取推荐用药页面搜索接口
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug")
    Observable<BaseResponse<SearchTextBean>> drugSearch(@FieldMap Map<String, Object> maps);


    /**
     * Uses the same drug path as drugSearch, but the payload is one LySelectBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug")
    Observable<BaseResponse<LySelectBean>> requestDrugManager(@FieldMap Map<String, Object> maps);

    /**
     * Same payload type as drugSearch, but from the V3 path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<SearchTextBean>> drugSearchV3(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of LySelectBean. requestDrugManager returns a single one.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<LySelectBean>>> drugSearchLyV3(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of DrugList from V3. The V2 calls return the same type.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<DrugList>>> searchDrug(@FieldMap Map<String, Object> maps);

    /**
     * Shares its signature and result type with drugSearchLyV3, so only the map fields tell them
     * apart.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<LySelectBean>>> getOptimizaTionList(@FieldMap Map<String, Object> maps);


    /**
     * First level of the drug type lists. Compare getDrugTypeTwo.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<MedicineListOne>>> getDrugTypeOne(@FieldMap Map<String, Object> maps);

    /**
     * Second level, parsed as MedicineListTwo.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<MedicineListTwo>>> getDrugTypeTwo(@FieldMap Map<String, Object> maps);


    /**
     * Returns a list of NewSpecialsBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<NewSpecialsBean>>> getMyOptimization(@FieldMap Map<String, Object> maps);

    /**
     * Same path and result type as getMyOptimizationInfoForCode, so the map decides whether the
     * lookup is by id or by code.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<NewSpecialsBean>> getMyOptimizationInfo(@FieldMap Map<String, Object> maps);

    /**
     * See getMyOptimizationInfo.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<NewSpecialsBean>> getMyOptimizationInfoForCode(@FieldMap Map<String, Object> maps);

    /**
     * Untyped V3 call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<Object>> editOptimizationIcon(@FieldMap Map<String, Object> maps);

    /**
     * Untyped V3 call. Order values must be given as map entries converted to text.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<Object>> sortGeneraDrug(@FieldMap Map<String, Object> maps);

    /**
     * Untyped V3 call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<Object>> arrivalNotification(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of DrugWebBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V3")
    Observable<BaseResponse<List<DrugWebBean>>> queryArriValNotificaTion(@FieldMap Map<String, Object> maps);

    /**
     * 专属用药
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug")
    Observable<BaseResponse<Object>> getDrugManager(@FieldMap Map<String, Object> maps);

    /**
     * Untyped drug-path call with the same signature as getDrugManager.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug")
    Observable<BaseResponse<Object>> getCommonListManager(@FieldMap Map<String, Object> maps);

    /**
     * First of the V2 drug calls. Several of them return a list of DrugList, so the map contents
     * decide which list comes back.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V2")
    Observable<BaseResponse<List<DrugList>>> getDrugList(@FieldMap Map<String, Object> maps);

    /**
     * Same result type and path as getDrugList.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V2")
    Observable<BaseResponse<List<DrugList>>> getStarDrugTypeTwo(@FieldMap Map<String, Object> maps);

    /**
     * Same result type and path as getDrugList.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V2")
    Observable<BaseResponse<List<DrugList>>> getCommonList(@FieldMap Map<String, Object> maps);

    /**
     * 专属用药下架详情查询
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V2")
    Observable<BaseResponse<List<DrugPolicyBean>>> getDrugPolicyList(@FieldMap Map<String, Object> maps);

    /**
     * 专属用药删除接口
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V2")
    Observable<BaseResponse<Object>> deleteInReposity(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of DrugList from V2, like its neighbours.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug/V2")
    Observable<BaseResponse<List<DrugList>>> getPrefectureDrug(@FieldMap Map<String, Object> maps);


    /**
     * Untyped call on the unversioned drug path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drug")
    Observable<BaseResponse<Object>> sortDrug(@FieldMap Map<String, Object> maps);

    //代表品
    @FormUrlEncoded
    @POST("/app/api/app/represent/v2")
    Observable<BaseResponse<List<GroundingDrugBean>>> getRepetDrUug(@FieldMap Map<String, Object> maps);

    /**
     * Sends only the task field. The payload is untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/represent/v2")
    Observable<BaseResponse<Object>> representReplaceDrug(@Field("task") String key);

    /**
     * Same path and shape as representReplaceDrug, so the task value alone separates them.
     */
    @FormUrlEncoded
    @POST("/app/api/app/represent/v2")
    Observable<BaseResponse<Object>> representReplaceDrugCancel(@Field("task") String key);

    /**
     * Parses the payload into InvitationCodeBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/represent/v2")
    Observable<BaseResponse<InvitationCodeBean>> getRepresentInfo(@FieldMap Map<String, Object> maps);

    // 代表品绑定
    @FormUrlEncoded
    @POST("/app/api/app/represent/v2")
    Observable<BaseResponse<GroundingDrugBean>> representBindingStep1(@FieldMap Map<String, Object> maps);

    // 代表品绑定
    @FormUrlEncoded
    @POST("/app/api/app/represent/v2")
    Observable<BaseResponse<GroundingDrugBean>> representBindingStep2(@FieldMap Map<String, Object> maps);

    /**
     * Posts to its own myDrugRoom path. Untyped.
     */
    @FormUrlEncoded
    @POST("/doctor/myDrugRoom/representPlaceDrugV2")
    Observable<BaseResponse<Object>> representPlaceDrugV2(@FieldMap Map<String, Object> maps);

    /**
     * Untyped myDrugRoom call.
     */
    @FormUrlEncoded
    @POST("/doctor/myDrugRoom/getRepetDrugV2")
    Observable<BaseResponse<Object>> getRepetDrugV2(@FieldMap Map<String, Object> maps);

    /**
     * 首页我的消息
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<List<HomeChatBean>>> getHomeChat(@Field("task") String key);

    /**
     * Task-only call parsed into InviteDoctorBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<InviteDoctorBean>> doctorQrcode(@Field("task") String key);

    /**
     * Task-only call to the analyse path that returns a list of AnalyzeCheckBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor/analyse")
    Observable<BaseResponse<List<AnalyzeCheckBean>>> getAnalyzeCheckListDrug(@Field("task") String key);

    /**
     * Same path as getAnalyzeCheckListDrug, but with a map and a list of AnalyzeDrugBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor/analyse")
    Observable<BaseResponse<List<AnalyzeDrugBean>>> getAnalyzeDrug(@FieldMap Map<String, Object> maps);


    /**
     * 根据证件号查询实名制信息
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/identityCard")
    Observable<BaseResponse<List<ChooseIDCard>>> getIDentytyCard(@Field("task") String key);

    /**
     * 获取收益信息
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorBankCard")
    Observable<BaseResponse<Earning>> getAmount(@Field("task") String key);

    /**
     * 获取银行卡
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorBankCard")
    Observable<BaseResponse<List<BankCard>>> getCard(@Field("task") String key);

    /**
     * Map call on the bank-card path that returns a list of EarningDetail.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorBankCard")
    Observable<BaseResponse<List<EarningDetail>>> getDoctorEarningList(@FieldMap Map<String, Object> maps);

    /**
     * Untyped bank-card call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorBankCard")
    Observable<BaseResponse<Object>> getWithdrawDeposit(@FieldMap Map<String, Object> maps);


    /**
     * The only map here typed Map<String, String>, so callers must turn every value into text
     * before calling.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorBankCard")
    Observable<BaseResponse<Object>> getDeleteCard(@FieldMap Map<String, String> maps);

    /**
     * Multipart upload to the v2 bank-card path. The caller builds every part.
     */
    @Multipart
    @POST("/app/api/app/doctorBankCard/v2")
    Observable<BaseResponse<Object>> getAddCard(@Part List<MultipartBody.Part> part);

    //确认添加银行卡成功后接口调用
    @FormUrlEncoded
    @POST("/app/api/app/doctorBankCard")
    Observable<BaseResponse<BankCard>> getLastCardno(@Field("task") String key);


    /**
     * Parses the payload into DoctorInfo.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<DoctorInfo>> getDoctorInfo(@FieldMap Map<String, Object> maps);

    /**
     * Untyped doctor-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> getDoctorPatientUpdate(@FieldMap Map<String, Object> maps);

    /**
     * Posts to patientCase and returns DoctorEditPatient, like getPatientDisease.
     */
    @FormUrlEncoded
    @POST("/app/api/app/patientCase")
    Observable<BaseResponse<DoctorEditPatient>> getEditDisease(@FieldMap Map<String, Object> maps);

    /**
     * Untyped doctor-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> getDoctorPatientDelete(@FieldMap Map<String, Object> maps);

    /**
     * Untyped doctor-path call. The map must carry any data identifying the session.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> loginOut(@FieldMap Map<String, Object> maps);

    /**
     * Reads AccountReasonBean from the apply/logout path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/apply/logout")
    Observable<BaseResponse<AccountReasonBean>> getAccountState(@FieldMap Map<String, Object> maps);

    /**
     * Same path as getAccountState, but untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/apply/logout")
    Observable<BaseResponse<Object>> saveAccountState(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into NoticeBean. saveDotorNoteInfo writes through the same path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<NoticeBean>> getDotorNoteInfo(@FieldMap Map<String, Object> maps);


    /**
     * 消息提醒
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> saveDotorNoteInfo(@FieldMap Map<String, Object> maps);

    /**
     * 获取最近一条系统消息
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/systemMsg")
    Observable<BaseResponse<SystemMsgBean>> getLastSysteMMsg(@Field("task") String key);


    /**
     * 获取最近一条处方消息
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctorPrescription")
    Observable<BaseResponse<NewChufangNotifyBeanV520>> getLastPrescriptionNotify(@Field("task") String key);

    /**
     * 获取最近一条启动学习资料消息
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<NewLearnNotifyBean>> getNewLearnNotify(@Field("task") String key);

    /**
     * Task-only call on its own path that parses NewLearnNotifyBeanV520.
     */
    @FormUrlEncoded
    @POST("/doctor/academic/lastAcademicMsg")
    Observable<BaseResponse<NewLearnNotifyBeanV520>> getLastAcademicMsg(@Field("task") String key);

    /**
     * 系统消息列表
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/systemMsg")
    Observable<BaseResponse<List<SystemMsgListBean>>> getSystemMsgList(@FieldMap Map<String, Object> maps);

    /**
     * 系统消息标记已读
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/systemMsg")
    Observable<BaseResponse<Object>> readSystemMsg(@FieldMap Map<String, Object> maps);

    /**
     * Untyped doctor-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> setMentionStatus(@FieldMap Map<String, Object> maps);

    /**
     * Untyped doctor-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> getPwdChanged(@FieldMap Map<String, Object> maps);

    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> toDoctorMakePatientMs(@FieldMap Map<String, Object> maps);

    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> toDoctorMakePatientMz(@FieldMap Map<String, Object> maps);


    /**
     * 解决长连接的时候加标签
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/error/collect")
    Observable<BaseResponse<Object>> appJiguangTag(@FieldMap Map<String, Object> maps);


    /**
     * 获取用户是否第一次查看申明隐私
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<FristPrivacyBean>> getPrivacyMsg(@FieldMap Map<String, Object> maps);

    /**
     * 获取用户隐私模式
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<ConverGoodsBean>> getPrivacyState(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of DynamicItemBean, the same type as getPatientDynamicLastest.
     */
    @FormUrlEncoded
    @POST("/doctor/patient/dynamics")
    Observable<BaseResponse<List<DynamicItemBean>>> getPatientDynamics(@FieldMap Map<String, Object> maps);

    /**
     * Task-only version of the dynamics list on the latest path.
     */
    @FormUrlEncoded
    @POST("/doctor/patient/dynamics/latest")
    Observable<BaseResponse<List<DynamicItemBean>>> getPatientDynamicLastest(@Field("task") String key);

    /**
     * Task-only call parsed as a list of FenleiItemBean.
     */
    @FormUrlEncoded
    @POST("/doctor/patient/dynamics/type")
    Observable<BaseResponse<List<FenleiItemBean>>> getPatientDynamicType(@Field("task") String key);

    /**
     * Untyped call on the chat V2 path. getserverexplain on the same path returns a String.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<Object>> saveserverexplain(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into ChatPatientBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<ChatPatientBean>> getPatientMsg(@FieldMap Map<String, Object> maps);

    /**
     * Untyped doctor-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<Object>> delPatientMsg(@FieldMap Map<String, Object> maps);

    /**
     * Returns PatientInfo, the same type as getPatientInfo, from a different path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/doctor")
    Observable<BaseResponse<PatientInfo>> getPatientMsg2(@FieldMap Map<String, Object> maps);

    /**
     * 积分规则列表
     *
     * @param tasks
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/integral")
    Observable<BaseResponse<List<MyPointBean>>> getInteGralRuleList(@Field("task") String tasks);

    /**
     * 我的积分
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/integral")
    Observable<BaseResponse<Object>> getMyPoint(@FieldMap Map<String, Object> maps);

    /**
     * 积分兑换
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/integral")
    Observable<BaseResponse<ConverSucceesBean>> getIntegralExchange(@FieldMap Map<String, Object> maps);

    /**
     * 积分消息
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/integral")
    Observable<BaseResponse<List<PointMessageBean>>> getIntegralList(@FieldMap Map<String, Object> maps);

    /**
     * 积分商品列表
     *
     * @param tasks
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/integral")
    Observable<BaseResponse<List<MyPointHeadBean>>> getIntegralProductList(@Field("task") String tasks);

    /**
     * 积分商品详情
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/integral")
    Observable<BaseResponse<ConverGoodsBean>> getIntegralProductDetail(@FieldMap Map<String, Object> maps);

    /**
     * 学习宣教列表
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<List<LearnNotifyListBean>>> getLearnNotifyList(@FieldMap Map<String, Object> maps);


    /**
     * Untyped call on the academic path, which several learning calls share.
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<Object>> setNoLike(@FieldMap Map<String, Object> maps);

    /**
     * Untyped academic-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<Object>> deleteLearnNotify(@FieldMap Map<String, Object> maps);

    /**
     * Untyped academic-path call.
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<Object>> drugSpecialManage(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into DrugListDataForSpecial.
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<DrugListDataForSpecial>> getSpecialDrugList(@FieldMap Map<String, Object> maps);


    /**
     * Posts to a dedicated academic path. Untyped.
     */
    @FormUrlEncoded
    @POST("/doctor/academic/readAcademicRecommend")
    Observable<BaseResponse<Object>> setReadAcademicRecommend(@FieldMap Map<String, Object> maps);


    /**
     * Returns one LearnRecommendPageBean, not a list.
     */
    @FormUrlEncoded
    @POST("/doctor/academic/academicRecommendList")
    Observable<BaseResponse<LearnRecommendPageBean>> getLearnNotifyListV3(@FieldMap Map<String, Object> maps);


    /**
     * Returns one LearnStudyPageBean.
     */
    @FormUrlEncoded
    @POST("/doctor/academic/academicVideoStudyList")
    Observable<BaseResponse<LearnStudyPageBean>> getAcademicVideoStudyList(@FieldMap Map<String, Object> maps);


    /**
     * 新学习宣教列表
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/btb/academic")
    Observable<BaseResponse<List<LearnNotifyListV2Bean>>> getLearnNotifyListV2(@FieldMap Map<String, Object> maps);

    /**
     * Task-only call. Its parameter is named task, but it is still sent as the single form field
     * named task.
     */
    @FormUrlEncoded
    @POST("/doctor/academic/readRedCount")
    Observable<BaseResponse<NoReadCountBean>> getLearnReadRedCount(@Field("task") String task);


    /**
     * Parses LearningCommentBean, the same type as getReadingAwardTag.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drugLearningView")
    Observable<BaseResponse<LearningCommentBean>> getDrugLearningComment(@FieldMap Map<String, Object> maps);


    /**
     * Same path as getDrugLearningComment, but untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drugLearningView")
    Observable<BaseResponse<Object>> getDrugKownMore(@FieldMap Map<String, Object> maps);

    /**
     * Posts to the comment path rather than the view path. Untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/drugLearningComment")
    Observable<BaseResponse<Object>> academicLikeOperation(@FieldMap Map<String, Object> maps);


    /**
     * Untyped call on the startDrug path.
     */
    @FormUrlEncoded
    @POST("/app/api/app/startDrug")
    Observable<BaseResponse<Object>> getInReposity(@FieldMap Map<String, Object> maps);


    /**
     * Parses the payload into ShowReportComplaintsBean.
     */
    @FormUrlEncoded
    @POST("/doctor/showReportComplaints")
    Observable<BaseResponse<ShowReportComplaintsBean>> showReportComplaints(@FieldMap Map<String, Object> maps);


    /**
     * Parses the payload into HealthRecordBean.
     */
    @FormUrlEncoded
    @POST("/doctor/healthRecordsInfo")
    Observable<BaseResponse<HealthRecordBean>> getHealthRecords(@FieldMap Map<String, Object> maps);

    /**
     * 获取一键发送单通消息的列表
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/mass")
    Observable<BaseResponse<List<SendGroupBean>>> getMassMsgList(@FieldMap Map<String, Object> maps);


    /**
     * Multipart post to the same path as getMassMsgList. It sends parts instead of form fields.
     */
    @Multipart
    @POST("/app/api/app/chat/mass")
    Observable<BaseResponse<Object>> addMassMsg(@Part List<MultipartBody.Part> part);


    /**
     * Task-only common-path call that parses AppAllUrlBean.
     */
    @FormUrlEncoded
    @POST("/app/api/common")
    Observable<BaseResponse<AppAllUrlBean>> getAppAllUrl(@Field("task") String key);


    /**
     * Untyped call on the appError path. The map carries whatever the caller collected.
     */
    @FormUrlEncoded
    @POST("/app/api/app/appError")
    Observable<BaseResponse<Object>> appErrorCollect(@FieldMap Map<String, Object> maps);


    /**
     * 获取短信接收的用户设置
     *
     * @param key
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/getAutoResponseInfo")
    Observable<BaseResponse<SmsReceiverSettingData>> getAutoResponseInfo(@Field("task") String key);

    /**
     * Task-only call that returns DiagnoseListBean.
     */
    @FormUrlEncoded
    @POST("/doctor/getCommonDiagnose")
    Observable<BaseResponse<DiagnoseListBean>> getCommonDiagnose(@Field("task") String key);

    /**
     * Untyped save call. The map holds the diagnosis fields.
     */
    @FormUrlEncoded
    @POST("/doctor/saveCommonDiagnose")
    Observable<BaseResponse<Object>> saveCommonDiagnose(@FieldMap Map<String, Object> maps);



    // **************************马上执业账单模块start:**************************

    /**
     * 查询账单支付记录
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/billingHistory")
    Observable<BaseResponse<BillingHistoryBean>> billingHistory(@FieldMap Map<String, Object> maps);

    /**
     * Returns one MyRecipelBean. getOrderSearchPage parses the same type.
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/orderCategoryPage")
    Observable<BaseResponse<MyRecipelBean>> getMyOrderPage(@FieldMap Map<String, Object> maps);


    /**
     * 获取物流跟踪信息
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/logisticsInfo")
    Observable<BaseResponse<WuliuBean>> getLogisticsInfo(@FieldMap Map<String, Object> maps);

    /**
     * 删除订单
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/deleteOrder")
    Observable<BaseResponse<Object>> deleteMyOrder(@FieldMap Map<String, Object> maps);


    /**
     * 标记提现信息
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/app/api/app/cardManage")
    Observable<BaseResponse<Object>> getFreeCard(@FieldMap Map<String, Object> maps);

    /**
     * Untyped myOrder call.
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/orderMarkRead")
    Observable<BaseResponse<Object>> orderMarkRead(@FieldMap Map<String, Object> maps);


    /**
     * First of the chat V2 calls after the order block. Untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<Object>> userLimit(@FieldMap Map<String, Object> maps);


    /**
     * Untyped chat V2 call.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<Object>> givefreemsg(@FieldMap Map<String, Object> maps);


    /**
     * Task-only call that parses PayConsultData, the same type as getuserchatfee.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<PayConsultData>> getdefaultchatfee(@Field("task") String key);

    /**
     * Map call on the same path as getdefaultchatfee. Untyped.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<Object>> setdefaultchatfee(@FieldMap Map<String, Object> maps);


    /**
     * Unlike getdefaultchatfee, it takes a map, so it can carry extra fields such as a user id.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<PayConsultData>> getuserchatfee(@FieldMap Map<String, Object> maps);

    /**
     * Task-only call parsed into StatusBean.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<StatusBean>> searchStatus(@Field("task") String key);


    /**
     * The payload comes back as a String.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<String>> getserverexplain(@FieldMap Map<String, Object> maps);

    /**
     * Also returns a String payload, like getserverexplain.
     */
    @FormUrlEncoded
    @POST("/app/api/app/chat/V2")
    Observable<BaseResponse<String>> setuserchatfee(@FieldMap Map<String, Object> maps);


    /**
     * Untyped call on the chatmsg hide path.
     */
    @FormUrlEncoded
    @POST("/doctor/chatmsg/hide/doctor")
    Observable<BaseResponse<Object>> deleteHXMessage(@FieldMap Map<String, Object> maps);


    /**
     * Returns SearchTextBean, the same type as drugSearch, from a myOrder path.
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/orderKeyword")
    Observable<BaseResponse<SearchTextBean>> getOrderKeyworld(@FieldMap Map<String, Object> maps);


    /**
     * Same result type as getMyOrderPage, but from the search path.
     */
    @FormUrlEncoded
    @POST("/doctor/myOrder/orderSearchPage")
    Observable<BaseResponse<MyRecipelBean>> getOrderSearchPage(@FieldMap Map<String, Object> maps);


    /**
     * 健康记录模板
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/healthRecordToken")
    Observable<BaseResponse<HealthRecordTokenBean>> healthRecordToken(@FieldMap Map<String, Object> maps);

    /**
     * 健康记录删除
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/medication/plan/delete")
    Observable<BaseResponse<Object>> deleteMedication(@FieldMap Map<String, Object> maps);

    /**
     * 健康记录药品类型
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/sys/dicts")
    Observable<BaseResponse<List<MedicationDefaultBean>>> doctorSysDicts(@FieldMap Map<String, Object> maps);

    /**
     * 健康记录详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/medication/plan/detail")
    Observable<BaseResponse<MedicationTypeItemBean>> medicationPlanDetail(@FieldMap Map<String, Object> maps);

    /**
     * 健康记录列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/medication/plan/list")
    Observable<BaseResponse<MedicationTypeListBean>> medicationPlanList(@FieldMap Map<String, Object> maps);

    /**
     * 健康记录保存并发送详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/medication/plan/saveAndSend")
    Observable<BaseResponse<AddMedicationSuccessBean>> medicationSaveAndSend(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into TreatmentProcessBean.
     */
    @FormUrlEncoded
    @POST("/doctor/diagnosis/process/detail")
    Observable<BaseResponse<TreatmentProcessBean>> processDetail(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into ShareMiniWechatBean, like shareWechar.
     */
    @FormUrlEncoded
    @POST("/doctor/prescriptionShareWechar")
    Observable<BaseResponse<ShareMiniWechatBean>> prescriptionShareWechar(@FieldMap Map<String, Object> maps);

    /**
     * Parses RespondSetPrescriptionShare instead of ShareMiniWechatBean.
     */
    @FormUrlEncoded
    @POST("/doctor/singlePrescriptionShareWechar")
    Observable<BaseResponse<RespondSetPrescriptionShare>> singlePrescriptionShareWechar(@FieldMap Map<String, Object> maps);

    /**
     * Same result type as prescriptionShareWechar, but a different path.
     */
    @FormUrlEncoded
    @POST("/doctor/drugDetail/shareWechar")
    Observable<BaseResponse<ShareMiniWechatBean>> shareWechar(@FieldMap Map<String, Object> maps);
    // **************************聊天相关接口 start:**************************

    @FormUrlEncoded
    @POST("/doctor/recallHXMessage")
    Observable<BaseResponse<Object>> recallHXMessage(@FieldMap Map<String, Object> maps);

    /**
     * Task-only call returning SmsReceiverSettingData, the same type as getAutoResponseInfo.
     */
    @FormUrlEncoded
    @POST("/doctor/getNoteReminderInfo")
    Observable<BaseResponse<SmsReceiverSettingData>> getNoteReminderInfo(@Field("task") String key);

    /**
     * Untyped setter whose fields come from the map.
     */
    @FormUrlEncoded
    @POST("/doctor/setAutoResponseInfo")
    Observable<BaseResponse<Object>> setAutoResponseInfo(@FieldMap Map<String, Object> maps);

    /**
     * Untyped setter paired with getNoteReminderInfo.
     */
    @FormUrlEncoded
    @POST("/doctor/setNoteReminderInfo")
    Observable<BaseResponse<Object>> setNoteReminderInfo(@FieldMap Map<String, Object> maps);

    /**
     * Returns a list of RemoveSameDrugBean.
     */
    @FormUrlEncoded
    @POST("/doctor/drug/removeSameDrug")
    Observable<BaseResponse<List<RemoveSameDrugBean>>> removeSameDrug(@FieldMap Map<String, Object> maps);

    /**
     * Returns one ReplaceSameDrugBean.
     */
    @FormUrlEncoded
    @POST("/doctor/drug/replaceSameDrug")
    Observable<BaseResponse<ReplaceSameDrugBean>> replaceSameDrug(@FieldMap Map<String, Object> maps);

    /**
     * 获取应用统计的所有的key和密钥
     *
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("/doctor/thirdSdkKeyAndSecret")
    Observable<BaseResponse<AppAllKeyBean>> thirdSdkKeyAndSecret(@FieldMap Map<String, Object> maps);

    /**
     * Untyped academic call. Any duration values go in as map entries converted with toString.
     */
    @FormUrlEncoded
    @POST("/doctor/academic/drugDetailStayTime")
    Observable<BaseResponse<Object>> upDrugDetailStayTime(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into RichDetailBean.
     */
    @FormUrlEncoded
    @POST("/doctor/userHelp/richTextContent")
    Observable<BaseResponse<RichDetailBean>> getRichTextContent(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into VedioDetailBean.
     */
    @FormUrlEncoded
    @POST("/doctor/userHelp/userVideoDetail")
    Observable<BaseResponse<VedioDetailBean>> getUserVideoDetail(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into UserHelpPageBean.
     */
    @FormUrlEncoded
    @POST("/doctor/userHelp/userHelpPage")
    Observable<BaseResponse<UserHelpPageBean>> getUserHelpPage(@FieldMap Map<String, Object> maps);

    /**
     * Parses the payload into AskRewardBean.
     */
    @FormUrlEncoded
    @POST("/doctor/userHelp/askReward")
    Observable<BaseResponse<AskRewardBean>> askReward(@FieldMap Map<String, Object> maps);



   /// 查询药品能不能加入处方单
    @FormUrlEncoded
    @Headers("version: 1.0.0")
    @POST("/doctor/drug/prescription/checkjoin")
    Observable<BaseResponse<Object>> drugPrescriptionCheckjoin(@FieldMap Map<String, Object> maps);


    /**
     * Returns a list of MedicineListOneV4.
     */
    @FormUrlEncoded
    @POST("/doctor/drug/drugCategoryV4")
    Observable<BaseResponse<List<MedicineListOneV4>>> drugCategoryV4(@FieldMap Map<String, Object> maps);



    /// 获取单处方的二维码状态
    @FormUrlEncoded
    @POST("/doctor/getPrescriptionQRCodeStatus")
    Observable<BaseResponse<RespondSharePrescriptionStatus>> getPrescriptionQRCodeStatus(@Field("task") String key);

    /// 设置二维码分享的状态
    @FormUrlEncoded
    @POST("/doctor/prescriptionQRCodeSetting")
    Observable<BaseResponse<RespondSharePrescriptionStatus>> prescriptionQRCodeSetting(@FieldMap Map<String, Object> maps);


    /// 获取新消息的设置状态
    @FormUrlEncoded
    @POST("/doctor/patient/newsstatus")
    Observable<BaseResponse<NewMsgSettingStatus>> getNewMsgSettingStatus(@Field("task") String key);

    /// 设置新信息的接口状态
    @FormUrlEncoded
    @POST("/doctor/patient/newsstatus/setting")
    Observable<BaseResponse<NewMsgSettingStatus>> postNewMsgSettingStatus(@FieldMap Map<String, Object> maps);


    /// 获取学习宣教的全局密钥
    @FormUrlEncoded
    @POST("/doctor/drugLearningView/obtainSecretKey")
    Observable<BaseResponse<ObtainSecretKeyBean>> getObtainSecretKey(@Field("task") String key);


    /**
     * Parses LearningCommentBean, like getDrugLearningComment, but from its own path.
     */
    @FormUrlEncoded
    @POST("/doctor/drugLearningView/readingAwardTag")
    Observable<BaseResponse<LearningCommentBean>> getReadingAwardTag(@FieldMap Map<String, Object> maps);

    /// 扫码登录，地址由调用方传入
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<SystemMsgBean>> requestScanLogin(@Url String url, @FieldMap Map<String, Object> maps);


}
