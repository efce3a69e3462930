/*
 * Robolectric tests that walk the course screens from the dashboard down to a single post, run
 * against the local BackendServer, whose seeded data fixes every expected title, price and count.
 * Before each test the user is logged in through Host. The splash then runs until it opens the
 * dashboard, and the test waits for the toast that reports the course tree has arrived, because
 * the category screens list whatever has been loaded by then. Navigation is done as a user would:
 * a view is clicked, the intent it starts is read from Robolectric's record, and Host turns that
 * intent into a running activity. Reading the record removes the intent, so each click's intent
 * must be read once, right after the click and before the next one.
 */
package com.zalvevia.accountancyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalvevia.accountancyapp.Host.openRow;
import static com.zalvevia.accountancyapp.Host.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevia.accountancyapp.Activities.CIAActivity;
import com.zalvevia.accountancyapp.Activities.CMAActivity;
import com.zalvevia.accountancyapp.Activities.CPAActivity;
import com.zalvevia.accountancyapp.Activities.ChapterActivity;
import com.zalvevia.accountancyapp.Activities.DashBoardActivity;
import com.zalvevia.accountancyapp.Activities.ExcelActivity;
import com.zalvevia.accountancyapp.Activities.PackageListActivity;
import com.zalvevia.accountancyapp.Activities.PaymentActivity;
import com.zalvevia.accountancyapp.Activities.PdfRenderActivity;
import com.zalvevia.accountancyapp.Activities.PostsActivity;
import com.zalvevia.accountancyapp.Activities.SAPActivity;
import com.zalvevia.accountancyapp.Activities.SectionsActivity;
import com.zalvevia.accountancyapp.Activities.TallyActivity;
import com.zalvevia.accountancyapp.Activities.VideoStreamActivity;
import com.zalvevia.accountancyapp.Utils.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Four parallel tables indexed by category. Entry i of CATEGORIES is the activity that the
     * dashboard tile TILES[i] and the drawer item DRAWER[i] must start, and LISTS[i] is the list
     * inside that activity. Reordering one table without the others makes the loops compare the
     * wrong pairs.
     */
    private static final Class<?>[] CATEGORIES = {CIAActivity.class, CMAActivity.class, CPAActivity.class,
            SAPActivity.class, ExcelActivity.class, TallyActivity.class};
    private static final int[] TILES = {R.id.ciaRl, R.id.cmaRl, R.id.cpaRl, R.id.sapRl, R.id.excelRl, R.id.tallyRl};
    private static final int[] DRAWER = {R.id.nav_cia, R.id.nav_cma, R.id.nav_cpa, R.id.nav_sap, R.id.nav_excel, R.id.nav_tally};
    private static final int[] LISTS = {R.id.ciaRv, R.id.cmaRv, R.id.cpaRv, R.id.sapRv, R.id.excelRv, R.id.tallyRv};

    private DashBoardActivity dashboard;

    /** Sara has bought CIA's first section (101), not its second (102). */
    @Before
    public void logInAndLoad() throws Exception {
        // Grants permissions, sets a signature and registers the Facebook provider before any app
        // screen is built. logIn then stores a user, which makes the splash route to the dashboard
        // rather than to login.
        Host.install();
        Host.logIn("sara@example.com", "sara1234");
        dashboard = Host.fromSplash();
        // The toast text is the backend's answer message for the course tree, so waiting for it
        // means the categories are in place before a tile is tapped. A run that never sees it
        // fails after Host's 10 s limit.
        Host.waitFor(() -> "Data loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Throws ClassCastException if the id names no TextView, and NullPointerException if the
     * parent has no view with that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow remembers the resource the drawable came from, so icons are
     * compared by resource id rather than by pixels.
     */
    private static int drawn(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Counts the adapter's items, not the laid-out rows, so it reflects a filtered or empty data
     * set even before the list has been drawn.
     */
    private static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Reads and removes the next started intent. A second call after one click gets null and
     * throws.
     */
    private static String startedClass(Activity from) {
        return Host.started(from).getComponent().getClassName();
    }

    /**
     * Taps the ciaRl tile, opens the CIAActivity it starts, then opens row 0 of its list. The
     * returned type is inferred from the caller's assignment, so if a different activity opens,
     * the assignment fails with ClassCastException.
     */
    private SectionsActivity ciaSections() throws Exception {
        dashboard.findViewById(R.id.ciaRl).performClick();
        return openRow(Host.open(Host.started(dashboard)), R.id.ciaRv, 0);
    }

    /**
     * Row 0 of the sections list is the bought section, so its tap opens chapters rather than the
     * "buy first" toast. Row 0 of the chapters list then opens the first chapter's posts.
     */
    private PostsActivity firstChapterPosts() throws Exception {
        return openRow(openRow(ciaSections(), R.id.sectionsRv, 0), R.id.postsRv, 0);
    }

    @Test
    public void dashboardShowsTheUserAndOpensEveryScreen() throws Exception {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // The drawer header shows the name and email of the user stored by logIn in @Before.
        assertEquals("Sara Ahmed", text(nav.getHeaderView(0), R.id.tvUserName));
        assertEquals("sara@example.com", text(nav.getHeaderView(0), R.id.tvEmail));
        for (int i = 0; i < CATEGORIES.length; i++) {
            dashboard.findViewById(TILES[i]).performClick();
            assertEquals(CATEGORIES[i].getName(), startedClass(dashboard));
            // The drawer item is checked on its own. startedClass above already took the tile's
            // intent, so this intent can only come from the drawer.
            nav.getMenu().performIdentifierAction(DRAWER[i], 0);
            assertEquals(CATEGORIES[i].getName(), startedClass(dashboard));
        }
        // Both the drawer's settings item and the options menu's settings action must lead to the
        // package list.
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(PackageListActivity.class.getName(), startedClass(dashboard));
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        assertEquals(PackageListActivity.class.getName(), startedClass(dashboard));

        // The latest toast already reads "Data loaded" from @Before. Only a rise in the toast
        // count proves that Home fetched the data again.
        int toasts = ShadowToast.shownToastCount();
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Data loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryScreensListTheirOwnSubcategories() throws Exception {
        // The expected first subcategory of each category, in the same order as CATEGORIES.
        String[] first = {"Part 1: Essentials of Internal Auditing", "Part 1: Financial Planning",
                "Financial Accounting and Reporting", "SAP FICO", "Excel for Accountants", "Tally Prime Basics"};
        for (int i = 0; i < CATEGORIES.length; i++) {
            dashboard.findViewById(TILES[i]).performClick();
            Activity category = Host.open(Host.started(dashboard));
            // The seeded data gives the first category two subcategories and every other category
            // one.
            assertEquals(i == 0 ? 2 : 1, count(category, LISTS[i]));
            assertEquals(first[i], text(row(category, LISTS[i], 0), R.id.subcategory_name));
        }
        dashboard.findViewById(R.id.ciaRl).performClick();
        CIAActivity cia = Host.open(Host.started(dashboard));
        // Tapping the second subcategory starts the sections screen with positions as extras: CId
        // 0 is the category's place in the list and subCId 1 is the tapped row.
        row(cia, R.id.ciaRv, 1).performClick();
        Intent sections = Host.started(cia);
        assertEquals("Part 2: Practice of Internal Auditing", sections.getStringExtra("heading"));
        assertEquals(0, sections.getIntExtra("CId", -1));
        assertEquals(1, sections.getIntExtra("subCId", -1));
    }

    @Test
    public void categoryScreensOpenEmptyBeforeAnyCategoriesAreLoaded() throws Exception {
        // With no category list at all, each category screen must still open and show zero rows
        // instead of failing.
        AppManager.getInstance().setCatagoryItemList(null); // as at a fresh start, before the fetch answers
        for (int i = 0; i < CATEGORIES.length; i++) {
            dashboard.findViewById(TILES[i]).performClick();
            assertEquals(0, count(Host.open(Host.started(dashboard)), LISTS[i]));
        }
    }

    @Test
    public void sectionsOpenChaptersOnlyWhenBoughtAndOfferToBuy() throws Exception {
        SectionsActivity sections = ciaSections();
        // Row 0 is the section this user has bought and row 1 is one not bought. The backend sets
        // each section's bought_status for the asking user.
        View bought = row(sections, R.id.sectionsRv, 0);
        View locked = row(sections, R.id.sectionsRv, 1);
        assertEquals("$49", text(bought, R.id.post_price));
        assertEquals(R.drawable.ic_unlocked, drawn(((ImageView) bought.findViewById(R.id.post_status)).getDrawable()));
        assertEquals(R.drawable.ic_view, drawn(((ImageView) bought.findViewById(R.id.post_buy_view)).getDrawable()));
        assertEquals(R.drawable.ic_locked, drawn(((ImageView) locked.findViewById(R.id.post_status)).getDrawable()));
        assertEquals(R.drawable.ic_action_buy, drawn(((ImageView) locked.findViewById(R.id.post_buy_view)).getDrawable()));

        // A tap on the locked row's body only shows a toast; assertNull confirms that no screen
        // was started.
        locked.performClick();
        assertEquals("Kindly first Buy This Section", ShadowToast.getTextOfLatestToast());
        assertNull(Host.started(sections));
        // The buy icon instead starts PaymentActivity. The section's id and price travel as
        // strings, and the price has no currency sign: "59" here, against the "$49" shown on the
        // bought row.
        locked.findViewById(R.id.post_buy_view).performClick();
        Intent payment = Host.started(sections);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("102", payment.getStringExtra("sectionId"));
        assertEquals("Governance and Risk Management", payment.getStringExtra("sectionName"));
        assertEquals("59", payment.getStringExtra("sectionPrice"));

        // The bought row opens its chapters. Here sectionId is the row position 0, as an int, not
        // the section's own id string that the payment intent carries.
        bought.performClick();
        Intent chapters = Host.started(sections);
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("Foundations of Internal Auditing", chapters.getStringExtra("heading"));
        assertEquals(0, chapters.getIntExtra("sectionId", -1));
    }

    @Test
    public void chapterPdfIsDownloadedOnceThenOpenedFromTheSavedFile() throws Exception {
        ChapterActivity chapters = openRow(ciaSections(), R.id.sectionsRv, 0);
        // Tapping the second chapter row starts PostsActivity with chapterId 1, the row position.
        row(chapters, R.id.postsRv, 1).performClick();
        Intent posts = Host.started(chapters);
        assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(1, posts.getIntExtra("chapterId", -1));

        // Rebuilds the path where the app keeps downloaded chapter PDFs. The external-storage path
        // plus a folder is passed as the type to getExternalFilesDir, and the file is named after
        // the chapter title with "_pdf" appended.
        File saved = new File(chapters.getExternalFilesDir(
                android.os.Environment.getExternalStorageDirectory().getPath() + "/FtcGlobal/Pdfs/"),
                "Introduction to Internal Audit_pdf");
        // Deleting any copy left by an earlier run forces the first tap to download.
        saved.delete();
        row(chapters, R.id.postsRv, 0).findViewById(R.id.ivPdf).performClick();
        // The viewer intent is started only after the download finishes, so the test waits for it
        // instead of reading it at once.
        Intent view = Host.awaitStarted(chapters);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is handed out through the app's FileProvider authority with a read grant, which
        // a viewer in another app needs.
        assertEquals("com.zalvevia.accountancyapp.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Every PDF file begins with "%PDF", so this shows the served document was written to
        // disk.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF"));

        // Overwriting the file and tapping again checks the second path. The same content Uri is
        // handed out at once, with no wait, and the file keeps its content, so an existing file is
        // not downloaded again.
        Files.write(saved.toPath(), "kept".getBytes());
        row(chapters, R.id.postsRv, 0).findViewById(R.id.ivPdf).performClick();
        assertEquals(view.getData(), Host.started(chapters).getData());
        assertEquals("kept", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void postsShowTheirKindAndSearchByTitleOrFileName() throws Exception {
        PostsActivity posts = firstChapterPosts();
        View pdf = row(posts, R.id.postsRv, 0);
        View video = row(posts, R.id.postsRv, 1);
        // Posts show the price number first, as "5 $", unlike the sections' "$49".
        assertEquals("5 $", text(pdf, R.id.post_price));
        // The type badge is set as the view's background: the pdf or video drawable, by the kind
        // of post.
        assertEquals(R.drawable.pdf, drawn(pdf.findViewById(R.id.type).getBackground()));
        assertEquals(R.drawable.video, drawn(video.findViewById(R.id.type).getBackground()));
        // The video post is unlocked because posts take the bought status of their section.
        assertEquals(R.drawable.ic_unlocked, drawn(((ImageView) video.findViewById(R.id.post_status)).getDrawable()));

        EditText search = posts.findViewById(R.id.etSearch);
        // Search ignores case: upper-case "INDEPENDENCE" leaves only the post with that title. The
        // list changes only after the looper runs, so each step polls with waitFor.
        search.setText("INDEPENDENCE");
        Host.waitFor(() -> count(posts, R.id.postsRv) == 1);
        assertEquals("Independence and Objectivity", text(row(posts, R.id.postsRv, 0), R.id.post_title));
        // "charter.pdf" appears in no title but matches the post's file link, so the search also
        // looks at file names.
        search.setText("charter.pdf");
        Host.waitFor(() -> text(row(posts, R.id.postsRv, 0), R.id.post_title).equals("Audit Charter Notes"));
        assertEquals(1, count(posts, R.id.postsRv));
        // Clearing the text brings both posts back.
        search.setText("");
        Host.waitFor(() -> count(posts, R.id.postsRv) == 2);
    }

    @Test
    public void pdfPostsOpenTheViewerAndVideosThePlayer() throws Exception {
        PostsActivity posts = firstChapterPosts();
        // A PDF post opens PdfRenderActivity with its absolute link. The backend prefixes stored
        // links with its base address, which is url() without the trailing "api/".
        row(posts, R.id.postsRv, 0).performClick();
        Intent pdf = Host.started(posts);
        assertEquals(PdfRenderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Host.backend.url().replace("api/", "files/notes.pdf"), pdf.getStringExtra("pdfUrl"));
        // The video row's body and its buy/view icon must start identical intents. toUri(0) is
        // compared because Intent has no value equality.
        row(posts, R.id.postsRv, 1).performClick();
        Intent video = Host.started(posts);
        row(posts, R.id.postsRv, 1).findViewById(R.id.post_buy_view).performClick();
        assertEquals(video.toUri(0), Host.started(posts).toUri(0));

        // Opening the recorded intent shows that the player takes its URL and title from the
        // extras, and that its back button finishes the screen.
        VideoStreamActivity player = Host.open(video);
        JZVideoPlayerStandard jz = player.findViewById(R.id.jzVideoPlayerStandard);
        assertEquals(video.getStringExtra("videoUrl"), jz.getCurrentUrl());
        assertTrue(jz.getCurrentUrl().toString().endsWith("files/independence.mp4"));
        assertEquals("Independence and Objectivity", jz.titleTextView.getText().toString());
        jz.backButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void pdfViewerLoadsOnlineAndShowsAnErrorOffline() throws Exception {
        PostsActivity posts = firstChapterPosts();
        row(posts, R.id.postsRv, 0).performClick();
        Intent intent = Host.started(posts);
        // Online, the WebView loads the docs viewer page with the PDF link URL-encoded as its url
        // parameter, and the error message stays hidden.
        PdfRenderActivity online = Host.open(intent);
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(intent.getStringExtra("pdfUrl")),
                shadowOf((WebView) online.findViewById(R.id.pdfWebView)).getLastLoadedUrl());
        assertEquals(View.GONE, online.findViewById(R.id.errorMessage).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen sees itself as offline. The same intent, opened again,
        // now shows the error, hides the WebView and loads nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        PdfRenderActivity offline = Host.open(intent);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.errorMessage).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.pdfWebView).getVisibility());
        assertNull(shadowOf((WebView) offline.findViewById(R.id.pdfWebView)).getLastLoadedUrl());
    }
}
