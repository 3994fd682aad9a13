/*
 * User profile carried through the login result broadcast as a Parcelable. writeToParcel and the
 * Parcel constructor must use the same fields, types and order, so a new field has to be added at
 * the same position in both.
 */
package com.qihoo.browser.api;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiXinInfo implements Parcelable {

    public String openid;  //授权用户唯一标识
    public String unionid; //用户统一标识
    public String headimgurl; //用户头像
    /**
     * The empty default holds only for the no-arg constructor; the Parcel constructor overwrites
     * it with whatever was written, null included.
     */
    public String nickname = "";  //普通用户昵称
    public int sex; //普通用户性别
    public String language;  //用户的语言
    public String city;  //普通用户个人资料填写的城市
    public String province;  //普通用户个人资料填写的省份
    public String country;  //国家
    public int age;

    public WeiXinInfo() {
    }

    /**
     * Read order mirrors writeToParcel: four strings, int sex, four strings, int age; any mismatch
     * shifts every later field.
     */
    protected WeiXinInfo(Parcel in) {
        openid = in.readString();
        unionid = in.readString();
        headimgurl = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        language = in.readString();
        city = in.readString();
        province = in.readString();
        country = in.readString();
        age = in.readInt();
    }

    /**
     * Used by getParcelableExtra in WeixinApi's receiver to rebuild the object from the broadcast.
     */
    public static final Creator<WeiXinInfo> CREATOR = new Creator<WeiXinInfo>() {
        @Override
        public WeiXinInfo createFromParcel(Parcel in) {
            return new WeiXinInfo(in);
        }

        @Override
        public WeiXinInfo[] newArray(int size) {
            return new WeiXinInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(unionid);
        dest.writeString(headimgurl);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(language);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(country);
        dest.writeInt(age);
    }
}
