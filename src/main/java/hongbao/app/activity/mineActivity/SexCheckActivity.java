/*
 * Lets the user pick male or female, stores the choice as "男" or "女" under "sex_check" in the
 * private "user_sex" preferences, and returns it to the caller. onCreate marks the stored choice
 * by setting checked and unchecked drawables on two image views. A tap marks the row, saves it,
 * and finishes with RESULT_OK and the same string in the "sex" extra.
 */
package hongbao.app.activity.mineActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hongbao.app.R;

public class SexCheckActivity extends Activity implements View.OnClickListener {

    private RelativeLayout user_check_man_layout,user_check_girl_layout;
    private ImageView sex_ischecked,sex_unchecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sexcheck);

        user_check_man_layout = (RelativeLayout) findViewById(R.id.user_chexk_man_layout);
        user_check_man_layout.setOnClickListener(this);
        user_check_girl_layout = (RelativeLayout) findViewById(R.id.user_chexk_girl_layout);
        user_check_girl_layout.setOnClickListener(this);
        sex_ischecked = (ImageView) findViewById(R.id.sex_ischecked);
        sex_unchecked = (ImageView) findViewById(R.id.sex_unchecked);

        if ("男".equals(readPreferences())) {
            setSex(0);
        } else if ("女".equals(readPreferences())) {
            setSex(1);
        }else {
            sex_ischecked.setBackgroundResource(R.drawable.sdh_share_checked);
            sex_unchecked.setBackgroundResource(R.drawable.sdh_share_unchecked);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_chexk_man_layout:
                setSex(0);
                // Saved before finish so the next open shows this choice. commit writes
                // synchronously.
                savePreferences(0);
                intent.putExtra("sex", "男");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.user_chexk_girl_layout:
                setSex(1);
                savePreferences(1);
                intent.putExtra("sex", "女");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void savePreferences(int sex){
        SharedPreferences preferences = getSharedPreferences("user_sex", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        // Any value other than 0 is stored as "女".
        if (sex==0){
            editor.putString("sex_check","男");
            editor.commit();
        }else {
            editor.putString("sex_check","女");
            editor.commit();
        }
    }

    private String readPreferences(){
        SharedPreferences preferences = getSharedPreferences("user_sex", Activity.MODE_PRIVATE);
        // The empty default matches neither branch in onCreate.
        return preferences.getString("sex_check","");
    }

    /**
     * sex_ischecked marks the male row and sex_unchecked the female row. Values other than 0 and 1
     * change nothing.
     */
    private void setSex(int sex){
        if (sex == 0) {
            sex_ischecked.setBackgroundResource(R.drawable.sdh_share_checked);
            sex_unchecked.setBackgroundResource(R.drawable.sdh_share_unchecked);
        }
        if (sex==1){
            sex_ischecked.setBackgroundResource(R.drawable.sdh_share_unchecked);
            sex_unchecked.setBackgroundResource(R.drawable.sdh_share_checked);
        }
    }

}
