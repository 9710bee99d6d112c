/*
 * Binds a list of lease applications to list rows, one inflated lease_extinguisher_row per entry.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag, then fills every
 * field from the LeaseApplication and its LeaseExtinguisherSubForm, showing or hiding the optional
 * labels for each row. Rows are numbered downward from itemCount, so the caller sets that total
 * before the list draws. Taps on the detail icon, the location icon and the customer names all
 * reach the adapter's onClick, which hands the view to the ItemClickListener given through
 * setClickListener; each of those views carries its row position as its tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.LeaseApplication;
import app.extinguisher.LeaseExtinguisherSubForm;

import java.util.List;

public class LeaseExtinguisherAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    /**
     * Raw list; getView casts every element to LeaseApplication, so each entry must be one.
     */
    public List items;
    /**
     * 总数，用于列表显示序号
     */
    public Long itemCount;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to it show after
     * notifyDataSetChanged; itemCount starts at 0 until setItemCount is called.
     */
    public LeaseExtinguisherAdapter(List items, Context context) {
        super();
        this.items = items;
        this.context = context;
        this.itemCount = 0L;
    }

    /**
     * Total used for the descending row numbers; it is independent of getCount and set only
     * through setItemCount.
     */
    public Long getItemCount() {
        return itemCount;
    }

    public void setItemCount(Long itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Receives every tap routed through onClick; it has to be set before the first tap, because
     * onClick calls it directly.
     */
    public ItemClickListener clickListener;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // No recycled row is available, so one is inflated and its child views are looked up once
        // and cached in a ViewHolder, which lets later binds skip findViewById.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // attachToRoot is false because the list view adds the returned row to the parent
            // itself; the parent is still passed so the row's layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.lease_extinguisher_row, parent,
                    false);
            viewHolder.setIndexText((TextView) convertView.findViewById(R.id.index_text));
            viewHolder.setDetailIcon((ImageView) convertView.findViewById(R.id.detail_icon));
            viewHolder.setActName((TextView) convertView.findViewById(R.id.act_name));
            viewHolder.setNum((TextView) convertView.findViewById(R.id.num));
            viewHolder.setDepartment((TextView) convertView.findViewById(R.id.department));
            viewHolder.setDepartmentRegion((TextView) convertView.findViewById(R.id.department_region));
            viewHolder.setAddress((TextView) convertView.findViewById(R.id.address));
            viewHolder.setLocationIcon((ImageView) convertView.findViewById(R.id.location_icon));
            viewHolder.setNetApplyLabel((TextView) convertView.findViewById(R.id.net_apply_label));
            viewHolder.setSettlementLabel((TextView) convertView.findViewById(R.id.settlement_label));
            viewHolder.setAliasLabel((TextView) convertView.findViewById(R.id.alias_label));
            viewHolder.setAliasText((TextView) convertView.findViewById(R.id.alias_text));
            viewHolder.setCustomerNames((TextView) convertView.findViewById(R.id.customer_names));
            // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing
            // is switched back on right after; this runs only at inflate time, which suffices
            // because a recycled row keeps its paint.
            viewHolder.getCustomerNames().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.getCustomerNames().getPaint().setAntiAlias(true);
            viewHolder.setFormTypeText((TextView) convertView.findViewById(R.id.form_type_text));
            viewHolder.setTotalQuantity((TextView) convertView.findViewById(R.id.total_quantity));
            viewHolder.setPeriodText((TextView) convertView.findViewById(R.id.period_text));
            viewHolder.setProjectedLabel((TextView) convertView.findViewById(R.id.projected_label));
            viewHolder.setProjectedDate((TextView) convertView.findViewById(R.id.projected_text));
            viewHolder.setActualLabel((TextView) convertView.findViewById(R.id.actual_label));
            viewHolder.setActualDate((TextView) convertView.findViewById(R.id.actual_text));
            viewHolder.setPriceText((TextView) convertView.findViewById(R.id.price_text));
            viewHolder.setPaidText((TextView) convertView.findViewById(R.id.paid_text));
            viewHolder.setMemoLabel((TextView) convertView.findViewById(R.id.memo_label));
            viewHolder.setMemoText((TextView) convertView.findViewById(R.id.memo_text));

            // Storing the holder as the tag is what lets the recycled branch below find the cached
            // views.
            convertView.setTag(viewHolder);

        } else {
            // Recycled row: its holder was attached as the tag when the row was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Most of the fields below come from the sub-form; the application itself supplies the
        // activity name, the payment totals and the settled flag.
        LeaseApplication leaseApplication = (LeaseApplication) items.get(position);
        LeaseExtinguisherSubForm leaseExtinguisherSubForm = leaseApplication.getLeaseExtinguisherSubForm();

        // Rows count down from the total: with itemCount 50, position 0 shows "50" and position 49
        // shows "1"; if setItemCount was never called the first row shows "0" and later rows go
        // negative.
        viewHolder.getIndexText().setText(String.valueOf(getItemCount() - position));

        // Every setter call below runs on each bind, since a recycled row still shows the previous
        // entry's values until they are overwritten.
        viewHolder.getActName().setText(leaseApplication.getActName());

        viewHolder.getNum().setText(leaseExtinguisherSubForm.getNum());

        // Department is shown as its name followed by its prefix in parentheses, for example name
        // "North" and prefix "N" give "North(N)".
        viewHolder.getDepartment().setText(
                leaseExtinguisherSubForm.getDepartment().getName() + "("
                        + leaseExtinguisherSubForm.getDepartment().getPrefix() + ")");

        viewHolder.getDepartmentRegion().setText(leaseExtinguisherSubForm.getDepartmentRegion().getName());

        // The distance suffix is appended to a local copy, so the sub-form's address itself is
        // left as it was.
        String addressName = leaseExtinguisherSubForm.getAddress();

        // 显示距离，在地点字符串后显示
        if (leaseExtinguisherSubForm.getDistance() != null && leaseExtinguisherSubForm.getDistance().intValue() > 0) {
            addressName += ("[" + leaseExtinguisherSubForm.getDistanceDesc() + "]");
        }
        viewHolder.getAddress().setText(addressName);

		/* 地点别名 */
        if (!StringUtils.isBlank(leaseExtinguisherSubForm.getAddressAlias())) {
            viewHolder.getAliasLabel().setVisibility(View.VISIBLE);
            viewHolder.getAliasText().setVisibility(View.VISIBLE);

            viewHolder.getAliasText().setText(leaseExtinguisherSubForm.getAddressAlias());
        } else {
            viewHolder.getAliasLabel().setVisibility(View.GONE);
            viewHolder.getAliasText().setVisibility(View.GONE);
        }



        /* 客户 */
        viewHolder.getCustomerNames().setText(leaseExtinguisherSubForm.getCustomerUserNames());

        /* 报价方案 */
        viewHolder.getFormTypeText().setText(AppUtils.getSiteTypeName(LeaseExtinguisherSubForm.FORMTYPE_YINGYECHANGSUO));

        /* 灭火器数量 */
        viewHolder.getTotalQuantity().setText(leaseExtinguisherSubForm.getTotalQuantity() + "");

		/* 租赁期日 */
        viewHolder.getPeriodText().setText(
                leaseExtinguisherSubForm.getStartDate() + " ~ " + leaseExtinguisherSubForm.getEndDate());

		/* 预计服务日、实际服务日 */
        if (leaseExtinguisherSubForm.getServiceDateProjected() != null) {
            // Projected service date: label and value appear only when the date is non-null, and a
            // null hides both.
            viewHolder.getProjectedLabel().setVisibility(View.VISIBLE);
            viewHolder.getProjectedDate().setVisibility(View.VISIBLE);

            viewHolder.getProjectedDate().setText(leaseApplication.getLeaseExtinguisherSubForm().getServiceDateProjected());
        } else {
            viewHolder.getProjectedLabel().setVisibility(View.GONE);
            viewHolder.getProjectedDate().setVisibility(View.GONE);
        }
        // Same rule for the actual service date, checked separately, so a row with only a
        // projected date shows just that first pair.
        if (leaseExtinguisherSubForm.getServiceDateActual() != null) {
            viewHolder.getActualLabel().setVisibility(View.VISIBLE);
            viewHolder.getActualDate().setVisibility(View.VISIBLE);

            viewHolder.getActualDate().setText(leaseApplication.getLeaseExtinguisherSubForm().getServiceDateActual());
        } else {
            viewHolder.getActualLabel().setVisibility(View.GONE);
            viewHolder.getActualDate().setVisibility(View.GONE);
        }

        // The sub-form's total is rounded to a whole number with Math.round, for example 1199.5
        // becomes 1200, then wrapped in the currency sign and unit text.
        viewHolder.getPriceText()
                .setText("￥" + Math.round(leaseExtinguisherSubForm.getPriceTotalAllBusiness().doubleValue()) + "元");

        // Paid and due amounts are both rounded; paid 300.4 against a total of 1200 gives
        // "300/1200", and the due figure here is the application's own total, not the sub-form's
        // used on the price line.
        long businessPaid = Math.round(leaseApplication.getPriceTotalAllBusinessPaid().doubleValue());
        // 已付金额/应付金额
        String businessPaidStr = businessPaid + "/" + Math.round(leaseApplication.getPriceTotalAllBusiness().doubleValue());



        // A null settled flag counts as not settled, which also keeps the unboxing in the check
        // below from meeting a null.
        Boolean businessJiesuanFlag = (leaseApplication.getBusinessJiesuanFlag() == null) ? false : leaseApplication.getBusinessJiesuanFlag();
        viewHolder.getPaidText().setText(businessPaidStr);
        // Colour priority: the settled flag wins over any amount, then a rounded paid amount above
        // zero, otherwise the default; paid 0.4 rounds to 0 and so takes the default colour.
        if (businessJiesuanFlag) {
            viewHolder.getPaidText().setTextColor(context.getResources().getColor(R.color.c_1));
        } else if (businessPaid > 0) {
            viewHolder.getPaidText().setTextColor(context.getResources().getColor(R.color.c_14));
        } else {
            viewHolder.getPaidText().setTextColor(context.getResources().getColor(R.color.ns_radio_group_text_color_selector));
        }

		/* 服务内容 */
        if (!StringUtils.isBlank(leaseExtinguisherSubForm.getMemo())) {
            viewHolder.getMemoLabel().setVisibility(View.VISIBLE);
            viewHolder.getMemoText().setVisibility(View.VISIBLE);

            // When a memo time exists it is appended in brackets, so memo "check valve" with time
            // T becomes "check valve [T]"; without a time the memo is shown alone.
            String extinguisherMemo = leaseExtinguisherSubForm.getMemo();
            if (leaseExtinguisherSubForm.getMemoTime() != null) {
                extinguisherMemo += (" [");
                extinguisherMemo += leaseExtinguisherSubForm.getMemoTime() + "]";
            }
            viewHolder.getMemoText().setText(extinguisherMemo);
        } else {
            viewHolder.getMemoLabel().setVisibility(View.GONE);
            viewHolder.getMemoText().setVisibility(View.GONE);
        }

        // Either coordinate missing hides the icon, because the location tap has nothing to place.
        boolean isIconGone = false;
        if (leaseExtinguisherSubForm.getLatitude() == null || leaseExtinguisherSubForm.getLongitude() == null) {
            isIconGone = true;
        }
        // The location icon shows only when both coordinates are present and
        // AppUtils.isMapEnabled is true.
        viewHolder.getLocationIcon().setVisibility((isIconGone || !AppUtils.isMapEnabled) ? View.GONE : View.VISIBLE);

        /* 线上申请 */
        viewHolder.getNetApplyLabel().setVisibility(
                leaseExtinguisherSubForm.getNetApplyFlag() != null && leaseExtinguisherSubForm.getNetApplyFlag() ? View.VISIBLE
                        : View.GONE);

        /* 结算方式标签 */
        if (leaseExtinguisherSubForm.getSettlementType() != null
                && leaseExtinguisherSubForm.getSettlementType() != ResultCode.CODE_TYPE_BUSINESS_SITE) {
            // Reaching here means a non-null type other than CODE_TYPE_BUSINESS_SITE; each of the
            // three listed codes sets its own label text, and any other code leaves the label
            // visible with whatever text it already holds, which on a recycled row is the previous
            // row's label.
            viewHolder.getSettlementLabel().setVisibility(View.VISIBLE);

            if (leaseExtinguisherSubForm.getSettlementType() == ResultCode.CODE_TYPE_PERSONAL_USER) {
                viewHolder.getSettlementLabel().setText("年结");
            } else if (leaseExtinguisherSubForm.getSettlementType() == ResultCode.CODE_TYPE_HIGH_RISK) {
                viewHolder.getSettlementLabel().setText("试用");
            } else if (leaseExtinguisherSubForm.getSettlementType() == ResultCode.CODE_TYPE_PUBLIC_INTEREST) {
                viewHolder.getSettlementLabel().setText("公益");
            }

        } else {
            viewHolder.getSettlementLabel().setVisibility(View.GONE);
        }

        // The detail icon is always shown; it, the location icon and the customer names each get
        // the position as tag so the listener can look up the tapped entry with getItem.
        viewHolder.getDetailIcon().setVisibility(View.VISIBLE);
        viewHolder.getDetailIcon().setTag(position);
        viewHolder.getDetailIcon().setOnClickListener(this);

        // Tag and listener are set even when the icon is hidden, which is harmless because a GONE
        // view receives no taps.
        viewHolder.getLocationIcon().setTag(position);
        viewHolder.getLocationIcon().setOnClickListener(this);

        viewHolder.getCustomerNames().setTag(position);
        viewHolder.getCustomerNames().setOnClickListener(this);

        // The same row view is returned whether it was freshly inflated or recycled.
        return convertView;
    }

    /**
     * Replaces any earlier listener; all three tappable views share this one receiver.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped view unchanged, so the receiver tells the three views apart by the
        // view itself and reads the row from its Integer tag.
        this.clickListener.onItemClick(v);
    }

    /**
     * Callback for taps on a row's detail icon, location icon or customer names.
     */
    public interface ItemClickListener {
        public void onItemClick(View v);
    }

    /**
     * Caches one row's child views; filled once through the setters at inflate time and read back
     * through the getters on every bind.
     */
    public class ViewHolder {
        /**
         * Shows the descending row number computed from itemCount.
         */
        public TextView indexText;
        public ImageView detailIcon;
        public TextView actName;
        public TextView num;
        public TextView department;
        public TextView departmentRegion;
        public TextView address;
        /**
         * Visible only with both coordinates present and maps enabled; tappable.
         */
        public ImageView locationIcon;
        public TextView netApplyLabel;
        public TextView settlementLabel;

        /**
         * 地点别名标签
         */
        public TextView aliasLabel;
        /*
         * 地点别名
		 */
        public TextView aliasText;

        /**
         * Underlined at inflate time and tappable, carrying the row position as tag.
         */
        public TextView customerNames;
        public TextView formTypeText;
        public TextView totalQuantity;
        public TextView periodText;
        public TextView projectedLabel;
        public TextView projectedDate;
        public TextView actualLabel;
        public TextView actualDate;
        public TextView priceText;
        /**
         * Shows the "paid/due" string, coloured by settlement and payment state.
         */
        public TextView paidText;
        public TextView memoLabel;
        public TextView memoText;

        public TextView getIndexText() {
            return indexText;
        }

        public void setIndexText(TextView indexText) {
            this.indexText = indexText;
        }

        public TextView getActName() {
            return actName;
        }

        public void setActName(TextView actName) {
            this.actName = actName;
        }

        public TextView getPaidText() {
            return paidText;
        }

        public void setPaidText(TextView paidText) {
            this.paidText = paidText;
        }

        public TextView getMemoLabel() {
            return memoLabel;
        }

        public void setMemoLabel(TextView memoLabel) {
            this.memoLabel = memoLabel;
        }

        public TextView getMemoText() {
            return memoText;
        }

        public void setMemoText(TextView memoText) {
            this.memoText = memoText;
        }

        public TextView getNum() {
            return num;
        }

        public void setNum(TextView num) {
            this.num = num;
        }

        public TextView getDepartment() {
            return department;
        }

        public void setDepartment(TextView department) {
            this.department = department;
        }

        public TextView getDepartmentRegion() {
            return departmentRegion;
        }

        public void setDepartmentRegion(TextView departmentRegion) {
            this.departmentRegion = departmentRegion;
        }

        public TextView getAddress() {
            return address;
        }

        public void setAddress(TextView address) {
            this.address = address;
        }

        public ImageView getLocationIcon() {
            return locationIcon;
        }

        public void setLocationIcon(ImageView locationIcon) {
            this.locationIcon = locationIcon;
        }

        public TextView getNetApplyLabel() {
            return netApplyLabel;
        }

        public void setNetApplyLabel(TextView netApplyLabel) {
            this.netApplyLabel = netApplyLabel;
        }

        public TextView getSettlementLabel() {
            return settlementLabel;
        }

        public void setSettlementLabel(TextView settlementLabel) {
            this.settlementLabel = settlementLabel;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public void setPriceText(TextView priceText) {
            this.priceText = priceText;
        }

        public ImageView getDetailIcon() {
            return detailIcon;
        }

        public void setDetailIcon(ImageView detailIcon) {
            this.detailIcon = detailIcon;
        }

        public TextView getAliasLabel() {
            return aliasLabel;
        }

        public void setAliasLabel(TextView aliasLabel) {
            this.aliasLabel = aliasLabel;
        }

        public TextView getAliasText() {
            return aliasText;
        }

        public void setAliasText(TextView aliasText) {
            this.aliasText = aliasText;
        }

        public TextView getCustomerNames() {
            return customerNames;
        }

        public void setCustomerNames(TextView customerNames) {
            this.customerNames = customerNames;
        }

        public TextView getFormTypeText() {
            return formTypeText;
        }

        public void setFormTypeText(TextView formTypeText) {
            this.formTypeText = formTypeText;
        }

        public TextView getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(TextView totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        public TextView getPeriodText() {
            return periodText;
        }

        public void setPeriodText(TextView periodText) {
            this.periodText = periodText;
        }

        public TextView getProjectedLabel() {
            return projectedLabel;
        }

        public void setProjectedLabel(TextView projectedLabel) {
            this.projectedLabel = projectedLabel;
        }

        public TextView getProjectedDate() {
            return projectedDate;
        }

        public void setProjectedDate(TextView projectedDate) {
            this.projectedDate = projectedDate;
        }

        public TextView getActualLabel() {
            return actualLabel;
        }

        public void setActualLabel(TextView actualLabel) {
            this.actualLabel = actualLabel;
        }

        public TextView getActualDate() {
            return actualDate;
        }

        public void setActualDate(TextView actualDate) {
            this.actualDate = actualDate;
        }
    }
}
