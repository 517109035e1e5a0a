package com.rentalio.kitaboocloud.interfaces;

/** Receives the readable total size (e.g. "12.4 MB") once CalculateFileSize has summed the files. */
public interface CalculateSizeCompleteListener {
    void filesSizeCalculated(String totalSize);
}
