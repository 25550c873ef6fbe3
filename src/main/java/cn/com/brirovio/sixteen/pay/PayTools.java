/*
 * Single shared instance that forwards a payment order to BillingService. It reports the outcome
 * to one registered OnPayResultListener, tagged with the payment type as a string.
 */
package cn.com.brirovio.sixteen.pay;

import android.app.Activity;

import stubs.pay.BillingService;

/**
 * 支付工具：支付宝、微信支付，结果在主线程回调
 */
public class PayTools {
    private static PayTools instance;
    /**
     * One listener serves all payments; each setOnPayResultListener call replaces the previous
     * one.
     */
    private OnPayResultListener onPayResultListener;

    private PayTools() {
    }

    public static PayTools getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayTools();
        }
        return instance;
    }

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }

    /**
     * 支付宝支付
     *
     * @param payInfo 服务器签名后的订单信息
     */
    public void payByZFB(String payInfo) {
        pay(String.valueOf(Constants.ZFB), payInfo);
    }

    /**
     * 微信支付
     */
    public void payByWX(String appId, String partnerId, String prepayId, String packageValue,
                        String nonceStr, String timeStamp, String sign) {
        // Only the prepay id is passed on as the order.
        pay(String.valueOf(Constants.WX), prepayId);
    }

    private void pay(final String payType, String order) {
        BillingService.pay(order, new BillingService.Callback() {
            @Override
            public void onResult(String order, boolean paid) {
                // Results that arrive while no listener is set are dropped.
                if (onPayResultListener == null) {
                    return;
                }
                if (paid) {
                    // payType is passed back so that one listener can tell the two payment kinds
                    // apart.
                    onPayResultListener.paySuccessfulResult(payType, "支付成功");
                } else {
                    onPayResultListener.failedPayResult(payType, "支付失败");
                }
            }
        });
    }

    public interface OnPayResultListener {
        void paySuccessfulResult(String paytype, String result);

        void failedPayResult(String paytype, String result);
    }
}
