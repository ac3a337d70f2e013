/*
 * Drives an OverlayModule end to end under Robolectric. A local HTTP server records tracking pings
 * by path. A proxy records every ModuleCallback and ModuleStateListener call as its name plus
 * arguments. open builds a config, opens the module, then builds the AppModuleActivity from the
 * intent it started. Each test then sends page and link events through the web view's client and
 * checks the layout, the close button, the pings and the recorded events.
 */
package com.apptracker.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apptracker.android.listener.ModuleCallback;
import com.apptracker.android.listener.ModuleStateListener;
import com.apptracker.android.service.ModuleSession;
import com.apptracker.android.view.ModuleWebView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OverlayModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorded calls in the order they happen, such as setActive[true].
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A blocking queue, since pings arrive on PingTask threads while the test thread waits for
     * them.
     */
    private final BlockingQueue<String> pings = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String base;
    private OverlayModule module;
    private AppModuleActivity activity;
    private RelativeLayout container;
    private ModuleWebView webView;
    private WebViewClient client;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            pings.add(exchange.getRequestURI().getPath());
            // -1 means no response body, so each ping completes at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the port before the next test.
        server.stop(0);
    }

    /** Opens a module as a caller does, on a config with the given keys added. */
    private void open(String keys) throws Exception {
        open(config(keys));
    }

    private AdConfig config(String keys) throws Exception {
        // Every config has html, a 200 x 300 size at 10,20, full screen, maskAlpha 0.6, one close
        // URL, one click URL and two impression URLs. keys is spliced in before the closing brace,
        // so it must begin with a comma.
        return AdConfig.fromJson(new JSONObject("{\"html\":\"<p>ad</p>\",\"positionX\":10,\"positionY\":20,\"width\":200,"
                + "\"height\":300,\"fullScreen\":1,\"maskAlpha\":\"0.6\",\"closeTrackingUrls\":[\"" + base
                + "/close\"],\"clickTrackingUrls\":[\"" + base + "/click\"],\"impressionUrls\":[\"" + base
                + "/imp1\",\"" + base + "/imp2\"]" + keys + "}"));
    }

    private void open(AdConfig config) {
        // One proxy implements both interfaces, so callback and listener calls land in one list in
        // true order.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleCallback.class, ModuleStateListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        module = new OverlayModule(app, (ModuleStateListener) recorder);
        module.setCallback((ModuleCallback) recorder);
        module.init(app, "wall1", config);
        // open starts AppModuleActivity from the application context. The shadow keeps that
        // intent, and the next lines build a real activity from it.
        module.open(app, "wall1", config);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(AppModuleActivity.class, intent).setup().get();
        // The module's root layout is the first child of the content frame.
        container = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = child(ModuleWebView.class);
        // This is the client ModuleWebView installed, so calling it directly fires the page events
        // the module would get from a real load.
        client = shadowOf(webView).getWebViewClient();
    }

    private <T extends View> T child(Class<T> type) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Compares exact classes, so ImageView does not match an ImageButton, which is a
            // subclass of it.
            if (container.getChildAt(i).getClass() == type) return type.cast(container.getChildAt(i));
        }
        return null;
    }

    private Set<String> pings(int count) throws InterruptedException {
        Set<String> paths = new HashSet<>();
        // A ping still missing after 5 s puts null in the set, so the comparison fails instead of
        // hanging.
        for (int i = 0; i < count; i++) paths.add(pings.poll(5, TimeUnit.SECONDS));
        return paths;
    }

    @Test
    public void showing() throws Exception {
        open("");
        // Opening alone reports active and started; no ready yet.
        assertEquals(List.of("setActive[true]", "onModuleStarted[wall1]"), events);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(300, params.height);
        // the layout centres the content on the display
        assertEquals((activity.getResources().getDisplayMetrics().widthPixels - 200) / 2, params.leftMargin);
        View shade = container.getChildAt(0);
        // maskAlpha 0.6 of 255 gives 153.
        assertEquals(153, ((ColorDrawable) shade.getBackground()).getAlpha());
        // The shade stays hidden until the page finishes.
        assertEquals(View.INVISIBLE, shade.getVisibility());

        client.onPageFinished(webView, null);
        // Finishing the page reports ready with an empty id, then ends the module; events 0 and 1
        // are from opening.
        assertEquals(List.of("onReady[, false, false]", "onModuleEnded[wall1]"), events.subList(2, 4));
        // Compared as a set because the two impression pings may arrive in either order.
        assertEquals(Set.of("/imp1", "/imp2"), pings(2));
        assertEquals(View.VISIBLE, shade.getVisibility());
        assertNotNull(((BitmapDrawable) child(ImageButton.class).getDrawable()).getBitmap());
    }

    @Test
    public void closeButtonShowsAfterItsDelay() throws Exception {
        // closeDelay 2 holds the button back for two seconds.
        open(",\"closeDelay\":2");
        client.onPageFinished(webView, null);
        // Until then there is no button; a plain ImageView with a background is shown instead.
        assertNull(child(ImageButton.class));
        assertNotNull(child(ImageView.class).getBackground());
        // Advancing the main looper's clock by 2 s runs the delayed swap from image to button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(child(ImageView.class));
        assertNotNull(child(ImageButton.class));
    }

    @Test
    public void clickPingsTrackingAndFallsBackToTheBackupUrl() throws Exception {
        open("");
        // false means the view loads the link itself, because clickOpenNative is off.
        assertFalse(client.shouldOverrideUrlLoading(webView, base + "/landing"));
        assertEquals("onModuleClicked[wall1]", events.get(2));
        // Following the link pings closeTrackingUrls, which shows as /close.
        assertEquals(Set.of("/close"), pings(1));
        // After 15 s of looper time the module opens the link outside and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(base + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickOpensOutsideWhenOpenNative() throws Exception {
        open(",\"clickOpenNative\":1");
        // With clickOpenNative 1 the link is taken from the view and opened through ACTION_VIEW at
        // once.
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "/landing"));
        assertEquals(base + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void closeButtonPingsClicksAndClosesTheModule() throws Exception {
        open(",\"allowRewardNotifier\":1");
        client.onPageFinished(webView, null);
        // Drains the two impression pings so the next poll sees only the button's ping.
        pings(2);
        child(ImageButton.class).performClick();
        // The close button pings clickTrackingUrls, which shows as /click.
        assertEquals(Set.of("/click"), pings(1));
        // Closing detaches both the web view and the root layout.
        assertNull(webView.getParent());
        assertNull(container.getParent());
        assertTrue(activity.isFinishing());
        // With allowRewardNotifier 1 the closed event carries true; the next test, without it,
        // gets false.
        assertEquals(List.of("setActive[false]", "onModuleClosed[wall1, true]"),
                events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void linkCloseAndFinishWithoutTrackingListsOrActivity() throws Exception {
        AdConfig config = config("");
        // With both tracking lists null, the link, the close and the finish must still work.
        config.setCloseUrls(null);
        config.setClickUrls(null);
        open(config);
        client.onPageFinished(webView, null);
        assertFalse(client.shouldOverrideUrlLoading(webView, base + "/landing"));
        // A second module with no listener, finished with a null activity, still ends the shared
        // static session.
        new OverlayModule(app, null).finish(null, "wall1");
        assertFalse(ModuleSession.isActive());
        child(ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("onModuleClosed[wall1, false]", events.get(events.size() - 1));
    }

    @Test
    public void backClosesOnlyWhenTheModuleCanClose() throws Exception {
        open("");
        // A plain config cannot close, so Back leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A video with allowSkip 1 can close. Opening again replaces the static module, and the
        // rebuilt activity finishes on Back.
        open(",\"video\":{\"mediaUrl\":\"" + base + "/v.mp4\",\"allowSkip\":1}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateLayoutSwapsSizeWhenTheRotationDoesNotFit() throws Exception {
        open("");
        // Starting from 200 wide and 300 tall, 2 gives 300 by 200, and 1 brings the width back to
        // 200.
        module.updateLayout(2);
        assertEquals(300, webView.getLayoutParams().width);
        assertEquals(200, webView.getLayoutParams().height);
        module.updateLayout(1);
        assertEquals(200, webView.getLayoutParams().width);
    }
}
