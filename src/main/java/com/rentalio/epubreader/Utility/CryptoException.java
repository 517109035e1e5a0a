/*
 * Checked exception whose message lives in its own field and can be replaced after construction
 * through setMessage.
 */
package com.rentalio.epubreader.Utility;

/**
 * Exception carrying a settable message.
 */
public class CryptoException extends Exception {

  private String message;

  public CryptoException(String message){
    this.message = message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public String getMessage() {
    return message;
  }

}
