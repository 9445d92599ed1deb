package hongbao.app.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import hongbao.app.App;
import hongbao.app.mode.intercepter.UserPrivacy;

/**
 * Local store of the signed-in user, in the SharedPreferences "user" (where App also keeps the
 * token), so that it outlives a restart. Only the values that the app reads back are kept.
 */
public class UserPrivacyModule {
	private final SharedPreferences sp;

	public UserPrivacyModule(Handler handler) {
		sp = App.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** The stored user; never null, its values are "" while nobody is stored. */
	public UserPrivacy Load() {
		return new UserPrivacy(sp);
	}

	public void save(String id, String account, String password, String mobile, String accountId, String other,
			String nickName, String imgUrl, String type, String passwd, double money, String token, String bind) {
		put("id", id, "mobile", mobile, "passwd", passwd, "accountId", accountId, "nickName", nickName,
				"imgUrl", imgUrl, "type", type, "token", token, "bind", bind);
	}

	public void saveProfile(String sex, String grade, String score, String city, String cityId, String country,
			String countryId, String province, String provinceId, String bind) {
		put("sex", sex, "grade", grade, "score", score, "city", city, "cityId", cityId, "country", country,
				"countryId", countryId, "province", province, "provinceId", provinceId, "bind", bind);
	}

	public void saveUpdate(String nickName, String headPic, String sex, String city, String cityId, String country,
			String countryId, String province, String provinceId, String bind) {
		put("nickName", nickName, "imgUrl", headPic, "sex", sex, "city", city, "cityId", cityId, "country", country,
				"countryId", countryId, "province", province, "provinceId", provinceId, "bind", bind);
	}

	public void saveUserInfo(String mobile, String password, String token, String bind) {
		put("mobile", mobile, "passwd", password, "token", token, "bind", bind);
	}

	public void UpdateimgUrl(String imgUrl) {
		put("imgUrl", imgUrl);
	}

	/** 258 (logout) clears the stored user, its token included. */
	public void execute(int what) {
		if (what == 258) {
			sp.edit().clear().apply();
		}
	}

	private void put(String... keysAndValues) {
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			editor.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		editor.apply();
	}
}
