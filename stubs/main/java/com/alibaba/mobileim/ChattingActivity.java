// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat screen the kit's chatting intents open: it shows only the chat's name, since no
 * messages are sent or received.
 */
public class ChattingActivity extends Activity {
    static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        setContentView(title);
    }
}
