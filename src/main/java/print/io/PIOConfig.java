/*
 * Mutable holder of the SDK settings, each with a default that applies until the host app calls
 * its setter. Setters store the value exactly as given, with no range or null checks. List setters
 * keep the caller's list itself, so later changes to that list show through the getters. The class
 * adds no locking of its own; PIO synchronizes only the access to the shared instance.
 */
package print.io;

import java.util.List;

import print.io.photosource.PhotoSource;

/**
 * The SDK's settings, read through PIO.getConfig(). Every value has a setter for the host app.
 */
public class PIOConfig {

    /** Base URL of the API, ending with a slash. */
    private String apiUrl = PublicConstants.API_URL_LIVE;
    /** A PublicConstants.ScreenIds value to start at, or -1. */
    private int jumpToScreen = -1;
    /** Product to start with (skips the featured products), or -1. */
    private int productIdFromApp = -1;
    /** Variant SKU to start with (skips the options screens), or null. */
    private String productSkuFromApp = null;
    /** A PublicConstants.CoastersTypes value, or -1 when the app set none. */
    private int coastersType = -1;
    /** Photos handed over by the app. */
    private List<String> imageUris = null;
    /** Photo sources offered on the photo selection screen. */
    private List<PhotoSource> photoSources = null;
    /**
     * Defaults to false.
     */
    private boolean skipProductDetails = false;
    /**
     * Defaults to false.
     */
    private boolean photosourcesDisabled = false;
    /**
     * Defaults to false.
     */
    private boolean sdkAppearsFromRight = false;
    /**
     * Defaults to false.
     */
    private boolean hideStatusBar = false;
    /**
     * Defaults to false.
     */
    private boolean stepByStep = false;
    /**
     * Defaults to true; this is one of only three flags that start true.
     */
    private boolean showHelp = true;
    /**
     * Defaults to true.
     */
    private boolean showOptionsInCustomize = true;
    /**
     * Defaults to false.
     */
    private boolean photoSourcesEnabledInCustomizeProduct = false;
    /** Seconds the customize tooltip stays; -1 keeps it. */
    private int doubleTapBalloonVisibilityTime = -1;
    /**
     * Defaults to true.
     */
    private boolean showPhotosInCustomize = true;
    /**
     * Defaults to false.
     */
    private boolean helpButtonHiddenInCustomizeProduct = false;
    /**
     * Defaults to false.
     */
    private boolean autoArrange = false;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        // Stored as given, with no trailing slash added, so a URL without the slash stays that
        // way.
        this.apiUrl = apiUrl;
    }

    public int getJumpToScreen() {
        return jumpToScreen;
    }

    public void setJumpToScreen(int jumpToScreen) {
        // Any int is accepted. Values other than -1 and the PublicConstants.ScreenIds values are
        // not checked here.
        this.jumpToScreen = jumpToScreen;
    }

    public int getProductIdFromApp() {
        return productIdFromApp;
    }

    public void setProductIdFromApp(int productIdFromApp) {
        // Stored as given. -1 restores the default of no preset product.
        this.productIdFromApp = productIdFromApp;
    }

    public String getProductSkuFromApp() {
        return productSkuFromApp;
    }

    public void setProductSkuFromApp(String productSkuFromApp) {
        // Null restores the default of no preset variant.
        this.productSkuFromApp = productSkuFromApp;
    }

    public int getCoastersType() {
        return coastersType;
    }

    public void setCoastersType(int coastersType) {
        // Any int is accepted. -1 means none was set.
        this.coastersType = coastersType;
    }

    public List<String> getImageUris() {
        return imageUris;
    }

    public void setImageUris(List<String> imageUris) {
        // Keeps a reference to the caller's list, not a copy.
        this.imageUris = imageUris;
    }

    public List<PhotoSource> getPhotoSources() {
        return photoSources;
    }

    public void setPhotoSources(List<PhotoSource> photoSources) {
        // Keeps a reference to the caller's list, not a copy. Null is allowed and is the default.
        this.photoSources = photoSources;
    }

    public boolean isSkipProductDetails() {
        return skipProductDetails;
    }

    public void setSkipProductDetails(boolean skipProductDetails) {
        this.skipProductDetails = skipProductDetails;
    }

    public boolean isPhotosourcesDisabled() {
        return photosourcesDisabled;
    }

    public void setPhotosourcesDisabled(boolean photosourcesDisabled) {
        this.photosourcesDisabled = photosourcesDisabled;
    }

    public boolean isSdkAppearsFromRight() {
        return sdkAppearsFromRight;
    }

    public void setSdkAppearsFromRight(boolean sdkAppearsFromRight) {
        this.sdkAppearsFromRight = sdkAppearsFromRight;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public boolean isStepByStep() {
        return stepByStep;
    }

    public void setStepByStep(boolean stepByStep) {
        this.stepByStep = stepByStep;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public boolean isShowOptionsInCustomize() {
        return showOptionsInCustomize;
    }

    public void setShowOptionsInCustomize(boolean showOptionsInCustomize) {
        this.showOptionsInCustomize = showOptionsInCustomize;
    }

    public boolean isPhotoSourcesEnabledInCustomizeProduct() {
        return photoSourcesEnabledInCustomizeProduct;
    }

    public void setPhotoSourcesEnabledInCustomizeProduct(boolean photoSourcesEnabledInCustomizeProduct) {
        this.photoSourcesEnabledInCustomizeProduct = photoSourcesEnabledInCustomizeProduct;
    }

    public int getDoubleTapBalloonVisibilityTime() {
        return doubleTapBalloonVisibilityTime;
    }

    public void setDoubleTapBalloonVisibilityTime(int doubleTapBalloonVisibilityTime) {
        // Stored as given. -1 is the default.
        this.doubleTapBalloonVisibilityTime = doubleTapBalloonVisibilityTime;
    }

    public boolean isShowPhotosInCustomize() {
        return showPhotosInCustomize;
    }

    public void setShowPhotosInCustomize(boolean showPhotosInCustomize) {
        this.showPhotosInCustomize = showPhotosInCustomize;
    }

    public boolean isHelpButtonHiddenInCustomizeProduct() {
        return helpButtonHiddenInCustomizeProduct;
    }

    public void setHelpButtonHiddenInCustomizeProduct(boolean helpButtonHiddenInCustomizeProduct) {
        this.helpButtonHiddenInCustomizeProduct = helpButtonHiddenInCustomizeProduct;
    }

    public boolean isAutoArrange() {
        return autoArrange;
    }

    public void setAutoArrange(boolean autoArrange) {
        // Defaults to false until set here.
        this.autoArrange = autoArrange;
    }
}
