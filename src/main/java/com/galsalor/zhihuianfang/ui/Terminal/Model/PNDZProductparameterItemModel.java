/*
 * Holds one configuration entry of a device: an identifier, an image reference that the ability
 * list loads as an icon, and a display name; Gson's default naming fills these fields from JSON
 * keys spelled exactly the same, capitals included.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Model;

public class PNDZProductparameterItemModel {
    private String Id;
    private String Image;
    private String Name;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }


}
