/*
 * Robolectric tests of the paged mask catalogue, each run against its own MaskServer serving a
 * folder's images. The server's addresses are written to Prefs after the app starts, which works
 * because the fragment reads masks_api anew for every request. The tests open the catalogue, drive
 * paging by scrolling, and observe results through the adapter's item count, the server's request
 * log and the activity's message box.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.morph.server.MaskServer;
import com.alridex.morph.utils.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 10: the cloud masks catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CloudMasksTest {
    private MaskServer server;

    @After
    public void stopServer() {
        // Every test calls startWith first, so the server is set here.
        server.close();
    }

    /** The app pointed at a stand-in catalogue of the folder's images. */
    App startWith(File folder) throws Exception {
        server = new MaskServer(folder);
        App app = new App();
        Prefs prefs = new Prefs(app.activity);
        prefs.setString("masks_api", server.apiAddress());
        prefs.setString("masks_cdn", server.cdnAddress());
        return app;
    }

    static RecyclerView openCatalogue(App app) {
        // The catalogue is the last entry of the masks list.
        app.pick(R.id.button_masks_alt, app.activity.items.size() - 1);
        return app.activity.findViewById(R.id.mask_recycler);
    }

    /** The catalogue pages asked for (the thumbnails are fetched from the same server). */
    List<String> pages() {
        List<String> pages = new ArrayList<>();
        // Copied under the log's own lock, since requests keep arriving while tests poll.
        synchronized (server.requests) {
            for (String request : server.requests) {
                if (request.contains("?page=")) {
                    pages.add(request);
                }
            }
        }
        return pages;
    }

    static String messageTitle(App app) {
        // An empty title while the curtain is hidden keeps framesUntil waiting until a box
        // appears.
        return app.activity.findViewById(R.id.ui_curtain).getVisibility() == View.VISIBLE
                ? ((TextView) app.activity.findViewById(R.id.message_box_title)).getText().toString() : "";
    }

    @Test
    public void theCataloguePagesWhileScrollingUntilAnEmptyPageAndBackRestoresTheMainScreen() throws Exception {
        App app = startWith(new File("stubs/server/masks"));
        RecyclerView catalogue = openCatalogue(app);
        assertEquals(View.GONE, app.activity.findViewById(R.id.main_effects).getVisibility());
        // Page 1 is asked for once when the view is made.
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() == MaskServer.PAGE_SIZE);
        assertEquals(1, pages().size());

        catalogue.scrollToPosition(MaskServer.PAGE_SIZE - 1);
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() == 30);
        catalogue.scrollToPosition(29);
        // Reaching the end of 30 items asks for page 3.
        app.framesUntil(() -> pages().size() == 3);
        catalogue.scrollToPosition(0);
        App.idle();
        // Page 3 brought nothing, so isLastPage is set and returning to the end sends no fourth
        // request.
        catalogue.scrollToPosition(29);
        app.frame();
        assertEquals("GET /api/morph?page=3", pages().get(2));
        assertEquals(3, pages().size());

        // Back pops the fragment, bringing back the main effects view and emptying the container.
        app.activity.findViewById(R.id.webView_back).performClick();
        App.idle();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.main_effects).getVisibility());
        assertNull(app.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void aFailedRequestIsReportedInTheMessageBox() throws Exception {
        App app = startWith(new File("stubs/server/masks"));
        // With the server closed before the catalogue opens, page 1 fails and onFailure reports
        // it.
        server.close();
        openCatalogue(app);
        app.framesUntil(() -> messageTitle(app).equals(app.activity.getString(R.string.error)));
        assertEquals(app.activity.getString(R.string.connection_problem),
                ((TextView) app.activity.findViewById(R.id.maessage_box_text1)).getText().toString());
    }

    @Test
    public void anEmptyCatalogueSaysThatThereIsNothingToLoad() throws Exception {
        // An empty folder answers page 1 with an empty array: no item is added, so the
        // notification appears and isLastPage stops further pages.
        App app = startWith(Files.createTempDirectory("empty").toFile());
        RecyclerView catalogue = openCatalogue(app);
        app.framesUntil(() -> messageTitle(app).equals(app.activity.getString(R.string.notification)));
        assertEquals(app.activity.getString(R.string.no_more_presets_to_load),
                ((TextView) app.activity.findViewById(R.id.maessage_box_text1)).getText().toString());
        catalogue.scrollToPosition(0);
        app.frame();
        assertEquals(1, pages().size());
        assertFalse(catalogue.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        App app = startWith(new File("stubs/server/masks"));
        RecyclerView catalogue = openCatalogue(app);
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() == MaskServer.PAGE_SIZE);

        // The server answers 404 outside /api/morph.
        Prefs prefs = new Prefs(app.activity);
        // The 404 goes through onFailure, which drops page 2 and winds the counter back to 1.
        prefs.setString("masks_api", server.apiAddress() + "/moved");
        catalogue.scrollToPosition(MaskServer.PAGE_SIZE - 1);
        app.framesUntil(() -> messageTitle(app).equals(app.activity.getString(R.string.error)));

        prefs.setString("masks_api", server.apiAddress());
        // Scrolling to the top first lets the next scroll reach the end afresh.
        catalogue.scrollToPosition(0);
        App.idle();
        catalogue.scrollToPosition(MaskServer.PAGE_SIZE - 1);
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() == 30);
        // Page 2 is requested again at the restored address and brings the list to 30.
        assertEquals(List.of("GET /api/morph?page=1", "GET /api/morph?page=2"), pages());
    }

    @Test
    public void anItemWithoutAShaIsShown() throws Exception {
        App app = startWith(new File("stubs/server/masks"));
        // Port 0 lets the system pick a free loopback port.
        HttpServer noSha = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noSha.createContext("/api/morph", exchange -> {
            // Page 1 holds one object without sha and every other page is empty, so the item shows
            // only through the cover_url fallback.
            String page = exchange.getRequestURI().getQuery().endsWith("=1") ? "{\"id\":1,\"name\":\"a\",\"cover_url\":\"./files/a.png\"}" : "";
            byte[] body = ("[" + page + "]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noSha.start();
        try {
            new Prefs(app.activity).setString("masks_api", "http://127.0.0.1:" + noSha.getAddress().getPort());
            RecyclerView catalogue = openCatalogue(app);
            app.framesUntil(() -> catalogue.getAdapter().getItemCount() == 1);
        } finally {
            // Stopped in finally so a timed-out wait still frees the port.
            noSha.stop(0);
        }
    }

    @Test
    public void aRebuiltCatalogueViewKeepsThePagesLoadedSoFar() throws Exception {
        App app = startWith(new File("stubs/server/masks"));
        RecyclerView catalogue = openCatalogue(app);
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() == MaskServer.PAGE_SIZE);

        FragmentManager fragments = app.activity.getSupportFragmentManager();
        Fragment cloud = fragments.findFragmentById(R.id.fragment_container);
        // Detach and attach rebuild the view on the same fragment instance, whose list and
        // recorded pages survive; page 1 is recorded, so no new request is made and the new
        // adapter shows the kept items.
        fragments.beginTransaction().detach(cloud).commitNow();
        fragments.beginTransaction().attach(cloud).commitNow();
        RecyclerView rebuilt = app.activity.findViewById(R.id.mask_recycler);
        app.frame();
        assertEquals(MaskServer.PAGE_SIZE, rebuilt.getAdapter().getItemCount());
    }

    @Test
    public void anAnswerThatComesAfterTheCatalogueIsClosedIsStillReported() throws Exception {
        App app = startWith(new File("stubs/server/masks"));
        // A server that takes the request and never answers; closing it breaks the connection.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Prefs(app.activity).setString("masks_api", "http://127.0.0.1:" + silent.getLocalPort());
            openCatalogue(app);
            // The fragment is closed while its request is still pending.
            app.activity.findViewById(R.id.webView_back).performClick();
            App.idle();
            assertNull(app.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
        // The failure callback posts through the activity it was attached to, so the error box
        // appears after the fragment is gone.
        app.framesUntil(() -> messageTitle(app).equals(app.activity.getString(R.string.error)));
    }
}
