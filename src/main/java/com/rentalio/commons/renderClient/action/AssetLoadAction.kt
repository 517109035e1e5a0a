/*
 * Pairs an AssetType with a folio ID that, unlike loadAsset's, cannot be null.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.commons.renderClient.bus.AssetType

class AssetLoadAction(val assetType: AssetType,
                      val folioId: String)
