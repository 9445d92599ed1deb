/*
 * A form for the user's real-name and bank card details plus front and back identity photos, which
 * is sent to the server and then cached locally. setInit fills the fields from the "bankinfo"
 * SharedPreferences and, if a name is already stored, locks the form until the title-bar edit
 * button calls setEdit. On submit, prepareForGetCheckCode validates the fields, then the texts are
 * copied into the userName…userPhone fields and sent with both photo paths. successHandle writes
 * those same fields back to the preferences and closes the screen. Photo picking is handed to
 * SelectPhotoDialog, whose results come back through onActivityResult, and mphoto records which of
 * the two image slots gets the picture.
 */
package hongbao.app.activity.mineActivity.mymoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.ui.SelectPhotoDialog;
import hongbao.app.util.ImageUtils;
import hongbao.app.util.StringUtils;

import java.io.File;

public class BankActivity extends BaseActivity implements View.OnClickListener {

    EditText mEtUserName;

    EditText mEtUsertype;

    EditText mEtUsernum;

    EditText bank_type;

    EditText bank_num;

    EditText user_phone;

    ImageView image_1;

    ImageView image_2;

    LinearLayout bankimagelayout;

    Button mBtnGetCheckCode;

    Button mBtnRegister;

    TextView mRight;

    /**
     * Whether the form accepts submission and toggling of the photo area; setInit clears it when
     * saved data exists, and setEdit sets it again.
     */
    private boolean menable = true;

    /**
     * Snapshot of the field texts taken at submission; successHandle stores these values, not the
     * current EditText contents, so edits made while the request runs are not saved.
     */
    private String userName;
    private String userNum;
    private String userType;
    private String type;
    private String num;
    private String userPhone;
    /**
     * Directory on external storage, worked out once when the class loads, that is handed to
     * SelectPhotoDialog for the photos it saves.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";
    private SelectPhotoDialog selectPhotoDialog;

    /**
     * Paths of the chosen front and back photos; an empty string means no photo yet, which
     * prepareForGetCheckCode rejects.
     */
    private String mFilePath1 = "";
    private String mFilePath2 = "";
    /**
     * Image slot, 1 or 2, that the next photo result goes to; any value other than 1 is treated as
     * slot 2.
     */
    private int mphoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        setTitleImg(0, getString(R.string.bankcard_information), 0);
        initView();
        setInit();
    }

    private void initView() {
        mEtUserName = (EditText) findViewById(R.id.et_username);
        mEtUsertype = (EditText) findViewById(R.id.et_usertype);
        mEtUsernum = (EditText) findViewById(R.id.et_usernum);
        bank_type = (EditText) findViewById(R.id.bank_type);
        bank_num = (EditText) findViewById(R.id.bank_num);
        user_phone = (EditText) findViewById(R.id.user_phone);
        mBtnGetCheckCode = (Button) findViewById(R.id.btn_get_checkcode);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        image_1 = (ImageView) findViewById(R.id.image_1);
        image_2 = (ImageView) findViewById(R.id.image_2);
        bankimagelayout = (LinearLayout) findViewById(R.id.bank_image_layout);
        mRight = (TextView) findViewById(R.id.tv_title_right);
        mRight.setText("编辑");
        // 在此添加点击事件
        mEtUserName.setOnClickListener(this);
        mEtUsernum.setOnClickListener(this);
        mEtUsertype.setOnClickListener(this);
        bank_type.setOnClickListener(this);
        bank_num.setOnClickListener(this);
        mBtnGetCheckCode.setOnClickListener(this);
        user_phone.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        image_1.setOnClickListener(this);
        image_2.setOnClickListener(this);
        mEtUsertype.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    /**
     * Stops at the first failed check. The waiting indicator appears only after validation passes,
     * and successHandle or failedHandle dismisses it.
     */
    private void handleRegister() {

        if (!prepareForGetCheckCode())
            return;
        ProgressDialogUtil.showWaiting(BankActivity.this, "提交中...");
        userName = mEtUserName.getText().toString();
        userNum = mEtUsernum.getText().toString();
        type = bank_type.getText().toString();
        num = bank_num.getText().toString();
        userPhone = user_phone.getText().toString();
        userType = mEtUsertype.getText().toString();
        // Tag 0 is the only request tag used here, so successHandle does not check netNum.
        HomeModule.getInstance().updateUserRealInformation(new ResultHandler(0), userName, userType, userNum, mFilePath1,
                mFilePath2, type, num, userPhone);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        // Uses the same keys that setInit reads, so when the screen is reopened bank.name is
        // non-null and the submitted data shows in the locked state.
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankinfo",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bank.name", userName);
        editor.putString("bank.cardtype", userType);
        editor.putString("bank.cardnum", userNum);
        editor.putString("bank.type", type);
        editor.putString("bank.num", num);
        editor.putString("bank.phone", userPhone);
        editor.putString("bank.image1", mFilePath1);
        editor.putString("bank.image2", mFilePath2);
        editor.apply();
        finish();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * Checks fields from top to bottom and reports only the first problem, focusing that field.
     * The phone must pass StringUtils.checkMobile rather than just being non-empty, and the photo
     * checks have no field to focus. Returns true only when every check passes.
     */
    private boolean prepareForGetCheckCode() {
        boolean flag = false;
        if (mEtUserName.getText().toString().isEmpty()) {
            makeText("请输入您的姓名！");
            mEtUserName.requestFocus();
        } else if (mEtUsertype.getText().toString().isEmpty()) {
            makeText("请输入证件类型！");
            mEtUsertype.requestFocus();
        } else if (mEtUsernum.getText().toString().isEmpty()) {
            makeText("请输入证件号！");
            mEtUsernum.requestFocus();
        } else if (bank_type.getText().toString().isEmpty()) {
            makeText("请输入您的银行卡类型！");
            bank_type.requestFocus();
        } else if (bank_num.getText().toString().isEmpty()) {
            makeText("请输入您的银行卡号！");
            bank_num.requestFocus();
        } else if (!StringUtils.checkMobile(user_phone.getText().toString())) {
            makeText("请输入您的预留电话！");
            user_phone.requestFocus();
        } else if (mFilePath1.length() < 1) {
            makeText("请上传身份证正面！");
        } else if (mFilePath2.length() < 1) {
            makeText("请上传身份证反面！");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping any text field clears it and puts focus there, so its previous text is lost.
            case R.id.et_username:
                mEtUserName.getText().clear();
                mEtUserName.requestFocus();
                break;
            case R.id.et_usertype:
                mEtUsertype.getText().clear();
                mEtUsertype.requestFocus();
                // 无 break，接着切换证件照片区域
            case R.id.btn_get_checkcode:
                // The photo area toggles between visible and gone only while the form is editable;
                // before edit is pressed on saved data, the user gets a prompt instead.
                if (menable) {
                    if (bankimagelayout.getVisibility() == View.GONE) {
                        bankimagelayout.setVisibility(View.VISIBLE);
                    } else {
                        bankimagelayout.setVisibility(View.GONE);
                    }
                } else {
                    makeText("请点击编辑！");
                }

                break;
            case R.id.et_usernum:
                mEtUsernum.getText().clear();
                mEtUsernum.requestFocus();
                break;
            case R.id.image_1:
                // The slot is recorded before the dialog opens, because the photo only arrives
                // later through onActivityResult.
                mphoto = 1;
                showClickAvatar();
                break;
            case R.id.image_2:
                mphoto = 2;
                showClickAvatar();
                break;
            case R.id.bank_type:
                bank_type.getText().clear();
                bank_type.requestFocus();
                break;
            case R.id.bank_num:
                bank_num.getText().clear();
                bank_num.requestFocus();
                break;
            case R.id.user_phone:
                user_phone.getText().clear();
                user_phone.requestFocus();
                break;
            case R.id.btn_register:
                if (menable) {
                    handleRegister();
                } else {
                    makeText("请点击编辑！");
                }
                break;
            case R.id.tv_title_right:
                setEdit();
                break;

        }
    }

    /**
     * Unlocks the form for a new submission: all six text fields are enabled again, the submit and
     * photo-toggle buttons appear, and the edit button hides itself.
     */
    private void setEdit() {
        mEtUserName.setEnabled(true);
        mEtUsernum.setEnabled(true);
        bank_type.setEnabled(true);
        bank_num.setEnabled(true);
        user_phone.setEnabled(true);
        mEtUsertype.setEnabled(true);
        menable = true;
        mBtnRegister.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);
        mBtnGetCheckCode.setVisibility(View.VISIBLE);
    }

    private void showClickAvatar() {
        // A new dialog is created on each tap and kept in selectPhotoDialog, because
        // onActivityResult and showNewPhoto read its state afterwards.
        selectPhotoDialog = new SelectPhotoDialog(this);
        selectPhotoDialog.setActivity(this);
        selectPhotoDialog.setSetSize(false);
        selectPhotoDialog.setFile_savepath(FILE_SAVEPATH);
        selectPhotoDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Non-OK results are ignored. Request code 1 crops the dialog's original URI, 2 crops the
        // URI carried by the returned intent, and 0 is the finished photo, shown in the slot
        // chosen by mphoto.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    showNewPhoto();
                    break;
                case 1:
                    selectPhotoDialog.startActionCrop(selectPhotoDialog.getOrigUri());
                    break;
                case 2:
                    selectPhotoDialog.startActionCrop(imageReturnIntent.getData());
                    break;
            }
        }
    }

    private void showNewPhoto() {
        // A null bitmap leaves both the preview and the stored path unchanged, so the slot keeps
        // its earlier photo.
        Bitmap newBitmap = selectPhotoDialog.getPhotoBitmap(400, 200);
        if (newBitmap != null) {
            if (mphoto == 1) {
                mFilePath1 = selectPhotoDialog.getPhotoPath();
                image_1.setImageBitmap(newBitmap);
            } else {
                mFilePath2 = selectPhotoDialog.getPhotoPath();
                image_2.setImageBitmap(newBitmap);
            }
        }
    }

    private void setInit() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("bankinfo",
                Activity.MODE_PRIVATE);
        // Missing keys read as null and leave the matching field as it is.
        String name = sp.getString("bank.name", null);
        String cardtype = sp.getString("bank.cardtype", null);
        String cardnum = sp.getString("bank.cardnum", null);
        String type = sp.getString("bank.type", null);
        String num = sp.getString("bank.num", null);
        String phone = sp.getString("bank.phone", null);
        String image1 = sp.getString("bank.image1", null);
        String image2 = sp.getString("bank.image2", null);
        if (name != null) {
            mEtUserName.setText(name);
        }
        if (cardtype != null) {
            mEtUsertype.setText(cardtype);
        }
        if (cardnum != null) {
            mEtUsernum.setText(cardnum);
        }
        if (type != null) {
            bank_type.setText(type);
        }
        if (num != null) {
            bank_num.setText(num);
        }
        if (phone != null) {
            user_phone.setText(phone);
        }
        if (image1 != null) {
            // A stored photo path is reused only if the file still exists; otherwise the path
            // stays empty and validation asks for a new photo. The path is kept even if the
            // thumbnail fails to load.
            File temp = new File(image1);
            if (temp.exists()) {
                mFilePath1 = image1;
                Bitmap newBitmap = ImageUtils.loadImgThumbnail(image1, 400, 200);
                if (newBitmap != null) {
                    image_1.setImageBitmap(newBitmap);
                }
            }
        }
        if (image2 != null) {
            File temp = new File(image2);
            if (temp.exists()) {
                mFilePath2 = image2;
                Bitmap newBitmap = ImageUtils.loadImgThumbnail(image2, 400, 200);
                if (newBitmap != null) {
                    image_2.setImageBitmap(newBitmap);
                }
            }
        }
        // A stored name means an earlier submission succeeded, so the form is locked and only the
        // edit button shows; without one, the edit button is hidden because the form is already
        // editable.
        if (name != null) {
            mEtUserName.setEnabled(false);
            mEtUsernum.setEnabled(false);
            bank_type.setEnabled(false);
            bank_num.setEnabled(false);
            user_phone.setEnabled(false);
            mEtUsertype.setEnabled(false);
            menable = false;
            mBtnRegister.setVisibility(View.GONE);
            mRight.setVisibility(View.VISIBLE);
            mBtnGetCheckCode.setVisibility(View.GONE);
        } else {
            mRight.setVisibility(View.GONE);
        }
    }

}
