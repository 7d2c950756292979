/*
 * Holds a permission name string as a constant for referencing code.
 */
package com.example.an_billing;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanriza.holdem.live.permission.C2D_MESSAGE";
    
  }
  
}
