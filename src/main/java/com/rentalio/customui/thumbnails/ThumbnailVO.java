package com.rentalio.customui.thumbnails;

/**
 * One page thumbnail.
 */
public class ThumbnailVO {
}
