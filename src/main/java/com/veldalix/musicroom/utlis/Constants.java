package com.veldalix.musicroom.utlis;

public interface Constants {
    int SCORE_CODE_A = 13;
    int SCORE_CODE_B = 14;

    /**
     * Placeholder values for the key and the secret have to be set before anything that uses them
     * can work.
     */
    String AES_KEY = "YOUR_AES_KEY";

    String CACHE_KEY_SCORE_DOWNLOAD = "cache_key_score_download";
    String CACHE_KEY_MY_DOWNLOAD_SCORE_LIST = "cache_key_my_download_score_list";
    String CACHE_KEY_QIN_IS_UPDATE = "cache_key_qin_is_update";
    /**
     * The trailing "1" is part of the stored key, so changing it stops earlier saved values from
     * being read.
     */
    String CACHE_KEY_ANIMATOR_TIME = "cache_key_animator_time1";
    String CACHE_KEY_DOWNLOAD_CLASS = "cache_key_download_class";
    String CACHE_KEY_IS_AGREE_AGREEMENT = "cache_key_isAgreeAgreement";
    String CACHE_KEY_IS_OPEN_BS_MODEL = "cache_key_is_open_bs_model";
    // Address of the app's server; unset, the built-in address is used.
    String CACHE_KEY_BASE_URL = "cache_key_base_url";
    // Key of the encrypted paths and files the server sends; unset, AES_KEY is used.
    String CACHE_KEY_AES_KEY = "cache_key_aes_key";
    // Port of the ensemble's (合练) server; unset, 9132 is used.
    String CACHE_KEY_HL_PORT = "cache_key_hl_port";
    // Address of the Aliyun OSS endpoint; unset, the address the caller names is used.
    String CACHE_KEY_OSS_ENDPOINT = "cache_key_oss_endpoint";
    // Bucket of the uploads; unset, the caller's placeholder name is used (not a valid bucket).
    String CACHE_KEY_OSS_BUCKET = "cache_key_oss_bucket";

    // Address of the WeChat API the room's QR comes from; unset, WEIXIN_API_URL is used.
    String CACHE_KEY_WEIXIN_API_URL = "cache_key_weixin_api_url";
    String WEIXIN_API_URL = "https://api.weixin.qq.com/";
    int CODE_ZERO = 0;
    int CODE_ONE = 1;
    int CODE_FIFTEEN = 15;
    int SIZE_550 = 550;
    int SIZE_400 = 400;

    int SIZE_900 = 900;
    int SIZE_1200 = 1200;
    int SIZE_1500 = 1500;
    String APP_SECRET = "YOUR_APP_SECRET";
    String IDENTITY_KEY = "yyjs_identity";
    String PLAYLIST_URL = "http://www.music-site.example/plus/list.php?tid=163";
    int CODE_SEVEN = 7;
    int CODE_EIGHT = 8;
    int CODE_NINE = 9;
    int CODE_TEN = 10;
    int CODE_ELEVEN = 11;
    int CODE_TWELVE = 12;

    Integer DEFAULT_ID = 0;
}
