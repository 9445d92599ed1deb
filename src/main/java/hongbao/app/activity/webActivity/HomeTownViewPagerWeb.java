package hongbao.app.activity.webActivity;

import hongbao.app.activity.houActivity.HomeLandActivity;

/**
 * The page of a food-store banner (extra "url"), shown like the store's other web pages with
 * their JS bridge.
 */
public class HomeTownViewPagerWeb extends HomeLandActivity {
}
