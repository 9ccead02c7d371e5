/*
 * Checks shared building blocks outside any screen flow. It covers the expandable transaction
 * list, growing and shrinking as parent rows are tapped. It covers the empty-field rule and the
 * clear button of amount fields. It also covers the server client's form post, against both a
 * known path and an unknown one.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.view.text.input.FieldValidator;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valvilia.go.adapters.ExpandableTransactionAdapter;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.ApiClient;
import org.valvilia.go.classes.DecimalButtonTextWatcher;
import org.valvilia.go.classes.PriceItem;

/** The shared pieces the jobs rest on: expandable lists, field rules and the server client. */
public class SharedGapsTest extends AppTest {

    /**
     * Builds a parent row with the given number of Amount children. These children are the rows
     * the adapter inserts when the parent is expanded.
     */
    private static PriceItem row(String code, int children) {
        Amount[] amounts = new Amount[children];
        for (int i = 0; i < children; i++) amounts[i] = new Amount("name" + i, "c" + i, "t", "1,000", "UGX");
        return new PriceItem(code, "Employer " + code, "cat", "2019-01-01", "1000", "", "1", Arrays.asList(amounts), "");
    }

    @Test
    public void tappingAParentRowShowsAndHidesItsChildren() {
        // A bare Activity hosts the list so its views have a window and can be laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ExpandableTransactionAdapter adapter = new ExpandableTransactionAdapter(activity,
                Arrays.asList(row("A", 2), row("B", 3)), "normal");
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // looks up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(2, adapter.getItemCount());

        // Worked order: [A, B] becomes [A, B, b0, b1, b2] after tapping B. Tapping A then gives
        // [A, a0, a1, B, b0, b1, b2], which moves B to position 3. Tapping B there leaves [A, a0,
        // a1, B].
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Laying out again after each click keeps the holders in line with the new positions.
        list.layout(0, 0, 480, 2000);
        assertEquals("B's three children follow it", 5, adapter.getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.layout(0, 0, 480, 2000);
        assertEquals(7, adapter.getItemCount());

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        list.layout(0, 0, 480, 2000);
        assertEquals("B, now third, closes again", 4, adapter.getItemCount());
    }

    @Test
    public void fieldRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setText("   ");
        // Text made only of spaces counts as empty and scores 0, while real text scores 1.
        assertEquals(0, FieldValidator.validateField(field));
        field.setText("Acme Ltd");
        assertEquals(1, FieldValidator.validateField(field));

        // the clear button of an amount field shows from four typed characters
        EditText amount = new EditText(activity);
        ImageButton clear = new ImageButton(activity);
        amount.addTextChangedListener(new DecimalButtonTextWatcher(amount, clear));
        // Three typed characters keep the clear button hidden, and the fourth shows it.
        amount.setText("123");
        assertEquals(View.GONE, clear.getVisibility());
        amount.setText("1234");
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    @Test
    public void serverClientEncodesFormsAndReportsFailures() {
        HashMap<String, String> form = new HashMap<>();
        // The form is built from keys in the adfad() table and values from AppUtils.
        form.put(APP._instance.adfad()[0], AppUtils.appleConfig);
        form.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
        form.put(APP._instance.adfad()[2], "amina.nakato@example.org");
        form.put(APP._instance.adfad()[11], "amina.nakato@example.org");
        // Posts the form to the server's "verify" path and expects a reply mentioning success.
        String reply = new ApiClient().postForm(AppUtils.waterMelonConfig + "verify", form);
        assertTrue(reply, reply.contains("success"));

        // For an unknown path, postForm returns the string "error" instead of throwing.
        assertEquals("error", new ApiClient().postForm(AppUtils.waterMelonConfig + "no_such_call", form));
    }
}
