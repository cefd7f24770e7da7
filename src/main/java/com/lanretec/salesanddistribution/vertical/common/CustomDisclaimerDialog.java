/*
 * Builds its whole view in code: a padded vertical layout holds a scrolling message that takes the
 * remaining height and a full-width OK button that dismisses the dialog.
 */
package com.lanretec.salesanddistribution.vertical.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Title-less dialog showing a text and an OK button that closes it.
 */
public class CustomDisclaimerDialog extends Dialog {

    public CustomDisclaimerDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px and 1.5 gives 24 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(messageView);
        // Height 0 with weight 1 gives the message all the space left after the button, so a long
        // text scrolls while the button stays on screen.
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }
}
