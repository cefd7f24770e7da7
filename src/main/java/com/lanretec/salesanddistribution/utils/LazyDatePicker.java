package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date field typed digit by digit. The digits go into a hidden number EditText (child 0) and
 * fill the DD/MM/YYYY slots; when the eighth digit makes a real date the listener's onDatePick
 * gets it. showFullDateLayout(true) swaps the slots for the whole date as one text.
 */
public class LazyDatePicker extends LinearLayout {

    public enum DateFormat {
        DD_MM_YYYY("DDMMYYYY", "ddMMyyyy", "dd/MM/yyyy");

        private final String hints;
        private final String digitsPattern;
        private final String displayPattern;

        DateFormat(String hints, String digitsPattern, String displayPattern) {
            this.hints = hints;
            this.digitsPattern = digitsPattern;
            this.displayPattern = displayPattern;
        }
    }

    public interface OnDatePickListener {
        void onDatePick(Date dateSelected);
    }

    private static final int LENGTH = 8;

    private EditText digitsEditText;
    private LinearLayout slotsLayout;
    private TextView[] slots = new TextView[LENGTH];
    private TextView fullDateTextView;
    private DateFormat dateFormat = DateFormat.DD_MM_YYYY;
    private OnDatePickListener onDatePickListener;
    private Date date;
    /**
     * True while setDate or clear change the digits, so no pick is reported for them.
     */
    private boolean settingText = false;

    public LazyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        digitsEditText = new EditText(context);
        digitsEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        digitsEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        digitsEditText.setBackground(null);
        digitsEditText.setTextColor(Color.TRANSPARENT);
        digitsEditText.setCursorVisible(false);
        digitsEditText.setPadding(0, 0, 0, 0);
        addView(digitsEditText, new LayoutParams(1, 1));

        slotsLayout = new LinearLayout(context);
        slotsLayout.setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            slots[i] = newText(context);
            slotsLayout.addView(slots[i]);
            if (i == 1 || i == 3) {
                TextView separator = newText(context);
                separator.setText("/");
                slotsLayout.addView(separator);
            }
        }
        addView(slotsLayout);

        fullDateTextView = newText(context);
        fullDateTextView.setVisibility(GONE);
        addView(fullDateTextView);

        digitsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onDigitsChanged(s.toString());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(getContext());
            }
        });
        showSlots();
    }

    private TextView newText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        onDigitsChanged(digitsEditText.getText().toString());
    }

    public void setOnDatePickListener(OnDatePickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    /**
     * Fills the slots with the digits of text, in the order of the date format, for example
     * "01-04-2024" for 1 April 2024 with DD_MM_YYYY. The listener is not called.
     */
    public void setDate(String text) {
        setDigits(text.replaceAll("[^0-9]", ""));
    }

    /**
     * The entered date, or null while fewer than eight digits or no real date are entered.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Empties the slots and shows them again.
     */
    public void clear() {
        setDigits("");
        showFullDateLayout(false);
    }

    /**
     * Focuses the digits and opens the soft keyboard.
     */
    public void showKeyboard(Context context) {
        digitsEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(digitsEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True shows the entered date as one text instead of the slots; it takes effect only when a
     * full date is entered. False shows the slots.
     */
    public void showFullDateLayout(boolean show) {
        if (show && date != null) {
            fullDateTextView.setText(new SimpleDateFormat(dateFormat.displayPattern, Locale.US).format(date));
            fullDateTextView.setVisibility(VISIBLE);
            slotsLayout.setVisibility(GONE);
        } else {
            fullDateTextView.setVisibility(GONE);
            slotsLayout.setVisibility(VISIBLE);
        }
    }

    private void setDigits(String digits) {
        settingText = true;
        digitsEditText.setText(digits);
        digitsEditText.setSelection(digitsEditText.getText().length());
        settingText = false;
    }

    private void onDigitsChanged(String digits) {
        showSlots(digits);
        date = digits.length() == LENGTH ? parse(digits) : null;
        if (!settingText) {
            showFullDateLayout(false);
            if (date != null && onDatePickListener != null) {
                onDatePickListener.onDatePick(date);
            }
        }
    }

    private void showSlots() {
        showSlots(digitsEditText.getText().toString());
    }

    private void showSlots(String digits) {
        for (int i = 0; i < LENGTH; i++) {
            if (i < digits.length()) {
                slots[i].setText(String.valueOf(digits.charAt(i)));
                slots[i].setTextColor(Color.BLACK);
            } else {
                slots[i].setText(String.valueOf(dateFormat.hints.charAt(i)));
                slots[i].setTextColor(Color.GRAY);
            }
        }
    }

    private Date parse(String digits) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat.digitsPattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(digits, position);
        return position.getIndex() == digits.length() ? parsed : null;
    }
}
