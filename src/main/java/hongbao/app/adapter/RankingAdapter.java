/*
 * Binds RankingBean rows to the list_item_ranking layout through the shared BaseAdapter, which
 * asks for the layout id and the holder and then calls onBindViewHolder for each position. Each
 * row shows an avatar, nickname, opened count and a rank label whose colour and zero padding
 * depend on the numeric rank.
 */
package hongbao.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.bean.RankingBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.AvatarView;

public class RankingAdapter extends BaseAdapter<RankingBean> {

    @Override
    public int setItemLayout() {
        return R.layout.list_item_ranking;
    }

    @Override
    public BaseHolder setItemHolder(View view) {
        return new RankingHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int position) {
        RankingHolder holder = (RankingHolder) viewHolder;
        RankingBean rankingBean = getDataList().get(position);

        // Avatars that start with "http" are loaded as given; any other value is treated as a path
        // under API_URL1. getAvatar must not be null here.
        if (rankingBean.getAvatar().startsWith("http")) {
            ImageLoader.getInstance().displayImage(rankingBean.getAvatar(), holder.avatar, ImageLoaderUtils.createOptions(R.drawable.headnormal));
        } else {
            ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1 + rankingBean.getAvatar(), holder.avatar, ImageLoaderUtils.createOptions(R.drawable.headnormal));
        }

        holder.nickname.setText(rankingBean.getNickname());
        holder.open_rednum.setText(rankingBean.getOpenRedNum());

        // getRanking is a string parsed on every bind, so a non-numeric rank throws
        // NumberFormatException. Ranks 1 to 3 get ranking_red, and both branches set a colour
        // because holders are recycled.
        if (Integer.valueOf(rankingBean.getRanking()) <= 3) {
            holder.ranking.setTextColor(App.getInstance().getResources().getColor(R.color.ranking_red));
        } else {
            holder.ranking.setTextColor(App.getInstance().getResources().getColor(R.color.ranking_nor));
        }

        // Single-digit ranks get a leading zero, so "7" shows as "第 07 名" while "12" shows as "第
        // 12 名".
        if (Integer.valueOf(rankingBean.getRanking()) < 10) {
            holder.ranking.setText("第 0" + rankingBean.getRanking() + " 名");
        } else {
            holder.ranking.setText("第 " + rankingBean.getRanking() + " 名");
        }
    }

    class RankingHolder extends BaseHolder {

        AvatarView avatar;
        TextView nickname, open_rednum, ranking;

        public RankingHolder(View view) {
            super(view);

            avatar = (AvatarView) view.findViewById(R.id.avatar);
            // The avatar is drawn as a square with 10f rounded corners, not a circle.
            avatar.setRoundRect(10f);
            avatar.setIsCircle(false);

            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            open_rednum = (TextView) view.findViewById(R.id.tv_open_rednum);
            ranking = (TextView) view.findViewById(R.id.tv_ranking);
        }

        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
