/*
 * Bundles the five login values (user name, cipher text, UID, an int mobile type and an open id)
 * into one serializable object. The constructor fills them in a fixed argument order, and plain
 * getters and setters expose them afterwards.
 */
package com.galsalor.zhihuianfang.model.req;

import java.io.Serializable;

public class UserLoginRequest implements Serializable {

  /**
   * Arguments map in this exact order. Swapping the String parameters still compiles, so callers
   * must keep the userName, cipherText, uid, mobileType, mobileOpenid order.
   */
  public UserLoginRequest(String userName, String cipherText, String uid, int mobileType,
      String mobileOpenid) {
    this.UserName = userName;
    this.CipherText = cipherText;
    this.UID = uid;
    this.MobileType = mobileType;
    this.MobileOpenid = mobileOpenid;
  }

  private String UserName;
  private String CipherText;
  private String UID;
  private int MobileType;
  private String MobileOpenid;

  public String getUserName() {
    return UserName;
  }

  public void setUserName(String userName) {
    UserName = userName;
  }

  public String getCipherText() {
    return CipherText;
  }

  public void setCipherText(String cipherText) {
    CipherText = cipherText;
  }

  public String getUID() {
    return UID;
  }

  public void setUID(String UID) {
    this.UID = UID;
  }

  public int getMobileType() {
    return MobileType;
  }

  public void setMobileType(int mobileType) {
    MobileType = mobileType;
  }

  public String getMobileOpenid() {
    return MobileOpenid;
  }

  public void setMobileOpenid(String mobileOpenid) {
    MobileOpenid = mobileOpenid;
  }
}
