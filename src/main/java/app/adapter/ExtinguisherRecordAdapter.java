/*
 * Binds a list of extinguisher records to card rows, one per item, numbering rows from a
 * caller-supplied total and showing each optional field with its caption only when the record has
 * a value. A RecordViewHolder filled on first inflation is kept as the view tag, so recycled rows
 * reuse its 22 TextViews instead of searching the layout again. Because rows are recycled, each
 * optional caption and value pair is set to VISIBLE or GONE on every bind; with only one branch, a
 * row would keep the visibility left by whichever record it showed before.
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

import app.extinguisher.Extinguisher;
import app.extinguisher.MaintenanceRecord;

import java.util.List;

public class ExtinguisherRecordAdapter extends BaseAdapter {
    public Context context;
    /**
     * Raw list; getView casts each element to Extinguisher, so any other element type throws
     * ClassCastException.
     */
    public List records;
    /**
     * Feeds only the row numbers, not getCount; it starts at 0 and must stay non-null because
     * getView unboxes it for the subtraction.
     */
    public Long totalCount;


    /**
     * The list is kept as passed, not copied, and totalCount starts at 0, so until setTotalCount
     * is called the rows read 0, -1, -2 and so on.
     */
    public ExtinguisherRecordAdapter(List records, Boolean isHistory, Context context) {
        this.records = records;

        this.context = context;
        this.totalCount = 0L;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    /**
     * Only stores the value; rows already on screen keep their old numbers until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getCount() {
        // The row count comes from the list size, independent of totalCount.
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
        RecordViewHolder viewHolder = null;
        // On first use the card is inflated with attachToRoot false, leaving the list view to
        // attach it, and each TextView is looked up once and stored in the holder.
        if (convertView == null) {
            viewHolder = new RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.extinguisher_record_card, parent, false);
            // Each setter call pairs a layout id with the holder field of the same name; an id
            // absent from the layout would store null and fail later during binding.
            viewHolder.setRowNumber((TextView) convertView.findViewById(R.id.rowNumber));
            viewHolder.setSerialNumber((TextView) convertView.findViewById(R.id.serialNumber));
            viewHolder.setTypeName((TextView) convertView.findViewById(R.id.typeName));
            viewHolder.setProviderName((TextView) convertView.findViewById(R.id.providerName));
            viewHolder.setCylinderLabel((TextView) convertView.findViewById(R.id.cylinderLabel));
            viewHolder.setCylinderNum((TextView) convertView.findViewById(R.id.cylinderNum));
            viewHolder.setManufactureDate((TextView) convertView.findViewById(R.id.manufactureDate));
            viewHolder.setDiscardDate((TextView) convertView.findViewById(R.id.discardDate));
            viewHolder.setServiceNumberLabel((TextView) convertView.findViewById(R.id.serviceNumberLabel));
            viewHolder.setServiceNumber((TextView) convertView.findViewById(R.id.serviceNumber));
            viewHolder.setServiceDateLabel((TextView) convertView.findViewById(R.id.serviceDateLabel));
            viewHolder.setServiceDate((TextView) convertView.findViewById(R.id.serviceDate));
            viewHolder.setWeightLabel((TextView) convertView.findViewById(R.id.weightLabel));
            viewHolder.setWeight((TextView) convertView.findViewById(R.id.weight));
            viewHolder.setPressureLabel((TextView) convertView.findViewById(R.id.pressureLabel));
            viewHolder.setPressure((TextView) convertView.findViewById(R.id.pressure));
            viewHolder.setRepairerLabel((TextView) convertView.findViewById(R.id.repairerLabel));
            viewHolder.setRepairer((TextView) convertView.findViewById(R.id.repairer));
            viewHolder.setInspectorLabel((TextView) convertView.findViewById(R.id.inspectorLabel));
            viewHolder.setInspector((TextView) convertView.findViewById(R.id.inspector));
            viewHolder.setScanLabel((TextView) convertView.findViewById(R.id.scanLabel));
            viewHolder.setScanTime((TextView) convertView.findViewById(R.id.scanTime));


            // The tag is the only link from a recycled view back to its holder; the else branch
            // depends on it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
        }
        // The cast must match the list contents. For the numbering below, totalCount 50 gives the
        // row at position 0 the text "50" and position 3 the text "47".
        Extinguisher record = (Extinguisher)records.get(position);
        // rows are numbered downward from the total count
        viewHolder.getRowNumber().setText(String.valueOf(this.getTotalCount() - position));
        viewHolder.getSerialNumber().setText(record.getSerialNumber());
        // getExtinguisherType() and getProviderUser() are dereferenced without null checks, so
        // each record must carry both or binding throws NullPointerException.
        viewHolder.getTypeName().setText(record.getExtinguisherType().getName());
        viewHolder.getProviderName().setText(record.getProviderUser().getName());
        // The cylinder number and its caption appear only when StringUtils.isBlank rejects the
        // value; both views switch together.
        if (!StringUtils.isBlank(record.getCylinderNum())) {
            viewHolder.getCylinderNum().setText(record.getCylinderNum());
            viewHolder.getCylinderLabel().setVisibility(View.VISIBLE);
            viewHolder.getCylinderNum().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getCylinderLabel().setVisibility(View.GONE);
            viewHolder.getCylinderNum().setVisibility(View.GONE);
        }
        // Manufacture and discard dates have no caption toggling and are written for every record.
        viewHolder.getManufactureDate().setText(record.getManufactureDate());
        viewHolder.getDiscardDate().setText(record.getDiscardDate());
        // Service number and service date are tested only for null, so an empty string still shows
        // the caption beside empty text.
        if (record.getServiceNumber() != null) {
            viewHolder.getServiceNumber().setText(record.getServiceNumber());
            viewHolder.getServiceNumberLabel().setVisibility(View.VISIBLE);
            viewHolder.getServiceNumber().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getServiceNumberLabel().setVisibility(View.GONE);
            viewHolder.getServiceNumber().setVisibility(View.GONE);
        }
        if (record.getServiceDate() != null) {
            viewHolder.getServiceDate().setText(record.getServiceDate());
            viewHolder.getServiceDateLabel().setVisibility(View.VISIBLE);
            viewHolder.getServiceDate().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getServiceDateLabel().setVisibility(View.GONE);
            viewHolder.getServiceDate().setVisibility(View.GONE);
        }
        // A single maintenance record drives four caption and value pairs at once; weight and
        // pressure get units appended, so a weight of 4.5 shows as "4.5Kg" and a pressure of 1.2
        // as "1.2MPa".
        if (record.getMaintenanceRecord() != null) {
            MaintenanceRecord maintenanceRecord = record.getMaintenanceRecord();
            viewHolder.getWeight().setText(maintenanceRecord.getWeight() + "Kg");
            viewHolder.getPressure().setText(maintenanceRecord.getPressure() + "MPa");
            viewHolder.getRepairer().setText(maintenanceRecord.getWeixiuyuanName());
            viewHolder.getInspector().setText(maintenanceRecord.getJianyanyuanName());
            viewHolder.getWeightLabel().setVisibility(View.VISIBLE);
            viewHolder.getWeight().setVisibility(View.VISIBLE);
            viewHolder.getPressureLabel().setVisibility(View.VISIBLE);
            viewHolder.getPressure().setVisibility(View.VISIBLE);
            viewHolder.getRepairerLabel().setVisibility(View.VISIBLE);
            viewHolder.getRepairer().setVisibility(View.VISIBLE);
            viewHolder.getInspectorLabel().setVisibility(View.VISIBLE);
            viewHolder.getInspector().setVisibility(View.VISIBLE);
        } else {
            // Hiding all eight views here keeps a recycled row from showing the previous record's
            // weight, pressure or names.
            viewHolder.getWeightLabel().setVisibility(View.GONE);
            viewHolder.getWeight().setVisibility(View.GONE);
            viewHolder.getPressureLabel().setVisibility(View.GONE);
            viewHolder.getPressure().setVisibility(View.GONE);
            viewHolder.getRepairerLabel().setVisibility(View.GONE);
            viewHolder.getRepairer().setVisibility(View.GONE);
            viewHolder.getInspectorLabel().setVisibility(View.GONE);
            viewHolder.getInspector().setVisibility(View.GONE);
        }
        // The scan time pair follows the same null test as the service fields.
        if (record.getScanTime() != null) {
            viewHolder.getScanTime().setText(record.getScanTime());
            viewHolder.getScanLabel().setVisibility(View.VISIBLE);
            viewHolder.getScanTime().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getScanLabel().setVisibility(View.GONE);
            viewHolder.getScanTime().setVisibility(View.GONE);
        }
        // The same convertView, now filled, is returned so the list view can recycle it later.
        return convertView;

    }

    /**
     * Caches the 22 TextViews of one card so getView looks them up once per inflation; as an inner
     * class each holder also keeps a reference to its adapter.
     */
    public class RecordViewHolder {

        /**
         * getView never hides the row number, serial number, type name, provider name or the two
         * dates; the fields that come with a Label partner are hidden and shown in step with it.
         */
        public TextView rowNumber;

        public TextView serialNumber;

        public TextView typeName;

        /**
         * scanLabel and scanTime hide together when the record has no scan time.
         */
        public TextView scanLabel;
        public TextView scanTime;

        public TextView providerName;

        public TextView cylinderLabel;
        public TextView cylinderNum;

        public TextView manufactureDate;

        public TextView discardDate;

        public TextView serviceNumberLabel;
        public TextView serviceNumber;

        public TextView serviceDateLabel;
        public TextView serviceDate;

        /**
         * The weight, pressure, repairer and inspector pairs are all governed by whether the
         * record has a maintenance record, not by their own values.
         */
        public TextView weightLabel;
        public TextView weight;

        public TextView pressureLabel;
        public TextView pressure;

        public TextView repairerLabel;
        public TextView repairer;

        public TextView inspectorLabel;
        public TextView inspector;

        /**
         * Plain accessors: getView calls the setters while inflating a card and the getters on
         * every bind.
         */
        public TextView getScanTime() {
            return scanTime;
        }

        public void setScanTime(TextView scanTime) {
            this.scanTime = scanTime;
        }

        public TextView getProviderName() {
            return providerName;
        }

        public void setProviderName(TextView providerName) {
            this.providerName = providerName;
        }

        public TextView getCylinderLabel() {
            return cylinderLabel;
        }

        public void setCylinderLabel(TextView cylinderLabel) {
            this.cylinderLabel = cylinderLabel;
        }

        public TextView getCylinderNum() {
            return cylinderNum;
        }

        public void setCylinderNum(TextView cylinderNum) {
            this.cylinderNum = cylinderNum;
        }

        public TextView getManufactureDate() {
            return manufactureDate;
        }

        public void setManufactureDate(TextView manufactureDate) {
            this.manufactureDate = manufactureDate;
        }

        public TextView getDiscardDate() {
            return discardDate;
        }

        public void setDiscardDate(TextView discardDate) {
            this.discardDate = discardDate;
        }

        public TextView getServiceNumberLabel() {
            return serviceNumberLabel;
        }

        public void setServiceNumberLabel(TextView serviceNumberLabel) {
            this.serviceNumberLabel = serviceNumberLabel;
        }

        public TextView getServiceNumber() {
            return serviceNumber;
        }

        public void setServiceNumber(TextView serviceNumber) {
            this.serviceNumber = serviceNumber;
        }

        public TextView getRowNumber() {
            return rowNumber;
        }

        public void setRowNumber(TextView rowNumber) {
            this.rowNumber = rowNumber;
        }

        public TextView getSerialNumber() {
            return serialNumber;
        }

        public TextView getServiceDateLabel() {
            return serviceDateLabel;
        }

        public void setServiceDateLabel(TextView serviceDateLabel) {
            this.serviceDateLabel = serviceDateLabel;
        }

        public void setSerialNumber(TextView serialNumber) {
            this.serialNumber = serialNumber;
        }

        public TextView getServiceDate() {
            return serviceDate;
        }

        public void setServiceDate(TextView serviceDate) {
            this.serviceDate = serviceDate;
        }

        public TextView getWeightLabel() {
            return weightLabel;
        }

        public void setWeightLabel(TextView weightLabel) {
            this.weightLabel = weightLabel;
        }

        public TextView getWeight() {
            return weight;
        }

        public void setWeight(TextView weight) {
            this.weight = weight;
        }

        public TextView getPressureLabel() {
            return pressureLabel;
        }

        public void setPressureLabel(TextView pressureLabel) {
            this.pressureLabel = pressureLabel;
        }

        public TextView getPressure() {
            return pressure;
        }

        public void setPressure(TextView pressure) {
            this.pressure = pressure;
        }

        public TextView getRepairerLabel() {
            return repairerLabel;
        }

        public void setRepairerLabel(TextView repairerLabel) {
            this.repairerLabel = repairerLabel;
        }

        public TextView getRepairer() {
            return repairer;
        }

        public void setRepairer(TextView repairer) {
            this.repairer = repairer;
        }

        public TextView getInspectorLabel() {
            return inspectorLabel;
        }

        public void setInspectorLabel(TextView inspectorLabel) {
            this.inspectorLabel = inspectorLabel;
        }

        public TextView getInspector() {
            return inspector;
        }

        public void setInspector(TextView inspector) {
            this.inspector = inspector;
        }

        public TextView getTypeName() {
            return typeName;
        }

        public void setTypeName(TextView typeName) {
            this.typeName = typeName;
        }

        public TextView getScanLabel() {
            return scanLabel;
        }

        public void setScanLabel(TextView scanLabel) {
            this.scanLabel = scanLabel;
        }

    }
}
