/*
 * Renders ReturnVisit records as detail rows: a sequence number, a type label, the apply time and
 * a set of optional label/value pairs. Each optional pair is shown or hidden as a unit depending
 * on whether the record holds a value, so one layout serves records with any mix of filled fields.
 * Integer codes are turned into fixed display labels through a switch or if chains. All child
 * views are looked up once per inflated row and cached in a RecordViewHolder kept in the row's
 * tag, and every bind rewrites every field so recycled rows carry nothing over except where a code
 * is left unmapped.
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

import app.extinguisher.ReturnVisit;

import java.util.List;

public class InspectionRecordAdapter extends BaseAdapter implements View.OnClickListener {
    public List records;
    public Context context;
    public Long totalCount = 0L;

    public InspectionRecordAdapter(List records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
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
        RecordViewHolder viewHolder;

        // A null convertView means no row can be recycled, so the layout is inflated and all 25
        // child lookups are done once here.
        if (convertView == null) {
            viewHolder = new RecordViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.inspection_record_item, parent, false);

            viewHolder.sequenceText = convertView.findViewById(R.id.item_seq_text_view);
            viewHolder.applyTimeText = convertView.findViewById(R.id.item_apply_time_text_view);
            viewHolder.typeText = convertView.findViewById(R.id.item_type_text_view);
            viewHolder.resultLabel = convertView.findViewById(R.id.item_result_label_text_view);
            viewHolder.resultText = convertView.findViewById(R.id.item_result_text_view);
            viewHolder.memoLabel = convertView.findViewById(R.id.item_memo_label_text_view);
            viewHolder.memoText = convertView.findViewById(R.id.item_memo_text_view);
            viewHolder.abnormalItemsLabel = convertView.findViewById(R.id.item_abnormal_items_label_text_view);
            viewHolder.abnormalItemsText = convertView.findViewById(R.id.item_abnormal_items_text_view);
            viewHolder.abnormalQuantityLabel = convertView.findViewById(R.id.item_abnormal_quantity_label_text_view);
            viewHolder.abnormalQuantityText = convertView.findViewById(R.id.item_abnormal_quantity_text_view);
            viewHolder.responsibleLabel = convertView.findViewById(R.id.item_responsible_label_text_view);
            viewHolder.responsibleText = convertView.findViewById(R.id.item_responsible_text_view);


            viewHolder.pushMsgLabel = convertView.findViewById(R.id.item_push_msg_label_text_view);
            viewHolder.pushMsgText = convertView.findViewById(R.id.item_push_msg_text_view);
            viewHolder.logisticsLabel = convertView.findViewById(R.id.item_logistics_label_text_view);
            viewHolder.logisticsText = convertView.findViewById(R.id.item_logistics_text_view);
            viewHolder.serviceLabel = convertView.findViewById(R.id.item_service_label_text_view);
            viewHolder.serviceText = convertView.findViewById(R.id.item_service_text_view);
            viewHolder.questionsLabel = convertView.findViewById(R.id.item_questions_label_text_view);
            viewHolder.questionsText = convertView.findViewById(R.id.item_questions_text_view);
            viewHolder.commentsLabel = convertView.findViewById(R.id.item_comments_label_text_view);
            viewHolder.commentsText = convertView.findViewById(R.id.item_comments_text_view);
            viewHolder.completeTimeLabel = convertView.findViewById(R.id.item_complete_time_label_text_view);
            viewHolder.completeTimeText = convertView.findViewById(R.id.item_complete_time_text_view);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
        }

        ReturnVisit record = (ReturnVisit) records.get(position);

        // Numbers count down from the number of loaded records: with 5 records, position 0 shows 5
        // and position 4 shows 1.
        viewHolder.sequenceText.setText(String.valueOf(getCount() - position));

        String typeStr = "";
        // Codes 1 to 4 each get a fixed label; any other value shows an empty type text.
        int type = record.getHuifangType();
        switch (type) {
            case 1:
                typeStr = "回访";
                break;
            case 2:
                typeStr = "巡检";
                break;
            case 3:
                typeStr = "报障";
                break;
            case 4:
                typeStr = "出巡";
                break;
            default:
                typeStr = "";
                break;
        }
        viewHolder.typeText.setText(typeStr);
        // Stays empty when the result is null; it is applied to the view further down, after the
        // survey fields.
        String resultStr = "";

        viewHolder.applyTimeText.setText(record.getApplyTime());
        // Codes 1 and 2 get labels; any other non-null code yields empty text, yet the result pair
        // still shows because its visibility tests only for null.
        if (record.getResult() != null) {
            if (record.getResult().intValue() == 1) {
                resultStr = "正常";
            } else if (record.getResult().intValue() == 2) {
                resultStr = "异常";
            } else {
                resultStr = "";
            }
        }

        // A non-null value other than 1 or 2 sets no text, so the reused view keeps whatever text
        // it last held while the pair is visible.
        if (record.getSituationPushMsg() != null) {
            if (record.getSituationPushMsg().intValue() == 1) {
                viewHolder.pushMsgText.setText("收到");
            } else if (record.getSituationPushMsg().intValue() == 2) {
                viewHolder.pushMsgText.setText("未收到");
            }
        }
        // Visibility depends only on whether the value is null, not on whether it was mapped to a
        // label.
        viewHolder.pushMsgLabel.setVisibility(record.getSituationPushMsg() != null ? View.VISIBLE : View.GONE);
        viewHolder.pushMsgText.setVisibility(record.getSituationPushMsg() != null ? View.VISIBLE : View.GONE);

        // Same 1/2 mapping as above; other non-null codes leave the previous text in place.
        if (record.getSituationLogistics() != null) {
            if (record.getSituationLogistics().intValue() == 1) {
                viewHolder.logisticsText.setText("及时");
            } else if (record.getSituationLogistics().intValue() == 2) {
                viewHolder.logisticsText.setText("不及时");
            }
        }
        viewHolder.logisticsLabel.setVisibility(record.getSituationLogistics() != null ? View.VISIBLE : View.GONE);
        viewHolder.logisticsText.setVisibility(record.getSituationLogistics() != null ? View.VISIBLE : View.GONE);

        // Same 1/2 mapping; other non-null codes leave the previous text in place.
        if (record.getSituationServiceAttitude() != null) {
            if (record.getSituationServiceAttitude().intValue() == 1) {
                viewHolder.serviceText.setText("满意");
            } else if (record.getSituationServiceAttitude().intValue() == 2) {
                viewHolder.serviceText.setText("不满意");
            }
        }
        viewHolder.serviceLabel.setVisibility(record.getSituationServiceAttitude() != null ? View.VISIBLE : View.GONE);
        viewHolder.serviceText.setVisibility(record.getSituationServiceAttitude() != null ? View.VISIBLE : View.GONE);

        viewHolder.resultText.setText(resultStr);
        viewHolder.resultLabel.setVisibility(record.getResult() != null ? View.VISIBLE : View.GONE);
        viewHolder.resultText.setVisibility(record.getResult() != null ? View.VISIBLE : View.GONE);

        // A null memo is shown as empty text; the pair is hidden whenever StringUtils.isBlank
        // reports the memo blank.
        viewHolder.memoText.setText(record.getMemo() == null ? "" : record.getMemo());
        viewHolder.memoLabel.setVisibility(! StringUtils.isBlank(record.getMemo()) ? View.VISIBLE : View.GONE);
        viewHolder.memoText.setVisibility(! StringUtils.isBlank(record.getMemo()) ? View.VISIBLE : View.GONE);

        // The remaining text fields below follow one pattern: the text is set as is and the
        // label/value pair is shown only when StringUtils.isBlank is false.
        viewHolder.questionsText.setText(record.getQuestionsAndResults());
        viewHolder.questionsLabel.setVisibility(! StringUtils.isBlank(record.getQuestionsAndResults()) ? View.VISIBLE : View.GONE);
        viewHolder.questionsText.setVisibility(! StringUtils.isBlank(record.getQuestionsAndResults()) ? View.VISIBLE : View.GONE);

        viewHolder.commentsText.setText(record.getCommentsAndSuggestions());
        viewHolder.commentsLabel.setVisibility(! StringUtils.isBlank(record.getCommentsAndSuggestions()) ? View.VISIBLE : View.GONE);
        viewHolder.commentsText.setVisibility(! StringUtils.isBlank(record.getCommentsAndSuggestions()) ? View.VISIBLE : View.GONE);

        viewHolder.completeTimeText.setText(record.getCompleteTime());
        viewHolder.completeTimeLabel.setVisibility(! StringUtils.isBlank(record.getCompleteTime()) ? View.VISIBLE : View.GONE);
        viewHolder.completeTimeText.setVisibility(! StringUtils.isBlank(record.getCompleteTime()) ? View.VISIBLE : View.GONE);

        viewHolder.abnormalItemsText.setText(record.getStr_leaseExtinguisherAbnormalItems());
        viewHolder.abnormalItemsLabel.setVisibility(! StringUtils.isBlank(record.getStr_leaseExtinguisherAbnormalItems()) ? View.VISIBLE : View.GONE);
        viewHolder.abnormalItemsText.setVisibility(! StringUtils.isBlank(record.getStr_leaseExtinguisherAbnormalItems()) ? View.VISIBLE : View.GONE);

        // Concatenation turns a null quantity into the text "null", but the pair is then hidden:
        // null and 0 hide it, 3 shows "3". The null check runs first so the != 0 unboxing never
        // sees null.
        viewHolder.abnormalQuantityText.setText(record.getAbnormalQuantity() + "");
        viewHolder.abnormalQuantityLabel.setVisibility(record.getAbnormalQuantity() != null && record.getAbnormalQuantity() != 0 ? View.VISIBLE : View.GONE);
        viewHolder.abnormalQuantityText.setVisibility(record.getAbnormalQuantity() != null && record.getAbnormalQuantity() != 0 ? View.VISIBLE : View.GONE);

        viewHolder.responsibleText.setText(record.getStrFuzeren());
        // Label and text use the same blank test, written once negated and once with swapped
        // branches, so both always share one visibility.
        viewHolder.responsibleLabel.setVisibility( ! StringUtils.isBlank(record.getStrFuzeren()) ? View.VISIBLE : View.GONE);
        viewHolder.responsibleText.setVisibility( StringUtils.isBlank(record.getStrFuzeren()) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Not registered as a click listener by this adapter.
        throw null;
    }

    /**
     * Inner (non-static) class holding all cached row views; label and value views are paired and
     * toggled together in getView.
     */
    public class RecordViewHolder {
        public TextView sequenceText;
        public TextView typeText;
        public TextView applyTimeText;
        public TextView resultLabel;
        public TextView resultText;
        public TextView memoLabel;
        public TextView memoText;
        public TextView abnormalItemsLabel;
        public TextView abnormalItemsText;
        public TextView abnormalQuantityLabel;
        public TextView abnormalQuantityText;
        public TextView responsibleLabel;
        public TextView responsibleText;


        public TextView pushMsgLabel;
        public TextView pushMsgText;
        public TextView logisticsLabel;
        public TextView logisticsText;
        public TextView serviceLabel;
        public TextView serviceText;
        public TextView questionsLabel;
        public TextView questionsText;
        public TextView commentsLabel;
        public TextView commentsText;
        public TextView completeTimeLabel;
        public TextView completeTimeText;
    }
}
