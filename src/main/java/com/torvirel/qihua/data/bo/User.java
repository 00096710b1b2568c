/*
 * Holds a user's profile and moves part of it between Android components as a Parcelable. Sex
 * labels come from string resources through DisplayUtils. getSexValues, getSexName and Sex.value
 * all use the same two lookups, so a label picked from the list maps back to the matching enum
 * constant. clearAvatar ties the portrait value to Fresco's image cache.
 */
package com.torvirel.qihua.data.bo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User implements Parcelable {
	private long id;
	private String name;
	private String portrait;
	private String pwd;
	private String nick;
	private String phone;
	private String email;
	private Sex sex;
	private Date birthday;
	private String alipay;
	private String wechat;
	private String slogan;
	private String qq;
	private Title title;
	private State state;
	private Date gmtCreate;
	private Date gmtModified;
	private boolean deleted;

	public User() {
		
	}
	
	/**
	 * Reads values in exactly the order writeToParcel writes them. Adding or moving a field needs
	 * the same change in both methods, or later values land in the wrong fields. Sex, birthday,
	 * title, state and the two dates are not in the parcel, so a User rebuilt here has them null.
	 */
	protected User(Parcel in) {
		id = in.readLong();
		name = in.readString();
		portrait = in.readString();
		pwd = in.readString();
		nick = in.readString();
		phone = in.readString();
		email = in.readString();
		alipay = in.readString();
		wechat = in.readString();
		slogan = in.readString();
		qq = in.readString();
		// The boolean travels as a byte, and any nonzero byte reads back as true.
		deleted = in.readByte() != 0;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

	/**
	 * Removes the 96x96 and 256x256 CDN images built from the current portrait from Fresco's
	 * cache, so the next load fetches them again. The URLs come from getPortrait(), so call this
	 * before setPortrait replaces the old value, or the old images stay cached.
	 */
	public void clearAvatar() {
		ImagePipeline pipeline = Fresco.getImagePipeline();
		pipeline.evictFromCache(Uri.parse(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_96X96, getPortrait())));
		pipeline.evictFromCache(Uri.parse(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_256X256, getPortrait())));
	}

	/**
	 * Builds a new list on each call, with the male label at index 0 and the female label at index
	 * 1. Passing either label to Sex.value gives MALE or FEMALE, and no label is offered for
	 * OTHER.
	 */
	public static List<String> getSexValues() {
		List<String> sex = new ArrayList<String>(){
			private static final long serialVersionUID = 8778953015548915044L;
			{
				add(DisplayUtils.getString(R.string.male));
				add(DisplayUtils.getString(R.string.female));
			}
		};

		return sex;
	}

	public String getAlipay() {
		return alipay;
	}

	public Date getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}
	
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNick() {
		return nick;
	}

	public String getPhone() {
		return phone;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getPwd() {
		return pwd;
	}

	public String getQq() {
		return qq;
	}

	public Sex getSex() {
		return sex;
	}
	
	/**
	 * Returns the resource label for MALE or FEMALE, and an empty string for OTHER or a null sex.
	 */
	public String getSexName() {
		if (sex == Sex.MALE)
			return DisplayUtils.getString(R.string.male);
		else if (sex == Sex.FEMALE)
			return DisplayUtils.getString(R.string.female);
		return "";
	}

	public String getSlogan() {
		return slogan;
	}

	public State getState() {
		return state;
	}

	public Title getTitle() {
		return title;
	}

	public String getWechat() {
		return wechat;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * A null title counts as not a guest.
	 */
	public boolean isGuest() {
		return title == Title.GUEST;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public enum State {
		NORMAL, FROZEN
	}

	public enum Sex {
		MALE, FEMALE, OTHER;

		/**
		 * Compares value with the localized labels, so the text must come from the same resources.
		 * Value must be non-null because equals is called on it. Any other text, including an
		 * empty string, maps to OTHER.
		 */
		public static Sex value(String value) {
			if (value.equals(DisplayUtils.getString(R.string.male)))
				return MALE;
			else if (value.equals(DisplayUtils.getString(R.string.female)))
				return FEMALE;
			else
				return OTHER;
		}
	}

	public enum Title {
		NORMAL(0), ADMIN(1), GUEST(2);

		Title(int num) {
			this.num = num;
		}

		private int num;

	}

	@Override
	public int describeContents() {
		// Nothing special such as a file descriptor is written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
        dest.writeString(this.name);
		dest.writeString(this.portrait);
		dest.writeString(this.pwd);
		dest.writeString(this.nick);
		dest.writeString(this.phone);
		dest.writeString(this.email);
		dest.writeString(this.alipay);
		dest.writeString(this.wechat);
		dest.writeString(this.slogan);
		dest.writeString(this.qq);
		dest.writeByte((byte) (this.deleted ? 1 : 0));
    }
}
