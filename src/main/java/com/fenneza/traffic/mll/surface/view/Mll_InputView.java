/*
 * An abstract phone-number input panel: it inflates its layout, loads up to 50 saved numbers from
 * the "recharge_history" preferences into an autocomplete dropdown, and hooks focus, item-click
 * and text listeners that each receive this view. The history list is shared with the
 * HistoryAdapter, so loading and clearing act on the same list the dropdown shows. Static helpers
 * hide the carrier line and check the number format. Subclasses supply onRechargeRequested and
 * onNumberSubmitted.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.surface.adapter.HistoryAdapter;
import com.fenneza.traffic.mll.surface.adapter.RechargeInputView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Mll_InputView extends LinearLayout implements RechargeInputView {

    View rootView;

    Context context;

    /**
     * Shared with each HistoryAdapter built here; loadHistory and clearHistory change this same
     * list.
     */
    private ArrayList<String> history = new ArrayList<String>();

    HistoryAdapter adapter;

    AutoCompleteTextView numberInput;

    LinearLayout carrierLayout;

    TextView carrierText;

    TextView tipsText;

    public Mll_InputView(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, then added to this layout as a fill-parent child at the end
        // of the constructor.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.mll_input_layout, null);
        numberInput = (AutoCompleteTextView) rootView
                .findViewById(R.id.input_number);
        carrierLayout = (LinearLayout) rootView.findViewById(R.id.yysline);
        carrierText = (TextView) rootView.findViewById(R.id.yysdq);
        tipsText = (TextView) rootView.findViewById(R.id.tips);
        tipsText.setText(this.context.getString(R.string.tourist_tips));
        SharedPreferences sharedPreferences = this.context
                .getSharedPreferences("recharge_history",
                        Context.MODE_PRIVATE);
        String historyNumber = sharedPreferences.getString("history", "");
        // Numbers are stored as one comma-separated string; loadHistory drops empty pieces.
        String[] strings = historyNumber.split(",");
        this.history.clear();
        // More than 50 stored numbers keep only the first 50, e.g. 60 entries load entries 0 to
        // 49.
        if (strings != null && strings.length > 50) {
            String[] preStrings = new String[50];
            System.arraycopy(strings, 0, preStrings, 0, preStrings.length);
            loadHistory(preStrings);
        } else if (strings != null) {
            loadHistory(strings);
        }
        adapter = new HistoryAdapter(this.history, this.context, this);
        numberInput.setAdapter(adapter);
        numberInput.setOnFocusChangeListener(new FocusChangeListener(this));
        numberInput.setOnItemClickListener(new ItemClickListener(this));
        numberInput.addTextChangedListener(new NumberTextWatcher(this));
        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
    }

    private void loadHistory(String[] strings) {
        // An empty array leaves the list untouched; otherwise the list is replaced, skipping null
        // and empty entries.
        if (strings != null && strings.length != 0) {
            this.history.clear();
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] != null && !strings[i].equals("")) {
                    history.add(strings[i]);
                }
            }
        }
    }

    /**
     * 隐藏运营商
     */
    static void hideCarrier(Mll_InputView view) {
        // Clears the text as well as hiding it, so nothing stale stays until showCarrier sets a
        // new name.
        view.carrierLayout.setVisibility(View.GONE);
        view.carrierText.setText("");
        view.carrierText.setVisibility(View.GONE);
    }

    /**
     * 判断是否为 1 开头的 11 位手机号码
     */
    static boolean isMobileNumber(String number) {
        // The two patterns accept an optional bracketed three-digit prefix and optional dash or
        // space separators, grouped 3-3-5 or 3-4-4.
        Matcher matcher = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$").matcher(number);
        Matcher matcher1 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$").matcher(number);
        boolean matched = matcher.matches() || matcher1.matches();
        // The result is true only when a pattern matches and the input is exactly 11 digits
        // beginning with 1. So "13812345678" passes, but "138-1234-5678" fails the 11-digit test,
        // and an empty string returns false.
        return (TextUtils.isEmpty(number) ? false : number.matches("[1]\\d{10}")) ? matched : false;
    }

    /**
     * 清除历史记录
     */
    @Override
    public final void clearHistory() {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("recharge_history",
                        Context.MODE_PRIVATE);
        // commit writes synchronously and removes every key in this preferences file, not just
        // "history".
        sharedPreferences.edit().clear().commit();
        history.clear();
        // A fresh adapter over the emptied list keeps the dropdown from offering old numbers.
        adapter = new HistoryAdapter(history, context, this);
        numberInput.setAdapter(adapter);
        numberInput.dismissDropDown();
    }

    public final void showTips(String tip) {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tip);
        // Sets red text even when the default tips text was shown before.
        tipsText.setTextColor(Color.parseColor("#ff0000"));
    }

    public abstract void onRechargeRequested();

    public abstract void onNumberSubmitted(String number);

    /**
     * 设置号码
     */
    public final void setNumber(String number) {
        // setText notifies the text watcher added in the constructor.
        numberInput.setText(number);
        // 设置 相对此编辑框 选中状态
        numberInput.setSelected(true);
        // 清除焦点
        numberInput.clearFocus();
    }

    /**
     * 显示运营商
     */
    public final void showCarrier(String carrier) {
        carrierLayout.setVisibility(View.VISIBLE);
        carrierText.setVisibility(View.VISIBLE);
        carrierText.setText(carrier);
    }
}
