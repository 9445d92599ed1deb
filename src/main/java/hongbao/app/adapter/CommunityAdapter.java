/*
 * ListView adapter for a list of communities, with two modes chosen by constructor. With a
 * ResultHandler, each row's attention button asks HomeModule to follow the community, or opens
 * LoginActivity when no token is stored. With isShare true, the button is hidden and a checkbox on
 * each row records selected community ids in check_group, which getCheck_groupId exposes. setList
 * supplies both the data and the Context used to launch login, so it must run before any row is
 * clicked.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.bean.CommunityBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.imagecache.ImageCacheManager;
import hongbao.app.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 转发推荐社区
 *
 */
public class CommunityAdapter extends android.widget.BaseAdapter {

    private List<CommunityBean> list;
    private Context mContext;
    private int pos;
    private Handler handler;
    /**
     * Holds only checked ids, each mapped to true; unchecking removes the key, so the key set
     * equals the current selection.
     */
    private  Map<String,Boolean> check_group=new HashMap<String,Boolean>();
   public Set<String> getCheck_groupId(){
       // Returns the map's key set itself, so later checks and unchecks show up in it.
       return check_group.keySet();
   }
    private boolean isShare = false;
    public CommunityAdapter(BaseActivity.ResultHandler handler){
        this.handler=handler;
    }
    public CommunityAdapter(boolean isShare){
        this.isShare= isShare;
    }
    public void setList(List<CommunityBean> list,Context mContext){
        this.list = list;
        this.mContext =mContext;
        notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView shows nothing before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final CommunityBean bean = list.get(position);
        final CommunityHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_item, null);
            holder = new CommunityHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.iv_pic = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_pic.setIsCircle(false);
            holder.iv_pic.setRoundRect(10f);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_attention =(TextView) convertView.findViewById(R.id.tv_attention);
            holder.check =(CheckBox) convertView.findViewById(R.id.check_share);
            convertView.setTag(holder);
        } else
            holder = (CommunityHolder) convertView.getTag();
        

        
        
        
        
        // The bean's pic is appended to the image base path; community_default is the fallback
        // image.
        ImageCacheManager.CacheImage(NetworkConstants.IMG_BASE_PATH + bean.getPic(), holder.iv_pic,R.mipmap.community_default);
        holder.tv_name.setText(bean.getName());

        // For example, 12 followers and 3 posts render as "12人已关注  3条帖子".
        holder.tv_explain.setText(bean.getAttention_num()+"人已关注  "+bean.getBlog_num()+"条帖子");
        //关注
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //没有登录   请先登录
                if(!TextUtils.isEmpty(App.getInstance().getToken())){
                    // Passes the handler from the ResultHandler constructor and the flag "1"; the
                    // result arrives on that handler.
                    HomeModule.getInstance().attentionCommunity(handler,bean.getId(),"1");
                }else{
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });

        // A recycled row still carries the previous bean's listener; clearing it first keeps
        // setChecked below from changing that bean's entry.
        holder.check.setOnCheckedChangeListener(null);
        // Check state comes from check_group rather than the view, since rows are reused while
        // scrolling.
        Object isCheck =check_group.get(bean.getId());
        if(isCheck!=null&&(Boolean)isCheck){
        	holder.check.setChecked(true);
        }else{
        	holder.check.setChecked(false);
        }
        // Outside share mode no listener is attached, so the checkbox cannot change check_group.
        if(isShare){
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        check_group.put(bean.getId(), true);
                    } else {
                        check_group.remove(bean.getId());
                    }
                }
            });


            holder.check.setVisibility(View.VISIBLE);
            holder.tv_attention.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class CommunityHolder{
        RelativeLayout layout;
        CircleImageView iv_pic;
        TextView tv_name;
        TextView tv_explain;
        TextView tv_attention;
        CheckBox check;
    }
}
