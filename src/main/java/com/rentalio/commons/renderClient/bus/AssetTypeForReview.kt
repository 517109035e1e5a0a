package com.rentalio.commons.renderClient.bus

/**
 * What the renderer is asked to reload on a page under teacher review.
 */
enum class AssetTypeForReview {
    HighlightNote
}
