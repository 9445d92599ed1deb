package hongbao.app.activity.dianActivity;

import android.os.Bundle;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * 玩法介绍: how the shake for red envelopes is played.
 */
public class PlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		setTitleImg(0, getString(R.string.shake_introduce), 0);
	}
}
