/*
 * Gives OpenIM's page for choosing tribe members to @-mention a custom title bar. The bar carries
 * the app's title-bar color, the heading "成员列表" and a back button that finishes the hosting
 * activity.
 */
package hongbao.app.activity.groupActivity.uisample;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMSelectTribeAtMemeberPageUI;

import hongbao.app.R;

/**
 * 自定义选择群成员发@消息页面
 */
public class SelectTribeAtMemberSample extends IMSelectTribeAtMemeberPageUI {

    /**
     * The pointcut is only passed to the OpenIM base class.
     */
    public SelectTribeAtMemberSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitle(final Activity activity, Context context, LayoutInflater inflater) {
        // Because a non-null root is passed, inflate attaches the layout to the new RelativeLayout
        // and returns that wrapper, which becomes the title view; findViewById still reaches the
        // inflated children through it.
        RelativeLayout titleBarView = (RelativeLayout) inflater.inflate(R.layout.titlebar_conversation, new RelativeLayout(context));
        titleBarView.setBackgroundColor(context.getResources().getColor(R.color.open_titlebar));
        TextView title = (TextView) titleBarView.findViewById(R.id.title_txt);
        title.setText("成员列表");
        title.setTextColor(context.getResources().getColor(R.color.title_black));
        TextView leftButton = ((TextView) titleBarView.findViewById(R.id.left_button));
        leftButton.setText(context.getResources().getString(R.string.aliwx_title_back));
        leftButton.setTextColor(context.getResources().getColor(R.color.title_black));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The back button is made visible explicitly.
        leftButton.setVisibility(View.VISIBLE);
        return titleBarView;
    }
}
