/*
 * Binds BusinessRecord objects into display-only rows. Each row shows a descending index, the main
 * and lease order numbers, a multi-line summary of the record's items, the applicant, the date
 * range, use days, the total price, whether delivery is needed, the settlement state and an
 * optional memo. getView keeps child views in a RecordViewHolder on the row tag and reuses them
 * for recycled rows. The index is computed from total, which the caller sets through setTotal, so
 * numbering counts down from the top of the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.core.StringUtils;

import app.extinguisher.BusinessRecord;
import app.extinguisher.BusinessRecordItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class RecordAdapter extends BaseAdapter implements View.OnClickListener {

    public List records;
    /**
     * Starts at 0 and should be set before binding. With a total of 25, rows read 25, 24, 23 and
     * so on down the list.
     */
    public Long total;
    public Context context;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public String today = dateFormat.format(new Date());

    public RecordAdapter(List records, Context context) {
        this.records = records;
        this.context = context;
        this.total = Long.valueOf(0L);
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new RecordViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.record_adapter, parent, false);
            holder.setIndex(view.findViewById(R.id.record_index_text));
            holder.setNum(view.findViewById(R.id.record_num_text));
            holder.setApplyUser(view.findViewById(R.id.record_apply_user_text));
            holder.setLeaseNum(view.findViewById(R.id.record_lease_num_text));
            holder.setItemsText(view.findViewById(R.id.record_items_text));
            holder.setPriceTotal(view.findViewById(R.id.record_price_total_text));
            holder.setDateRange(view.findViewById(R.id.record_date_range_text));
            holder.setUseDays(view.findViewById(R.id.record_use_days_text));
            holder.setNeedDistribution(view.findViewById(R.id.record_need_distribution_text));
            holder.setStatusText(view.findViewById(R.id.record_status_text));
            holder.setSettlementText(view.findViewById(R.id.record_settlement_text));
            holder.setMemoLayout(view.findViewById(R.id.record_memo_layout));
            holder.setMemo(view.findViewById(R.id.record_memo_text));
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
            view = convertView;
        }

        // Each element is cast to BusinessRecord. The index shown is total - position, computed as
        // a long, so with a total of 10 the row at position 3 shows 7.
        BusinessRecord record = (BusinessRecord) records.get(position);

        // 序号
       holder.getIndex().setText(String.valueOf(total - position));
        // 主单号
        holder.getNum().setText(record.getNum());
        // 租赁单号
        holder.getLeaseNum().setText(record.getLeaseExtinguisherSubFormNum());

        // 明细
        Set<BusinessRecordItem> items = record.getBusinessRecordItems();
        // Builds one line per item: a ◆ mark, an optional abnormal-type name in full-width
        // parentheses, the type name, the signed quantity in brackets, the use years to two
        // decimals, and the rounded item total. For example, quantity 3, use year 0.5 and total
        // 149.6 give "Name : [+3] × 0.50年 = 150元".
        String itemsText = "";
        int index = 0;
        // Line order follows the iteration order of the Set that getBusinessRecordItems returns.
        for (BusinessRecordItem item : items) {
            // When an item has no extinguisher type, its name is taken from its box type instead.
            String name = item.getExtinguisherType() == null ? item.getExtinguisherboxType().getName() : item.getExtinguisherType().getName();
            itemsText += "◆";
            if (!StringUtils.isBlank(item.getAbnormalTypeName())) {
                itemsText += "（" + item.getAbnormalTypeName() + "）";
            }
            // Positive quantities get an explicit plus sign. Zero and negative ones print as they
            // are, so -2 shows as [-2] and 0 as [0].
            itemsText += name + " : [" + (item.getQuantity() > 0 ? "+" + item.getQuantity() : item.getQuantity()) + "]"
                    + " × " + String.format("%.2f", record.getUseYear()) + "年 = " + Math.round(item.getPriceTotal()) + "元";
            // A line break goes only between items, so the text has no trailing break. The counter
            // is kept by hand because a Set has no positions.
            if (index < items.size() - 1) {
                itemsText += "\r\n";
            }
            index++;
        }
        holder.getItemsText().setText(itemsText);

        // 申请人
        holder.getApplyUser().setText((record.getApplyUser() != null ? record.getApplyUser().getName() : "客户")
                + "(" + record.getApplyTime() + ")");

        // 使用时间段
        holder.getDateRange().setText(record.getStartDate() + " ～ " + record.getEndDate());

        // 使用天数
        holder.getUseDays().setText(record.getUseDays() + "天(" + String.format("%.2f", record.getUseYear()) + "年)");

        // 总计
        holder.getPriceTotal().setText("￥" + Math.round(record.getPriceTotalAll()) + "元");

        // 是否配送
        holder.getNeedDistribution().setText(record.getNeedDistribution() ? "需要" : "不需要");

        // 结算
        holder.getSettlementText().setText(record.getJiesuanFlag() ? (record.getJiesuanUser() != null ? record.getJiesuanUser().getName() : "") + "(" + record.getJiesuanTime() + ")" : "未结算");

        // Above, a missing applicant is shown as 客户 and a missing settler as an empty name, each
        // still followed by its time in parentheses. Status and settlement text take one color
        // resource when settled and another when not. Both branches set the color because a
        // recycled row keeps the colors of its previous record.
        if (record.getJiesuanFlag()) {
            holder.getStatusText().setTextColor(context.getResources().getColor(R.color.c_1));
            holder.getSettlementText().setTextColor(context.getResources().getColor(R.color.c_1));
        } else {
            holder.getStatusText().setTextColor(context.getResources().getColor(R.color.ns_radio_group_text_color_selector));
            holder.getSettlementText().setTextColor(context.getResources().getColor(R.color.ns_radio_group_text_color_selector));
        }

        // 备注
        holder.getMemo().setText(record.getMemo());
        // The memo and its container are hidden together when the memo is blank, so a row without
        // a memo keeps no space for it.
        holder.getMemoLayout().setVisibility((StringUtils.isBlank(record.getMemo())) ? View.GONE : View.VISIBLE);
        holder.getMemo().setVisibility((StringUtils.isBlank(record.getMemo())) ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onClick(View v) {
        // No view of this list registers this adapter as its click listener.
        throw null;
    }

    /**
     * Keeps a row's child views so a recycled row is rebound without lookups. Each setter stores
     * the view and returns it.
     */
    public class RecordViewHolder {
        public TextView index;
        public TextView num;
        public TextView applyUser;
        public TextView leaseNum;
        public TextView itemsText;
        public TextView priceTotal;
        public TextView dateRange;
        public TextView useDays;
        public TextView needDistribution;
        public TextView statusText;
        public TextView settlementText;
        public TextView memoLayout;
        public TextView memo;

        public TextView getIndex() {
            return index;
        }

        public TextView setIndex(TextView index) {
            this.index = index;
            return index;
        }

        public TextView getNum() {
            return num;
        }

        public TextView getSettlementText() {
            return settlementText;
        }

        public TextView setSettlementText(TextView settlementText) {
            this.settlementText = settlementText;
            return settlementText;
        }


        public TextView setNum(TextView num) {
            this.num = num;
            return num;
        }

        public TextView getMemoLayout() {
            return memoLayout;
        }

        public TextView setMemoLayout(TextView memoLayout) {
            this.memoLayout = memoLayout;
            return memoLayout;
        }

        public TextView getMemo() {
            return memo;
        }

        public TextView setMemo(TextView memo) {
            this.memo = memo;
            return memo;
        }

        public TextView getApplyUser() {
            return applyUser;
        }

        public TextView setApplyUser(TextView applyUser) {
            this.applyUser = applyUser;
            return applyUser;
        }

        public TextView getLeaseNum() {
            return leaseNum;
        }

        public TextView setLeaseNum(TextView leaseNum) {
            this.leaseNum = leaseNum;
            return leaseNum;
        }

        public TextView getItemsText() {
            return itemsText;
        }

        public TextView setItemsText(TextView itemsText) {
            this.itemsText = itemsText;
            return itemsText;
        }

        public TextView getPriceTotal() {
            return priceTotal;
        }

        public TextView setPriceTotal(TextView priceTotal) {
            this.priceTotal = priceTotal;
            return priceTotal;
        }

        public TextView getDateRange() {
            return dateRange;
        }

        public TextView setDateRange(TextView dateRange) {
            this.dateRange = dateRange;
            return dateRange;
        }

        public TextView getUseDays() {
            return useDays;
        }

        public TextView setUseDays(TextView useDays) {
            this.useDays = useDays;
            return useDays;
        }

        public TextView getNeedDistribution() {
            return needDistribution;
        }

        public TextView setNeedDistribution(TextView needDistribution) {
            this.needDistribution = needDistribution;
            return needDistribution;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public TextView setStatusText(TextView statusText) {
            this.statusText = statusText;
            return statusText;
        }
    }

}
