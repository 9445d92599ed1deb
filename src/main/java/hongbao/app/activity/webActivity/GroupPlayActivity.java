package hongbao.app.activity.webActivity;

import hongbao.app.activity.houActivity.HomeLandActivity;

/**
 * The group-buying page of a product (extra "url"), shown like the store's other web pages with
 * their JS bridge.
 */
public class GroupPlayActivity extends HomeLandActivity {
}
