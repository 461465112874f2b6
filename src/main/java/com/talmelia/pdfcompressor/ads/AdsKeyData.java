/*
 * String constants naming ad placements. Each value is the lower-case form of its constant name,
 * so a constant and its key can be matched by eye. The prefixes group them by ad format: four
 * banner keys, thirteen interstitial keys, nine native keys and four rewarded keys. Only fields
 * are declared here, so nothing in this class reads the config itself.
 */
package com.talmelia.pdfcompressor.ads;

/**
 * The ad placement keys; each value is also the key of the placement's switch in the ad config.
 */
public class AdsKeyData {
    /**
     * Banner keys, in alphabetical order.
     */
    public static final String SHOW_BANNER_FILTER_IMAGE = "show_banner_filter_image";
    public static final String SHOW_BANNER_MAIN_ACTIVITY = "show_banner_main_activity";
    public static final String SHOW_BANNER_REARRANGE_IMAGE = "show_banner_rearrange_image";
    public static final String SHOW_BANNER_REARRANGE_PDF = "show_banner_rearrange_pdf";
    /**
     * Interstitial keys, in alphabetical order like the banner and native groups.
     */
    public static final String SHOW_INTER_ADD_TO_IMAGES_BACK = "show_inter_add_to_images_back";
    public static final String SHOW_INTER_ENHANCE_CREATED_PDF_ACTIVITY = "show_inter_enhance_created_pdf_activity";
    public static final String SHOW_INTER_IMAGE_PICKER_BACK = "show_inter_image_picker_back";
    public static final String SHOW_INTER_IMAGE_TO_PDF_BACK = "show_inter_image_to_pdf_back";
    public static final String SHOW_INTER_LANGUAGE_ACTIVITY = "show_inter_language_activity";
    public static final String SHOW_INTER_MERGE_PDF_BACK = "show_inter_merge_pdf_back";
    public static final String SHOW_INTER_MORE_OPTION_ACTIVITY = "show_inter_more_option_activity";
    public static final String SHOW_INTER_PDF_SHARE_VIEW = "show_inter_pdf_share_view";
    public static final String SHOW_INTER_QR_BARCODE_BACK = "show_inter_qr_barcode_back";
    public static final String SHOW_INTER_REARRANGE_IMAGE_ACTIVITY = "show_inter_rearrange_image_activity";
    public static final String SHOW_INTER_SHARE_BACK = "show_inter_share_back";
    public static final String SHOW_INTER_TEXT_TO_PDF_BACK = "show_inter_text_to_pdf_back";
    public static final String SHOW_INTER_TOOLS_CLICK = "show_inter_tools_click";
    /**
     * Native-ad keys, in alphabetical order.
     */
    public static final String SHOW_NATIVE_FAVORITE_LIST = "show_native_favorite_list";
    public static final String SHOW_NATIVE_HOME_FILE_LIST = "show_native_home_file_list";
    public static final String SHOW_NATIVE_IMAGE_CROP = "show_native_image_crop";
    public static final String SHOW_NATIVE_IMAGE_SELECTION = "show_native_image_selection";
    public static final String SHOW_NATIVE_LANGUAGE_ACTIVITY = "show_native_language_activity";
    public static final String SHOW_NATIVE_MY_CREATION_LIST = "show_native_my_creation_list";
    public static final String SHOW_NATIVE_PDF_FILE_PICKER_LIST = "show_native_pdf_file_picker_list";
    public static final String SHOW_NATIVE_SHARE_TOP = "show_native_share_top";
    public static final String SHOW_NATIVE_TOOLS_TOP = "show_native_tools_top";
    /**
     * Rewarded-ad keys; unlike the other groups they are not in alphabetical order, so check the
     * whole block before adding one.
     */
    public static final String SHOW_REWARD_ADD_PASSWORD = "show_reward_add_password";
    public static final String SHOW_REWARD_ADD_WATERMARK = "show_reward_add_watermark";
    public static final String SHOW_REWARD_REMOVE_PASSWORD = "show_reward_remove_password";
    public static final String SHOW_REWARD_COMPRESS_QUALITY = "show_reward_compress_quality";
}
