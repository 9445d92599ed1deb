/*
 * Holds the server base urls for the whole app. The host switch chooses them once, when the class
 * is first loaded.
 */
package hongbao.app.mode;

/**
 * 各种网络相关的常量数据
 */
public class NetworkConstants {

	//选择使用的服务器环境
	public static int host = 4;

	/**
	 * Each url below starts empty and stays empty unless the selected case assigns it. Cases 0 to
	 * 2 set HOST but leave API_URL3 and IMG_SERVE empty, while cases 3 and 4 do the reverse.
	 */
	public static String HOST = "";
	public static String API_URL1 = "";
	public static String API_URL2 = "";
	public static String API_URL = "";
	public static String API_URL3 = "";
	public static String API_URL4 = "";
	public static String PATH = "/storage/";
	public static String IMG_BASE_PATH = "http://img.shop.example/";
	public static String IMG_SERVE = "";
	public static String SMASH_EGG_URL = "http://203.0.113.10:8088/smashegg";
	static {



		// host is read only here, so changing it after class loading leaves these urls unchanged.
		// A value outside 0 to 4 keeps every field this switch assigns empty.
		switch (host) {
		case 0:
			HOST = "api.shop.example";
			API_URL1 = "http://api.shop.example/";
			API_URL2 = "http://api.shop.example";
			API_URL = "http://api.shop.example/service/index.php?";
			break;

		case 1:
			HOST = "api2.shop.example";
			API_URL1 = "http://api2.shop.example/";
			API_URL2 = "http://api2.shop.example";
			API_URL = "http://api2.shop.example/service/index.php?";
			break;

		case 2:
			HOST = "pre.shop.example";
			API_URL1 = "http://pre.shop.example/";
			API_URL2 = "http://pre.shop.example";
			API_URL = "http://pre.shop.example/service/index.php?";
			break;
		case 3:
			API_URL1 = "http://img.shop.example/";
			API_URL2 = "http://img.shop.example";
			API_URL="http://test.shop.example/";
			API_URL3 = "http://203.0.113.10:5085/";
			IMG_SERVE="http://img.shop.example/";
			break;
		case 4:
			API_URL1 = "http://img.shop.example/";
			API_URL2 = "http://img.shop.example";
			API_URL="http://www.shop.example/";
			API_URL3 = "http://im.shop.example/";
			IMG_SERVE="http://img.shop.example/";
			break;
		}

	}

}
