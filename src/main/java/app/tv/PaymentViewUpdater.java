/*
 * Builds the payment dialog's content on the UI thread in one of two modes, chosen by which
 * constructor is used. The plan-list mode fills planContainer with one card per plan. Each card's
 * button gets a DialogClickListener that carries the same shared Ref holders. The QR mode hides
 * that list, fills qrContainer with the order's QR box and transfer text, and starts a delayed
 * CountdownTask. The order code, order token, polling flag and poll task holders are shared with
 * those listeners and tasks, so a value one of them writes is seen by all the others.
 */
package app.tv;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.R;
import site.sysavex.tv.TvMainActivity;

// Mode 0 shows the VietQR transfer details of a created order, mode 1 renders the plan cards.
public final class PaymentViewUpdater implements Runnable {
    /**
     * Picks the branch in run(): 0 comes from the QR-view constructor and 1 from the plan-list
     * constructor. Any value other than 0 takes the plan-list branch.
     */
    public final int mode;
    public final Dialog dialog;
    /**
     * Holds the plan List in mode 1 and the scan Button in mode 0. The payload field likewise
     * holds the email String or the ApiResult, and run() casts each by mode.
     */
    public final Object source;
    public final LinearLayout planContainer;
    public final TvMainActivity activity;
    public final Object payload;
    public final LinearLayout qrContainer;
    /**
     * These are mutable holders shared with click listeners and poll tasks. The QR branch writes
     * the order code and token into them, and stores the running poll task so it can be cancelled
     * later.
     */
    public final ResultBox orderCodeRef;
    public final ResultBox orderTokenRef;
    public final Ref.BooleanRef pollingFlag;
    public final ResultBox pollTaskRef;

    /**
     * Plan-list constructor. The email travels in payload and is handed to every card's click
     * listener.
     */
    public PaymentViewUpdater(Dialog dialog, List plans, LinearLayout planContainer, TvMainActivity activity, String email, LinearLayout qrContainer, ResultBox orderCodeRef, ResultBox orderTokenRef, Ref.BooleanRef pollingFlag, ResultBox pollTaskRef) {
        this.mode = 1;
        this.dialog = dialog;
        this.source = plans;
        this.planContainer = planContainer;
        this.activity = activity;
        this.payload = email;
        this.qrContainer = qrContainer;
        this.orderCodeRef = orderCodeRef;
        this.orderTokenRef = orderTokenRef;
        this.pollingFlag = pollingFlag;
        this.pollTaskRef = pollTaskRef;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Button scanButton = (Button) source;
                // Re-enables the button that started the order and resets its label before the QR
                // view replaces the list.
                scanButton.setEnabled(true);
                scanButton.setText("Quét VietQR");
                VipOrderResult result = (VipOrderResult) payload;
                // 8 is View.GONE and 0 is View.VISIBLE, so the plan list is hidden and the QR
                // container shown. removeAllViews drops any QR view from an earlier order, so
                // repeated orders do not stack views.
                planContainer.setVisibility(8);
                LinearLayout container = qrContainer;
                container.setVisibility(0);
                container.removeAllViews();
                TvMainActivity activity = this.activity;
                LinearLayout qrBox = new LinearLayout(activity);
                qrBox.setGravity(Gravity.CENTER);
                qrBox.setBackground(TvMainActivity.roundedBackground(activity, "#FFFFFF", "#FF6B00", 14));
                qrBox.setPadding(TvMainActivity.pxFromDp(activity, 12), TvMainActivity.pxFromDp(activity, 12), TvMainActivity.pxFromDp(activity, 12), TvMainActivity.pxFromDp(activity, 12));
                // The box is a fixed 236dp square. Its 12dp padding on each side leaves exactly
                // 212dp, the size given to the image below.
                qrBox.setLayoutParams(new LinearLayout.LayoutParams(TvMainActivity.pxFromDp(activity, 236), TvMainActivity.pxFromDp(activity, 236)));

                ImageView qrImage = new ImageView(activity);
                qrImage.setLayoutParams(new LinearLayout.LayoutParams(TvMainActivity.pxFromDp(activity, 212), TvMainActivity.pxFromDp(activity, 212)));
                qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                qrBox.addView(qrImage);
                container.addView(qrBox);
                // The QR image is loaded in the background
                activity.executor.execute(new MainResultTask(activity, result, qrImage, 7));

                LinearLayout details = new LinearLayout(activity);
                details.setOrientation(LinearLayout.VERTICAL);
                // Width 0 with weight 1 lets the details column take the horizontal space the
                // 236dp QR box leaves free. The -2 height is WRAP_CONTENT.
                LinearLayout.MarginLayoutParams dp = new LinearLayout.LayoutParams(0, -2, 1.0F);
                dp.setMarginStart(TvMainActivity.pxFromDp(activity, 20));
                details.setLayoutParams(dp);
                TextView planInfo = new TextView(activity);
                planInfo.setText(result.planName + " — " + result.amountFormatted);
                planInfo.setTextColor(Color.parseColor("#FFA25C"));
                planInfo.setTextSize(16.0F);
                planInfo.setTypeface(null, Typeface.BOLD);
                TextView transferInfo = new TextView(activity);
                // Bank id, account number, account holder and transfer memo come from the
                // ApiResult unchanged, one per line, followed by the instructions.
                transferInfo.setText(
                    "Ngân hàng: " + result.bankId + "\nSố TK: " + result.accountNo +
                    "\nChủ TK: " + result.accountName +
                    "\nNội dung CK: " + result.transferMemo +
                    "\n\nQuét QR trên TV bằng App ngân hàng, hệ thống tự kích hoạt VIP sau 3–5 giây."
                );
                transferInfo.setTextColor(Color.parseColor("#D4D4D8"));
                transferInfo.setTextSize(13.0F);
                transferInfo.setPadding(0, TvMainActivity.pxFromDp(activity, 8), 0, TvMainActivity.pxFromDp(activity, 10));
                TextView status = new TextView(activity);
                // This status view is handed to the CountdownTask below, so later poll results can
                // be shown in it.
                status.setText("Đang chờ thanh toán (tự động kiểm tra)...");
                status.setTextColor(Color.parseColor("#FFA25C"));
                status.setTextSize(13.0F);
                status.setPadding(TvMainActivity.pxFromDp(activity, 10), TvMainActivity.pxFromDp(activity, 8), TvMainActivity.pxFromDp(activity, 10), TvMainActivity.pxFromDp(activity, 8));
                status.setBackground(TvMainActivity.roundedBackground(activity, "#131317", "#1A1A20", 8));
                Button backBtn = new Button(activity);
                backBtn.setText("← Chọn gói khác");
                backBtn.setFocusable(true);
                backBtn.setBackgroundResource(R.drawable.tv_btn_bg);
                backBtn.setTextColor(Color.WHITE);
                backBtn.setAllCaps(false);
                backBtn.setTextSize(13.0F);
                LinearLayout.MarginLayoutParams bp = new LinearLayout.LayoutParams(-2, TvMainActivity.pxFromDp(activity, 42));
                bp.topMargin = TvMainActivity.pxFromDp(activity, 10);
                backBtn.setLayoutParams(bp);
                Ref.BooleanRef pollFlag = pollingFlag;
                ResultBox pollRunnable = pollTaskRef;
                // The back listener gets the same flag and task holder as the poll task, so
                // clicking it acts on exactly the task stored below.
                backBtn.setOnClickListener(new BackToPlansClickListener(container, planContainer, pollFlag, pollRunnable, activity));
                details.addView(planInfo);
                details.addView(transferInfo);
                details.addView(status);
                details.addView(backBtn);
                container.addView(details);
                // Focus goes to the back button so the remote's select key acts on it as soon as
                // the view appears.
                backBtn.requestFocus();

                // This runs before the refs are overwritten, using the same holders the new poll
                // will use. A poll left over from an earlier order is therefore cancelled rather
                // than left running beside the new one.
                TvMainActivity.cancelPendingTask(pollFlag, pollRunnable, activity);
                orderCodeRef.value = result.orderCode;
                orderTokenRef.value = result.orderToken;
                // Order matters here. The code and token are stored and the flag is raised before
                // the task is posted, so its first run, 3000 ms later, reads this order's values.
                pollFlag.element = true;
                // Poll the order status; the task is kept in pollRunnable so it can be cancelled.
                Runnable pollTask = new DialogExecuteTask(dialog, status, pollFlag, orderCodeRef, orderTokenRef, pollRunnable, activity);
                pollRunnable.value = pollTask;
                activity.handler.postDelayed(pollTask, 3000L);
                return;
            }
            default: {
                Dialog dlg = dialog;
                // The plan list may arrive after the dialog has closed. In that case no views are
                // built.
                if (!dlg.isShowing()) {
                    return;
                }
                LinearLayout planContainer = this.planContainer;
                // Old cards are cleared so that running this again rebuilds the list instead of
                // appending to it.
                planContainer.removeAllViews();
                List plans = (List) source;
                int index = 0;
                for (Iterator it = plans.iterator(); it.hasNext();) {
                    VipPlanItem plan = (VipPlanItem) it.next();
                    TvMainActivity activity = this.activity;
                    LinearLayout card = new LinearLayout(activity);
                    card.setOrientation(LinearLayout.VERTICAL);
                    // Only the plan whose planId equals "VIP_30D" gets the orange border; all
                    // others get the dark grey one.
                    card.setBackground(TvMainActivity.roundedBackground(activity, "#131317", plan.planId.equals("VIP_30D") ? "#FF6B00" : "#24242C", 12));
                    card.setPadding(
                        TvMainActivity.pxFromDp(activity, 14), TvMainActivity.pxFromDp(activity, 14),
                        TvMainActivity.pxFromDp(activity, 14), TvMainActivity.pxFromDp(activity, 14)
                    );
                    LinearLayout.MarginLayoutParams cp = new LinearLayout.LayoutParams(0, -2, 1.0F);
                    // Cards share the width equally through weight 1. Every card after the first
                    // gets a 10dp start margin, which gives gaps between cards but none before the
                    // first.
                    if (index > 0) cp.setMarginStart(TvMainActivity.pxFromDp(activity, 10));
                    card.setLayoutParams(cp);

                    TextView badge = new TextView(activity);
                    badge.setText(plan.badge);
                    badge.setTextColor(Color.parseColor("#FF6B00"));
                    badge.setTextSize(13.0F);
                    badge.setTypeface(null, Typeface.BOLD);
                    TextView title = new TextView(activity);
                    title.setText(plan.planName);
                    title.setTextColor(Color.WHITE);
                    title.setTextSize(15.0F);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setPadding(0, TvMainActivity.pxFromDp(activity, 4), 0, TvMainActivity.pxFromDp(activity, 2));
                    TextView price = new TextView(activity);
                    // The price uses vi-VN digit grouping. For example, a priceVnd of 99000
                    // formats as "99.000" and displays as "99.000đ".
                    price.setText(NumberFormat.getInstance(new Locale("vi", "VN")).format(plan.priceVnd) + "đ");
                    price.setTextColor(Color.parseColor("#4ADE80"));
                    price.setTextSize(17.0F);
                    price.setTypeface(null, Typeface.BOLD);
                    TextView desc = new TextView(activity);
                    desc.setText(plan.description);
                    desc.setTextColor(Color.parseColor("#A1A1AA"));
                    desc.setTextSize(11.5F);
                    desc.setPadding(0, TvMainActivity.pxFromDp(activity, 6), 0, TvMainActivity.pxFromDp(activity, 10));
                    Button btn = new Button(activity);
                    btn.setText("Quét VietQR");
                    btn.setFocusable(true);
                    btn.setBackgroundResource(R.drawable.tv_btn_primary_bg);
                    btn.setTextColor(Color.WHITE);
                    btn.setAllCaps(false);
                    btn.setTextSize(13.0F);
                    btn.setTypeface(null, Typeface.BOLD);
                    btn.setLayoutParams(new LinearLayout.LayoutParams(-1, TvMainActivity.pxFromDp(activity, 42)));
                    // Every card's listener receives the same shared holders plus its own plan, so
                    // whichever card is pressed writes into the same order state.
                    String email = (String) payload;
                    btn.setOnClickListener(new DialogClickListener(dlg, btn, planContainer, qrContainer, plan, pollingFlag, orderCodeRef, orderTokenRef, pollTaskRef, email, activity));
                    card.addView(badge);
                    card.addView(title);
                    card.addView(price);
                    card.addView(desc);
                    card.addView(btn);
                    planContainer.addView(card);
                    // Focus goes to the second card's button (index 1). With fewer than two plans,
                    // no button requests focus here.
                    if (index == 1) btn.requestFocus();
                    index++;
                }
                return;
            }
        }
    }

    /**
     * QR-view constructor. The dialog is kept for the CountdownTask, and the ApiResult travels in
     * payload.
     */
    public PaymentViewUpdater(Button scanButton, VipOrderResult result, LinearLayout planContainer, LinearLayout qrContainer, TvMainActivity activity, ResultBox orderCodeRef, ResultBox orderTokenRef, Ref.BooleanRef pollingFlag, ResultBox pollTaskRef, Dialog dialog) {
        this.mode = 0;
        this.source = scanButton;
        this.payload = result;
        this.planContainer = planContainer;
        this.qrContainer = qrContainer;
        this.activity = activity;
        this.orderCodeRef = orderCodeRef;
        this.orderTokenRef = orderTokenRef;
        this.pollingFlag = pollingFlag;
        this.pollTaskRef = pollTaskRef;
        this.dialog = dialog;
    }
}
