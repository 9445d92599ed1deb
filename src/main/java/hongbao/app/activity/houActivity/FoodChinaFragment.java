package hongbao.app.activity.houActivity;

/**
 * 舌尖中国 half of the food tab (RoarsFragment): the product list of FoodChinaListActivity, shown
 * by RoarFragment, which holds the same list (same call, adapter, paging and detail) as a fragment.
 */
public class FoodChinaFragment extends RoarFragment {
}
