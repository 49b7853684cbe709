/*
 * Checks the rules behind the photo frame feature under Robolectric with native graphics. It
 * reuses PhotoFrameTest's helpers for opening screens and reading pixels, and the device that
 * PhotoDevice.install sets up before each test. Photos are written as solid-colour JPEGs, so a
 * composed image can be judged by the colour of single pixels. Tests cover how the editor places
 * frames and caps and scales large photos, where edits are written and what My Work lists, how the
 * viewer and delete behave, how albums are told apart, and how recycled overlay rows load
 * pictures.
 */
package com.selnenia.pslschedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.MainFrameActivity;
import com.selnenia.pslschedule.activities.MyWorkActivity;
import com.selnenia.pslschedule.activities.PhotoViewerActivity;
import com.selnenia.pslschedule.editimage.EditImageActivity;
import com.selnenia.pslschedule.editimage.adapter.CapsAdapter;
import com.selnenia.pslschedule.editimage.adapter.FrameAdapter;
import com.selnenia.pslschedule.models.Frames;
import com.selnenia.pslschedule.picchooser.SelectPictureActivity;
import com.selnenia.pslschedule.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.selnenia.pslschedule.PhotoFrameTest.PURPLE;
import static com.selnenia.pslschedule.PhotoFrameTest.assertColour;
import static com.selnenia.pslschedule.PhotoFrameTest.chooseOverlay;
import static com.selnenia.pslschedule.PhotoFrameTest.longPress;
import static com.selnenia.pslschedule.PhotoFrameTest.myWork;
import static com.selnenia.pslschedule.PhotoFrameTest.open;
import static com.selnenia.pslschedule.PhotoFrameTest.savedPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the photo frame's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameRulesTest {
    /**
     * Opaque ARGB colours that the pixel checks expect from the frame at index 0 and the cap at
     * index 1.
     */
    static final int FRAME1 = 0xFF00A000, CAP2 = 0xFFFFAA00;

    @Before
    public void setUp() throws Exception {
        // Grants the manifest's permissions and registers the media store and Picasso providers
        // before any activity starts.
        PhotoDevice.install();
    }

    /** The last frame chosen covers the photo's edges, the photo stays in the middle, a cap a third as wide at the top centre. */
    @Test
    public void compositionOfPhotoAndOverlays() throws Exception {
        EditImageActivity editor = editor(300, 200);
        // Frame 1 is chosen and then frame 0, so the edges showing FRAME1 proves the last choice
        // replaces the first.
        chooseOverlay(editor, "frames", 1);
        chooseOverlay(editor, "frames", 0);
        // Switches the overlay list to caps, so the next choice adds a cap and keeps the frame.
        editor.findViewById(R.id.btn_edit_caps).performClick();
        chooseOverlay(editor, "caps", 1);
        Bitmap result = PhotoFrameTest.bitmap(editor.findViewById(R.id.iv_edit_image));

        assertEquals(300, result.getWidth());
        // Points one pixel inside the left, right and top edges and near the bottom edge of the
        // 300 x 200 result.
        for (int[] edge : new int[][]{{1, 100}, {298, 100}, {20, 1}, {150, 198}}) {
            assertColour(FRAME1, result.getPixel(edge[0], edge[1]));
        }
        assertColour(PURPLE, result.getPixel(150, 120));
        // A cap a third as wide spans x 100 to 200 when centred on 300 px. So (150,33) is cap,
        // (95,33) just left of it is photo, and (150,72) below it is photo.
        assertColour(CAP2, result.getPixel(150, 33));
        assertColour(PURPLE, result.getPixel(95, 33));
        assertColour(PURPLE, result.getPixel(150, 72));

        Bitmap large = PhotoFrameTest.bitmap(editor(2600, 1000).findViewById(R.id.iv_edit_image));
        // 2600 x 1000 comes back as 650 x 250, reduced by four on both sides, which keeps the
        // 2.6:1 ratio.
        assertEquals(650, large.getWidth());
        assertEquals(250, large.getHeight());
    }

    /** Edits go to new IMG_<time>.jpg files in a folder My Work does not list; My Work lists only .jpg/.png files of its own. */
    @Test
    public void fileNamingAndListing() throws Exception {
        // Only a name is generated; no file is created.
        File edit = FileUtils.genEditFile();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PSL Schedule Photo Frame"), edit.getParentFile());
        assertTrue(edit.getName(), edit.getName().matches("IMG_\\d+\\.jpg"));
        assertFalse(edit.exists());
        // Once the first name exists on disk, the next call must give a different name, again not
        // yet on disk.
        PhotoDevice.writeJpeg(edit, PURPLE, 8, 8);
        File next = FileUtils.genEditFile();
        assertNotEquals(edit, next);
        assertFalse(next.exists());

        File folder = new File(Environment.getExternalStorageDirectory(), "PSL Schedule Photo Editor");
        // A directory carrying an image name must not be listed as a picture.
        new File(folder, "d.jpg").mkdirs();
        // An upper-case .JPG, a .jpeg and a .txt: none is listed, so the grid stays empty.
        for (String name : new String[]{"a.JPG", "b.jpeg", "c.txt"}) {
            PhotoDevice.writeJpeg(new File(folder, name), PURPLE, 8, 8);
        }
        MyWorkActivity empty = myWork();
        assertEquals(0, ((GridView) empty.findViewById(R.id.gridVphoto)).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textEmpty).getVisibility());
        assertEquals("No saved pictures yet", ((TextView) empty.findViewById(R.id.textEmpty)).getText().toString());

        List<String> all = savedPictures("e.jpg", "f.png");
        // The expected list keeps only lower-case .jpg/.png files that are not directories, here
        // e.jpg and f.png, in the order savedPictures returns them.
        all.removeIf(path -> !path.endsWith(".jpg") && !path.endsWith(".png") || new File(path).isDirectory());
        MyWorkActivity myWork = myWork();
        GridView grid = myWork.findViewById(R.id.gridVphoto);
        assertEquals(2, grid.getCount());
        // Clicking any cell passes the whole listed set as the "images" extra, not just the
        // clicked file.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(all, shadowOf(myWork).getNextStartedActivity().getStringArrayListExtra("images"));
    }

    @Test
    public void viewerWrapsAround() throws Exception {
        savedPictures("one.jpg", "two.jpg", "three.jpg");
        MyWorkActivity myWork = myWork();
        GridView grid = myWork.findViewById(R.id.gridVphoto);
        // The third cell opens the viewer at 3/3; next wraps to 1/3 and previous wraps back to
        // 3/3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        PhotoViewerActivity viewer = open(shadowOf(myWork).getNextStartedActivity());
        TextView count = viewer.findViewById(R.id.textCount);
        assertEquals("3/3", count.getText().toString());
        viewer.findViewById(R.id.imgNext).performClick();
        assertEquals("1/3", count.getText().toString());
        viewer.findViewById(R.id.imgPrev).performClick();
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void deleteKeepsTheCellWhenTheFileDidNotGo() throws Exception {
        List<String> listed = savedPictures("one.jpg", "two.jpg");
        MyWorkActivity myWork = myWork();
        GridView grid = myWork.findViewById(R.id.gridVphoto);
        // The first file is removed behind the app's back, so the app's own delete of it cannot
        // succeed.
        assertTrue(new File(listed.get(0)).delete());
        // Picks item 1 of the long-press dialog for cell 0; settle lets the background work post
        // its result.
        shadowOf(longPress(grid, 0)).clickOnItem(1);
        PhotoDevice.settle();
        // Both the adapter count and the drawn cells stay at two.
        assertEquals(2, grid.getCount());
        assertEquals(2, grid.getChildCount());
    }

    /** Albums are told apart by their folder, not by their name. */
    @Test
    public void albumsOfOneNameInTwoFoldersStayApart() throws Exception {
        // Two albums named Trip in different folders. rowOf hashes the lower-cased parent path
        // into BUCKET_ID, so the ids differ while the names match.
        Set<String> photos = new HashSet<>(Arrays.asList(PhotoDevice.photo("Trip", "a.jpg", PURPLE, 100),
                PhotoDevice.photo("Old/Trip", "b.jpg", PURPLE, 200)));
        MainFrameActivity main = PhotoFrameTest.main();
        main.findViewById(R.id.btn_galley).performClick();
        SelectPictureActivity picker = open(shadowOf(main).getNextStartedActivity());
        GridView albums = picker.findViewById(R.id.grid);
        GridView shown = picker.findViewById(R.id.grid_photos);
        assertEquals(2, albums.getCount());
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each album must show just its own photo. The picked path is read from the picker's
            // result Intent.
            albums.performItemClick(albums.getChildAt(i), i, i);
            PhotoDevice.settle();
            assertEquals(1, shown.getCount());
            shown.performItemClick(shown.getChildAt(0), 0, 0);
            picked.add(shadowOf(picker).getResultIntent().getStringExtra("imgPath"));
        }
        // Compared as sets, so the order in which the albums are listed does not matter.
        assertEquals(photos, picked);
    }

    /** An overlay row rebound from an asset item to a server item while the asset loads does not get the asset's picture. */
    @Test
    public void overlayRowReboundWhileLoadingShowsOnlyItsNewItem() throws Exception {
        EditImageActivity editor = editor(300, 200);
        List<Frames.Data> items = Arrays.asList(new Frames.Data("frames/frame1.png"), new Frames.Data("frames/frame2.png"),
                new Frames.Data("frames/frame3.png"));
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : Arrays.asList(new FrameAdapter(null, items), new CapsAdapter(null, items))) {
            // With the memory cache emptied, position 1's picture must load in the background
            // instead of appearing at once from an earlier loop pass.
            ImageLoader.getInstance().clearMemoryCache();
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(editor), 1);
            // The row is rebound to position 2 before position 1's load can finish. After
            // settling, the image must still have no drawable, so the first item's picture never
            // landed.
            adapter.onBindViewHolder(row, 1);
            adapter.onBindViewHolder(row, 2);
            PhotoDevice.settle();
            assertNull(((ImageView) row.itemView.findViewById(R.id.img)).getDrawable());
        }
    }

    /** The editor as MainFrameActivity opens it, on a width x height photo. */
    private static EditImageActivity editor(int width, int height) throws Exception {
        // The file name carries the width, so two editors in one test write to different photos.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + width + ".jpg");
        PhotoDevice.writeJpeg(photo, PURPLE, width, height);
        MainFrameActivity main = PhotoFrameTest.main();
        // Starts the editor with request code 9 and a fresh output path, then opens the Intent it
        // sent.
        EditImageActivity.start(main, photo.getPath(), FileUtils.genEditFile().getAbsolutePath(), 9);
        Intent edit = shadowOf(main).getNextStartedActivity();
        return open(edit);
    }
}
