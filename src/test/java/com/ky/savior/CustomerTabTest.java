/*
 * Opens the home list, taps the customer-service tab and inspects that fragment's view: with a
 * network up, its title is the customer-service string and its WebView loads a fixed page; with no
 * default network, or one reporting DISCONNECTED, the title reads no-network and nothing is
 * loaded.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ky.savior.fragment.DeviceCustomerFragment;
import com.ky.savior.main.MainListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 8: the customer-service tab loads its page when a network is up, and says so when none is. */
public class CustomerTabTest extends AppTest {

    private View page;

    @Test
    public void withNetworkShowsTitleAndLoadsPage() {
        openCustomerTab();
        assertEquals(app.getString(R.string.customer_service), title());
        assertEquals("https://warranty-shop.example/pages/free-extended-warranty",
                shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkShowsNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // no default network at all
        shadowOf(cm).setActiveNetworkInfo(null);
        openCustomerTab();
        assertEquals(app.getString(R.string.no_network), title());
        // A null last-loaded URL means loadUrl was never called on the WebView.
        assertNull(shadowOf(webView()).getLastLoadedUrl());

        // a default network that is not connected
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Opens a new home screen, and page is reassigned to that screen's fragment view, so the
        // earlier result does not carry over.
        openCustomerTab();
        assertEquals(app.getString(R.string.no_network), title());
        assertNull(shadowOf(webView()).getLastLoadedUrl());
    }

    private void openCustomerTab() {
        MainListActivity home = open(MainListActivity.class);
        home.findViewById(R.id.rlCustomer).performClick();
        // Runs pending main-thread work so the tab's fragment exists before page() searches for
        // it.
        idle();
        page = page(home, DeviceCustomerFragment.class);
    }

    private String title() {
        return ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
    }

    private WebView webView() {
        return page.findViewById(R.id.webView);
    }
}
