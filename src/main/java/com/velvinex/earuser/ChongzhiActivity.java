/*
 * Recharge screen. On submit it hides the keyboard, shows the progress dialog and sends the typed
 * amount and a payment id to NetworkController.getRechargePayInfo. A missing reply shows the
 * network error toast, a BaseResponse shows its message, and anything else is read as an OrderPay
 * whose number, amount and method fill the result text.
 */
package com.velvinex.earuser;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.OrderPay;

/**
 * 充值: an amount and a payment method make a recharge order on the backend. The order is shown
 * as awaiting payment; no payment is taken here.
 */
public class ChongzhiActivity extends BaseNewActivity {

    private EditText amount;
    private RadioGroup payment;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("充值");
        setContentView(R.layout.activity_chongzhi);
        amount = findViewById(R.id.amount);
        payment = findViewById(R.id.payment);
        result = findViewById(R.id.result);

        findViewById(R.id.submit).setOnClickListener(view -> {
            HideKeyboard(amount);
            showProgressDialog("正在提交数据 ...");
            // payment_id: 1 微信支付, 2 支付宝
            NetworkController.getRechargePayInfo(this, amount.getText().toString(),
                    payment.getCheckedRadioButtonId() == R.id.zhifubao ? 2 : 1, taskResult -> {
                dismissProgressDialog();
                // Checked first, so a missing reply never reaches the OrderPay cast below.
                if (taskResult == null || taskResult.retObj == null) {
                    showToast(getString(R.string.networkerror));
                } else if (taskResult.retObj instanceof BaseResponse) {
                    showToast(((BaseResponse) taskResult.retObj).getMsg());
                } else {
                    OrderPay mOrderPay = (OrderPay) taskResult.retObj;
                    // %.2f prints the amount with two decimals, so an amount of 50.5 shows as
                    // 50.50.
                    result.setText(String.format("充值订单已生成，待支付\n订单号：%s\n金额：%.2f\n支付方式：%s",
                            mOrderPay.getPay_sn(), mOrderPay.getOrder_amount(), mOrderPay.getPayment_name()));
                }
            });
        });
    }
}
