/*
 * Runs photo selection for one product variant. The user picks a photo source, its navigator fills
 * the preview area and reports picks back through the holder callbacks, and this screen keeps the
 * selected list. The variant is fetched on each resume while it is unknown, because its maximum
 * image count gates onPhotoSelected; until it arrives, every pick is refused. Selected photos hold
 * an index equal to their list position, are read from an incoming PHOTOS bundle and are sent on
 * in one keyed by image URL. An OK result from the customize screen closes this screen with OK
 * too.
 */
package print.io;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.impl.preselected.PreselectedPhotoSource;
import print.io.piopublic.PhotoData;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;
import unnamed.StringUtils;

/**
 * Photo selection: offers the photo sources, shows the chosen one's navigator and keeps the
 * selection, up to the variant's maximum, which "next" hands on as the PHOTOS bundle.
 */
public class ActivityImageUpload extends ActivitySideMenu implements PhotoSourceNavigatorHolder {

    /**
     * The preselected images come first when configured, then the configured sources, and their
     * buttons appear in that order.
     */
    private final List<PhotoSource> photoSources = new ArrayList<PhotoSource>();
    /**
     * GenericPhotos in selection order; indexOfPhoto is the position in this list.
     */
    private final List<PhotoData> selectedPhotos = new ArrayList<PhotoData>();
    private PhotoSource photoSource;
    private PhotoSourceNavigator<? extends PhotoSource> navigator;
    private BatchRequest fetchTask;
    private ProductVariant productVariant;
    private ViewGroup layoutPreview;
    private Button buttonSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        layoutPreview = findViewById(R.id.layout_photosource_preview);
        buttonSelection = findViewById(R.id.button_select_all);
        if (DisplayUtils.hasItems(PIO.getConfig().getImageUris())) {
            photoSources.add(new PreselectedPhotoSource());
        }
        if (PIO.getConfig().getPhotoSources() != null) {
            photoSources.addAll(PIO.getConfig().getPhotoSources());
        }
        ViewGroup layoutSources = findViewById(R.id.layout_photo_sources);
        for (final PhotoSource source : photoSources) {
            Button button = new Button(this);
            button.setText(source.getName(this));
            button.setCompoundDrawablesWithIntrinsicBounds(null, source.getSelectImagesIcon(this), null, null);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPhotoSource(source);
                }
            });
            layoutSources.addView(button);
        }
        readSelection(getIntent());
    }

    /**
     * The maximum is the variant's: the one of PRODUCT_VARIANT_SKU, else the first, as the
     * customize screen picks it. The first source opens once it is known.
     */
    private void fetchVariant() {
        fetchTask = new BatchRequest(this) {

            @Override
            public void onFinished() {
                // A null variant, whatever the cause, shows the fetch error. Otherwise the first
                // source opens only when none is open yet, so a refetch after onNewIntent keeps
                // the source the user already has open.
                if (productVariant == null) {
                    ConfirmDialogs.showFetchError(ActivityImageUpload.this);
                } else if (navigator == null && !photoSources.isEmpty()) {
                    openPhotoSource(photoSources.get(0));
                }
            }
        };
        ApiRequests.getProductVariants(getIntent().getIntExtra("PRODUCT_ID", -1), fetchTask, this, new ApiCallback<ProductVariantsResponse>() {

            @Override
            public void onResponse(ProductVariantsResponse response) {
                String sku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                List<ProductVariant> variants = response.getProductVariants();
                // An explicit SKU must be found, with no fallback to the first variant when it is
                // not.
                if (StringUtils.isNotEmpty(sku)) {
                    productVariant = ProductVariant.findBySku(variants, sku);
                } else if (!variants.isEmpty()) {
                    productVariant = variants.get(0);
                }
            }
        });
        fetchTask.execute();
    }

    /**
     * Starts from the photos of an incoming PHOTOS bundle, in their index order.
     */
    private void readSelection(Intent intent) {
        selectedPhotos.clear();
        Bundle photos = intent.getBundleExtra("PHOTOS");
        if (photos != null) {
            // The bundle's keys do not come in selection order, so the photos are sorted by their
            // stored index and then renumbered from 0 to close gaps. For example, indexes 2, 5 and
            // 7 become 0, 1 and 2. Every value must be a GenericPhoto or the cast fails.
            for (String key : photos.keySet()) {
                selectedPhotos.add((GenericPhoto) photos.getParcelable(key));
            }
            Collections.sort(selectedPhotos, new Comparator<PhotoData>() {

                @Override
                public int compare(PhotoData a, PhotoData b) {
                    return a.getIndexOfPhoto() - b.getIndexOfPhoto();
                }
            });
            renumber();
        }
    }

    /**
     * Keeps indexOfPhoto equal to the list position after sorting or removal. For example,
     * removing the second of three photos leaves indexes 0 and 1.
     */
    private void renumber() {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            selectedPhotos.get(i).setIndexOfPhoto(i);
        }
    }

    private void openPhotoSource(final PhotoSource source) {
        // Authorized sources open directly; the others log in first and open only on success,
        // while a failure with a message shows that message.
        if (source.isAuthorized(this)) {
            showPhotoSource(source);
            return;
        }
        source.login(this, new PhotoSource.AuthorizationCompleteCallback() {

            @Override
            public void call(final boolean success, boolean newAuthorization, final String infoString) {
                // Login dialogs report from their background thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (success) {
                            showPhotoSource(source);
                        } else if (StringUtils.isNotBlank(infoString)) {
                            showInformationDialog(infoString);
                        }
                    }
                });
            }
        });
    }

    private void showPhotoSource(PhotoSource source) {
        // The old navigator is paused before the new one takes over the cleared preview area.
        if (navigator != null) {
            navigator.pause();
        }
        photoSource = source;
        layoutPreview.removeAllViews();
        navigator = source.createPhotoSourceNavigator(this);
        navigator.showPreview(layoutPreview);
    }

    public void onClickSelectAll(View v) {
        if (navigator != null) {
            navigator.selectionButtonOnClick();
        }
    }

    public void onClickNext(View v) {
        if (selectedPhotos.isEmpty()) {
            showInformationDialog(getString(R.string.photosource_select_photos));
            return;
        }
        Bundle bundle = new Bundle();
        for (PhotoData photo : selectedPhotos) {
            // Keys are image URLs, so two selections with the same URL share one entry.
            bundle.putParcelable(photo.getImageUrl(), (GenericPhoto) photo);
        }
        Intent i = new Intent();
        // Copies all incoming extras, such as PRODUCT_ID and the SKU, and then replaces PHOTOS
        // with the current selection.
        i.putExtras(getIntent());
        i.putExtra("PHOTOS", bundle);
        if (getIntent().getBooleanExtra("ADD_MORE_PHOTOS", false)) {
            // The customize screen that asked for more photos takes them in onNewIntent. When its
            // CLEAR_TOP brought back this screen and so closed it, a new one starts, for a result.
            i.setClass(this, ActivityCustomizeProduct.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, 49153);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Otherwise the routing picks the customize or sticker book screen for these extras.
            PIOActivity.openCustomizeOrStickerBook(this, i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            // Passes the OK on to this screen's own caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the PRODUCT_ID and SKU in fetchVariant,
        // read the new extras. Clearing productVariant makes the following onResume fetch the
        // variant again.
        setIntent(intent);
        readSelection(intent);
        productVariant = null;
        if (navigator != null) {
            // Runs after readSelection, so the navigator sees the replaced list.
            navigator.updateSelectedPhotos();
        }
    }

    @Override
    public void onBackPressed() {
        // The navigator gets the back press first; the screen closes only when there is no
        // navigator or it declines.
        if (navigator == null || !navigator.onNavigateBack()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigator != null) {
            navigator.resume();
        }
        if (productVariant == null) {
            fetchVariant();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navigator != null) {
            navigator.pause();
        }
        // fetchTask is set by the first onResume, because productVariant starts null, so it exists
        // by the first pause.
        fetchTask.cancel();
    }

    @Override
    public int onPhotoSelected(PhotoData photo) {
        // -1 tells the navigator that the pick was refused; otherwise the returned value is the
        // new photo's position.
        if (isMaxPhotosSelected()) {
            return -1;
        }
        // A GenericPhoto copy is stored with the current source's id and the next index, so the
        // list stays in selection order.
        selectedPhotos.add(new GenericPhoto(photo.getImageUrl(), photo.getThumbnailUrl(), photo.getWidth(), photo.getHeight(),
                photoSource.getServiceId(), selectedPhotos.size()));
        return selectedPhotos.size() - 1;
    }

    @Override
    public void onPhotoUnselected(String imageUrl) {
        // Removing a photo leaves a gap, so renumber shifts the later indexes down by one.
        selectedPhotos.remove(PhotoData.findByImageUrl(selectedPhotos, imageUrl));
        renumber();
    }

    @Override
    public boolean isMaxPhotosSelected() {
        // For example, with a maximum of 3 and three photos selected, 3 >= 3 refuses the next
        // pick.
        return productVariant == null || selectedPhotos.size() >= productVariant.getMaxImages();
    }

    @Override
    public void onPreviewChanged() {
        DisplayUtils.setVisible(!navigator.hasPrintableMedia(), findViewById(R.id.textview_no_photos));
    }

    @Override
    public void setSelectionButtonMode(SelectionButtonMode selectionButtonMode) {
        // NONE hides the button but keeps its space. Any other mode shows it, labelled "deselect
        // all" for DESELECT_ALL and "select all" otherwise.
        buttonSelection.setVisibility(selectionButtonMode == SelectionButtonMode.NONE ? View.INVISIBLE : View.VISIBLE);
        buttonSelection.setText(selectionButtonMode == SelectionButtonMode.DESELECT_ALL ? R.string.photosource_deselect_all : R.string.photosource_select_all);
    }

    @Override
    public DialogFragment showInformationDialog(String message) {
        // The message travels in the arguments bundle so that the fragment can rebuild its dialog
        // after being recreated.
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
        return dialog;
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void dismissProgressDialog() {
        hideProgress();
    }

    @Override
    public List<PhotoData> getSelectedPhotos() {
        // Returns the live list itself, so navigators see later changes to the selection.
        return selectedPhotos;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * The information dialog of the navigators: the message and an OK button.
     */
    public static class MessageDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null listener on the OK button just dismisses the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
