/*
 * Binds stock-movement records to card rows, numbering each downward from a caller-set total,
 * turning the movement's numeric type into a text label and marking transfers with their own
 * background. Views are found once per inflated card and cached in a MovementViewHolder kept as
 * the row tag. Each optional value hides together with its caption when StringUtils.isBlank
 * reports it blank: one view's visibility is decided from the data and the other copies it, so
 * within each pair the order of the two calls matters.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.core.StringUtils;

import app.extinguisher.StockTransfer;

import java.util.List;

public class StockMovementAdapter extends BaseAdapter {
    public Context context;
    /**
     * Raw list; getView casts each element to StockTransfer, so any other type throws
     * ClassCastException.
     */
    public List records;
    /**
     * Used only for row numbers; starts at 0 and must stay non-null, as getView unboxes it.
     */
    public Long totalCount;

    /**
     * The list is kept as passed; with the initial total of 0 the rows read 0, -1, -2 until
     * setTotalCount supplies the real total.
     */
    public StockMovementAdapter(List records, Context context) {
        this.totalCount = 0L;
        this.records = records;

        this.context = context;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    /**
     * Stores the value only; visible rows update when next bound.
     */
    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getCount() {
        // Row count is the list size, independent of totalCount.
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
        MovementViewHolder viewHolder = null;
        // Inflated once per new row; the holder keeps the 14 TextViews so recycled rows skip the
        // lookups.
        if (convertView == null) {
            viewHolder = new MovementViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_movement_card, parent, false);
            viewHolder.setRowNumber((TextView) convertView.findViewById(R.id.rowNumber));
            viewHolder.setMovementType((TextView) convertView.findViewById(R.id.movementType));
            // Layout ids carry a movement prefix here, so R.id.movementSerialNumber and
            // R.id.movementServiceNumber fill the serialNumber and serviceNumber fields.
            viewHolder.setSerialNumber((TextView) convertView.findViewById(R.id.movementSerialNumber));
            viewHolder.setServiceNumber((TextView) convertView.findViewById(R.id.movementServiceNumber));
            viewHolder.setCylinderNumberLabel((TextView) convertView.findViewById(R.id.cylinderNumberLabel));
            viewHolder.setCylinderNumber((TextView) convertView.findViewById(R.id.cylinderNumber));
            viewHolder.setExtinguisherTypeName((TextView) convertView.findViewById(R.id.extinguisherTypeName));

            viewHolder.setSourceStoreHouseLabel((TextView) convertView.findViewById(R.id.sourceStoreHouseLabel));
            viewHolder.setSourceStoreHouseNum((TextView) convertView.findViewById(R.id.sourceStoreHouseNum));

            viewHolder.setTargetStoreHouseLabel((TextView) convertView.findViewById(R.id.targetStoreHouseLabel));
            viewHolder.setTargetStoreHouseNum((TextView) convertView.findViewById(R.id.targetStoreHouseNum));
            viewHolder.setInOutDate((TextView) convertView.findViewById(R.id.inOutDate));
            viewHolder.setActionUserLabel((TextView) convertView.findViewById(R.id.actionUserLabel));
            viewHolder.setActionUserName((TextView) convertView.findViewById(R.id.actionUserName));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MovementViewHolder) convertView.getTag();
        }
        // The round background is reapplied on every bind before the type switch; without it a
        // recycled row that last showed a transfer would keep the transfer background.
        Drawable drawable = context.getResources().getDrawable(R.drawable.round);
        convertView.setBackground(drawable);
        // Numbering example: totalCount 10 gives the row at position 2 the text "8".
        StockTransfer movement = (StockTransfer)records.get(position);
        // rows are numbered downward from the total count
        viewHolder.getRowNumber().setText(String.valueOf(this.getTotalCount() - position));
        // Starts empty, so a type other than 1, 2 or 3 leaves the label blank and the round
        // background in place.
        String movementTypeString = "";
        switch (movement.getType()) {
            // Type 1 is labelled stock-in ("入库"), 2 stock-out ("出库") and 3 transfer ("转移").
            case 1:
                movementTypeString = "入库";
                break;
            case 2:
                movementTypeString = "出库";
                break;
            case 3:
                movementTypeString = "转移";
                // Only transfers replace the background set above.
                Drawable transferBackground = context.getResources().getDrawable(R.drawable.transfer);
                convertView.setBackground(transferBackground);
                break;
        }
        viewHolder.getMovementType().setText(movementTypeString);
        // getView never hides the serial and service numbers, the type name or the date, whatever
        // their content.
        viewHolder.getSerialNumber().setText(movement.getSerialNumber());
        viewHolder.getServiceNumber().setText(movement.getServiceNumber());

        viewHolder.getCylinderNumber().setText(movement.getCylinderNumber());
        // Here the caption's visibility is decided first and the value copies it on the next line;
        // reversing them would copy the value's visibility left from the previous bind.
        viewHolder.getCylinderNumberLabel().setVisibility(StringUtils.isBlank(movement.getCylinderNumber()) ? View.GONE : View.VISIBLE);
        viewHolder.getCylinderNumber().setVisibility(viewHolder.getCylinderNumberLabel().getVisibility());

        viewHolder.getExtinguisherTypeName().setText(movement.getExtinguisherTypeName());

        viewHolder.getSourceStoreHouseNum().setText(movement.getSourceStoreHouseNum());
        // For source, target and action user the order is reversed: the value is decided first and
        // the caption copies it.
        viewHolder.getSourceStoreHouseNum().setVisibility(StringUtils.isBlank(movement.getSourceStoreHouseNum()) ? View.GONE : View.VISIBLE);
        viewHolder.getSourceStoreHouseLabel().setVisibility(viewHolder.getSourceStoreHouseNum().getVisibility());

        viewHolder.getTargetStoreHouseNum().setText(movement.getTargetStoreHouseNum());
        // Target storehouse follows the same pattern: value first, caption second.
        viewHolder.getTargetStoreHouseNum().setVisibility(StringUtils.isBlank(movement.getTargetStoreHouseNum()) ? View.GONE : View.VISIBLE);
        viewHolder.getTargetStoreHouseLabel().setVisibility(viewHolder.getTargetStoreHouseNum().getVisibility());

        viewHolder.getInOutDate().setText(movement.getInOutDate());

        viewHolder.getActionUserName().setText(movement.getActionUserName());
        // The action user pair is hidden when the name is blank, leaving no empty caption.
        viewHolder.getActionUserName().setVisibility(StringUtils.isBlank(movement.getActionUserName()) ? View.GONE : View.VISIBLE);
        viewHolder.getActionUserLabel().setVisibility(viewHolder.getActionUserName().getVisibility());

        // Returns the filled row so the list view can recycle it.
        return convertView;
    }

    /**
     * Caches the 14 TextViews of one stock-movement card; as an inner class each holder also
     * refers to its adapter.
     */
    public class MovementViewHolder {

        public TextView rowNumber;

        public TextView movementType;

        public TextView serialNumber;
        public TextView serviceNumber;

        /**
         * Each Label field is a caption whose visibility getView copies to or from its value
         * field.
         */
        public TextView cylinderNumberLabel;
        public TextView cylinderNumber;

        public TextView extinguisherTypeName;

        public TextView sourceStoreHouseLabel;
        public TextView sourceStoreHouseNum;

        public TextView targetStoreHouseLabel;
        public TextView targetStoreHouseNum;

        public TextView inOutDate;

        public TextView actionUserLabel;
        public TextView actionUserName;

        /**
         * Plain accessors: getView uses the setters while inflating and the getters on every bind.
         */
        public TextView getTargetStoreHouseLabel() {
            return targetStoreHouseLabel;
        }

        public void setTargetStoreHouseLabel(TextView targetStoreHouseLabel) {
            this.targetStoreHouseLabel = targetStoreHouseLabel;
        }

        public TextView getRowNumber() {
            return rowNumber;
        }

        public void setRowNumber(TextView rowNumber) {
            this.rowNumber = rowNumber;
        }

        public TextView getMovementType() {
            return movementType;
        }

        public TextView getTargetStoreHouseNum() {
            return targetStoreHouseNum;
        }

        public void setTargetStoreHouseNum(TextView targetStoreHouseNum) {
            this.targetStoreHouseNum = targetStoreHouseNum;
        }

        public void setMovementType(TextView movementType) {
            this.movementType = movementType;
        }

        public TextView getInOutDate() {
            return inOutDate;
        }

        public void setInOutDate(TextView inOutDate) {
            this.inOutDate = inOutDate;
        }

        public TextView getActionUserLabel() {
            return actionUserLabel;
        }

        public void setActionUserLabel(TextView actionUserLabel) {
            this.actionUserLabel = actionUserLabel;
        }

        public TextView getActionUserName() {
            return actionUserName;
        }

        public void setActionUserName(TextView actionUserName) {
            this.actionUserName = actionUserName;
        }

        public TextView getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(TextView serialNumber) {
            this.serialNumber = serialNumber;
        }

        public TextView getServiceNumber() {
            return serviceNumber;
        }

        public void setServiceNumber(TextView serviceNumber) {
            this.serviceNumber = serviceNumber;
        }

        public TextView getCylinderNumberLabel() {
            return cylinderNumberLabel;
        }

        public void setCylinderNumberLabel(TextView cylinderNumberLabel) {
            this.cylinderNumberLabel = cylinderNumberLabel;
        }

        public TextView getCylinderNumber() {
            return cylinderNumber;
        }

        public void setCylinderNumber(TextView cylinderNumber) {
            this.cylinderNumber = cylinderNumber;
        }

        public TextView getExtinguisherTypeName() {
            return extinguisherTypeName;
        }

        public void setExtinguisherTypeName(TextView extinguisherTypeName) {
            this.extinguisherTypeName = extinguisherTypeName;
        }

        public TextView getSourceStoreHouseLabel() {
            return sourceStoreHouseLabel;
        }

        public void setSourceStoreHouseLabel(TextView sourceStoreHouseLabel) {
            this.sourceStoreHouseLabel = sourceStoreHouseLabel;
        }

        public TextView getSourceStoreHouseNum() {
            return sourceStoreHouseNum;
        }

        public void setSourceStoreHouseNum(TextView sourceStoreHouseNum) {
            this.sourceStoreHouseNum = sourceStoreHouseNum;
        }
    }
}
