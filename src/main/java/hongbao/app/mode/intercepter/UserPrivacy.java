/*
 * Holds a read-only snapshot of the stored user's profile: the constructor copies each string
 * entry out of the given SharedPreferences into a field, and the getters only return those fields.
 * Nothing is written back and there are no setters, so to see later changes to the preferences a
 * new instance has to be built.
 */
package hongbao.app.mode.intercepter;

import android.content.SharedPreferences;

/** The signed-in user as stored by UserPrivacyModule; every value is "" while nobody is stored. */
public class UserPrivacy {
	private String id;
	private String accountId;
	private String mobile;
	private String passwd;
	private String nickName;
	private String portrait;
	private String type;
	private String sex;
	private String grade;
	private String score;
	private String province;
	private String provinceId;
	private String city;
	private String cityId;
	private String country;
	private String countryId;
	private String bind;

	/**
	 * Every key is read with "" as the default, so a missing entry yields "" and never null. A key
	 * holding a non-string value would still make getString throw ClassCastException.
	 */
	public UserPrivacy(SharedPreferences sp) {
		id = sp.getString("id", "");
		accountId = sp.getString("accountId", "");
		mobile = sp.getString("mobile", "");
		passwd = sp.getString("passwd", "");
		nickName = sp.getString("nickName", "");
		// The portrait is the only field whose preference key ("imgUrl") differs from the field's
		// own name.
		portrait = sp.getString("imgUrl", "");
		type = sp.getString("type", "");
		sex = sp.getString("sex", "");
		grade = sp.getString("grade", "");
		score = sp.getString("score", "");
		province = sp.getString("province", "");
		provinceId = sp.getString("provinceId", "");
		city = sp.getString("city", "");
		cityId = sp.getString("cityId", "");
		country = sp.getString("country", "");
		countryId = sp.getString("countryId", "");
		bind = sp.getString("bind", "");
	}

	public String getId() {
		return id;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getMobile() {
		return mobile;
	}

	/** The password the server gave for the IM sign-in. */
	public String getPasswd() {
		return passwd;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getType() {
		return type;
	}

	public String getSex() {
		return sex;
	}

	public String getGrade() {
		return grade;
	}

	public String getScore() {
		return score;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCity() {
		return city;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getBind() {
		return bind;
	}
}
