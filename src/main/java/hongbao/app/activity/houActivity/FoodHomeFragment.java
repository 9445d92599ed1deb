package hongbao.app.activity.houActivity;

/**
 * 家乡 half of the food tab (RoarsFragment): the hometown products with banner and paging of
 * RoarFragment.
 */
public class FoodHomeFragment extends RoarFragment {
}
