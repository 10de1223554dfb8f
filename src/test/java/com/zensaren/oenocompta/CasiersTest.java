/*
 * Checks the racks screen of the sample account. Before each test a local server starts,
 * MainActivity opens after a real login, and clicking the menu's second entry swaps in the racks
 * fragment whose list is then read. The tests cover each group's header text and icon, and the
 * list being filled again after a back-stack return. They also cover the custom rack drawing,
 * which is rendered into a bitmap in native graphics mode so pixel colours can be checked.
 */
package com.zensaren.oenocompta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaren.oenocompta.macave.MaCaveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PhpServer;

/** The racks of the sample account, and DessineCasier's drawing of a rack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CasiersTest {

    private PhpServer server;
    private MainActivity main;
    private ExpandableListView racks;

    @Before
    public void openRacks() throws Exception {
        server = TestServer.start();
        main = TestServer.openMainAsSampleUser();
        ((ListView) main.findViewById(R.id.nav_list)).performItemClick(null, 1, 1);
        TestServer.finishRequests();
        racks = (ExpandableListView) main.findViewById(R.id.lvExpCasiers);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void racksAndBoxesHaveTheirHeaderAndIcon() {
        // getChildCount counts rows on screen, so this holds only while the three groups are
        // collapsed and all fit.
        assertEquals(3, racks.getChildCount());
        String[] headers = {"Cave (6x4)", "Caisse bois (12 bouteilles)", "Cellier (8x3)"};
        // The wooden box gets its own icon; the two racks share one.
        int[] icons = {R.mipmap.ic_casiers, R.mipmap.ic_caisse, R.mipmap.ic_casiers};
        for (int i = 0; i < headers.length; i++) {
            View group = racks.getChildAt(i);
            assertEquals(headers[i], ((TextView) group.findViewById(R.id.lblListHeader)).getText().toString());
            ImageView icon = (ImageView) group.findViewById(R.id.iconListeHeader);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void racksAreListedAgainWhenTheirViewComesBackFromTheBackStack() throws Exception {
        // addToBackStack keeps the racks fragment but destroys its view. Popping recreates the
        // view, and the list must be filled again on that path too.
        main.getFragmentManager().beginTransaction().replace(R.id.content_frame, new MaCaveFragment()).addToBackStack(null).commit();
        TestServer.finishRequests();
        main.getFragmentManager().popBackStack();
        // Popping is asynchronous; idling the main looper runs it before the list is looked up
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        racks = (ExpandableListView) main.findViewById(R.id.lvExpCasiers);
        assertEquals(3, racks.getExpandableListAdapter().getGroupCount());
    }

    /** Expands the first rack, "Cave": 6 columns, 4 rows; gives its drawing. */
    private View drawing() {
        racks.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawing is the first child of the expanded rack's canvas layout.
        ViewGroup canevas = (ViewGroup) racks.findViewById(R.id.canevasLayoutCasier);
        return canevas.getChildAt(0);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void rackKeepsOneDrawingWhenTheListIsLaidOutAgain() {
        ViewGroup canevas = (ViewGroup) drawing().getParent();
        // Expanding a second group lays the list out again. The first rack's canvas must still
        // hold one view, not a drawing added on each bind.
        racks.expandGroup(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canevas.getChildCount());
    }

    @Test
    public void expandedRackIsDrawnWithItsColumnBorders() {
        Bitmap bitmap = draw(drawing());
        // Expected sizes are dp values times the screen density, truncated to a whole number m of
        // pixels per dp.
        int m = (int) racks.getResources().getDisplayMetrics().density;
        // Expected geometry: 18 dp cells, 5 dp borders, and a drawing that starts 20 pixels from
        // the top.
        int cell = 18 * m, border = 5 * m, top = 20;
        // Four rows of cells, three 2 dp gaps between them, and a border above and below. With m =
        // 1 this gives 4*18 + 6 + 10 = 88 pixels.
        int height = 4 * cell + 3 * 2 * m + 2 * border;
        int middle = top + height / 2;
        for (int col = 0; col <= 6; col++) {
            // A border sits before each cell. With m = 1, column 2 starts at x = 46, its border
            // pixel is at 50 and its cell centre at 60.
            int x = col * (cell + border);
            assertNotEquals("border " + col, Color.WHITE, bitmap.getPixel(x + border - m, middle));
            if (col < 6) {
                assertEquals("cell " + col, Color.WHITE, bitmap.getPixel(x + border + cell / 2, middle));
            }
        }
        // Six cells and seven borders: 6*18 + 7*5 = 143 pixels wide with m = 1.
        int width = 6 * cell + 7 * border;
        assertNotEquals("top", Color.WHITE, bitmap.getPixel(width / 2, top));
        assertNotEquals("bottom", Color.WHITE, bitmap.getPixel(width / 2, top + height - border));
        // Ten pixels under the frame is blank, so the drawing stops at the computed height.
        assertEquals("below", Color.WHITE, bitmap.getPixel(width / 2, top + height + 10));
    }

    @Test
    public void strokeOnTheDrawingIsTraced() {
        View view = drawing();
        // A horizontal stroke 30 pixels above the bottom passes through x = 200, which is first
        // checked to be white.
        float y = view.getHeight() - 30;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {150, 190, 230, 270};
        assertEquals(Color.WHITE, draw(view).getPixel(200, (int) y));
        for (int i = 0; i < actions.length; i++) {
            // The events share downTime 0 and are 10 ms apart. A DOWN, two MOVEs and an UP form
            // one stroke that must still show after the finger lifts.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], xs[i], y, 0));
        }
        assertNotEquals(Color.WHITE, draw(view).getPixel(200, (int) y));
    }
}
