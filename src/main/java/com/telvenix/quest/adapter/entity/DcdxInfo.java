package com.telvenix.quest.adapter.entity;

/**
 * 调查对象列表的一行（字段默认 ""）
 */
public class DcdxInfo {
    /** 个人编码 */
    private String uid = "";
    /** 显示姓名 */
    private String name = "";
    /** 性别 */
    private String sex = "";
    /** 问卷完成状态 */
    private String status = "";
    /** 上传状态 */
    private String upStatus = "";
    /** 检查状态 */
    private String jcStatus = "";
    /** 完成PAD */
    private String cz = "";
    /** 是否参加调查 / 确认 */
    private String qr = "";
    /** 标签（问卷名、签名图片等） */
    private String tag = "";
    /** 附加标签（页面文件名等） */
    private String tag2 = "";
    /** 照片1 */
    private String img1 = "";
    /** 照片2 */
    private String img2 = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(String upStatus) {
        this.upStatus = upStatus;
    }

    public String getJcStatus() {
        return jcStatus;
    }

    public void setJcStatus(String jcStatus) {
        this.jcStatus = jcStatus;
    }

    public String getCz() {
        return cz;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }
}
