/*
 * Lets the user pick a photo, turns it into an edge image and hands that image on for the outline
 * animation, then opens the save screen. Picking goes through pickImage and onActivityResult,
 * which scales the photo into imageView. The action button labelled "作画" calls startDrawing, which
 * renders imageView's drawing cache and sends it to the OutlineProcessor variant chosen by
 * typeSpinner. The result comes back on the main thread to drawOutline, which picks a paint colour
 * from the two spinners and starts a PixelDrawer. The view fields are static so the static
 * showOutlinePoints and openSaveScreen can reach them, which means onCreate must have run before
 * either is called.
 */
package com.zenvito.artsign.make.autodraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zenvito.artsign.R;
import com.zenvito.artsign.inhere.browse.BrowseActivity;
import com.zenvito.artsign.inhere.save.SaveActivity;
import com.zenvito.artsign.make.autodraw.pixel.PixelDrawer;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.CryptoHelper;
import com.zenvito.launch.ActivityLauncher;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.ColorUtils;
import com.zenvito.util.DialogUtils;
import com.zenvito.util.QuotaUtils;

import org.opencv.android.OpenCVLoader;

import rx.Subscriber;

public class AutoDrawActivity extends BaseActivity {

    /**
     * Static, like the other view fields below, so the static methods can reach it; each onCreate
     * overwrites it with the newest activity's view.
     */
    private static ImageView imageView;

    /**
     * Records the picture area's size once the window has focus, when layout has given the view
     * real dimensions; before that the sizes are 0 and targetWidth keeps its 1080 default. It runs
     * again on every focus gain, so later picks and offsets use the latest size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            View picView = findViewById(R.id.picView);
            screenWidth = picView.getWidth();
            screenHeight = picView.getHeight();
            targetWidth = screenWidth;
        }

    }

    /**
     * Width passed to BitmapUtils.decodeSampledRotated when a picked image is loaded; replaced by
     * the picture area width after focus.
     */
    private double targetWidth = 1080;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private int pickRequestCode = 1;
    Context context;

    ImageButton pickButton;
    static Button actionButton;
    private static View selectView;
    Spinner thresholdSpinner;
    Spinner typeSpinner;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * True until the first drawOutline call, which passes true to PixelDrawer.startProcessing;
     * every later call passes false.
     */
    boolean firstDraw = true;
    /**
     * Equals what getThresholdColor returns for index 2, the entry onCreate preselects;
     * drawOutline overwrites it before each use.
     */
    String paintColor = "#161616";

    private static DrawOutlineView outlineView;

    /**
     * Vertical shift in pixels, set in startDrawing as half the height left over around imageView,
     * e.g. a 1600-high area with a 1200-high imageView gives 200.
     */
    public static int offsetY;

    OutlineProcessor outlineProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_draw_main);
        context = this;

        initOpenCv();

        imageView = findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Placeholder picture shown until the user picks one; startDrawing works from whatever
        // imageView currently displays.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.auto_draw_bg);
        imageView.setImageBitmap(bm);
        selectView = findViewById(R.id.auto_draw_select);

        outlineView = findViewById(R.id.image_direction);
        // Small paint image that DrawOutlineView draws at the latest outline point on each frame.
        final Bitmap paintBm = BitmapUtils.decodeResourceScaled(this, R.drawable.paint, 10, 20);
        outlineView.setPaintBm(paintBm);

        pickButton = findViewById(R.id.menu1);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });


        ImageButton drawButton = findViewById(R.id.menu2);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.start(ActivityLauncher.intentFor(BrowseActivity.class).putExtra("dirName", AppConfig.autoDrawDir));
            }
        });

        actionButton = findViewById(R.id.menu3);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label selects the mode: drawOutline switches it to "停止", while
                // openSaveScreen and a new pick switch it back to "作画".
                String cText = actionButton.getText().toString();
                if(cText.equals("作画")){
                    // The dialog path runs while the used count is below the limit, and drawing
                    // starts only once the limit is reached.
                    if(QuotaUtils.getUsed(activeActivity) < QuotaUtils.getLimit()){
                        // The stored text is decrypted and each literal backslash-n pair becomes a
                        // line break; an empty result falls back to the make_Disable string.
                        String stopInfo = AppConfig.store.get(AppConfig.stopInfoKey);
                        String dec = CryptoHelper.getInstance().decrypt(stopInfo);
                        String stopInfoText = dec.replaceAll("\\\\n", "\n");
                        if (TextUtils.isEmpty(stopInfoText)) {
                            stopInfoText = activeActivity.getString(R.string.make_Disable);
                        }
                        DialogUtils.showDialog(activeActivity, stopInfoText);
                    }else{
                        startDrawing();
                    }
                }else if(cText.equals("停止")) {
                    // Stopping clears the view's running flag, so its background loop exits after
                    // the current step and still fills, saves and opens the save screen with what
                    // was drawn so far.
                    actionButton.setVisibility(View.INVISIBLE);
                    outlineView.setStopDraw(false);
                }
            }
        });


        ImageButton backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        thresholdSpinner = findViewById(R.id.selectThreshold);
        // Preselects the third entry only when it exists, so a shorter list keeps its default
        // selection.
        if(thresholdSpinner.getAdapter().getCount() > 2){
            thresholdSpinner.setSelection(2, true);
        }

        typeSpinner = findViewById(R.id.selectType);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Loads OpenCV's native library, which every Mat created in OutlineProcessor depends on.
     */
    private void initOpenCv() {
        //Init openCv
        OpenCVLoader.initDebug();
    }

    /**
     * Maps the threshold spinner's item id to a colour string for the non-1 types. Ids 0 to 4 each
     * have their own value and any other id gets the fallback, e.g. id 2 gives "#161616".
     */
    private String getThresholdColor(long index) {
        if (index == 0) return "#222222";
        else if (index == 1) return "#191919";
        else if (index == 2) return "#161616";
        else if (index == 3) return "#131313";
        else if (index == 4) return "#101010";
        else return "#151515";
    }

    /**
     * Used instead of getThresholdColor when typeSpinner's id is 1; every id yields a different
     * string than there, e.g. id 2 gives "#222222" here.
     */
    private String getBackgroundColor(long index) {
        if (index == 0) return "#282828";
        else if (index == 1) return "#252525";
        else if (index == 2) return "#222222";
        else if (index == 3) return "#191919";
        else if (index == 4) return "#161616";
        else return "#191919";
    }

    /**
     * Shows the outline view and action button, then hands the mask to DrawOutlineView. With
     * fullOutline true it draws on the view's current bitmap, and with false a fresh bitmap is
     * allocated first; both use the offsetY from the last startDrawing.
     */
    public static void showOutlinePoints(BaseActivity context, boolean[][] pixelMask, boolean fullOutline){
        outlineView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        if(fullOutline){
            outlineView.drawMask(context, pixelMask, offsetY);
        }else {
            outlineView.drawOnNewBitmap(context, pixelMask, offsetY);
        }
    }

    /**
     * Called on the main thread from the processor's onNext. Example: type id 1 with threshold id
     * 3 gives getBackgroundColor(3), "#191919", while any other type gives getThresholdColor(3),
     * "#131313".
     */
    private void drawOutline(Bitmap outline) {
        long paintColorType = getSpinnerItemId(thresholdSpinner);
        if(getSpinnerItemId(typeSpinner) == 1){
            paintColor = getBackgroundColor(paintColorType);
        }else{
            paintColor = getThresholdColor(paintColorType);
        }

        // Frees the drawing cache built in startDrawing, which served as the processor's input.
        if (imageView.getDrawingCache() != null) {
            imageView.destroyDrawingCache();
        }
        selectView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        outlineView.setVisibility(View.VISIBLE);

        actionButton.setText("停止");
        // Stays hidden until showOutlinePoints makes it visible, so stop is offered only after
        // points start being shown.
        actionButton.setVisibility(View.INVISIBLE);

        // Re-arms the view's running flag, which an earlier stop left false; without it a new loop
        // would end at once.
        outlineView.setStopDraw(true);

        if(firstDraw){
            firstDraw = false;
            PixelDrawer pixelDrawer = new PixelDrawer();
            pixelDrawer.startProcessing(this, true, outline, Color.parseColor(paintColor));
        }else {
            PixelDrawer pixelDrawer = new PixelDrawer();
            pixelDrawer.startProcessing(this, false, outline, Color.parseColor(paintColor));
        }


    }

    /**
     * Opens the save screen for the finished drawing and resets the views.
     */
    public static void openSaveScreen(BaseActivity parentActivity){
        // Builds one comma-joined string of three parts: the temp image name, the auto-draw folder
        // and a new name of the form "ad" plus a file id plus ".png".
        String finalImage = AppConfig.tempImageName + "," + AppConfig.autoDrawDir + ",ad" + ColorUtils.newFileId() + ".png";
        Intent intent = ActivityLauncher.intentFor(SaveActivity.class)
                .putExtra("savePathData", finalImage);
        ActivityLauncher.start(intent);

        // Restores the picking layout so the user can draw again.
        outlineView.setVisibility(View.GONE);
        actionButton.setText("作画");
        actionButton.setVisibility(View.VISIBLE);
        selectView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    private void pickImage() {
        Intent intent;

        // Gallery pick limited to images; the result returns through onActivityResult with
        // pickRequestCode.
        intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent,
                pickRequestCode);

    }

    private void startDrawing() {
        // A new processor and subscriber is made per run; callbacks arrive on the main thread
        // because every process method observes there.
        outlineProcessor = new OutlineProcessor(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The button was hidden before processing, so an error brings it back for another
                // try.
                actionButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                drawOutline(bitmap);
                imageView.setVisibility(View.GONE);
            }
        });
        // center the outline vertically inside the picture area
        offsetY = (screenHeight - imageView.getHeight()) / 2;
        actionButton.setVisibility(View.INVISIBLE);
        // The drawing cache renders what imageView shows at its own size, so the processors
        // receive the displayed picture rather than the decoded file.
        imageView.buildDrawingCache();
        // Item id 1 picks the Sobel sketch, 2 the sharpened sketch, and any other id the Laplacian
        // outline.
        long type = getSpinnerItemId(typeSpinner);
        if (type == 1) {
            outlineProcessor.processSketch(imageView.getDrawingCache());
        } else if (type == 2) {
            outlineProcessor.processSharpSketch(imageView.getDrawingCache());
        } else {
            outlineProcessor.processSimpleOutline(imageView.getDrawingCache());
        }
    }

    /**
     * Returns the adapter's id for the selected position, not the position itself. With nothing
     * selected the position is invalid and AdapterView returns INVALID_ROW_ID, which falls into
     * the default branches of the callers.
     */
    public long getSpinnerItemId(Spinner mSpinner){
        int selectedItemPosition = mSpinner.getSelectedItemPosition();
        return mSpinner.getItemIdAtPosition(selectedItemPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only the image pick is handled; a cancelled pick or a missing URI leaves the current
        // picture in place.
        if (requestCode == pickRequestCode) {
            if (resultCode == RESULT_OK
                    && data != null) {
                if (data.getData() != null) {
                    final Uri selectedImgUri = data.getData();
                    // If decoding or scaling throws, the empty catch leaves the views and labels
                    // as they were.
                    try {
                        Bitmap inSampledBitmap = BitmapUtils.decodeSampledRotated(this, targetWidth, selectedImgUri);

                        // Scaled with factor 0.87 against the picture area size recorded in
                        // onWindowFocusChanged.
                        Bitmap scaleBitmap = BitmapUtils.scaleToFit(inSampledBitmap, 0.87f, inSampledBitmap.getWidth(), inSampledBitmap.getHeight(), screenWidth, screenHeight);

                        if (imageView.getDrawingCache() != null) {
                            imageView.destroyDrawingCache();
                        }
                        imageView.setVisibility(View.VISIBLE);
                        outlineView.setVisibility(View.GONE);
                        imageView.setImageBitmap(scaleBitmap);

                        actionButton.setText("作画");
                        actionButton.setVisibility(View.VISIBLE);
                        selectView.setVisibility(View.VISIBLE);
                        typeSpinner.setEnabled(true);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
