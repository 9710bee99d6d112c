/*
 * Fetches the customer's service statistics once, when the screen is created, and writes them into
 * eight text views: four contract counts, three money totals and a breakdown of extinguishers by
 * type. loadStatistics shows a loading indicator and sends a request with no parameters.
 * showStatistics closes the indicator, parses the JSON reply and fills the views; if the reply is
 * not JSON, the views are left untouched.
 */
package com.selnovik.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnovik.R;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.StringUtils;

import app.extinguisher.BusinessStatistics;
import app.extinguisher.LeaseExtinguisherItem;

/**
 * 合同统计
 */
public class ContractTongjiActivity extends ToolbarActivity {

    public TextView contractCountView;
    public TextView serviceCountView;
    public TextView repairCountView;
    public TextView otherCountView;

    public TextView totalAmountView;
    public TextView paidAmountView;
    public TextView unpaidAmountView;
    public TextView extinguisherCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extinguisher_contract_tongji);
        setToolbarTitle("服务统计");

        contractCountView = (TextView) findViewById(R.id.id_contract_count);
        serviceCountView = (TextView) findViewById(R.id.id_service_count);
        repairCountView = (TextView) findViewById(R.id.id_repair_count);
        otherCountView = (TextView) findViewById(R.id.id_other_count);

        totalAmountView = (TextView) findViewById(R.id.id_order_price_all);
        paidAmountView = (TextView) findViewById(R.id.id_order_price_paid);
        unpaidAmountView = (TextView) findViewById(R.id.id_order_price_unpaid);
        extinguisherCountView = (TextView) findViewById(R.id.id_extinguisher_count);

        loadStatistics();
    }

    public void loadStatistics() {
        showProgressDialog();
        HttpHelper.sendRequest(getHttpClient(), "https://server.example/mall/customer/extinguisherTongji", null, this, (String response) -> {
            showStatistics(response);
        });
    }

    private void showStatistics(String response) {
        // Dismissed before the JSON check, so the indicator closes on any reply.
        dismissProgressDialog();

        if (!StringUtils.isJsonString(response)) {
            return;
        }
        BusinessStatistics item = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create().fromJson(response, new TypeToken<BusinessStatistics>() {
        }.getType());

        contractCountView.setText("合同数：" + item.getCountAll());
        serviceCountView.setText("服务中：" + item.getCountFwz());
        repairCountView.setText("检修中：" + item.getCountNdjx());
        otherCountView.setText("其它：" + item.getCountOther());

        // Amounts are rounded to whole yuan with Math.round, so 1234.5 shows as 1235 and 1234.4
        // shows as 1234.
        totalAmountView.setText("总金额：￥" + Math.round(item.getPriceTotalAllBusiness().doubleValue()) + "元");
        paidAmountView.setText("已支付：￥" + Math.round(item.getPriceTotalAllBusinessPaid().doubleValue()) + "元");
        unpaidAmountView.setText("待支付：￥" + Math.round(item.getPriceTotalAllBusinessNotPaid().doubleValue()) + "元");

        String quantityText = "";
        // Each extinguisher type becomes one line, "name × quantity", followed by a total line.
        // With two types of 3 and 2, the text has two type lines and then the total, which comes
        // from getExtinguisherQuantity in the reply rather than from summing the lines.
        for(LeaseExtinguisherItem quantityItem:item.getExtinguisherQuantityItems()){
            quantityText += quantityItem.getExtinguisherTypeName() + " × " + quantityItem.getQuantity() + "\n";
        }
        quantityText += "灭火器总数：" + item.getExtinguisherQuantity();

        extinguisherCountView.setText(quantityText);
    }
}
