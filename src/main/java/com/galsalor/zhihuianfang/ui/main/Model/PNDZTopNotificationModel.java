/*
 * Carries one notification record as a mutable, Serializable bean of seven string fields and one
 * int flag, each read and written through its own getter and setter with no validation or
 * conversion, so every value, CreateTime included, stays exactly as supplied.
 */
package com.galsalor.zhihuianfang.ui.main.Model;

import java.io.Serializable;

public class PNDZTopNotificationModel implements Serializable {

    private String Abstract;
    private String AbstractPhoto;
    private String BulletinId;
    private String Content;
    private String CreateTime;
    private String RecordId;
    private String Title;
    /**
     * Explicitly starts at 0, the same as Java's default for an int field; setIsRead accepts any
     * int, so nothing limits it to 0 or 1.
     */
    private int IsRead = 0;

    public String getAbstract() {
        return Abstract;
    }

    /**
     * The parameter is named anAbstract because abstract is a reserved word in Java.
     */
    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getAbstractPhoto() {
        return AbstractPhoto;
    }

    public void setAbstractPhoto(String abstractPhoto) {
        AbstractPhoto = abstractPhoto;
    }

    public String getBulletinId() {
        return BulletinId;
    }

    public void setBulletinId(String bulletinId) {
        BulletinId = bulletinId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRecordId() {
        return RecordId;
    }

    public void setRecordId(String recordId) {
        RecordId = recordId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
