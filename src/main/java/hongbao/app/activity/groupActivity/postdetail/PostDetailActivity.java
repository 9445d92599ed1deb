/*
 * Shows a post and its comments, and sends new comments on it. onCreate builds a header from the
 * post bean, then pages comments below it. Three request codes share successHandle: GET_LIST
 * replaces the list, ADD_MORE_LIST appends, and COMMENT replaces it with the returned full list
 * and recomputes pageNum. The adapter calls back toUserReply to aim the next comment, and
 * setCommentNum after a delete. Both callbacks and a COMMENT success refresh the count through
 * showCommentNum. touid passes between toUserReply, send and the COMMENT success, which resets it
 * to "0".
 */
package hongbao.app.activity.groupActivity.postdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.CommunityActivity;
import hongbao.app.adapter.CommunityPicAdapter;
import hongbao.app.adapter.PostDetailAdapter;
import hongbao.app.bean.CommentBean;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.KeyboardUtil;
import hongbao.app.widget.CircleImageView;
import hongbao.app.widget.NineGrid.NineGridView;

import java.util.List;

/**
 * A post over its comments, 20 a page (pull down reloads, pull up appends). Started with Bundle
 * "bean" (CommunityDetailsBean) and, from a row of a user's space, int "community_type" 1, which
 * hands the new reply count back to CommunityActivity. The box at the bottom comments on the post,
 * or replies to the user toUserReply last named.
 */
public class PostDetailActivity extends BaseActivity {
    /**
     * These codes tag each request so successHandle and failedHandle know which reply they got.
     */
    private static final int GET_LIST = 1, ADD_MORE_LIST = 2, COMMENT = 3;
    private PullToRefreshListView ptr;
    private PostDetailAdapter<CommentBean> adapter;
    private CommunityDetailsBean bean;
    /**
     * Only value 1 makes showCommentNum update CommunityActivity; Bundle.getInt gives 0 when the
     * key is absent.
     */
    private int community_type;
    private TextView tv_comment_num;
    private EditText et_comment;
    /**
     * The user the next comment answers; "0" is the post itself.
     */
    private String touid = "0";
    /**
     * pageNum counts from 1.
     */
    private int pageNum = 1, pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        setTitleImg(0, "详情", 0);
        // The intent must carry extras with "bean"; the header code below dereferences bean at
        // once.
        bean = (CommunityDetailsBean) getIntent().getExtras().getSerializable("bean");
        community_type = getIntent().getExtras().getInt("community_type");

        View header = LayoutInflater.from(this).inflate(R.layout.post_detail_header, null);
        CircleImageView iv_pic = (CircleImageView) header.findViewById(R.id.iv_topic_pic);
        iv_pic.setIsCircle(false);
        iv_pic.setRoundRect(5);
        ImageLoader.getInstance().displayImage(bean.getHeadpic(), iv_pic, ImageLoaderUtils.createOptions(R.drawable.community_default_s));
        ((TextView) header.findViewById(R.id.tv_topic_name)).setText(bean.getNickname());
        ((TextView) header.findViewById(R.id.tv_topic_time)).setText(bean.getCreate_time());
        ((TextView) header.findViewById(R.id.tv_topic_content)).setText(bean.getContent());
        ((NineGridView) header.findViewById(R.id.gv_topic_pics)).setAdapter(new CommunityPicAdapter(bean.getPics(), bean));
        tv_comment_num = (TextView) header.findViewById(R.id.tv_comment_num);
        // The count first shows the bean's own reply number, before any comments load.
        showCommentNum();

        ptr = (PullToRefreshListView) findViewById(R.id.lv_comments);
        ListView listView = ptr.getRefreshableView();
        // The header is added before setAdapter, which older Android versions require of ListView.
        listView.addHeaderView(header);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PostDetailAdapter<CommentBean>(this);
        listView.setAdapter(adapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // The post id is turned into a string by concatenation; pull down reloads page 1.
                HomeModule.getInstance().commentList(new ResultHandler(GET_LIST), bean.getId() + "", pageSize, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so page 3 is asked for after pages 1–2.
                pageNum++;
                HomeModule.getInstance().commentList(new ResultHandler(ADD_MORE_LIST), bean.getId() + "", pageSize, pageNum);
            }
        });

        et_comment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ProgressDialogUtil.showLoading(this);
        // The first load uses the initial pageNum of 1.
        HomeModule.getInstance().commentList(new ResultHandler(GET_LIST), bean.getId() + "", pageSize, pageNum);
    }

    private void send() {
        // Without a token the login screen opens and nothing is sent; the typed text stays in the
        // box.
        if (TextUtils.isEmpty(App.getInstance().getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            makeText("请输入评论内容");
            return;
        }
        ProgressDialogUtil.showLoading(this);
        // With touid "0" the comment goes on the post; otherwise it answers that user.
        HomeModule.getInstance().comment(new ResultHandler(COMMENT), bean.getId() + "", content, touid);
    }

    /**
     * 回复某人: the next comment answers touid.
     */
    public void toUserReply(View convertView, String touid, String nickName) {
        // The target holds until a comment succeeds; a failed send keeps it.
        this.touid = touid;
        et_comment.setHint("回复" + nickName + ":");
        et_comment.requestFocus();
        KeyboardUtil.openKeyboard(et_comment, this);
    }

    /**
     * Called by the adapter once it has removed a deleted comment.
     */
    public void setCommentNum() {
        // Lowers the count by exactly one per deleted comment, with no floor at zero.
        bean.setReplies_num(bean.getReplies_num() - 1);
        showCommentNum();
    }

    private void showCommentNum() {
        tv_comment_num.setText("评论 " + bean.getReplies_num());
        if (community_type == 1) {
            // Writes the static field that CommunityActivity reads, only for community_type 1.
            CommunityActivity.Comment_num = bean.getReplies_num();
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                ptr.onRefreshComplete();
                adapter.setList((List<CommentBean>) obj);
                break;
            case ADD_MORE_LIST:
                ptr.onRefreshComplete();
                adapter.addList((List<CommentBean>) obj);
                break;
            case COMMENT:
                ProgressDialogUtil.dismiss(this);
                // The answer is all of the post's comments; the next pull up asks for the page after them.
                List<CommentBean> list = (List<CommentBean>) obj;
                adapter.setList(list);
                // Ceiling division: 45 comments give (45 + 19) / 20 = 3, so the next pull up asks
                // for page 4; 40 give 2; 0 give 0, and page 1 comes next.
                pageNum = (list.size() + pageSize - 1) / pageSize;
                // The count follows the returned list's size, not the old count plus one.
                bean.setReplies_num(list.size());
                showCommentNum();
                // The reply target is cleared and the hint restored, so the next comment goes on
                // the post again.
                touid = "0";
                et_comment.setText("");
                et_comment.setHint(R.string.post_comment_hint);
                KeyboardUtil.closeKeyboard(et_comment, this);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure ends the pull spinner before the base class reports it.
        ptr.onRefreshComplete();
        if (netNum == ADD_MORE_LIST) {
            // Only a failed append steps back, so the same page is asked for again next time.
            pageNum--;
        }
        super.failedHandle(obj, netNum);
    }
}
