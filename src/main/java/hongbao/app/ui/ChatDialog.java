package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;

/**
 * Long-press menu for a chat or contact: the name, then a "top" action and a delete action
 * (separated by line). Callers set the click listeners.
 */
public class ChatDialog extends Dialog {

    private final TextView tv_name;
    public final TextView top;
    public final TextView delete;
    public final View line;

    public ChatDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_chat);
        setCanceledOnTouchOutside(true);
        tv_name = (TextView) findViewById(R.id.tv_chat_name);
        top = (TextView) findViewById(R.id.tv_chat_top);
        delete = (TextView) findViewById(R.id.tv_chat_delete);
        line = findViewById(R.id.chat_line);
    }

    public void setText(String name, String topText) {
        tv_name.setText(name);
        top.setText(topText);
    }
}
