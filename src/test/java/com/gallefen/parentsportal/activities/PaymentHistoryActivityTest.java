/*
 * Checks under Robolectric that the payment history screen fills its list from the local
 * SchoolServer's payments, and that a bad sign-in makes it show the server's error. ScreenTest's
 * setup has already signed in and started the server. The first half reads one row's labels. The
 * second half changes only the stored password, so the server rejects the request.
 */
package com.gallefen.parentsportal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentHistoryActivityTest extends ScreenTest {
    @Test
    public void listsThePaymentsOrShowsTheServersError() throws Exception {
        PaymentHistoryActivity screen = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        // The rows come from an HTTP reply, so waitFor runs the looper until three rows exist;
        // after ten seconds it returns false and assertTrue fails.
        assertTrue(AppStart.waitFor(() -> screen.recyclerView.getChildCount() == 3));
        PaymentHistoryActivity.PaymentHistoryAdapter.PaymentViewHolder row = (PaymentHistoryActivity.PaymentHistoryAdapter.PaymentViewHolder)
                screen.recyclerView.getChildViewHolder(screen.recyclerView.getChildAt(1));
        assertEquals("Student ID: 1202", row.studentIdLabel.getText().toString());
        assertEquals("Reg. ID: 3302", row.registrationIdLabel.getText().toString());
        assertEquals("Trans. ID: 45002", row.transactionIdLabel.getText().toString());
        assertEquals("Tuition fee", row.particularsView.getText().toString());
        assertEquals("5500", row.classFeeView.getText().toString());
        assertEquals("5500", row.studentFeeView.getText().toString());
        assertEquals("5000", row.receivedFeeView.getText().toString());
        assertEquals("Receipt No: R-1102", row.receiptNoView.getText().toString());
        assertEquals("November", row.monthNameView.getText().toString());

        // The server's signedIn check then matches neither the family password nor the otp, so
        // answer returns the ERROR reply that awaitAlert reads.
        storePassword("stale-password");
        Robolectric.buildActivity(PaymentHistoryActivity.class).setup();
        assertEquals("Invalid school code, e-mail, password or family ID.", awaitAlert());
    }
}
