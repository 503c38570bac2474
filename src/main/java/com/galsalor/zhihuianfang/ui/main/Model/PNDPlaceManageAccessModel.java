/*
 * Holds one entry's int Id and its Name, Logo and Uri strings as a mutable, Serializable bean;
 * each getter and setter reads or writes its field unchanged, and toString renders all four
 * fields.
 */
package com.galsalor.zhihuianfang.ui.main.Model;

import java.io.Serializable;

public class PNDPlaceManageAccessModel implements Serializable {

    private int Id;
    private String Name;
    private String Logo;
    private String Uri;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes but Id is not, and a null field prints as the
        // text null instead of throwing.
        return "PNDPlaceManageAccessModel{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Logo='" + Logo + '\'' +
                ", Uri='" + Uri + '\'' +
                '}';
    }
}
