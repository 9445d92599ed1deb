/*
 * Adapts CompanyJobBean jobs to ListView rows inflated from item_job_list, filling four text views
 * per row through a ViewHolder kept as the row's tag. setList replaces the whole list and addList
 * appends a further batch, both notifying the view. Rows are identified by position only.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.bean.CompanyJobBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Job rows of CityTabFindJob: title, salary, company and address.
 */
public class JobListAdapter extends BaseAdapter {

    public List<CompanyJobBean> list = new ArrayList<CompanyJobBean>();
    private Context context;

    public JobListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CompanyJobBean> list) {
        // A null list becomes an empty one, so getCount and addList do not meet null through
        // setList.
        this.list = list == null ? new ArrayList<CompanyJobBean>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<CompanyJobBean> list) {
        if (list != null) {
            // Appends into whatever list setList last stored, which may be the caller's own list
            // object.
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CompanyJobBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_job_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_job_title);
            holder.salary = (TextView) view.findViewById(R.id.tv_job_salary);
            holder.company = (TextView) view.findViewById(R.id.tv_job_company);
            holder.address = (TextView) view.findViewById(R.id.tv_job_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each string goes into its text view unchanged; a null field shows as empty text.
        CompanyJobBean job = getItem(position);
        holder.title.setText(job.getTitle());
        holder.salary.setText(job.getSalary());
        holder.company.setText(job.getCompanyName());
        holder.address.setText(job.getAddress());
        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView salary;
        TextView company;
        TextView address;
    }
}
