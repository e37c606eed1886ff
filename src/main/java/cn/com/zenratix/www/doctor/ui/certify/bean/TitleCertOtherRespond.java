/*
 * Read-only holder of four certificate address strings. Each getter returns its field unchanged,
 * so a value that lists several images is still one comma-joined string that the caller has to
 * split.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

/**
 * 证书上传(CERTIFICATION_UPLOAD)的结果: 按 certificateType 返回对应证书的地址, 多张用英文逗号分隔
 */
public class TitleCertOtherRespond {

    private String titleCertOtherUrl;
    private String phyCertNewUrl;
    private String teacherCertPhotoUrl;
    private String teacherCertInfoUrl;

    public String getTitleCertOtherUrl() {
        return titleCertOtherUrl;
    }

    public String getPhyCertNewUrl() {
        return phyCertNewUrl;
    }

    public String getTeacherCertPhotoUrl() {
        return teacherCertPhotoUrl;
    }

    public String getTeacherCertInfoUrl() {
        return teacherCertInfoUrl;
    }
}
