/*
 * Shows a modal wait dialog with an animated image while something is being published, then
 * switches to a success image and closes itself. Call start() first, because it shows the dialog
 * and resets status to 0; in that state the cancel button only dismisses. finish() sets status to
 * 1, so the button instead sends message 12 to the caller's handler. It also queues a message
 * that, 500 ms later, dismisses the dialog and sends message 26 to that same caller handler.
 */
package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hongbao.app.R;

public class UpdateDialog extends Dialog {
	private final Button cancel;
	private final TextView load_text;
	private final ImageView success, image;
	private final ProgressBar progress;
	private static int theme = R.style.Dialog;
	private final AnimationDrawable anim;
	/**
	 * Supplied by the creator; it receives message 26 from the internal handler after finish().
	 */
	private Handler myHandler;

	private int status = 0; // 状态 0-发布中 1-上传中

	public UpdateDialog(Context context, final Handler myhandler) {
		super(context, theme);
		setContentView(R.layout.load_wait_dialog);
		myHandler = myhandler;
		cancel = (Button) findViewById(R.id.cancle);
		load_text = (TextView) findViewById(R.id.load_text);
		success = (ImageView) findViewById(R.id.success);
		progress = (ProgressBar) findViewById(R.id.progress);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UpdateDialog.this.status == 0)  { //发布中
					dismiss();
				} else { //上传中
					myhandler.sendEmptyMessage(12);
				}
				
			}
		});

		image = (ImageView) findViewById(R.id.loading_monkey);
		// The loading image's background must be an AnimationDrawable in the layout, or this cast
		// throws when the dialog is built.
		anim = (AnimationDrawable) image.getBackground();
	}

	public void start() {
		status = 0; //发布中
		success.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		anim.start();
		load_text.setText(getContext().getString(R.string.loading));
		cancel.setText("取消发布");
		this.show();
	}

	public void finish() {
		status = 1; // 上传中
		success.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		load_text.setText("正在上传...");
		anim.stop();
		// Goes to the internal handler below, so the success state stays visible for half a second
		// before the dialog closes.
		handler.sendEmptyMessageDelayed(0, 500);
		cancel.setText("返回首页");
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the dialog, so the
	 * delayed dismiss runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismiss();
				myHandler.sendEmptyMessage(26);
				break;
			}
		}
	};
}
