// Stand-in for ExoPlayer 2's DefaultAllocator (renamed as com.rentalio.exoplayer3, which no
// registry serves); the stand-in player allocates no buffers of its own.
package com.rentalio.exoplayer3.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
