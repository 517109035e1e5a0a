package com.rentalio.commons.renderClient.action

/**
 * Turns to the next page, or to the next chapter from a chapter's last page.
 */
class NextPageAction
