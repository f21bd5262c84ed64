package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What the app tells every ad network about its user: age (0: not given) and GDPR consent.
 */
object AdfurikunMovieOptions {
    private var commonUserAge = 0
    private var hasUserConsent = false

    @JvmStatic
    fun getCommonUserAge() = commonUserAge

    @JvmStatic
    fun setCommonUserAge(age: Int) {
        commonUserAge = age
    }

    @JvmStatic
    fun getHasUserConsent() = hasUserConsent

    @JvmStatic
    fun setHasUserConsent(consent: Boolean) {
        hasUserConsent = consent
    }
}
