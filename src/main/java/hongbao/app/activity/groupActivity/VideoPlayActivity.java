/*
 * Plays the file path from the "VideoPath" extra in a VideoView with a media controller, starting
 * at once in onCreate.
 */
package hongbao.app.activity.groupActivity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * Plays the video file of extra "VideoPath".
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        VideoView video = (VideoView) findViewById(R.id.video_view);
        // The controller gives the user play, pause and seek controls over the view.
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("VideoPath"));
        video.start();
    }
}
