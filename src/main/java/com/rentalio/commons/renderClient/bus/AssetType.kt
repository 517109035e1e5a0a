package com.rentalio.commons.renderClient.bus

/**
 * What the renderer is asked to reload on a page.
 */
enum class AssetType {
    HighlightNote,
    PentoolUndoAndDelete,
    RefreshCanvas
}
