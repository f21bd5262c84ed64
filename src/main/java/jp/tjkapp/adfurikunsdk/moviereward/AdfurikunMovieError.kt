/*
 * Describes a movie-ad error as a MovieErrorType and gives each type a numeric code (its enum
 * ordinal) and a fixed English message. BannerErrorType is a separate enum that this class does
 * not use.
 */
package jp.tjkapp.adfurikunsdk.moviereward

@Suppress("unused")
class AdfurikunMovieError {

    /**
     * errorCode is the ordinal, so NO_AD is 0 and OTHER_ERROR is 8; reordering these constants
     * changes every code.
     */
    enum class MovieErrorType {
        NO_AD,
        NO_NETWORK,
        LOADING,
        INVALID_APP_ID,
        API_REQUEST_FAILURE,
        NO_SUPPORT_API_VERSION,
        PLAYER_ITEM_LOAD_FAILURE,
        PLAYER_ITEM_PLAY_FAILURE,
        OTHER_ERROR
    }

    @SuppressWarnings("WeakerAccess")
    enum class BannerErrorType {
        NOT_NATIVE_ID,
        SETTING_EMPTY,
        BAD_REQUEST,
        ADAPI_ERR,
        CONNECT_ERR,
        UNKNOWN_ERR,
        AD_EMPTY,
        NOT_FOUND,
        NO_SUPPORT_API,
        NO_SUPPORT_TYPE,
        NO_ERROR
    }

    /**
     * The no-argument constructor leaves OTHER_ERROR; only code inside the module can change it
     * afterwards.
     */
    var errorType: MovieErrorType = MovieErrorType.OTHER_ERROR
        internal set

    constructor()

    constructor(errorType: MovieErrorType) {
        this.errorType = errorType
    }

    /**
     * For example, NO_NETWORK gives 1 and LOADING gives 2.
     */
    val errorCode: Int
        get() = errorType.ordinal

    /**
     * Each MovieErrorType maps to one lowercase message string.
     */
    fun getErrorMessage(): String {
        return when (errorType) {
            MovieErrorType.NO_AD -> "no ad"
            MovieErrorType.NO_NETWORK -> "no network"
            MovieErrorType.LOADING -> "loading"
            MovieErrorType.INVALID_APP_ID -> "invalid app id"
            MovieErrorType.API_REQUEST_FAILURE -> "api request failure"
            MovieErrorType.NO_SUPPORT_API_VERSION -> "not supported api version"
            MovieErrorType.PLAYER_ITEM_LOAD_FAILURE -> "player item load failure"
            MovieErrorType.PLAYER_ITEM_PLAY_FAILURE -> "player item play failure"
            MovieErrorType.OTHER_ERROR -> "other error"
            else -> "unkonwn error"
        }
    }
}
