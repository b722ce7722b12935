/*
 * Robolectric tests of the wallet screens (commission balance, bank card form, withdrawal and deal
 * records) against the stub backend. Each test logs in a Device and sets server state directly
 * with Device.call, through earn and addCard. It then drives the screens and checks the views, the
 * server's user record read by user(), and AccountManager. texts and row find list rows by their
 * visible text, and page returns the view of one DealRecordActivity tab. The server keeps amounts
 * in cents and the screens show yuan: earn(me, 12345) shows as 123.45.
 */
package com.garrolio.chagedui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.mine.activity.AddBankCradActivity;
import com.garrolio.chagedui.mine.activity.BankListActivity;
import com.garrolio.chagedui.mine.activity.ChooseSubbranchBankActivity;
import com.garrolio.chagedui.mine.activity.CommissionActivity;
import com.garrolio.chagedui.mine.activity.DealRecordActivity;
import com.garrolio.chagedui.mine.activity.MineActivity;
import com.garrolio.chagedui.mine.activity.WithdrawActivity;
import com.garrolio.chagedui.mine.fragment.EarnFragment;
import com.garrolio.chagedui.mine.fragment.WithdrawFragment;
import com.garrolio.chagedui.ui.view.dialog.CustomDialog;
import com.garrolio.chagedui.ui.view.dialog.RateTipsDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Commission, bank card, withdraw, deal records.
 */
public class CommissionTest extends AppTest {
    /**
     * ID has 18 characters and CARD 18 digits; the form test trims or extends them to probe the
     * length checks.
     */
    private static final String MOBILE = "13812345678";
    private static final String ID = "440301199001011234";
    private static final String CARD = "622588011223344556";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The walk is depth first. Only a TextView's own visibility is tested, so a visible TextView
     * inside a hidden parent group is still collected.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        texts(view, list);
        return list;
    }

    /**
     * The row of a list showing the text, null while there is none.
     */
    private static View row(RecyclerView list, String text) {
        // Only child views the RecyclerView has attached are scanned, so a row that isn't laid out
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Returning null lets callers poll with waitFor until the list has loaded.
        return null;
    }

    private static View page(DealRecordActivity deal, Class<? extends Fragment> type) {
        // The first fragment of the given type wins; if none is attached, the test fails with the
        // type's name.
        for (Fragment fragment : deal.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The app's user earns: a shop posts a live order, the user takes it and marks it done, the shop finishes it.
     */
    private void earn(Device me, int cents) throws Exception {
        // A second device plays the shop. The order goes create, get, confirm, then finish by the
        // shop, and that last call puts `cents` on me's balance.
        Device shop = new Device("13900000001", "店主");
        String oid = shop.createLiveOrder("海底捞", LAT, LON, cents);
        me.call("POST", "/order/get", "order_id", oid);
        me.call("POST", "/order/confirm", "order_id", oid);
        shop.call("POST", "/order/finshed", "order_id", oid);
    }

    private static void addCard(Device me) throws Exception {
        // Category 5 and CARD are what the commission screen shows later, as the bank name and as
        // the last four digits 4556.
        me.call("POST", "/wallet/add_bankcard", "real_name", "张三", "idcardno", ID, "bank_category_id", "5",
                "bank_card_no", CARD, "sub_bank_id", "5001");
    }

    private static JsonObject user(Device me) throws Exception {
        // The data object of /auth/user is the server's user record, used to check what was
        // actually stored.
        return me.call("GET", "/auth/user").getAsJsonObject("data");
    }

    /**
     * Commission opened and its balance and rates landed in the account.
     */
    private CommissionActivity commission(String sum) throws Exception {
        CommissionActivity commission = launch(CommissionActivity.class);
        // Waiting for the rate too means AccountManager holds 0.6 before the test goes on. Whole
        // balances show one decimal: 0 cents gives 0.0 and 20000 gives 200.0.
        waitFor(() -> text(commission, R.id.sum).equals(sum) && "0.6".equals(AccountManager.getRate()));
        return commission;
    }

    /**
     * Picks a bank in BankListActivity and a sub-branch found by keyword, back to the form.
     */
    private void chooseBank(AddBankCradActivity form, String bank, String keyword, String subBank, String other)
            throws Exception {
        // The path is bank list, then a keyword search of sub-branches, then results returned
        // innermost first.
        click(form.findViewById(R.id.select_bank));
        BankListActivity banks = next(form, BankListActivity.class);
        RecyclerView bankList = banks.findViewById(R.id.listview);
        waitFor(() -> row(bankList, bank) != null);
        click(row(bankList, bank));
        ChooseSubbranchBankActivity subs = next(banks, ChooseSubbranchBankActivity.class);
        type(subs, R.id.et_search, keyword);
        RecyclerView subList = subs.findViewById(R.id.listview);
        // Both the wanted branch and another match must appear, so the keyword filter is known to
        // have returned several rows before one is clicked.
        waitFor(() -> row(subList, subBank) != null && row(subList, other) != null);
        click(row(subList, subBank));
        // The sub-branch result must reach the bank list first; the bank list then finishes, and
        // only after that can its own result reach the form.
        returnResult(banks, subs);
        assertTrue(banks.isFinishing());
        returnResult(form, banks);
    }

    @Test
    public void commissionShowsBalanceRateAndCard() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        earn(me, 12345);
        addCard(me);
        MineActivity mine = launch(MineActivity.class);
        click(mine.findViewById(R.id.commission));
        CommissionActivity commission = next(mine, CommissionActivity.class);
        // The percentage in the tip text comes from the rate the server reported, 0.6.
        waitFor(() -> text(commission, R.id.sum).equals("123.45")
                && text(commission, R.id.rate_tips_text).equals("结算将收取0.6%的手续费"));
        assertEquals(View.VISIBLE, commission.findViewById(R.id.bank_view).getVisibility());
        assertEquals("招商银行", text(commission, R.id.bank_name));
        assertEquals("4556", text(commission, R.id.bank_card_no));

        click(commission.findViewById(R.id.rate_tips));
        RateTipsDialog tips = (RateTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("提 现 金 额 < 500 元 时，每 笔 收 取 1 元 ；", ((TextView) tips.findViewById(R.id.tv1)).getText());
        assertEquals("提 现 金 额 > 500元 时，每 笔 收 取 ￥1 + 提现金额*0.6%", ((TextView) tips.findViewById(R.id.tv2)).getText());
        // The worked example follows the rule above it: 1 + 1000 × 0.6% = 1 + 6 = 7 yuan.
        assertEquals("例 如 要 提 现 1000 元，手 续 费 为：1+1000*0.6%=7 元", ((TextView) tips.findViewById(R.id.tv3)).getText());
        click(tips.findViewById(R.id.colse));
        assertFalse(tips.isShowing());

        click(commission.findViewById(R.id.deal));
        // The deal button must open DealRecordActivity; next() checks what was started.
        next(commission, DealRecordActivity.class);
    }

    @Test
    public void cardIsAddedFromCommissionThroughTheBankLists() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        CommissionActivity commission = commission("0.0");
        // With no card on the account the card row stays hidden.
        assertEquals(View.GONE, commission.findViewById(R.id.bank_view).getVisibility());
        // Confirming without a card shows a dialog, and accepting it opens the card form in add
        // mode.
        click(commission.findViewById(R.id.confirm));
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.confirm));
        assertFalse(dialog.isShowing());
        AddBankCradActivity form = next(commission, AddBankCradActivity.class);
        // The add form's button reads 确定添加; opened from an existing card it reads 确定修改, as the
        // modify test checks.
        assertEquals("确定添加", text(form, R.id.confirm));

        type(form, R.id.real_name, "张三");
        type(form, R.id.idcardno, ID);
        type(form, R.id.bank_card_no, CARD);
        chooseBank(form, "招商银行", "深圳", "招商银行深圳南山支行", "招商银行深圳福田支行");
        assertEquals("招商银行", text(form, R.id.bank_name));
        assertEquals("招商银行深圳南山支行", text(form, R.id.sub_bank_name));
        click(form.findViewById(R.id.confirm));
        // Submitting is asynchronous, and the form finishes only on success.
        waitFor(form::isFinishing);
        assertEquals(app.getString(R.string.add_bank_card_success), ShadowToast.getTextOfLatestToast());
        JsonObject held = user(me);
        assertEquals(CARD, held.get("bank_card_no").getAsString());
        assertEquals("5", held.get("bank_category_id").getAsString());
        assertEquals("招商银行", held.get("bank_name").getAsString());
        assertEquals(CARD, AccountManager.getBankCardNo());

        // There is no wait here, because the card is already in AccountManager and the new screen
        // shows it on creation.
        CommissionActivity again = launch(CommissionActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.bank_view).getVisibility());
        assertEquals("4556", text(again, R.id.bank_card_no));
    }

    @Test
    public void cardFormChecksEachFieldInOrder() {
        AddBankCradActivity form = launch(AddBankCradActivity.class);
        EditText name = form.findViewById(R.id.real_name);
        // The name filter drops the whole input when any character is Latin, not just the Latin
        // characters: both 'Zhang' and '张a' leave the field empty.
        name.setText("Zhang");
        assertEquals("", name.getText().toString());
        name.setText("张a");
        assertEquals("", name.getText().toString());

        // Thirty-two copies of one Chinese character, which is the longest name that passes.
        String long32 = new String(new char[32]).replace('\0', '张');
        // Each case is valid up to one field, so the toast names the first check that fails. Names
        // of 1 or 33 characters fail, the 17-character ID fails, and 17- and 22-digit cards fail.
        // A 21-digit card and the 32-character name both pass and reach the bank-choice check.
        String[][] cases = {
                {"张", ID, CARD, "realname_error_tips"},
                {long32 + "三", ID, CARD, "realname_error_tips"},
                {"张三", ID.substring(1), CARD, "idcardno_error_tips"},
                {"张三", ID, CARD.substring(1), "bank_card_no_error_tips"},
                {"张三", ID, CARD + "1234", "bank_card_no_error_tips"},
                {"张三", ID, CARD + "123", "please_choose_bank_card"},
                {long32, ID, CARD, "please_choose_bank_card"}};
        for (String[] c : cases) {
            type(form, R.id.real_name, c[0]);
            type(form, R.id.idcardno, c[1]);
            type(form, R.id.bank_card_no, c[2]);
            click(form.findViewById(R.id.confirm));
            // The failing inputs form the assertion message, and the expected text is looked up
            // from the string resource name in the case.
            assertEquals(c[0] + " " + c[1] + " " + c[2],
                    app.getString(app.getResources().getIdentifier(c[3], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // No case gets past the checks, so the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void modifiedCardReplacesTheOldOne() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        addCard(me);
        CommissionActivity commission = launch(CommissionActivity.class);
        View card = commission.findViewById(R.id.bank_view);
        // The card row appears once the account has loaded, and clicking it opens the form in
        // modify mode.
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        click(card);
        AddBankCradActivity form = next(commission, AddBankCradActivity.class);
        assertEquals("确定修改", text(form, R.id.confirm));
        type(form, R.id.real_name, "李四");
        type(form, R.id.idcardno, ID);
        type(form, R.id.bank_card_no, "6217000011112222333");
        chooseBank(form, "中国工商银行", "深圳", "中国工商银行深圳福田支行", "中国工商银行深圳南山支行");
        click(form.findViewById(R.id.confirm));
        waitFor(form::isFinishing);
        // The success text for a modified card is a literal, not a string resource.
        assertEquals("修改银行卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6217000011112222333", user(me).get("bank_card_no").getAsString());
        assertEquals("中国工商银行", AccountManager.getBankName());
    }

    @Test
    public void withdrawPreviewsTheFeeAndSubmits() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        earn(me, 20000);
        addCard(me);
        CommissionActivity commission = commission("200.0");
        click(commission.findViewById(R.id.confirm));
        WithdrawActivity withdraw = next(commission, WithdrawActivity.class);
        assertEquals("当前余额：¥200.0", text(withdraw, R.id.balance));
        assertEquals("招商银行", text(withdraw, R.id.bank_name));

        // Below 500 only the fixed fee applies: 100 + 1.00 = 101.00. The brokerage shows the
        // amount as typed, without decimals.
        type(withdraw, R.id.number, "100");
        // below 500 only the fixed 1 yuan is charged
        assertEquals("¥ 100", text(withdraw, R.id.brokerage));
        assertEquals("¥ 1.00", text(withdraw, R.id.fee));
        assertEquals("¥ 101.00", text(withdraw, R.id.amount));
        click(withdraw.findViewById(R.id.confirm));
        waitFor(withdraw::isFinishing);
        assertEquals(app.getString(R.string.submitted_to_audit_success), ShadowToast.getTextOfLatestToast());
        // Both the amount and the fee are taken from the balance: 20000 − 10000 − 100 = 9900
        // cents.
        assertEquals(9900, user(me).get("account_balance").getAsInt());
        JsonArray history = me.call("GET", "/wallet/withdraw_history?page=0").getAsJsonArray("data");
        assertEquals(1, history.size());
        assertEquals("10000", history.get(0).getAsJsonObject().get("brokerage").getAsString());
        assertEquals("100", history.get(0).getAsJsonObject().get("fee").getAsString());
    }

    @Test
    public void withdrawFeeRuleAmountChecksAndServerRefusal() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        earn(me, 10000);
        addCard(me);
        commission("100.0");
        WithdrawActivity withdraw = launch(WithdrawActivity.class);
        // The fee rule traced: 499.99 pays the fixed 1.00. 500.01 pays 1 + 500.01 × 0.006 =
        // 4.00006, shown as 4.00. 1000 pays 1 + 6 = 7.00. An empty field shows zero for both.
        String[][] previews = {{"499.99", "¥ 1.00", "¥ 500.99"}, {"500.01", "¥ 4.00", "¥ 504.01"},
                {"1000", "¥ 7.00", "¥ 1007.00"}, {"", "¥ 0.00", "¥ 0.00"}};
        for (String[] p : previews) {
            type(withdraw, R.id.number, p[0]);
            assertEquals(p[0], p[1], text(withdraw, R.id.fee));
            assertEquals(p[0], p[2], text(withdraw, R.id.amount));
        }

        // The range checks run on the device before any balance check, which is why 10000.01 gets
        // the amount error even though only 100 is held. Anything from 0.99 down is refused, and
        // so is anything above 10000.
        String[][] refused = {{"", "total_fee_error_tips"}, {"0.99", "brokerage_error_tips"},
                {"10000.01", "brokerage_error_tips"}};
        for (String[] r : refused) {
            type(withdraw, R.id.number, r[0]);
            click(withdraw.findViewById(R.id.confirm));
            assertEquals(r[0], app.getString(app.getResources().getIdentifier(r[1], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // 99.5 plus the fee is more than the 100 held
        type(withdraw, R.id.number, "99.5");
        // 99.5 passes the local checks; the server refuses it because 99.5 + 1 = 100.5 is more
        // than 100, and the balance stays at 10000 cents.
        click(withdraw.findViewById(R.id.confirm));
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertEquals(10000, user(me).get("account_balance").getAsInt());
        // the backend can't be reached
        BackendServer.stop();
        // The toast state is cleared so the wait below sees only a toast raised by this failed
        // request.
        ShadowToast.reset();
        type(withdraw, R.id.number, "50");
        click(withdraw.findViewById(R.id.confirm));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void dealRecordsListEarningsAndWithdrawalsInTabs() throws Exception {
        Device me = loginApp(MOBILE, "小明同学");
        earn(me, 15000);
        earn(me, 20000);
        addCard(me);
        // The withdrawal is made on the server in cents: 100 yuan plus a fee of 1.
        me.call("POST", "/wallet/withdraw", "brokerage", "10000", "fee", "100");
        DealRecordActivity deal = launch(DealRecordActivity.class);
        View earnView = page(deal, EarnFragment.class);
        View withdrawView = page(deal, WithdrawFragment.class);
        // Both tabs load asynchronously, so the wait is on each tab's own text.
        waitFor(() -> texts(earnView).contains("+150.00") && texts(withdrawView).contains("-100.00"));
        List<String> earned = texts(earnView);
        // The newer earning, 200, is listed above the older one, 150.
        assertTrue(earned.indexOf("+200.00") < earned.indexOf("+150.00"));
        assertTrue(earned.contains("总金额：350.00"));
        // The withdrawal tab shows the fee and the total left: 350 − 100 − 1 = 249.00.
        assertTrue(texts(withdrawView).containsAll(Arrays.asList("请求提现", "手续费：1.00", "总金额：249.00")));

        ViewPager pager = deal.findViewById(R.id.viewpager);
        int yellow = app.getResources().getColor(R.color.bgYellow);
        int gray = app.getResources().getColor(R.color.textColorGray);
        // Clicking the tab moves the pager, and the text colours and underlines swap with it.
        click(deal.findViewById(R.id.tv_withdraw_list));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(yellow, ((TextView) deal.findViewById(R.id.tv_withdraw_list)).getCurrentTextColor());
        assertEquals(gray, ((TextView) deal.findViewById(R.id.tv_earn)).getCurrentTextColor());
        assertEquals(View.GONE, deal.findViewById(R.id.line1).getVisibility());
        assertEquals(View.VISIBLE, deal.findViewById(R.id.line2).getVisibility());
        // Moving the pager directly swaps the styling back, so the styling follows page changes,
        // not only tab clicks.
        pager.setCurrentItem(0);
        assertEquals(yellow, ((TextView) deal.findViewById(R.id.tv_earn)).getCurrentTextColor());
        assertEquals(gray, ((TextView) deal.findViewById(R.id.tv_withdraw_list)).getCurrentTextColor());
        assertEquals(View.VISIBLE, deal.findViewById(R.id.line1).getVisibility());
        assertEquals(View.GONE, deal.findViewById(R.id.line2).getVisibility());
    }
}
