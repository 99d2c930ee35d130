/*
 * Opens SelectProductActivity with MACs in the "addsStr" extra and drives its product list. A
 * category without sub types stores the devices at once and restarts at StartActivity. A category
 * with sub types swaps the list for them, and back steps up to the categories before finishing.
 * When a matching unpaired device is already stored, a link dialog appears and can group both
 * devices. Rows can be renamed through a dialog, and stored rows are read back through
 * BaseApplication's DAO.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.main.SelectProductActivity;
import com.ky.savior.main.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 5: the product-type screen stores the found devices as the category or sub type picked. */
public class SelectProductTest extends AppTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * The varargs array goes in whole as the String array extra "addsStr", the form
     * SearchDeviceActivity sends.
     */
    private SelectProductActivity openWith(String... macs) {
        Intent intent = new Intent(app, SelectProductActivity.class);
        intent.putExtra("addsStr", macs);
        return open(SelectProductActivity.class, intent);
    }

    /**
     * idle() runs first so list changes posted to the main looper have been laid out;
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, and
     * reading itemView would then throw.
     */
    private static View row(RecyclerView recycler, int pos) {
        idle();
        return recycler.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String name(RecyclerView recycler, int pos) {
        return ((TextView) row(recycler, pos).findViewById(R.id.tvProductName)).getText().toString();
    }

    @Test
    public void pickingHatStoresOneUngroupedDeviceAndRestarts() {
        SelectProductActivity screen = openWith(MAC);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // There are eight category rows; Hat sits at position 2 and Gloves at position 0.
        assertEquals(8, recycler.getAdapter().getItemCount());
        assertEquals("Hat", name(recycler, 2));

        row(recycler, 2).performClick();

        // With nothing stored beforehand, tapping Hat stores at once without a dialog: one row of
        // type 3, sub type 0 and group 0, the group the test name calls ungrouped.
        List<DeviceBean> all = BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().loadAll();
        assertEquals(1, all.size());
        DeviceBean hat = all.get(0);
        assertEquals(MAC, hat.getDeviceMac());
        assertEquals("Hat", hat.getDeviceName());
        assertEquals(3, hat.getDeviceType());
        assertEquals(0, hat.getDeviceSubType());
        assertEquals(0L, (long) hat.getGroupId());
        assertEquals(StartActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryWithSubTypesListsThemAndBackReturnsToCategories() {
        SelectProductActivity screen = openWith(MAC);
        RecyclerView recycler = screen.findViewById(R.id.recycler);

        row(recycler, 0).performClick(); // Gloves
        // Gloves replaces the list with its six sub types in the same RecyclerView, and nothing is
        // stored until a sub type is picked.
        assertEquals(6, recycler.getAdapter().getItemCount());
        assertEquals("Left glove", name(recycler, 0));
        assertEquals("Right glove", name(recycler, 1));
        assertEquals(0, BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().count());

        // The first back returns to the categories without finishing; only the second back
        // finishes the screen.
        screen.findViewById(R.id.ivBack).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(8, recycler.getAdapter().getItemCount());
        assertEquals("Gloves", name(recycler, 0));

        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightGloveWithUnpairedLeftGloveLinksBothInNewGroup() {
        // Socks (type 2, group 3) belong to another category and must stay untouched. The left
        // glove (type 1, sub type 1, group 0) is the unpaired counterpart to be offered.
        storeDevice("AA:BB:CC:DD:EE:03", "Socks", 2, 11, 3, 0);
        DeviceBean left = storeDevice("AA:BB:CC:DD:EE:02", "Left glove", 1, 1, 0, 1);
        SelectProductActivity screen = openWith(MAC);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        row(recycler, 0).performClick(); // Gloves
        row(recycler, 1).performClick(); // Right glove

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        RecyclerView candidates = dialog.findViewById(R.id.recyclerProduct);
        // Exactly one candidate is offered, the left glove; the socks are not listed.
        assertEquals(1, candidates.getAdapter().getItemCount());
        View candidate = row(candidates, 0);
        assertTrue(texts(candidate).contains("Left glove"));
        // The candidate is selected through llSelectDevice before llLink is pressed; idle() then
        // lets the saving work run.
        candidate.findViewById(R.id.llSelectDevice).performClick();
        dialog.findViewById(R.id.llLink).performClick();
        idle();

        DeviceBean right = stored(MAC);
        assertEquals(1, right.getDeviceType());
        assertEquals(2, right.getDeviceSubType());
        // The right glove gets sub type 2. Both gloves move to group 4, one above the group 3 the
        // socks already use in this data, and both take the category name "Gloves".
        assertEquals(4L, (long) right.getGroupId());
        assertEquals("Gloves", right.getDeviceName());
        DeviceBean paired = stored(left.getDeviceMac());
        assertEquals(4L, (long) paired.getGroupId());
        assertEquals("Gloves", paired.getDeviceName());
        assertEquals(3L, (long) stored("AA:BB:CC:DD:EE:03").getGroupId());
        assertFalse(dialog.isShowing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hatLinkedWithAnUnpairedCounterpartKeepsTheHatType() {
        // A stored unpaired right mitten (type 1, sub type 4, group 0) makes Hat open the link
        // dialog; llLink is pressed without selecting any candidate.
        storeDevice("AA:BB:CC:DD:EE:04", "Right mitten", 1, 4, 0, 0);
        SelectProductActivity screen = openWith(MAC);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        row(recycler, 2).performClick(); // Hat
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.llLink).performClick();
        idle();

        // Even after linking, the new device keeps the Hat category's type 3.
        assertEquals(3, stored(MAC).getDeviceType());
    }

    @Test
    public void renameRefusesEmptyNameAndTakesANewOne() {
        SelectProductActivity screen = openWith(MAC);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        row(recycler, 2).findViewById(R.id.llRename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.etNumber);
        // The rename dialog opens filled with the row's current name.
        assertEquals("Hat", name.getText().toString());

        name.setText("");
        dialog.findViewById(R.id.llConfirm).performClick();
        // An empty name is refused with the not_null toast, the dialog stays open and the row
        // keeps "Hat".
        assertEquals(app.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Hat", name(recycler, 2));

        // Surrounding spaces are trimmed, so " Cap " is shown as "Cap", and the dialog closes.
        name.setText(" Cap ");
        dialog.findViewById(R.id.llConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Cap", name(recycler, 2));
    }
}
