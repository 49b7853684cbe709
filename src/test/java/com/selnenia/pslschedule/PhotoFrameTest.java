/*
 * Drives the photo-frame screens through Robolectric, the way a user would. Each test builds
 * MainFrameActivity and taps its buttons. It takes the next started Intent from the activity's
 * shadow and opens the target activity with open(). Where the app waits for a result, the test
 * hands it back with receiveResult. PhotoDevice prepares the device before every test and supplies
 * the album photos, the camera app and the camera shots. It shadows the wallpaper so the
 * set-wallpaper tap can be checked. Its settle() is called after any action whose effect the test
 * reads next. Pictures are checked by sampling single pixels with pixel() or centre() and
 * comparing them with assertColour. Native graphics mode gives decoded and drawn bitmaps real
 * pixels to sample.
 */
package com.selnenia.pslschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.MainFrameActivity;
import com.selnenia.pslschedule.activities.MyWorkActivity;
import com.selnenia.pslschedule.activities.PhotoViewerActivity;
import com.selnenia.pslschedule.editimage.EditImageActivity;
import com.selnenia.pslschedule.editimage.ImageSaveActivity;
import com.selnenia.pslschedule.picchooser.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo frame's jobs, from MainFrameActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoDevice.Wallpaper.class)
public class PhotoFrameTest {
    /**
     * Opaque ARGB colours, far enough apart per channel that assertColour's tolerance of 12 never
     * confuses them. FRAME1 and CAP1 are the colours expected where the first frame and the first
     * cap draw.
     */
    static final int PURPLE = 0xFF962896, YELLOW = 0xFFE6E650, CYAN = 0xFF28A0C8;
    static final int FRAME1 = 0xFF00A000, CAP1 = 0xFFDC1414;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the device state PhotoDevice.install
        // sets up.
        PhotoDevice.install();
    }

    @Test
    public void galleryShowsAlbumsByPhotoCountAndOpensThePickedPhotoInTheEditor() throws Exception {
        // Album Alpha gets two photos and Beta gets one. The photo expected at grid position 1 is
        // a1.jpg, the one given the smaller number, so the grid lists the higher-numbered photo
        // first.
        String older = PhotoDevice.photo("Alpha", "a1.jpg", PURPLE, 100);
        PhotoDevice.photo("Alpha", "a2.jpg", YELLOW, 200);
        PhotoDevice.photo("Beta", "b1.jpg", YELLOW, 300);
        MainFrameActivity main = main();
        main.findViewById(R.id.btn_galley).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        SelectPictureActivity picker = open(pick);

        GridView albums = picker.findViewById(R.id.grid);
        // Each cell reads "name count" (see cell()). Alpha, with two photos, must come before
        // Beta, with one.
        assertEquals(Arrays.asList("Alpha 2", "Beta 1"), Arrays.asList(cell(albums, 0), cell(albums, 1)));
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        // The photo grid of the tapped album is read only after settling.
        PhotoDevice.settle();
        GridView photos = picker.findViewById(R.id.grid_photos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getCount());
        // Position 1 is a1.jpg, the photo the assertion below expects back as imgPath.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(older, shadowOf(picker).getResultIntent().getStringExtra("imgPath"));

        // Robolectric does not pass results between activities by itself. receiveResult feeds the
        // picker's result into main, which must then start the editor with the path in file_path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(older, edit.getStringExtra("file_path"));
        // A purple centre shows that the editor decoded the picked file, not some other image.
        assertColour(PURPLE, pixel(open(edit).findViewById(R.id.iv_edit_image), 0.5f, 0.5f));
    }

    @Test
    public void galleryWithNoPhotosSaysSoAndCloses() throws Exception {
        MainFrameActivity main = main();
        main.findViewById(R.id.btn_galley).performClick();
        SelectPictureActivity picker = open(shadowOf(main).getNextStartedActivity());
        // PhotoDevice was given no photos in this test, so the picker shows the toast and finishes
        // at once.
        assertEquals("No images found", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cameraShotGoesToTheFileFileUtilsMadeAndOpensInTheEditor() throws Exception {
        MainFrameActivity main = main();
        main.findViewById(R.id.btn_camera).performClick();
        // Until addCamera runs, tapping the camera button must start no Intent at all.
        assertNull("no camera app, nothing starts", shadowOf(main).getNextStartedActivity());

        PhotoDevice.addCamera();
        main.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // shoot is given the capture Intent and a colour. Afterwards, main must have started the
        // editor on the file holding the shot.
        PhotoDevice.shoot(main, capture, CYAN);
        Intent edit = shadowOf(main).getNextStartedActivity();
        File shot = new File(edit.getStringExtra("file_path"));
        // The shot must be written into the "PSL Schedule Photo Frame" folder directly under
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PSL Schedule Photo Frame"), shot.getParentFile());
        assertColour(CYAN, centre(BitmapFactory.decodeFile(shot.getPath())));
        assertColour(CYAN, pixel(open(edit).findViewById(R.id.iv_edit_image), 0.5f, 0.5f));
    }

    @Test
    public void cameraShotStillOpensWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        ActivityController<MainFrameActivity> controller = Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)).setup();
        PhotoDevice.addCamera();
        controller.get().findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        // recreate destroys the activity and builds a new one, and controller.get() now returns
        // the new instance. The path of the pending shot must outlive the old instance for the
        // result below to open the editor.
        controller.recreate();
        PhotoDevice.shoot(controller.get(), capture, CYAN);
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        assertColour(CYAN, centre(BitmapFactory.decodeFile(edit.getStringExtra("file_path"))));
    }

    @Test
    public void editorDrawsTheChosenFrameAndCapAndSavesTheComposedPicture() throws Exception {
        MainFrameActivity main = main();
        Intent edit = cameraShot(main, PURPLE);
        EditImageActivity editor = open(edit);
        ImageView image = editor.findViewById(R.id.iv_edit_image);
        // 1% of the width lands in the leftmost pixels. Before any overlay, that spot still shows
        // the photo.
        assertColour(PURPLE, pixel(image, 0.01f, 0.5f));

        // Picks item 0 of the fragment tagged "frames". The frame must then cover the left edge.
        chooseOverlay(editor, "frames", 0);
        assertColour(FRAME1, pixel(image, 0.01f, 0.5f));
        // The caps button brings up the list that chooseOverlay finds by the tag "caps".
        editor.findViewById(R.id.btn_edit_caps).performClick();
        chooseOverlay(editor, "caps", 0);
        // The cap shows at 15% of the height. At 60% the photo is still visible, so the cap covers
        // only the upper part.
        assertColour(CAP1, pixel(image, 0.5f, 0.15f));
        assertColour(PURPLE, pixel(image, 0.5f, 0.6f));

        // Saving must finish the editor with RESULT_OK. The result must echo the extra_output path
        // it was launched with and set image_is_edit to true.
        editor.findViewById(R.id.btn_edit_save).performClick();
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String output = edit.getStringExtra("extra_output");
        assertEquals(output, result.getStringExtra("extra_output"));
        assertTrue(result.getBooleanExtra("image_is_edit", false));
        Bitmap saved = BitmapFactory.decodeFile(output);
        // The same spots are checked in the saved file: x = 2 on the left edge for the frame, and
        // 15% of the height for the cap. This shows the overlays were composed into the saved
        // picture, not only shown on screen.
        assertColour(FRAME1, saved.getPixel(2, saved.getHeight() / 2));
        assertColour(CAP1, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 15 / 100));

        // Main's result handling shows the "Saved to" toast with the output path. The
        // ImageSaveActivity Intent is then read and opened.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, result);
        assertEquals("Saved to " + output, ShadowToast.getTextOfLatestToast());
        ImageSaveActivity next = open(shadowOf(editor).getNextStartedActivity());
        Bitmap shown = bitmap(next.findViewById(R.id.fatch_save_img));
        // The saved-image screen must show a bitmap as wide as the saved file, with the frame
        // still on its left edge.
        assertEquals(saved.getWidth(), shown.getWidth());
        assertColour(FRAME1, shown.getPixel(2, shown.getHeight() / 2));
    }

    @Test
    public void imageSaveSavesSharesSetsTheWallpaperAndGoesHome() throws Exception {
        EditImageActivity editor = open(cameraShot(main(), PURPLE));
        editor.findViewById(R.id.btn_edit_save).performClick();
        ImageSaveActivity screen = open(shadowOf(editor).getNextStartedActivity());

        // Each save writes one new file whose name is the folder name, exactly 14 digits and
        // ".jpg".
        screen.findViewById(R.id.iv_save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "PSL Schedule Photo Editor");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("PSL Schedule Photo Editor\\d{14}\\.jpg"));
        assertColour(PURPLE, centre(BitmapFactory.decodeFile(files[0].getPath())));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser. The ACTION_SEND Intent sits inside its EXTRA_INTENT and points
        // at a fixed file Uri. The picture must have been written to that name under external
        // storage.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file:///sdcard/temporaryy_file.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertColour(PURPLE, centre(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporaryy_file.jpg")));

        screen.findViewById(R.id.iv_set_as_wallpaper).performClick();
        // The Wallpaper shadow keeps the bitmap last set in its static field, which is sampled
        // here.
        assertColour(PURPLE, centre(PhotoDevice.Wallpaper.bitmap));
        assertEquals("Set as Wallpaper", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_home).performClick();
        // Home must start MainFrameActivity and finish this screen.
        assertEquals(MainFrameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Storage that goes away after the editor: the save says so and lists nothing, a picked photo opens no editor. */
    @Test
    public void storageThatCannotBeWrittenSavesNothingAndOpensNoEditor() throws Exception {
        MainFrameActivity main = main();
        Intent edit = cameraShot(main, PURPLE);
        EditImageActivity editor = open(edit);
        editor.findViewById(R.id.btn_edit_save).performClick();
        ImageSaveActivity screen = open(shadowOf(editor).getNextStartedActivity());
        // A JPEG file is written where a folder would be. External storage is then pointed beneath
        // that file, so no folder can be made there and every write under it fails.
        File notAFolder = new File(Environment.getExternalStorageDirectory(), "not-a-folder");
        PhotoDevice.writeJpeg(notAFolder, PURPLE, 8, 8);
        ShadowEnvironment.setExternalStorageDirectory(new File(notAFolder, "sdcard").toPath());

        screen.findViewById(R.id.iv_save).performClick();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        // No MediaStore row may have a _data path containing "Photo Editor", so the failed save is
        // not indexed.
        assertEquals(0, screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data LIKE ?", new String[]{"%Photo Editor%"}, null).getCount());

        main.findViewById(R.id.btn_galley).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Feeds main the earlier camera shot as if the picker had returned it. With storage moved
        // beneath a file, main must start nothing.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", edit.getStringExtra("file_path")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myWorkShowsTheSavedPicturesAndOffersViewDeleteShareOnLongPress() throws Exception {
        // Three pictures, one of them PNG. The returned paths are in display order, so grid
        // position i matches listed.get(i).
        List<String> listed = savedPictures("one.jpg", "two.png", "three.jpg");
        MyWorkActivity myWork = myWork();
        GridView grid = myWork.findViewById(R.id.gridVphoto);
        // All three pictures show, and the empty-folder text stays hidden.
        assertEquals(3, grid.getChildCount());
        assertEquals(View.GONE, myWork.findViewById(R.id.textEmpty).getVisibility());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent view = shadowOf(myWork).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), view.getComponent().getClassName());
        // A tap passes the tapped index and the full path list, so the viewer can page through all
        // pictures.
        assertEquals(1, view.getIntExtra("index", -1));
        assertEquals(listed, view.getStringArrayListExtra("images"));

        AlertDialog options = longPress(grid, 2);
        assertArrayEquals(new CharSequence[]{"View", "Delete", "Share"}, shadowOf(options).getItems());
        // Item 0, "View", opens the viewer at the long-pressed position, 2.
        shadowOf(options).clickOnItem(0);
        assertEquals(2, shadowOf(myWork).getNextStartedActivity().getIntExtra("index", -1));

        // Item 2, "Share", sends the long-pressed file as a file Uri.
        shadowOf(longPress(grid, 2)).clickOnItem(2);
        Intent send = shadowOf(myWork).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(listed.get(2))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Item 1, "Delete", removes file 0. After settling, the grid has two cells and a tap
        // passes only the two remaining paths.
        shadowOf(longPress(grid, 0)).clickOnItem(1);
        PhotoDevice.settle();
        assertFalse(new File(listed.get(0)).exists());
        assertEquals(2, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(listed.subList(1, 3), shadowOf(myWork).getNextStartedActivity().getStringArrayListExtra("images"));
    }

    @Test
    public void viewerOpensAtTheTappedPictureAndSharesThePictureOnScreen() throws Exception {
        List<String> listed = savedPictures("one.jpg", "two.jpg", "three.jpg");
        MyWorkActivity myWork = myWork();
        GridView grid = myWork.findViewById(R.id.gridVphoto);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        PhotoViewerActivity viewer = open(shadowOf(myWork).getNextStartedActivity());
        TextView count = viewer.findViewById(R.id.textCount);
        // The counter reads "index + 1 / total". Tapping position 1 of three gives "2/3".
        assertEquals("2/3", count.getText().toString());

        // Next moves to the last picture. Child 1 of the top bar then shares the picture on
        // screen, not the one first tapped.
        viewer.findViewById(R.id.imgNext).performClick();
        assertEquals("3/3", count.getText().toString());
        ((ViewGroup) viewer.findViewById(R.id.relFullViewTop)).getChildAt(1).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(listed.get(2))), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Previous steps back, so the counter returns to "2/3".
        viewer.findViewById(R.id.imgPrev).performClick();
        assertEquals("2/3", count.getText().toString());

        ((ViewGroup) viewer.findViewById(R.id.relFullViewTop)).getChildAt(0).performClick();
        // Child 0 of the top bar goes back to My Work and finishes the viewer.
        assertEquals(MyWorkActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    // ---- helpers

    static MainFrameActivity main() {
        // setup() takes the activity through create, start and resume, so its views exist before a
        // test taps them.
        return Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The Intent must name a component; getComponent() is null otherwise and this line fails.
        // Building with the same Intent passes its extras to the new activity, and settling
        // afterwards lets it finish loading before views are read.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
        PhotoDevice.settle();
        return activity;
    }

    /** Main frame -> Camera -> the shot; returns the intent that opens the editor with it. */
    static Intent cameraShot(MainFrameActivity main, int colour) throws Exception {
        // The camera app is added every time this helper runs.
        PhotoDevice.addCamera();
        main.findViewById(R.id.btn_camera).performClick();
        PhotoDevice.shoot(main, shadowOf(main).getNextStartedActivity(), colour);
        return shadowOf(main).getNextStartedActivity();
    }

    static void chooseOverlay(AppCompatActivity editor, String list, int position) throws Exception {
        // Settles first so the overlay lists hold items. The fragment's root view is taken to be
        // the RecyclerView, and the click goes to each item's R.id.img view.
        PhotoDevice.settle();
        RecyclerView items = (RecyclerView) editor.getSupportFragmentManager().findFragmentByTag(list).getView();
        items.getChildAt(position).findViewById(R.id.img).performClick();
    }

    /** Pictures saved in My Work's folder, in the order My Work lists them (reversed folder listing). */
    static List<String> savedPictures(String... names) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PSL Schedule Photo Editor");
        int colour = PURPLE;
        for (String name : names) {
            // Each picture gets its own colour: every pass adds 0x20 to red, green and blue. From
            // PURPLE, the pictures become 0xFFB648B6, 0xFFD668D6 and 0xFFF688F6; no channel passes
            // 0xFF.
            PhotoDevice.writeJpeg(new File(folder, name), colour += 0x202020, 90, 160);
        }
        List<String> paths = new ArrayList<>();
        // Paths come from the folder listing, not from the names given, so they follow the order
        // the file system returns.
        for (File file : folder.listFiles()) {
            paths.add(file.getAbsolutePath());
        }
        Collections.reverse(paths);
        return paths;
    }

    static MyWorkActivity myWork() throws Exception {
        MainFrameActivity main = main();
        main.findViewById(R.id.btn_my_work).performClick();
        // Opening My Work finishes the main frame.
        assertTrue(main.isFinishing());
        return open(shadowOf(main).getNextStartedActivity());
    }

    static AlertDialog longPress(GridView grid, int position) {
        // Returns the latest dialog shown. If the long press showed none, that is whatever dialog
        // was shown before.
        grid.getChildAt(position).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String cell(GridView grid, int position) {
        // Joins the album name and count with a space, for example "Alpha 2".
        View cell = grid.getChildAt(position);
        return ((TextView) cell.findViewById(R.id.tv_gallery_name)).getText() + " "
                + ((TextView) cell.findViewById(R.id.tv_gallery_count)).getText();
    }

    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int pixel(ImageView view, float x, float y) {
        Bitmap bitmap = bitmap(view);
        // Fractions are scaled and truncated: 0.5 on a width of 90 gives x = 45, and 0.01 on any
        // width below 100 gives x = 0, the leftmost column.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel, rounding down on even sizes.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Colours match within JPEG's rounding. */
    static void assertColour(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is never compared. Each channel
        // may differ by up to 12: expected 0xFF962896 and actual 0xFF9A2592 differ by 4, 3 and 4,
        // and pass.
        for (int shift = 0; shift < 24; shift += 8) {
            int diff = Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF));
            assertTrue(String.format("expected #%08X, was #%08X", expected, actual), diff <= 12);
        }
    }
}
