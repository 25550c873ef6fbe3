/*
 * Stand-in for the payment providers' client SDKs (Alipay app pay and WeChat pay): a plain billing
 * service. It takes an order and answers whether the user paid it. Nobody pays here, so every order
 * answers UNPAID, unless a test's own call to setNextResultPaid(true) has said that the next order is
 * paid. Crediting the order on the server is separate (the server stand-in's /stub/pay?order=ID).
 * The answer arrives on the main thread, after the call has returned.
 */
package stubs.pay;

import android.os.Handler;
import android.os.Looper;

public final class BillingService {

    public interface Callback {
        void onResult(String order, boolean paid);
    }

    private static boolean nextResultPaid = false;
    private static String lastOrder;

    private BillingService() {
    }

    /**
     * Test-only: the next order handed over answers paid (true) or unpaid (false). Used once.
     */
    public static synchronized void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    /**
     * Test-only: the last order handed over (the Alipay order string or the WeChat prepay id).
     */
    public static synchronized String getLastOrder() {
        return lastOrder;
    }

    public static void pay(final String order, final Callback callback) {
        final boolean paid;
        synchronized (BillingService.class) {
            paid = nextResultPaid;
            nextResultPaid = false;
            lastOrder = order;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(order, paid);
            }
        });
    }
}
