/*
 * Builds its screen in code: a vertical layout with a text showing the starting intent's amount,
 * fine and fee-head extras, and a Close button that ends the activity with RESULT_CANCELED. Back
 * is not overridden and ends it with the platform's default RESULT_CANCELED, so the caller's
 * onActivityResult always sees a cancel.
 */
package com.zenvotec.alphores;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the payment gateway screen: it shows what FeeDetails hands it, takes no payment
 * and closes unpaid (RESULT_CANCELED).
 */
public class PaymentOptions extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView details = new TextView(this);
		// A missing extra reads as null and is shown as the text "null".
		details.setText("Payment gateway stand-in: no payment is taken.\nAmount: "
				+ getIntent().getStringExtra("amount") + "\nFine: "
				+ getIntent().getStringExtra("Fine_amount") + "\nFee heads: "
				+ getIntent().getStringExtra("fee_header"));
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		layout.addView(details);
		layout.addView(close);
		setContentView(layout);
	}
}
