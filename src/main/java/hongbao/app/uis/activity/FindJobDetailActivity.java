/*
 * Shows the loading dialog, requests the job by the "companyId" extra, and on success fills the
 * text views from the returned CompanyJobDetailBean. The request is tagged JOB_DETAIL.
 * successHandle does not look at netNum, because this screen issues only that one request.
 */
package hongbao.app.uis.activity;

import android.os.Bundle;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.CompanyJobDetailBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;

/**
 * A job's detail, from CityTabFindJob (int extra "companyId").
 */
public class FindJobDetailActivity extends BaseActivity {

    private static final int JOB_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_job_detail);
        setTitleImg(0, "职位详情", 0);
        ProgressDialogUtil.showLoading(this);
        // A missing extra sends companyId 0 to the server.
        HomeModule.getInstance().getJobDetail(new ResultHandler(JOB_DETAIL), getIntent().getIntExtra("companyId", 0));
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // The loading dialog is closed before the views are filled. The cast expects the request
        // to deliver a CompanyJobDetailBean.
        ProgressDialogUtil.dismiss(this);
        CompanyJobDetailBean job = (CompanyJobDetailBean) obj;
        ((TextView) findViewById(R.id.tv_job_title)).setText(job.getTitle());
        ((TextView) findViewById(R.id.tv_job_salary)).setText(job.getSalary());
        ((TextView) findViewById(R.id.tv_job_company)).setText(job.getCompanyName());
        ((TextView) findViewById(R.id.tv_job_address)).setText(job.getAddress());
        ((TextView) findViewById(R.id.tv_job_content)).setText(job.getContent());
        ((TextView) findViewById(R.id.tv_job_contact)).setText("联系人：" + job.getContactName() + "  " + job.getMobile());
    }
}
