package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The ad's size in pixels; the player view and its layout on the activity take it.
 */
class AdfurikunViewHolder(private var width: Int, private var height: Int) {
    fun getWidth() = width

    fun getHeight() = height

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }
}
